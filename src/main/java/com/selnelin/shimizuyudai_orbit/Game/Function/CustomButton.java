/*
 * A tappable image button driven by touch events. collision tracks a press that starts inside the
 * button, and when the finger lifts inside it, collision latches a pending effect. isEffect then
 * reports that latch once, plays the button sound and clears it. While a press is held, draw shows
 * the button darker and smaller.
 */
package com.selnelin.shimizuyudai_orbit.Game.Function;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class CustomButton
{
    private VECTOR2 pos;
    private Image   mImage      = null;
    private boolean mIsClick    = false;
    private boolean mIsEffect   = false;
    private float   DefaultScale = 1.0f;

    public  CustomButton(VECTOR2 pos ,
                         Image   image ,
                         VECTOR2 leftUp ,
                         VECTOR2 rightDown)
    {
        this.pos = new VECTOR2( pos );

        mImage = new Image( image , leftUp , rightDown );
    }

    public  CustomButton(VECTOR2 pos ,
                         Image image ,
                         VECTOR2 leftUp ,
                         VECTOR2 rightDown ,
                         float defaultScale)
    {
        this.pos = new VECTOR2( pos );

        mImage = new Image( image , leftUp , rightDown );

        this.DefaultScale = defaultScale;
    }


    public VECTOR2  pos()
    {
        return pos;
    }

    public void     draw()
    {
        draw( 1.0f );
    }

    /**
     * The pressed state halves the brightness and shrinks the scale to 0.8. With a of 1 and
     * DefaultScale 1.5, it draws at grey 0.5 and scale 1.2.
     */
    public void     draw( float a )
    {
        a *= (mIsClick ? 0.5f : 1.0f);

        float rate = mIsClick ? 0.8f : 1.0f;

        mImage.draw
        (
            pos ,
            VECTOR2.mul( new VECTOR2( DefaultScale , DefaultScale ) , rate ),
            0.0f ,
            new COLOR( a , a , a , 1.0f )
        );
    }

    public void     releaseData()
    {
        mImage.release();
        mImage = null;

        pos = null;
    }

    /**
     * Consumes the latch, so it returns true once per completed tap, and the sound is looked up on
     * every such call.
     */
    public boolean  isEffect()
    {
        if( mIsEffect )
        {
            SEManager.play( SEManager.takeOutSound( "SE_button.mp3" ) );
            mIsEffect = false;
            return true;
        }

        return false;
    }

    /**
     * Returns true when a press starts inside or while one is held, including the lifting event
     * itself; an up outside only cancels the press. Until isEffect consumes a pending tap, every
     * event is ignored and false is returned.
     */
    public boolean  collision(int action , VECTOR2 pos)
    {

        if( mIsEffect )
        {
            return false;
        }

        if( mIsClick )
        {
            if( (action == MotionEvent.ACTION_UP)
             || (action == MotionEvent.ACTION_POINTER_UP) )
            {
                mIsClick = false;

                if( IsInRange(pos) )
                {
                    mIsEffect = true;
                }
            }
        }
        else
        {
            if( (action == MotionEvent.ACTION_DOWN)
             || (action == MotionEvent.ACTION_POINTER_DOWN) )
            {
                if( IsInRange(pos) )
                {
                    mIsClick = true;
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    private boolean IsInRange(VECTOR2 pos)
    {
            // 相手が矩形を当たっているかのチェック

        float half_w = mImage.width() * DefaultScale;
              half_w /= 2;

        float half_h = mImage.height() * DefaultScale;
              half_h /= 2;

        if( ( pos.x < this.pos.x + half_w ) )
        {
            if( ( this.pos.x - half_w < pos.x ) )
            {
                if( ( pos.y < this.pos.y + half_h ) )
                {
                    if( ( this.pos.y - half_h < pos.y ) )
                    {
                            // 簡易AABBにより衝突を確認(当たっている)

                        return true;

                    }
                }

            }
        }

        return false;
    }
}
