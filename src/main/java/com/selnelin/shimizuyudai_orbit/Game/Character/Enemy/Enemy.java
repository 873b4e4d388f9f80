/*
 * Moves one enemy and resolves its hits: the constructor sets an opening course by race, and each
 * update steers by race, moves Position by Direction, tests collisions, then advances the slow
 * MilliSec clock. UFO1 re-aims with random turns, UFO2 flies in to the ring radius and then orbits
 * firing bullets, black holes expire on a timer, and meteorites keep their first course.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Enemy;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Acquisition.AcquisitionManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Effect.EffectManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet.BulletManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

public class Enemy {
    private static final int NORMAL_SCORE = 1000;
    private static final int BONUS_SCORE = 500;

    private VECTOR2 Position = new VECTOR2();
    private EnemyManager.RACE Race;
    private float Radian = 0.0f;
    /**
     * Ticks once every seven updates, when Counter reaches 7 and resets to 0. Counter == 0
     * therefore marks the update right after a tick, and the timed checks below key on that.
     */
    private int MilliSec = 0;
    private int Counter = 0;
    private VECTOR2 Direction = new VECTOR2();
    private float OrbitScale;
    private boolean Life = true;
    /**
     * For UFO1 it marks being inside the approach zone; for UFO2 it marks being locked into orbit.
     */
    private boolean Flag = false;

    public Enemy(EnemyManager.RACE input, VECTOR2 pos){
        Position = pos;
        Race = input;

        switch(Race){
            case METEORITE: initMeteo(); break;
            case BLACK_HOLE: initBlackhole(); break;
            default: initUfo(); break;
        }
    }

    private void initMeteo(){
        Radian = VECTOR2.fixRad(new VECTOR2(-1.0f, 0.0f), VECTOR2.normalize(VECTOR2.sub(Planet.POSITION, Position)));
        Direction = VECTOR2.mul(new VECTOR2((float)-Math.cos(Radian), (float)-Math.sin(Radian)), EnemyManager.SPEED[Race.ordinal()]);
    }

    private void initUfo(){
        VECTOR2 vec = new VECTOR2((float)Math.cos(Radian), (float)Math.sin(Radian));
        VECTOR2 toPlanet = VECTOR2.normalize(VECTOR2.sub(Planet.POSITION, Position));
        float turn = VECTOR2.fixRad(vec, toPlanet);

        Radian += turn;
        Direction = VECTOR2.mul((new VECTOR2((float)Math.cos(Radian), (float)Math.sin(Radian))), EnemyManager.SPEED[Race.ordinal()]);
    }

    private void initBlackhole(){
        // val lies in [0.3, 1.25), so the black hole lands 0.3 to 1.25 ring radii from the planet
        // at a uniform random angle. This path never reads SPEED, which has no entry for
        // BLACK_HOLE.
        float val = (float)(Math.random() * 0.95f) + 0.3f;
        float rad = (float)Math.random() * (float)Math.PI * 2.0f;
        Position = VECTOR2.add((Planet.POSITION), VECTOR2.mul(new VECTOR2((float)Math.cos(rad), (float)-Math.sin(rad)), val * Ring.RANGE));
    }

    public void update(Planet earth, Player player, Ring ring){
        if(Life){
            switch (Race) {
                case METEORITE: break;
                case UFO1: proc_ufo1(); break;
                case UFO2: proc_ufo2(ring); break;
                case BLACK_HOLE: proc_blackhole(); break;
            }

            Position.add(Direction);

            Collision(earth, player, ring);

            Counter++;
            if(6 < Counter){
                Counter = 0;
                MilliSec++;
            }
        }
    }

    private void Collision(Planet earth, Player player, Ring ring){
        switch (Race) {
            case BLACK_HOLE:
                // The player does not consume a black hole; it only calls buffInvalid on each
                // overlapping update.
                if (measure(player.pos(), player.range()))
                    player.buffInvalid();
                break;
            default:
                if (measure(player.pos(), player.range())) {
                    // Maps ring scale to a score multiplier, where 0.3 gives 1.0 and 1.25 gives
                    // 2.0. A UFO2 (ordinal 2) is worth 2000 at scale 0.3 and 4000 at 1.25, and the
                    // int cast truncates.
                    float multiply = ((ring.scale() - 0.3f) / 0.95f) + 1.0f;
                    AcquisitionManager.occurrence(Position, (int)((NORMAL_SCORE + Race.ordinal() * BONUS_SCORE) * multiply));
                    EffectManager.occurrence(Position);
                    Life = false;
                }

                // The Life check stops an enemy the player already took this update from also
                // damaging the planet.
                if (Life &&
                        measure(Planet.POSITION, Planet.RANGE_COLLISION)) {
                    Ui.effect();
                    earth.damage();
                    EffectManager.occurrence(Position);
                    Life = false;
                }
                break;
        }
	}

    private boolean measure(VECTOR2 target, float length){
        VECTOR2 basePos = new VECTOR2(Position);
        basePos.sub(target);

        // Circle test on squared distances: the enemy radius is RANGE times 1.75 plus the target's
        // radius, e.g. UFO1 gives 66.5 + length.
        float range = EnemyManager.RANGE[Race.ordinal()] * EnemyManager.SCALE + length;

        return ((basePos.x * basePos.x) + (basePos.y * basePos.y) < range * range);
    }

    private void proc_ufo1(){
        boolean update = true;

        if(Flag){
            // True on one update per 20 ticks (every 140 updates); in between, the UFO keeps its
            // course.
            if(MilliSec % 20 == 0 && Counter == 0) {
                // When Ui.time() is above 80, or the UFO is right at the planet, it re-aims with
                // initUfo instead of taking a random turn.
                if((90 - Ui.time() < 10) || measure(Planet.POSITION, 71.25f)){
                    initUfo();
                    update = false;
                }
            }else{
                update = false;
            }

            if(!measure(Planet.POSITION, 700.0f)){
                initUfo();
                Flag = false;
            }
        }
        else {
            // Outside 540 the UFO only re-aims once every 5 ticks and skips the random turn.
            if(measure(Planet.POSITION, 1080.0f * 0.5f)) Flag = true;
            else {
                if(MilliSec % 5 == 0 && Counter == 0) {
                    initUfo();
                }
                update = false;
            }
        }


        if(update) {
            float turn = (float)Math.random() * 120.0f * (float)Math.PI / 180.0f;

            if((60.0 * Math.PI / 180.0) < turn){
                // Folds [0, 120°) into (-60°, 60°], e.g. a draw of 90° becomes -30°.
                turn = ((float)(turn - (60.0 * Math.PI / 180.0))) * -1.0f;
            }

            VECTOR2 vec = new VECTOR2((float)Math.cos(Radian), (float)Math.sin(Radian));
            VECTOR2 toPlanet = new VECTOR2(Planet.POSITION);
            toPlanet.sub(Position);
            toPlanet.normalize();
            turn += VECTOR2.fixRad(vec, toPlanet);

            Radian += turn;
            Direction.set((float)Math.cos(Radian), (float)Math.sin(Radian));
            Direction.mul(EnemyManager.SPEED[Race.ordinal()]);
        }
    }

    private void proc_ufo2(Ring ring)
    {
        if(Flag){
            // In orbit, Position is rebuilt from Radian on every update and Radian grows by 0.01
            // rad, so Direction must stay zeroed.
            Position = VECTOR2.add((Planet.POSITION), VECTOR2.mul(new VECTOR2((float)Math.cos(Radian), (float)Math.sin(Radian)), OrbitScale * Ring.RANGE));

            Radian += 0.01f;

            if(MilliSec % 40 == 0 && Counter == 0){
                BulletManager.trigger(Position);
            }

        }else{
            // The radius terms cancel, since 40 * 1.75 + (scale * RANGE - 70) = scale * RANGE, so
            // orbit starts when the centre crosses the ring.
            if(measure(Planet.POSITION, ring.scale() * Ring.RANGE - EnemyManager.RANGE[Race.ordinal()] * EnemyManager.SCALE)){
                OrbitScale = ring.scale();
                Flag = true;
                Direction.set();
                // Starting MilliSec at 1 keeps the periodic shot from firing again right after the
                // opening shot below; the next one comes at tick 40.
                MilliSec = 1;
                Radian = VECTOR2.fixRad(new VECTOR2(1.0f, 0.0f), VECTOR2.normalize(VECTOR2.sub(Position, Planet.POSITION)));
                BulletManager.trigger(Position);
            }
        }
    }

    private void proc_blackhole(){
        // Expires once MilliSec passes 100, about 700 updates after spawning.
        if(100 < MilliSec)
            Life = false;
    }

    public VECTOR2 getPosition(){return Position;}
    public boolean getLife(){return Life;}
    public float getRadian(){return Radian;}
    public EnemyManager.RACE getRace(){return Race;}
    public int getMilliSec(){return MilliSec;}
}
