/*
 * Draws a full-area black overlay whose alpha rises or falls a little on each draw call, giving
 * fade-in and fade-out between screens. in restarts a fade from opaque to clear, and out starts
 * the reverse only after a fade-in has finished. isInEnd and isOutEnd let callers wait for either
 * fade to complete. All state is static and shared.
 */
package com.selnelin.shimizuyudai_orbit.Game.Function;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class FADE
{
    private static Image FadeImage = null;
    private static final float ChangeAmount = 0.025f;
    private static float AlphaValue = 1.0f;
    private static boolean AlreadyInitialize = false;

    private enum    STATE
    {
        IN ,
        IN_END ,
        OUT ,
        OUT_END ,
    }

    /**
     * Starts at OUT_END, so isOutEnd is true before initialize runs.
     */
    private static STATE    State = STATE.OUT_END;

    public static Image image()
    {
        if( FadeImage == null )
        {
            FadeImage = new Image("white.png");
        }

        return FadeImage;
    }

    public static void  initialize()
    {
        if( AlreadyInitialize )
        {
            release();
        }

        FadeImage = new Image("white.png");
        State = STATE.IN;
        AlphaValue = 1.0f;
        AlreadyInitialize = true;
    }

    public static void  release()
    {
        if( FadeImage != null )
        {
            FadeImage.release();
            FadeImage = null;
        }

        AlreadyInitialize = false;
    }

    public static void  in()
    {
        State = STATE.IN;
        AlphaValue = 1.0f;
    }

    /**
     * Ignored unless the fade-in has ended, so a fade-out cannot interrupt a fade-in in progress.
     */
    public static void  out()
    {
        if( State == STATE.IN_END )
        {
            State = STATE.OUT;
        }
    }

    public static boolean   isInEnd()
    {
        return (State == STATE.IN_END);
    }

    public static boolean   isOutEnd()
    {
        return (State == STATE.OUT_END);
    }

    public static void  draw()
    {
        if( !AlreadyInitialize )
        {
            return;
        }

        if( FadeImage == null )
        {
            FadeImage = new Image("white.png");
        }

        // Each call moves alpha by 0.025, so a full fade takes about 40 draw calls. Alpha is
        // clamped, and the state switches to its end value once alpha passes 0 or 1.
        if( State == STATE.IN )
        {
            AlphaValue -= ChangeAmount;
            if( AlphaValue < 0.0f )
            {
                AlphaValue = 0.0f;
                State = STATE.IN_END;
            }
        }
        else
        if( State == STATE.OUT )
        {
            AlphaValue += ChangeAmount;
            if( 1.0f < AlphaValue )
            {
                AlphaValue = 1.0f;
                State = STATE.OUT_END;
            }
        }

        COLOR color = new COLOR( 0.0f , 0.0f , 0.0f , AlphaValue );

        VECTOR2 pos = new VECTOR2();
        VECTOR2 size = new VECTOR2( 1080.0f , 1920.0f );

        FadeImage.draw( pos , size , color );
    }
}
