/*
 * Checks the ranking popup against the local server: a second player is added straight through the
 * server's answer method with scores on stages 0 to 2, and the popup is opened. A planet button is
 * then tapped, a failed fetch is retried from the dialog, and a tap outside closes the popup. Each
 * expected array has five slots, with empty names and -1 ids and scores where there is no player.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

import org.junit.Test;

import java.util.Map;

public class RankTest extends GameTestBase
{
    /** Planet 0's ranking, then the tapped planet's, best first; a failure retries; outside closes. */
    @Test
    public void rankingListsTheTopRowsPerPlanet() throws Exception
    {
        registered(5000);
        // This goes to the server directly, before launch, so the game only sees this player
        // through the ranking; the asserts below expect it to get id 2.
        device.server().answer("register.php", Map.of("name", "bob"));
        device.server().answer("update.php", Map.of("id", "2", "score", "9000", "stageNumber", "0"));
        device.server().answer("update.php", Map.of("id", "2", "score", "300", "stageNumber", "1"));
        device.server().answer("update.php", Map.of("id", "2", "score", "100", "stageNumber", "2"));
        launch();

        run("tap 895 110", "frames 20", "wait 1500");
        POPUP rank = field(device.state(), "rank");
        assertTrue(rank.isActive());
        assertArrayEquals(new String[]{"bob", "alice", "", "", ""}, field(rank, "Name"));
        assertArrayEquals(new int[]{9000, 5000, -1, -1, -1}, field(rank, "Score"));
        assertArrayEquals(new int[]{2, 1, -1, -1, -1}, field(rank, "Id"));

        // the third planet's button: only bob has a score there, alice's -1 comes after it
        run("tap 613.15 470.75", "wait 1500");
        assertEquals(2, (int) field(rank, "CurrentSelectNumber"));
        assertArrayEquals(new String[]{"bob", "alice", "", "", ""}, field(rank, "Name"));
        assertArrayEquals(new int[]{100, -1, -1, -1, -1}, field(rank, "Score"));

        // Stopping the server before tapping the second planet makes that fetch fail. After the
        // restart, the dialog's positive button retries, and the popup shows stage 1, where only
        // the score of 300 exists.
        device.server().stop();
        run("tap 470.65 470.75", "wait 1500");
        assertEquals("ランキング", dialogTitle());
        device.server().start();
        run("dialog", "wait 1500");
        assertEquals(1, (int) field(rank, "CurrentSelectNumber"));
        assertArrayEquals(new int[]{300, -1, -1, -1, -1}, field(rank, "Score"));

        run("tap 1050 1850", "frames 20");
        assertFalse(rank.isActive());
    }

    /** A server's own error line gives the dialog, not an empty list. */
    @Test
    public void serverErrorGivesTheRetryDialog() throws Exception
    {
        registered(5000);
        launch();
        serverAnswers("SQL failed.");
        run("tap 895 110", "frames 20", "wait 1500");
        assertEquals("ランキング", dialogTitle());
    }
}
