/*
 * Wins the first stage and checks what follows: the total score, its upload, its local save as the
 * high score, the count-up popup and Replay. It also checks that a failed upload saves nothing
 * until the dialog's Retry succeeds.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

import org.junit.Test;

public class ResultTest extends GameTestBase
{
    private void winFirstStage() throws Exception
    {
        launch();
        toPlay();
        run("tap 1016 68", "frames 20");
        assertTrue(until("RESULT", 120));
    }

    /** A new high score is posted and saved on "end"; the popup counts up, then Replay. */
    @Test
    public void winIsSavedAndReplayed() throws Exception
    {
        registered();
        winFirstStage();
        run("wait 1500", "frames 150");
        int score = field(device.state(), "Score");
        int hp = field(device.state(), "PlanetHP");
        int total = field(device.state(), "TotalScore");
        // The total adds 3000 per remaining planet HP, so a score of 1200 with 2 HP gives 7200.
        assertEquals(score + hp * 3000, total);
        assertEquals(total, saved().getInt("HiScore_Stage0", -1));

        run("tap 540 960", "frames 20");
        POPUP popup = field(device.state(), "PopUp");
        assertTrue(popup.isActive());
        run("tap 540 960", "tap 540 960", "frames 2", "tap 352.5 1280", "frames 120");
        assertEquals("Play", device.screen());
        assertEquals(0, (int) field(device.state(), "StageNumber"));
    }

    /** With the server unreachable a dialog リザルト appears and nothing is saved until Retry. */
    @Test
    public void failedUploadRetriesBeforeSaving() throws Exception
    {
        registered();
        device.server().stop();
        winFirstStage();
        run("wait 1500", "frames 100");
        assertEquals("リザルト", dialogTitle());
        // -1 is the default here, so this shows the key was never written.
        assertEquals(-1, saved().getInt("HiScore_Stage0", -1));
        device.server().start();
        run("dialog", "wait 1500");
        assertEquals((int) field(device.state(), "TotalScore"), saved().getInt("HiScore_Stage0", -1));
    }
}
