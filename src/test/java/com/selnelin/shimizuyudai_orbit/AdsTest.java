/*
 * Checks ad timing from the game's side: the banner's visibility on Title and Play, and the result
 * screen's flag that puts an interstitial before its popup on a second win.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

import org.junit.Test;

public class AdsTest extends GameTestBase
{
    /** The banner shows on Title only; every second win shows an interstitial before the popup. */
    @Test
    public void bannerOnTitleAndInterstitialOnEverySecondWin() throws Exception
    {
        registered();
        launch();
        View banner = ((ViewGroup) device.view().getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        toPlay();
        assertEquals(View.GONE, banner.getVisibility());
        // Closes the help that a first play opens, so the stage runs to its end.
        run("tap 1016 68", "frames 20");

        assertTrue(until("RESULT", 120));
        run("wait 1500", "frames 150");
        // First win: no interstitial is due yet.
        assertFalse(field(device.state(), "AdvertisementFlag"));
        // Leaves the first result through its taps and plays the stage again.
        run("tap 540 960", "frames 20", "tap 540 960", "tap 540 960", "frames 2", "tap 352.5 1280", "frames 120");

        assertTrue(until("RESULT", 120));
        run("frames 150");
        assertTrue(field(device.state(), "AdvertisementFlag"));
        run("tap 540 960");
        // With the flag set, the first tap leaves the screen in STAY with its popup open.
        assertEquals("STAY", field(device.state(), "State").toString());
        assertTrue(((POPUP) field(device.state(), "PopUp")).isActive());
    }
}
