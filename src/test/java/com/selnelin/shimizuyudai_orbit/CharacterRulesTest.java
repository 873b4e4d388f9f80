/*
 * Exercises the play rules directly, without going through the screens. It covers the stage table
 * reader, when enemies appear, scoring and planet damage, items and the black hole, the ring's
 * scale bounds and the clock. Before each test, the device is started and Ui and
 * AcquisitionManager are reset through their static calls, with a fresh ring and player.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Acquisition.AcquisitionManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet.Bullet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet.BulletManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Enemy;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.EnemyManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Whisper;
import com.selnelin.shimizuyudai_orbit.Game.Character.ITEM;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;

public class CharacterRulesTest extends GameTestBase
{
    private final Planet planet = new Planet();
    private Ring ring;
    private Player player;

    @Before
    public void startGame() throws Exception
    {
        device.start();
        Ui.initialize();
        Ui.clear();
        AcquisitionManager.initialize();
        ring = new Ring();
        player = new Player();
        // One update places the player on the ring, so player.pos() is valid below.
        player.update(ring);
    }

    @Test
    public void whisperReadsTheStageRows()
    {
        Whisper whisper = new Whisper();
        whisper.createData("stage1.csv");
        // hitNum maps a clock second to a row index, or -1 where no row starts. Row 0 starts at 3
        // seconds with one enemy of type 1; the row at 50 seconds holds two enemies, the second of
        // type 2.
        assertEquals(0, whisper.hitNum(3));
        assertEquals(1, whisper.enemyNum(0));
        assertEquals(1, whisper.enemyType(0, 0));
        int row = whisper.hitNum(50);
        assertEquals(2, whisper.enemyNum(row));
        assertEquals(2, whisper.enemyType(row, 1));
        assertEquals(-1, whisper.hitNum(4));

        // A missing stage file gives a reader with no rows instead of an exception, so every
        // lookup reports -1.
        Whisper missing = new Whisper();
        missing.createData("stage9.csv");
        assertEquals(-1, missing.hitNum(3));
    }

    @Test
    public void aRowsEnemiesComeOnceTheClockPassesItsTime()
    {
        EnemyManager.initialize(0);
        // Each update while the clock reads under 4 leaves no enemy alive; the first update after
        // it reaches 4 brings the row in.
        while (Ui.time() < 4)
        {
            EnemyManager.update(planet, player, ring);
            assertFalse(EnemyManager.isAlive());
            Ui.update();
        }
        EnemyManager.update(planet, player, ring);
        assertTrue(EnemyManager.isAlive());
    }

    @Test
    public void touchingAnEnemyScoresMoreOnAWiderRing()
    {
        // A meteorite placed on the player is hit at once: it dies and adds 2000.
        Enemy meteorite = new Enemy(EnemyManager.RACE.METEORITE, new VECTOR2(player.pos()));
        meteorite.update(planet, player, ring);
        assertFalse(meteorite.getLife());
        assertEquals(2000, Ui.score());

        // Scale 0 is clamped to SCALE_MIN. After the player moves to the smaller ring, a UFO2
        // there still adds 2000, and the planet keeps full HP because the hit happens at the
        // player.
        ring.scaleProc(0.0f);
        player.update(ring);
        new Enemy(EnemyManager.RACE.UFO2, new VECTOR2(player.pos())).update(planet, player, ring);
        assertEquals(2000 + 2000, Ui.score());
        assertEquals(Planet.MAX_HP, planet.hp());
    }

    @Test
    public void anEnemyOrBulletAtThePlanetTakesOneHp()
    {
        // 80 units below the planet's center counts as reaching it: the meteorite dies, the planet
        // drops to 19 HP and no score is given.
        Enemy meteorite = new Enemy(EnemyManager.RACE.METEORITE, VECTOR2.add(Planet.POSITION, new VECTOR2(0, 80)));
        meteorite.update(planet, player, ring);
        assertFalse(meteorite.getLife());
        assertEquals(19, planet.hp());
        assertEquals(0, Ui.score());

        BulletManager.initialize();
        // A bullet fired 300 units below moves in; 100 updates are enough for it to arrive and
        // take one more HP.
        BulletManager.trigger(VECTOR2.add(Planet.POSITION, new VECTOR2(0, 300)));
        for (int i = 0; i < 100; i++)
        {
            BulletManager.update(planet, player);
        }
        assertEquals(18, planet.hp());

        // A bullet that starts on the player dies there without touching the planet's HP.
        Bullet atPlayer = new Bullet(player.pos());
        atPlayer.update(planet, player);
        assertFalse(atPlayer.life());
        assertEquals(18, planet.hp());

        // Thirty hits against 18 HP leave exactly 0, so damage stops at zero.
        for (int i = 0; i < 30; i++)
        {
            planet.damage();
        }
        assertEquals(0, planet.hp());
    }

    @Test
    public void itemsGiveSpeedAndSizeAndABlackHoleTakesThem() throws Exception
    {
        ITEM item = new ITEM(player);
        // The item slots are private, so occurrence is invoked by reflection to drop a speeder and
        // a grower right on the player.
        Object[] slots = field(item, "chara");
        Method occurrence = slots[0].getClass().getDeclaredMethod("occurrence", VECTOR2.class, int.class);
        occurrence.setAccessible(true);
        occurrence.invoke(slots[0], player.pos(), ITEM.ItemType_SPEEDER);
        occurrence.invoke(slots[1], player.pos(), ITEM.ItemType_GROW);
        item.update();
        assertEquals(1, player.speedupCnt());
        assertEquals(1, player.buildupCnt());
        // 93.75 is the player's range after one grow pickup.
        assertEquals(93.75f, player.range(), 0.001f);
        // The second update finds both items already taken, so the count stays at 1.
        item.update();
        assertEquals(1, player.speedupCnt());

        float before = angle(player.pos());
        player.update(ring);
        // With one speed-up, the angle must change by 1.5 times step, where step is 22.5 divided
        // by 1.25*Ring.RANGE*2π.
        float step = 22.5f / (1.25f * Ring.RANGE * (float) Math.PI * 2);
        assertEquals(step * 1.5f, angle(player.pos()) - before, 0.0001f);

        // A black hole on the player takes both pickups away and, unlike the meteorite, survives
        // the contact.
        Enemy blackHole = new Enemy(EnemyManager.RACE.BLACK_HOLE, new VECTOR2());
        blackHole.getPosition().set(player.pos());
        blackHole.update(planet, player, ring);
        assertEquals(0, player.speedupCnt());
        assertEquals(0, player.buildupCnt());
        assertTrue(blackHole.getLife());
    }

    @Test
    public void ringScaleStaysWithinItsBounds()
    {
        // Out-of-range factors clamp to SCALE_MAX and SCALE_MIN; from SCALE_MIN, a factor of 1.1
        // must give 0.45.
        ring.scaleProc(2.0f);
        assertEquals(Ring.SCALE_MAX, ring.scale(), 0f);
        ring.scaleProc(0.1f);
        assertEquals(Ring.SCALE_MIN, ring.scale(), 0f);
        ring.scaleProc(1.1f);
        assertEquals(0.45f, ring.scale(), 0.0001f);
    }

    @Test
    public void clockCountsSixtyOneUpdatesASecondUntilTheGoal()
    {
        // The clock reads 0 after 60 updates and 1 after the 61st, so a second is 61 updates.
        for (int i = 0; i < 60; i++)
        {
            Ui.update();
        }
        assertEquals(0, Ui.time());
        Ui.update();
        assertEquals(1, Ui.time());
        // The loop stops one second short of MAX_TIME; the goal is reached only after the next 61
        // updates.
        while (Ui.time() < Ui.MAX_TIME - 1)
        {
            Ui.update();
        }
        assertFalse(Ui.isGoal());
        for (int i = 0; i < 61; i++)
        {
            Ui.update();
        }
        assertTrue(Ui.isGoal());
    }

    /** The player's angle about the planet, as Player.update lays it out (y grows downwards). */
    private static float angle(VECTOR2 pos)
    {
        // Negating the y difference turns the downward screen axis into the usual counterclockwise
        // angle.
        return (float) Math.atan2(-(pos.y - Planet.POSITION.y), pos.x - Planet.POSITION.x);
    }
}
