package com.selnelin.shimizuyudai_orbit;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.Device;
import standin.GameServer;

/** Drives the game as the stand-in device does, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public abstract class GameTestBase
{
    protected final Device device = new Device();
    private GameServer failing;

    @Before
    public void startServer() throws Exception
    {
        device.server().start();
    }

    @After
    public void stopServer()
    {
        device.server().stop();
        if (failing != null)
        {
            failing.stop();
        }
    }

    /** In the stand-in's place, a server that answers every call with the one line, as a failing one does. */
    protected void serverAnswers(String line) throws Exception
    {
        device.server().stop();
        failing = new GameServer()
        {
            @Override
            public synchronized String answer(String endpoint, Map<String, String> parameters)
            {
                return line;
            }
        };
        failing.start();
    }

    /** The title of the dialog shown last. */
    protected static String dialogTitle()
    {
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    protected static SharedPreferences saved()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
    }

    /** A player registered as id 1 who has cleared the given stages, on this phone and the server. */
    protected void registered(int... scores)
    {
        SharedPreferences.Editor editor = saved().edit().putInt("id", 1).putString("name", "alice");
        device.server().answer("register.php", Map.of("name", "alice"));
        for (int stage = 0; stage < scores.length; stage++)
        {
            editor.putInt("HiScore_Stage" + stage, scores[stage]);
            device.server().answer("update.php", Map.of("id", "1", "score", "" + scores[stage], "stageNumber", "" + stage));
        }
        editor.commit();
    }

    /** Starts the app and plays Logo until Title. */
    protected void launch() throws Exception
    {
        device.start();
        run("frames 200");
    }

    protected void run(String... lines) throws Exception
    {
        for (String line : lines)
        {
            device.run(line);
        }
    }

    /** From Title (registered) through Select into Play of the front planet. */
    protected void toPlay() throws Exception
    {
        run("tap 540 1200", "frames 120", "tap 540 960", "frames 20", "tap 727.5 1160", "frames 120");
    }

    /** Plays whole seconds of game time until the screen is reached; false if it never comes. */
    protected boolean until(String screen, int seconds) throws Exception
    {
        for (int i = 0; i < seconds && !screen.equals(device.screen()); i++)
        {
            run("frames 61");
        }
        return screen.equals(device.screen());
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name)
    {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
