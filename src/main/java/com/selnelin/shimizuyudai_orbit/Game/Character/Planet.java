/*
 * Holds the planet's hit points and a nine-frame looping animation cut from a 3×3 grid of
 * 330-pixel tiles. It is drawn at the static POSITION, which the ring, player and items also
 * centre on. createData must be given the sheet before any draw call, and init resets hit points
 * and the animation.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class Planet {

    public static final float NORMAL_SCALE = 0.5f;
    public static final int NUM = 4;

    // 惑星の座標
    public static VECTOR2 POSITION = new VECTOR2(540.0f, 950.0f);
    public static final int IMAGE_SIZE = 330;   // 画像サイズ

    public static final int SHEET_NUM = 9;  //画像数

    public static final int MAX_HP = 20;    //惑星の最大HP

    public static final float RANGE_COLLISION = 47.5f;
    public static final float RANGE = 95.0f;
    private int HitPoint = MAX_HP;       //惑星のHP

    private int Counter;
    private int FrameNumber;

    private Image[] mImage;

    public Planet(){

        init();
    }

    public int hp(){

        return HitPoint;
    }

    public void createData(Image sheetImg){

        mImage = new Image[SHEET_NUM];

        for(int i = 0; i < SHEET_NUM; i++){

            // Tile i sits at column i%3 and row i/3, so i=5 spans (660,330) to (990,660).
            VECTOR2 startPos = new VECTOR2( IMAGE_SIZE*(i%3), IMAGE_SIZE*(i/3) );
            VECTOR2 offset = new VECTOR2(IMAGE_SIZE,IMAGE_SIZE);
            mImage[i] = new Image(sheetImg, startPos, VECTOR2.add( startPos, offset ) );
        }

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


    public void init(){

        HitPoint = MAX_HP;       //惑星のHP

        FrameNumber = 0;
        Counter = 0;

    }

    public void update(){

        // The post-increment compares the old value, so the frame advances when Counter was 7,
        // which is once every eight updates.
        if( Counter++ > 6 ){

            Counter = 0;

            if((++FrameNumber) >= SHEET_NUM){

                FrameNumber = 0;
            }

        }
    }

    //ノーマルモードでの惑星描画関数
    public void draw() {
        VECTOR2 scale = new VECTOR2(NORMAL_SCALE, NORMAL_SCALE);
        mImage[FrameNumber%SHEET_NUM].draw(POSITION, scale, 0);
    }

    //ノーマルモードでの惑星描画関数
    public void normalDraw(VECTOR2 pos , float scale,float radian, float gray) {

        // gray is passed as the red, green and blue value of the colour, with alpha fixed at 1.0.
        VECTOR2 vScale = new VECTOR2(scale, scale);
        mImage[FrameNumber%SHEET_NUM].draw(pos, vScale, radian, new COLOR(gray, gray,gray,1.0f));

    }

    public void normalDraw(VECTOR2 pos , float scale) {

        mImage[FrameNumber % SHEET_NUM].draw(pos, new VECTOR2(scale, scale), 0);

    }

    public void normalDraw(VECTOR2 pos , float scale,float gray) {

        mImage[FrameNumber % SHEET_NUM].draw(pos, new VECTOR2(scale, scale), 0, new COLOR(gray, gray, gray, 1.0f));

    }

    public void damage(){

        // Hit points stop at zero, so hits past that change nothing.
        if( HitPoint > 0 ){

            HitPoint--;
        }

    }

}
