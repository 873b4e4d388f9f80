package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;

import org.junit.Test;

public class StartTest extends GameTestBase
{
    /** Logo fades in, holds, fades out; Title follows with its BGM and the banner. */
    @Test
    public void startShowsLogoThenTitleWithBgmAndBanner() throws Exception
    {
        device.start();
        assertEquals("Logo", device.screen());
        run("frames 100");
        assertEquals("Logo", device.screen());
        run("frames 100");
        assertEquals("Title", device.screen());
        MediaPlayer bgm = field(device.state(), "bgm");
        assertTrue(bgm.isPlaying());
        ViewGroup root = (ViewGroup) device.view().getParent();
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());
    }

    /** The saved id, name, volumes and high scores come back on the next start. */
    @Test
    public void savedDataComesBackOnTheNextStart() throws Exception
    {
        saved().edit().putInt("id", 7).putString("name", "bob").putFloat("se", 0.25f).putFloat("bgm", 0.75f)
                .putInt("HiScore_Stage0", 4000).commit();
        launch();
        assertEquals(7, PersonalData.id());
        assertEquals("bob", PersonalData.name());
        assertEquals(0.25f, SEManager.seValue(), 0f);
        assertEquals(0.75f, SEManager.bgmValue(), 0f);
        assertEquals(4000, PersonalData.hiScore(0));
        assertEquals(-1, PersonalData.hiScore(1));
        // registered: no name is asked, a tap goes on to Select
        run("tap 540 1200", "frames 120");
        assertEquals("Select", device.screen());
    }

    /** With no id the game asks for a name again. */
    @Test
    public void withoutAnIdTheNameIsAskedAgain() throws Exception
    {
        launch();
        assertEquals(-1, PersonalData.id());
        assertTrue(field(device.state(), "nameInput") != null);
    }
}
