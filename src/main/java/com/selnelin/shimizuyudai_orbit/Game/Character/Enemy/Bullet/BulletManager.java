/*
 * Keeps all live enemy bullets in one static list, and spawns, steps, draws and removes them.
 * createData loads the sprite and releaseImage frees it, separately from initialize and
 * releaseData, which own the list and the fire sound. draw needs both set up, while update and
 * trigger need only initialize. The list methods do nothing until initialize has run.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BulletManager
{
    public static final int     SIZE        = 15;
    public static final int     SPEED       = 2;
    public static final float   SCALE       = 1.5f;

    private static List<Bullet> Characters  = null;
    private static boolean      IsAlreadyInitialized = false;
    private static Image        BulletImage = null;
    private static int          FireSound   = 0;

    private BulletManager()
    {}

    /**
     * Cuts the bullet sprite out of play.png between the two given corners. It is independent of
     * the initialize flag, so it must have run before draw is reached.
     */
    public static void createData()
    {
        BulletImage = new Image
        (
            ImageManager.takeOutImage( "play.png" ) ,
            new VECTOR2( 0.0f , 2008.0f ),
            new VECTOR2( 40.0f , 2048.0f )
        );
    }


    /**
     * Repeated calls are ignored, so the list and sound handle are made once until releaseData
     * resets the flag.
     */
    public static void initialize()
    {
        if( IsAlreadyInitialized )
        {
            return;
        }

        Characters = new ArrayList<Bullet>();

        FireSound = SEManager.takeOutSound( "SE_bullet.mp3" );

        IsAlreadyInitialized = true;
    }

    public static void releaseData()
    {
        if( !IsAlreadyInitialized )
        {
            return;
        }

        clear();

        Characters = null;

        FireSound = 0;

        IsAlreadyInitialized = false;
    }

    public static void releaseImage()
    {
        if( BulletImage != null )
        {
            BulletImage.release();
            BulletImage = null;
        }
    }


    public static void clear()
    {
        if( !IsAlreadyInitialized )
        {
            return;
        }

        if( Characters != null )
        {
            Characters.clear();
        }
    }

    public static void update(Planet planet, Player player)
    {
        if( !IsAlreadyInitialized )
        {
            return;
        }

        // Removing through the iterator lets dead bullets be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<Bullet> it = Characters.iterator();
        while( it.hasNext() )
        {
            Bullet c = it.next();
            c.update( planet , player );

            if( !c.life() )
            {
                it.remove();
            }
        }
    }

    public static void draw()
    {
        if( !IsAlreadyInitialized )
        {
            return;
        }

        for( Bullet c : Characters )
        {
            // Every bullet shares the same sprite, drawn at 1.5 times scale with no rotation.
            BulletImage.draw
            (
                c.pos() ,
                new VECTOR2( BulletManager.SCALE , BulletManager.SCALE ) ,
                0.0f
            );
        }
    }

    public static void trigger( VECTOR2 pos )
    {
        if( !IsAlreadyInitialized )
        {
            return;
        }

        // Each shot adds a bullet that heads from pos toward the planet and plays the fire sound
        // once.
        Characters.add( new Bullet(pos) );

        SEManager.play( FireSound );
    }
}
