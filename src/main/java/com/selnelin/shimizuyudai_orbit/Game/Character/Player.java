/*
 * Moves the player sprite around the planet on the ring's current circle and animates it through
 * six frames. The angular step shrinks as the ring grows and rises with the speed buff. ITEM reads
 * pos and range for pickups and calls speedup and buildup, while buffInvalid clears both buffs.
 * update must run before pos is read, because each call rebuilds the position.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class Player {

    public static final float speedMagnification = 0.5f;
    public static final float sizeMagnification = 0.5f;
    public static final int IMAGE_SIZE = 150; // 画像サイズ
    public static final int SHEET_NUM = 6;  //画像数
    public static final float SPEED = 22.5f;                 // 移動の速度
    public static final float SCALE = 0.75f;
    public static final float RANGE = 75.0f;
    private Image[] mImage;
    private int frameNum;
    private int cnt = 0;
    private float radian;
    private VECTOR2 pos = new VECTOR2();
    private int speedupCnt;
    private int buildupCnt;
    private int InvalidSound; //バフ切れ音

    //コンストラクタ
    public Player() {

        init();
        InvalidSound = SEManager.takeOutSound( "SE_powerdown.mp3" );

    }

    //  画像の生成と読み込み
    public void createData() {

        VECTOR2 pos = new VECTOR2();
        mImage = new Image[SHEET_NUM];

        pos.set();
        Image sheetImg = ImageManager.takeOutImage("character.png");
        for(int i = 0; i < SHEET_NUM; i++) {

            // Tiles lie in one row: tile i spans x from 150*i to 150*i+150 and y from 0 to 150.
            mImage[i] = new Image(sheetImg, pos, VECTOR2.add(pos, new VECTOR2(IMAGE_SIZE, IMAGE_SIZE)));
            pos.x += IMAGE_SIZE;

        }

    }

    public void init(){

        frameNum = 0;
        cnt = 0;
        radian = 0.0f;
        speedupCnt = 0;
        buildupCnt = 0;

    }

    // 主人公とリングとの拘束をつける
    public void update(Ring ring){

        // Step is SPEED over the ring's circumference. At scale 1.25 the circumference is about
        // 2819.6, so the step is about 0.00798 per update.
        float rad =  SPEED / (ring.scale() * Ring.RANGE * (float)Math.PI * 2 ) ; //リングの大きさに応じて速度を変更
        // Each speed buff adds half the base step, so two buffs double it.
        rad *= (1 + speedupCnt * speedMagnification);
        rad *= ring.isClockwise()? 1.0f : -1.0f; //時計まわりなら+方向

        radian += rad;

        // Keeps radian within [0, 2π] whichever way the step goes.
        if ( radian < 0.0f )
        {
            radian += (float) Math.PI * 2;
        }
        else if ( (float) Math.PI * 2 < radian ) {
            radian -= (float) Math.PI * 2;
        }

        // Position is Planet.POSITION plus (cos, -sin) of the angle times the ring radius, so
        // radian 0 at scale 1.25 gives (988.75, 950). A new vector is assigned on each call, so a
        // reference taken earlier from pos() keeps the old position.
        pos = VECTOR2.add(
                VECTOR2.mul(
                        new VECTOR2((float) Math.cos(radian), (float)-Math.sin(radian)),
                        ring.scale() * Ring.RANGE
                ),
                Planet.POSITION
            );

        // The pre-increment makes the sprite frame advance when frameNum reaches 7, once every
        // seven updates.
        if( (++frameNum) > 6 ){
            frameNum = 0;
            if((++cnt) >= SHEET_NUM){
                cnt = 0;
            }
        }

    }

    public void draw(Ring ring){
        // Rotation follows the orbit angle and is turned by a further half turn while the ring
        // runs counterclockwise.
        float flip = ring.isClockwise()? 0.0f : (float)Math.PI ;
        float scale = ( sizeMagnification * buildupCnt + SCALE );
        mImage[cnt%SHEET_NUM].draw( pos, new VECTOR2( scale, scale ), -radian+flip);

    }

    public void releaseImage(){

        if(mImage != null) {

            for ( int i = SHEET_NUM-1; i >= 0 ; i--){

                mImage[i].release();
                mImage[i] = null;
            }
            mImage = null;
        }

    }

    public VECTOR2 pos(){return pos; }
    /**
     * Hit radius grows with the size buff. With two buffs it is (1.0+0.75)*75=131.25.
     */
    public float range(){ return ( sizeMagnification * buildupCnt + SCALE ) * RANGE; }
    public void speedup() {speedupCnt++;}
    public void buildup() { buildupCnt++; }
    public void buffInvalid() {
        // The sound plays only when a buff was active, so repeated calls stay silent.
        if ( speedupCnt != 0 || buildupCnt != 0 )
        {
            speedupCnt = 0;
            buildupCnt = 0;
            SEManager.play(InvalidSound);
        }
    }

    public int speedupCnt(){ return speedupCnt; }
    public int buildupCnt(){ return buildupCnt; }

}
