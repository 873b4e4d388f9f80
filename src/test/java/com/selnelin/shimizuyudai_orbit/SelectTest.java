/*
 * Drives the planet select screen from Title. The arrows step only through planets that cleared
 * stages have opened, and they wrap from the first planet to the last only when enough stages are
 * cleared. The front planet's popup either closes or starts that stage.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

import org.junit.Test;

public class SelectTest extends GameTestBase
{
    private int selected()
    {
        return field(device.state(), "SelectNumber");
    }

    /** Arrows turn only to opened planets; the front planet's popup starts that stage. */
    @Test
    public void arrowsOpenClearedPlanetsAndChallengeStartsTheStage() throws Exception
    {
        registered(5000);
        launch();
        run("tap 540 1200", "frames 120");
        assertEquals("Select", device.screen());

        run("tap 70 960", "frames 40");
        // With only stage 0 cleared, the left arrow from planet 0 stays put rather than wrapping,
        // and right stops at planet 1.
        assertEquals(0, selected());
        run("tap 1010 960", "frames 40");
        assertEquals(1, selected());
        run("tap 1010 960", "frames 40");
        assertEquals(1, selected());

        run("tap 540 960", "frames 20");
        POPUP popup = field(device.state(), "PopUp");
        assertTrue(popup.isActive());
        // The popup's left button closes it, and the right one, tapped below, starts the stage.
        run("tap 352.5 1160", "frames 20");
        assertFalse(popup.isActive());
        assertEquals("Select", device.screen());

        run("tap 540 960", "frames 20", "tap 727.5 1160", "frames 120");
        assertEquals("Play", device.screen());
        assertEquals(1, (int) field(device.state(), "StageNumber"));
    }

    /** From the first planet left goes to the last once the third is cleared, and right wraps back. */
    @Test
    public void arrowsWrapBetweenFirstAndLast() throws Exception
    {
        registered(5000, 6000, 7000);
        launch();
        run("tap 540 1200", "frames 120", "tap 70 960", "frames 40");
        // Three cleared stages open planet 3, so left from planet 0 wraps to it.
        assertEquals(3, selected());
        run("tap 1010 960", "frames 40");
        assertEquals(0, selected());
        run("tap 1013 67", "frames 60");
        assertEquals("Title", device.screen());
    }
}
