/*
 * Plays whole stages on the running app through taps, pinches and frame counts. It reads the
 * screens' private fields to check the ring, the enemies, the clock, win or loss, and the pause
 * menu.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.EnemyManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.MENU;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

import org.junit.Test;

public class PlayTest extends GameTestBase
{
    /** The ring turns and resizes, enemies come by the clock and hit the planet, the stage is won. */
    @Test
    public void stageIsPlayedUntilItIsWon() throws Exception
    {
        // One cleared stage means this is not the first play, so no help opens and the stage
        // starts at once.
        registered(5000);
        launch();
        toPlay();
        assertEquals("Play", device.screen());
        Ring ring = field(device.state(), "ring");
        // A tap near the bottom reverses the ring, which starts clockwise.
        run("tap 540 1775");
        assertFalse(ring.isClockwise());
        run("pinch 0.5");
        assertEquals(0.5f, ring.scale(), 0.001f);

        assertFalse(EnemyManager.isAlive());
        // 250 frames cover four 61-frame seconds (244 frames) and bring in the first row of
        // enemies.
        run("frames 250");
        assertEquals(4, Ui.time());
        assertTrue(EnemyManager.isAlive());

        assertTrue(until("RESULT", 120));
        assertTrue(field(device.state(), "IsWin"));
        // The planet has been hit at least once by the end.
        assertTrue((int) field(device.state(), "PlanetHP") < 20);
    }

    /** At 0 HP the stage is lost. */
    @Test
    public void lastStageIsLostWhenThePlanetFalls() throws Exception
    {
        // With three cleared stages, a tap on the left of Select reaches StageNumber 3, where the
        // planet runs out of HP.
        registered(5000, 6000, 7000);
        launch();
        run("tap 540 1200", "frames 120", "tap 70 960", "frames 40");
        run("tap 540 960", "frames 20", "tap 727.5 1160", "frames 120");
        assertEquals(3, (int) field(device.state(), "StageNumber"));
        assertTrue(until("RESULT", 120));
        assertFalse(field(device.state(), "IsWin"));
        assertEquals(0, (int) field(device.state(), "PlanetHP"));
    }

    /** The menu stops play; close resumes, help pages flip, restart starts over, title leaves. */
    @Test
    public void pauseMenu() throws Exception
    {
        registered(5000);
        launch();
        toPlay();
        run("frames 70");
        MENU menu = Ui.menu();
        assertFalse(menu.isActive());
        // Opening the menu freezes the clock: 130 frames later it reads the same.
        run("tap 955 100", "frames 20");
        assertTrue(menu.isActive());
        int time = Ui.time();
        run("frames 130");
        assertEquals(time, Ui.time());

        // Help opens from the menu, a tap flips to the second page, and the corner tap leaves help
        // while the menu stays open.
        run("tap 922 477", "frames 2");
        assertTrue(field(menu, "IsHelp"));
        run("tap 540 1500");
        assertFalse(field(menu, "IsFirstImg"));
        run("tap 1016 68", "frames 2");
        assertFalse(field(menu, "IsHelp"));
        assertTrue(menu.isActive());

        // Close resumes play, and the clock gains two seconds over these frames.
        run("tap 540 722.5", "frames 20", "frames 130");
        assertFalse(menu.isActive());
        assertEquals(time + 2, Ui.time());

        // Restart builds a new Play, so the clock, the score and the menu start over.
        run("tap 955 100", "frames 20", "tap 540 960", "frames 45");
        assertEquals("Play", device.screen());
        assertEquals(0, Ui.time());
        assertEquals(0, Ui.score());
        assertFalse(Ui.menu().isActive());

        run("frames 40", "tap 955 100", "frames 20", "tap 540 1197.5", "frames 60");
        assertEquals("Title", device.screen());
    }

    /** On the very first play the menu opens on the help by itself; return closes it. */
    @Test
    public void firstPlayOpensTheHelp() throws Exception
    {
        registered();
        launch();
        toPlay();
        MENU menu = Ui.menu();
        // With no cleared stage, Play opens with the menu already showing the help.
        assertTrue(menu.isActive());
        assertTrue(field(menu, "IsHelp"));
        run("tap 1016 68", "frames 20");
        assertFalse(menu.isActive());
    }
}
