/*
 * Keeps a pool of pickup items that appear around the planet and give the player a speed or size
 * buff on contact. Each update first lets every live item test its distance to the player, playing
 * the pickup sound when one is taken. It then counts down a spawn timer. When the timer reaches
 * zero, one free slot is revived at a random point between the smallest and largest ring radius,
 * and the timer is refilled. createData must run before draw, and after releaseImage or
 * releaseData the object cannot be drawn or updated.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class ITEM {

    public static final float DEFAULT_SCALE = 1.0f;

    public static final int ItemType_SPEEDER = 0;
    public static final int ItemType_GROW = 1;
    public static final int ItemType_NUM = 2;

    public static final int IMAGE_SIZE = 100;

    /**
     * Pool size: at most this many items are alive at once, and a spawn tick finds no slot when
     * all are taken.
     */
    private int numChara = 5;

    /// 変数
    private int frameNum = 0;

    private Chara[] chara;
    private Player player;

    private int miseryCnt = 0, miseryBorder = 2;
    /**
     * Starts false, so the first time the timer hits zero nothing spawns, and only later
     * countdowns place items.
     */
    private boolean isBorn = false;

    private int getSnd;

    private Image[] mImage; //イメージデータ(キャラチップ)

    //コンストラクタ
    public ITEM(Player player) {
        this.player = player;
        getSnd = SEManager.takeOutSound("SE_power.mp3");
        chara = new Chara[numChara];
        for(int i = 0; i < numChara; i++){
            chara[i] = new Chara(this);
        }
        init();
    }
    public void init() {

        for  (int i = 0; i < numChara; i++){
            chara[i].life = false;
        }
    }
    //  画像の生成と読み込み
    public void createData() {
        Image sheetImg = ImageManager.takeOutImage("play.png");
        mImage = new Image[ItemType_NUM];
        mImage[ItemType_SPEEDER]   = new Image(sheetImg,  new VECTOR2(1080, 1000),  new VECTOR2(1179, 1099) );
        mImage[ItemType_GROW]   = new Image(sheetImg,  new VECTOR2(1180, 1000),  new VECTOR2(1279, 1099) );
    }

    //  画像解放
    public void releaseImage() {
        for(int i=ItemType_NUM-1; i>=0; i--) {
            mImage[i].release();
            mImage[i] = null;
        }
        mImage = null;
    }

    public void releaseData()
    {
        for(int i = numChara - 1; i>=0; i--)
        {
            chara[i] = null;
        }
        chara = null;
    }

    public void update() {

        for(int i = 0; i < numChara; i++) {
            boolean isSndPlay = chara[i].update();
            if ( isSndPlay )
                SEManager.play( getSnd );//効果音を再生
        }
        
        //発生
        if( frameNum == 0 )
        {
            if( isBorn) {
                for (int i = 0; i < numChara; i++) {
                    if (!chara[i].life) {
                        // Picks 0 or 1 with equal chance, since the product stays below
                        // ItemType_NUM and the cast truncates.
                        int type = (int) ((ITEM.ItemType_NUM) * Math.random());
                        // Radius factor in [SCALE_MIN, SCALE_MAX). With RANGE 359 the item lands
                        // between about 107.7 and 448.75 pixels from the planet, the span the ring
                        // can be scaled over.
                        float radLength = (float) ((Ring.SCALE_MAX - Ring.SCALE_MIN) * Math.random()) + Ring.SCALE_MIN;
                        float radian = (float) Math.random() * (float) Math.PI * 2;
                        float x = (float) Math.cos(radian);
                        // The negated sine matches the (cos, -sin) mapping Player uses for its
                        // orbit position.
                        float y = (float) -Math.sin(radian);
                        VECTOR2 vec = new VECTOR2(x, y);
                        vec.mul(Ring.RANGE * radLength);

                        chara[i].occurrence(VECTOR2.add(Planet.POSITION, vec), type);
                        // Only one item is revived per spawn tick.
                        break;
                    }
                }
            }
            //生成の不運を補正
            if( (int)(2 * Math.random()) != 0 )
            {
                if ( miseryBorder > miseryCnt )
                {
                    isBorn = false;
                    miseryCnt += 1;
                }
                else
                {
                    isBorn = true;
                    miseryCnt = 0;
                }
            }
            else
            {
                isBorn = true;
                miseryCnt = 0;
            }
            isBorn = true;

            // Refill delay of 15 to 29 times 60 updates. For example, random 0.5 gives
            // (int)(15*1.5)=22, so 1320 updates.
            frameNum = (int)(15 * ( 1 + Math.random() ) ) * 60;
        }
        else
        {
            frameNum -= 1;
            if ( frameNum < 0 )
            {
                frameNum = 0;
            }
        }
    }

    public void draw() {
        for(int i = 0; i < numChara; i++) {
            chara[i].draw();
        }
    }

    private class Chara{
        ITEM item;

        int type;
        VECTOR2 pos;
        boolean life;

        public Chara(ITEM owner)
        {
            item = owner;
            type = -1;
            pos = new VECTOR2();
            life = false;
        }

        //プレイヤーに触れたらアイテムの効果を与える
        public boolean update() {
            if(life) //すでに発生している
            {
                VECTOR2 rangeVec = new VECTOR2();
                //プレイヤーとアイテムの差分計算
                rangeVec.set( item.player.pos() );
                rangeVec.sub(pos);

                float dist = VECTOR2.length2( rangeVec );

                // Pickup radius is 50 plus the player's hit range. With no size buff that range is
                // 0.75*75=56.25, so an item is taken within 106.25 pixels. The test compares
                // squared distances.
                float range = ( 50.0f + item.player.range() );

                if ( dist < range * range )
                {
                    if (type == ItemType_SPEEDER) {
                        item.player.speedup();
                    } else if (type == ItemType_GROW) {
                        item.player.buildup();
                    }
                    life = false;
                    // True tells ITEM.update to play the pickup sound, and the slot becomes free
                    // for a later spawn.
                    return true;
                }
            }

            return false;
        }

        public void draw(){

            // Only live items are drawn, since a slot's type is -1 before its first spawn.
            if(life) {
                //キャラチップを描画
                mImage[type].draw(pos, new VECTOR2(DEFAULT_SCALE, DEFAULT_SCALE), 0);
            }
        }

        public void occurrence(VECTOR2 firstPos, int ItemType)
        {
            life  = true;
            type =  ItemType; //キャラの種類
            pos.set( firstPos );
        }
    }

}
