/*
 * Moves one enemy bullet in a straight line from its spawn point toward Planet.POSITION and ends
 * it on its first hit. Each update steps the position and then tests the planet before the player,
 * so a bullet touching both only damages the planet. BulletManager drives update and drops the
 * bullet once life() turns false.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Effect.EffectManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

public class Bullet
{
    private boolean         Life        = false;
    private VECTOR2         Pos;
    private VECTOR2         direction;

    /**
     * The heading is fixed at spawn as the unit vector toward the planet times SPEED 2, so the
     * bullet moves 2 units per update and never steers.
     */
    public Bullet(VECTOR2 pos)
    {
        Pos         = new VECTOR2( pos );

        VECTOR2 p = VECTOR2.sub( Planet.POSITION , Pos );

        p.normalize();

        direction = new VECTOR2( p );

        direction.mul( BulletManager.SPEED );

        Life        = true;
    }

    /**
     * Returns the position vector field itself, which update keeps changing in place.
     */
    public VECTOR2      pos()
    {
        return Pos;
    }

    public boolean      life()
    {
        return Life;
    }

    public void         update(Planet planet, Player player)
    {
        if( !Life )
        {
            return;
        }

        Pos.add( direction );

        CollisionPlanet( planet );

        CollisionPlayer( player );
    }

    private void        CollisionPlanet(Planet planet)
    {
        if( !Life )
        {
            return;
        }

        if( !Collision( Planet.RANGE , Planet.POSITION ) )
        {
            return;
        }

        Ui.effect();

        planet.damage();

        Life = false;

        EffectManager.occurrence( Pos );
    }

    private void        CollisionPlayer(Player player)
    {
        if( !Life )
        {
            return;
        }

        if( !Collision( player.range() , player.pos() ) )
        {
            return;
        }

        Life = false;

        EffectManager.occurrence( Pos );
    }

    private boolean     Collision(float    size ,
                                  VECTOR2  pos)
    {
        // Adds one and a half bullet sizes, 22.5, to the target radius. With a range of 30, a hit
        // needs a distance under 52.5, and the comparison is done in squared form to skip a square
        // root.
        size += BulletManager.SIZE + (BulletManager.SIZE / 2.0f);

        VECTOR2 of = VECTOR2.sub( pos , Pos );

        return ( VECTOR2.length2( of ) < size * size );
    }
}
