/*
 * Covers the Title screen: the terms popup leading to name input, name checks, and registration
 * against the local server with its retry dialog. It also checks the privacy-page intents, the
 * sound sliders and their saved values, and that the BGM and the name popup survive a pause.
 * Registration is judged from the saved id, which stays -1 until the server answers.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

import org.junit.Test;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class TitleTest extends GameTestBase
{
    private void toNameInput() throws Exception
    {
        launch();
        // The first tap opens the terms popup, and the second, on that popup, opens the name
        // input.
        run("tap 540 1200", "frames 20", "tap 540 1350", "frames 20");
    }

    /** Bad names keep the confirm button dimmed; a good one is registered and saved. */
    @Test
    public void nameIsCheckedRegisteredAndSaved() throws Exception
    {
        toNameInput();
        Object nameInput = field(device.state(), "nameInput");
        // An empty name gives ErrorCode 1, and a name with a comma gives 2; the server refuses
        // both as well, since it keeps names in comma-separated rows.
        run("type", "tap 540 700");
        assertEquals(1, (int) field(nameInput, "ErrorCode"));
        assertFalse(field(nameInput, "AcceptableFlag"));
        run("type a,b", "tap 540 700");
        assertEquals(2, (int) field(nameInput, "ErrorCode"));
        assertFalse(field(nameInput, "AcceptableFlag"));
        assertEquals(-1, saved().getInt("id", -1));

        // The ampersand and the accented letter test the form encoding: the server splits the body
        // on & and decodes each value, so the full name must come back; id 1 shows it is the first
        // registered player.
        run("type R&D é", "tap 540 700", "wait 1500", "frames 120");
        assertEquals(1, saved().getInt("id", -1));
        assertEquals("R&D é", saved().getString("name", ""));
        assertEquals("Select", device.screen());
        // The row is the id, the name and one score per stage, with -1 for stages never played.
        assertEquals("1,R&D é,-1,-1,-1,-1\n", device.server().answer("ranking.php", Map.of("stageNum", "0")));
    }

    /** The server refusing the name gives the dialog 名前入力, and nothing is saved. */
    @Test
    public void refusedNameGivesARetryDialog() throws Exception
    {
        toNameInput();
        // This is the same line the local server returns for an empty name or one with a comma.
        serverAnswers("invalid Name.");
        run("type alice", "tap 540 700", "wait 1500");
        assertEquals("名前入力", dialogTitle());
        assertEquals(-1, saved().getInt("id", -1));
    }

    /** No closes the terms popup and stays on Title. */
    @Test
    public void noClosesTheTermsPopup() throws Exception
    {
        launch();
        run("tap 540 1200", "frames 20");
        POPUP terms = field(device.state(), "terms");
        assertTrue(terms.isActive());
        run("tap 540 1537.5", "frames 20");
        assertFalse(terms.isActive());
        assertFalse(((POPUP) field(device.state(), "nameInput")).isActive());
        assertEquals("Title", device.screen());
    }

    /** With the server unreachable a dialog 名前入力 appears; its Retry registers the name. */
    @Test
    public void unreachableServerGivesARetryDialog() throws Exception
    {
        toNameInput();
        device.server().stop();
        run("type alice", "tap 540 700", "wait 1500");
        assertEquals("名前入力", dialogTitle());
        assertEquals(-1, saved().getInt("id", -1));
        device.server().start();
        run("dialog", "wait 1500");
        assertEquals(1, saved().getInt("id", -1));
    }

    /** The terms buttons on Title and in the terms popup open the privacy page. */
    @Test
    public void termsButtonsOpenThePrivacyPage() throws Exception
    {
        launch();
        run("tap 880 1611", "tap 540 1200", "frames 20", "tap 540 1000");
        // One intent comes from the terms button on Title, and the other from the popup that the
        // tap in between opens.
        assertEquals(2, device.intents().size());
        for (Intent intent : device.intents())
        {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://www.terms-site.example/privacy.html", intent.getDataString());
        }
    }

    /** The handles follow the finger within 0..1, are saved, and the BGM volume follows at once. */
    @Test
    public void soundSettingsFollowTheFingerAndAreSaved() throws Exception
    {
        launch();
        run("tap 115 115", "frames 20");
        // Dragging far past the track's end clamps the SE value at 1.0, and the value is saved by
        // the time of the up.
        run("down 650 890", "move 750 890", "move 2000 890", "up 2000 890");
        assertEquals(1.0f, SEManager.seValue(), 0f);
        assertEquals(1.0f, saved().getFloat("se", -1f), 0f);
        run("down 650 1210", "move 590.7 1210");
        assertEquals(0.4f, SEManager.bgmValue(), 0.001f);
        MediaPlayer bgm = field(device.state(), "bgm");
        // The player's volume already follows during the drag, before any up.
        assertEquals(0.4f, shadowOf(bgm).getLeftVolume(), 0.001f);
        // Dragging far left clamps the value at 0, which is what gets saved.
        run("move -1000 1210", "up -1000 1210");
        assertEquals(0.0f, saved().getFloat("bgm", -1f), 0f);

        POPUP config = field(device.state(), "config");
        run("tap 1060 1800", "frames 20");
        assertFalse(config.isActive());
    }

    /** The BGM pauses and resumes with the app; the name popup opens again. */
    @Test
    public void pauseAndResumeKeepSoundAndNamePopup() throws Exception
    {
        toNameInput();
        MediaPlayer bgm = field(device.state(), "bgm");
        run("pause");
        assertFalse(bgm.isPlaying());
        run("resume");
        assertTrue(bgm.isPlaying());
        POPUP nameInput = field(device.state(), "nameInput");
        // After resume the name popup is back in state IN, so the frames let it settle before
        // typing.
        assertEquals(POPUP.STATE.IN, field(nameInput, "State"));
        run("frames 20", "type alice", "tap 540 700", "wait 1500");
        assertEquals(1, saved().getInt("id", -1));
    }
}
