/*
 * Checks the helpers one at a time against the saved preferences or the local server that
 * GameTestBase starts: saved data, volumes, button clicks, popup open and close, and HTTP
 * requests. The tests read the same preferences file the helpers write, so each can compare the
 * value in memory with the value stored.
 */
package com.selnelin.shimizuyudai_orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Popup.CONFIG;
import com.selnelin.shimizuyudai_orbit.Network.HttpRequest;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class FunctionRulesTest extends GameTestBase
{
    @Test
    public void personalDataLoadsOnlyWithAnIdAndStopsAtTheFirstMissingScore() throws Exception
    {
        // A name and a score saved without an id are ignored; every getter gives its empty value.
        saved().edit().putString("name", "eve").putInt("HiScore_Stage0", 10).commit();
        device.start();
        assertEquals(-1, PersonalData.id());
        assertEquals("", PersonalData.name());
        assertEquals(-1, PersonalData.hiScore(0));

        // With an id, a missing name falls back to the default name. Scores are read stage by
        // stage until the first gap: stage 1 is absent, so stage 2's saved 30 is never read.
        saved().edit().putInt("id", 3).remove("name").putInt("HiScore_Stage2", 30).commit();
        PersonalData.initialize(device.view());
        assertEquals("デフォル太郎", PersonalData.name());
        assertEquals(10, PersonalData.hiScore(0));
        assertEquals(-1, PersonalData.hiScore(1));
        assertEquals(-1, PersonalData.hiScore(2));
        assertEquals(-1, PersonalData.hiScore(4));
    }

    @Test
    public void idIsWrittenOnceAndOnlyHigherScoresAreKept() throws Exception
    {
        device.start();
        // The second setId is ignored, in memory and in storage alike.
        PersonalData.setId(5);
        PersonalData.setId(6);
        assertEquals(5, PersonalData.id());
        assertEquals(5, saved().getInt("id", -1));

        // 700 stays because 500 is lower, and the stored value matches it.
        PersonalData.setHiScore(1, 700);
        PersonalData.setHiScore(1, 500);
        assertEquals(700, PersonalData.hiScore(1));
        assertEquals(700, saved().getInt("HiScore_Stage1", -1));
    }

    @Test
    public void volumesAreClampedToZeroToOne() throws Exception
    {
        device.start();
        // 1.5 is clamped to 1 and -0.5 to 0 before they are kept and saved.
        SEManager.setSEValue(1.5f);
        SEManager.setBGMValue(-0.5f);
        assertEquals(1f, SEManager.seValue(), 0f);
        assertEquals(0f, SEManager.bgmValue(), 0f);
        assertEquals(1f, saved().getFloat("se", -1f), 0f);
        assertEquals(0f, saved().getFloat("bgm", -1f), 0f);
    }

    @Test
    public void buttonClicksOnlyWhenPressedAndReleasedInside() throws Exception
    {
        device.start();
        // 569 x 151 about (540, 960)
        CustomButton button = new CustomButton(new VECTOR2(540, 960), new Image("play.png"), new VECTOR2(0, 1501), new VECTOR2(569, 1652));
        // The box spans 255.5..824.5 by 884.5..1035.5, so a press at y 1040 misses.
        assertFalse(button.collision(MotionEvent.ACTION_DOWN, new VECTOR2(540, 1040)));

        // A press inside and a release outside both report true, yet no click effect fires.
        assertTrue(button.collision(MotionEvent.ACTION_DOWN, new VECTOR2(300, 900)));
        assertTrue(button.collision(MotionEvent.ACTION_UP, new VECTOR2(300, 1100)));
        assertFalse(button.isEffect());

        // A release at (780, 1000) is still inside, so the press becomes a click. Until isEffect
        // is read, a new press returns false; isEffect then reports the click once and resets.
        button.collision(MotionEvent.ACTION_DOWN, new VECTOR2(540, 960));
        button.collision(MotionEvent.ACTION_UP, new VECTOR2(780, 1000));
        assertFalse(button.collision(MotionEvent.ACTION_DOWN, new VECTOR2(540, 960)));
        assertTrue(button.isEffect());
        assertFalse(button.isEffect());
    }

    @Test
    public void popupOpensOverTenDrawsAndClosesOnATapOutside() throws Exception
    {
        device.start();
        CONFIG config = new CONFIG();
        config.createData();
        config.startUp();
        // Taps during the nine opening draws are ignored. After the tenth draw, a press and
        // release outside start the close, which takes ten draws.
        for (int i = 0; i < 9; i++)
        {
            config.draw();
        }
        config.touchProc(MotionEvent.ACTION_DOWN, new VECTOR2(20, 960));
        config.draw();
        config.touchProc(MotionEvent.ACTION_DOWN, new VECTOR2(20, 960));
        config.touchProc(MotionEvent.ACTION_UP, new VECTOR2(20, 960));
        assertTrue(config.isActive());
        for (int i = 0; i < 10; i++)
        {
            config.draw();
        }
        assertFalse(config.isActive());

        // a press outside released inside the frame keeps it open
        config.startUp();
        for (int i = 0; i < 10; i++)
        {
            config.draw();
        }
        // Both press and release must be outside; released at the center, the popup stays open.
        config.touchProc(MotionEvent.ACTION_DOWN, new VECTOR2(20, 960));
        config.touchProc(MotionEvent.ACTION_UP, new VECTOR2(540, 960));
        for (int i = 0; i < 10; i++)
        {
            config.draw();
        }
        assertTrue(config.isActive());
    }

    @Test
    public void httpRequestJoinsParametersAndReportsFailures() throws Exception
    {
        // buildParamText is private, so it is reached by reflection. An empty map gives an empty
        // string, and entries join in insertion order as key=value pairs separated by &.
        Method build = HttpRequest.class.getDeclaredMethod("buildParamText", Map.class);
        build.setAccessible(true);
        Map<String, String> parameters = new LinkedHashMap<>();
        assertEquals("", build.invoke(null, parameters));
        parameters.put("name", "carol");
        parameters.put("x", "1");
        assertEquals("name=carol&x=1", build.invoke(null, parameters));

        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        // The server answers the registration with "1" and a newline, which errorCheck accepts by
        // returning an empty message.
        HttpRequest.post("https://api.game-server.example/apps/10-220/php/register.php", parameters, answers::add);
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertEquals("1\n", answer);
        assertEquals("", HttpRequest.errorCheck(answer));

        // With the server stopped, the callback still runs, with an empty answer, and errorCheck
        // returns a non-empty message.
        device.server().stop();
        HttpRequest.post("https://api.game-server.example/apps/10-220/php/register.php", parameters, answers::add);
        answer = answers.poll(10, TimeUnit.SECONDS);
        assertEquals("", answer);
        assertNotEquals("", HttpRequest.errorCheck(answer));
    }
}
