/*
 * Holds the orbit ring's scale, its slow visual spin and its travel direction, plus the on-screen
 * button that reverses that direction. Player reads scale and isClockwise on every update to place
 * itself, and scaleProc resizes the ring within [SCALE_MIN, SCALE_MAX]. createData must run before
 * draw, buttonDraw or touchProc.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class Ring {

    public static final float SCALE_MAX = 1.25f;
    public static final float SCALE_MIN = 0.3f;

    /**
     * Orbit radius at scale 1.
     */
    public static final int RANGE = 359;


    private float Scale = SCALE_MAX;
    private float Radian = 0.0f;
    private boolean IsClockwise;

    private Image RingImage;    //リングの画像
    private CustomButton LeftButton;
    private CustomButton RightButton;

    //コンストラクタ
    public Ring(){
        init();
    }

    public float scale() { return Scale; }
    public boolean isClockwise() { return IsClockwise; }

    public void createData() {
        Image img = ImageManager.takeOutImage("play.png");
        RingImage = new Image( img, new VECTOR2( 1080, 0 ), new VECTOR2( 1879, 799 ) );
        // Both buttons share one screen position. Only the one matching the current direction is
        // drawn or tested, so together they act as a single toggle.
        RightButton = new CustomButton( new VECTOR2( 540, 1775 ), img, new VECTOR2( 1080, 800 ), new VECTOR2( 1359, 999 ), SCALE_MAX);
        LeftButton = new CustomButton( new VECTOR2( 540, 1775 ), img, new VECTOR2( 1360, 800 ), new VECTOR2( 1639, 999 ), SCALE_MAX);
    }

    public void releaseImage() {

        // The null checks let this run twice, or before createData, without touching missing
        // objects.
        if ( LeftButton != null )
        {
            LeftButton.releaseData();
            LeftButton = null;
        }
        if ( RightButton != null )
        {
            RightButton.releaseData();
            RightButton = null;
        }

        if ( RingImage != null )
        {
            RingImage.release();
            RingImage = null;
        }

    }

    public void init(){

        IsClockwise = true;
        Scale = SCALE_MAX;
        Radian = 0.0f;

    }

    public void update(){

        //リングを回転させる
        if ( IsClockwise )
            Radian -= 1.0f/1000;
        else
            Radian += 1.0f/1000;

        if ( Radian < 0.0f )
        {
            // The compound assignment narrows the double result back to float, keeping Radian
            // within [0, 2π].
            Radian += Math.PI * 2;
        }
        else if ( Math.PI * 2 < Radian ){
            Radian -= Math.PI * 2;
        }

    }

    public void draw(){
        RingImage.draw( Planet.POSITION, new VECTOR2( Scale, Scale ), Radian );
    }

    public void buttonDraw()
    {
        // While clockwise the left button is shown. Pressing it switches to counterclockwise,
        // after which the right button appears instead.
        if ( isClockwise() )
        {
            LeftButton.draw();
        }
        else
        {
            RightButton.draw();
        }
    }

    //タップ等による操作を取得
    public boolean touchProc(GameSurfaceView gameSurfaceView, MotionEvent e){

        int action = e.getAction() ;
        VECTOR2 touchPos = GameState.touchPos(e, gameSurfaceView);

        if ( isClockwise() )
        {
            // Direction changes only when collision and isEffect both return true. Returning true
            // tells the caller the touch was used.
            if ( LeftButton.collision( action, touchPos ) && LeftButton.isEffect() )
            {
                IsClockwise = false;
                return true;
            }
        }
        else
        {
            if ( RightButton.collision( action, touchPos ) && RightButton.isEffect() )
            {
                IsClockwise = true;
                return true;
            }
        }

        return false;
    }

    public void scaleProc( float scaleRate )
    {
        // A rate of 1 leaves the scale unchanged, and each 0.1 above or below moves it by 0.15.
        // For example, 1.2 with rate 1.1 becomes 1.35 and is clamped to 1.25.
        Scale += ( scaleRate - 1.0f ) * 1.5f;
        if ( SCALE_MAX < Scale )
        {
            Scale = SCALE_MAX;
        }
        else if ( Scale < SCALE_MIN )
        {
            Scale = SCALE_MIN;
        }
    }
}
