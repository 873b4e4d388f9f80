// Stand-in for the phone (a device these machines lack): Robolectric hosts the game, and this
// class plays the rest of the phone's part, the GL thread and the touch screen, from commands on
// standard input, as shared/DEVICE.md describes. GL calls are Robolectric's no-ops. Run as the
// program, it keeps the app's saved data and the server's players under target/device/.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelin.shimizuyudai_orbit.GameSurfaceView;
import com.selnelin.shimizuyudai_orbit.MainActivity;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class Device
{
    /**
     * A phone's GL thread sets the frame pace itself; here each frames step moves the main
     * looper's clock by this fixed 16 ms (1000 / 61 in integer division).
     */
    private static final long FRAME_MS = 1000 / 61;
    private static final float PINCH_SPAN = 400.0f;
    // What a phone and the game's server keep between runs of the program (deleted: a new phone, an empty server).
    private static final Path PREFERENCES = Paths.get("target", "device", "DataSave.properties");
    private static final Path PLAYERS = Paths.get("target", "device", "players.csv");

    private final GameServer server = new GameServer();
    private final List<Intent> intents = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private GameSurfaceView view;
    private String screen = "";
    private Dialog dialog;
    private long downTime;

    public static void main(String[] args)
    {
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures())
        {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start: the server beside the game, then commands from standard input until it ends. */
    @Test
    public void play() throws Exception
    {
        server.load(PLAYERS);
        server.start();
        try
        {
            restore(PREFERENCES);
            start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; )
            {
                try
                {
                    run(line);
                }
                catch (NumberFormatException | IndexOutOfBoundsException e)
                {
                    System.out.println("error: bad arguments: " + line);
                }
            }
            StringBuilder saved = new StringBuilder("saved");
            Map<String, ?> data = new TreeMap<>(activity().getSharedPreferences("DataSave", Context.MODE_PRIVATE).getAll());
            data.forEach((key, value) -> saved.append(' ').append(key).append('=').append(value));
            System.out.println(saved);
            keep(data, PREFERENCES);
            server.save(PLAYERS);
        }
        finally
        {
            server.stop();
        }
    }

    /** Puts back the "DataSave" preferences an earlier run kept, as on a phone where the app ran before. */
    private static void restore(Path file) throws IOException
    {
        if (!Files.exists(file))
        {
            return;
        }
        Properties kept = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8))
        {
            kept.load(in);
        }
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit();
        for (String key : kept.stringPropertyNames())
        {
            String[] typed = kept.getProperty(key).split(":", 2);
            switch (typed[0])
            {
                case "Integer": editor.putInt(key, Integer.parseInt(typed[1])); break;
                case "Float": editor.putFloat(key, Float.parseFloat(typed[1])); break;
                default: editor.putString(key, typed[1]);
            }
        }
        editor.commit();
    }

    /** Keeps the preferences with their types ("Integer:1"), as a phone keeps an app's data. */
    private static void keep(Map<String, ?> data, Path file) throws IOException
    {
        Properties kept = new Properties();
        data.forEach((key, value) -> kept.setProperty(key, value.getClass().getSimpleName() + ":" + value));
        Files.createDirectories(file.getParent());
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8))
        {
            kept.store(out, "the app's DataSave preferences");
        }
    }

    /** Launches MainActivity on a 1080x1920 px screen and plays the GL thread's first calls. */
    public void start()
    {
        // Silent sounds ten hours long: a looping BGM never wraps within a session.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(36000000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        view = find(activity().getWindow().getDecorView(), GameSurfaceView.class);
        // On a phone these calls get the GL10 and EGLConfig objects; here both are null, and the
        // size is fixed at 1080x1920.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        report();
    }

    public MainActivity activity()
    {
        return controller.get();
    }

    public GameSurfaceView view()
    {
        return view;
    }

    /** The activities the app started, in order. */
    public List<Intent> intents()
    {
        return intents;
    }

    public GameServer server()
    {
        return server;
    }

    /** Runs one command line; a line it does not know is reported and skipped. */
    public void run(String line) throws Exception
    {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#"))
        {
            return;
        }
        String[] word = line.split("\\s+");
        switch (word[0])
        {
            case "frames":
                for (int i = Integer.parseInt(word[1]); 0 < i; i--)
                {
                    view.onDrawFrame(null);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
                    report();
                }
                break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, word);
                touch(MotionEvent.ACTION_UP, word);
                break;
            case "down": touch(MotionEvent.ACTION_DOWN, word); break;
            case "move": touch(MotionEvent.ACTION_MOVE, word); break;
            case "up": touch(MotionEvent.ACTION_UP, word); break;
            case "pinch": pinch(Float.parseFloat(word[1])); break;
            case "type": type(line.length() > 4 ? line.substring(5) : ""); break;
            case "dialog":
                if (dialog instanceof AlertDialog && dialog.isShowing())
                {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                else
                {
                    System.out.println("error: no dialog on screen");
                }
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(word[1]); System.currentTimeMillis() < end; )
                {
                    Thread.sleep(10);
                    // A phone's main looper runs by itself, but Robolectric's runs only when
                    // idled, so wait idles it every 10 ms of real time to run whatever was posted
                    // during the wait.
                    shadowOf(Looper.getMainLooper()).idle();
                    report();
                }
                break;
            case "pause": controller.pause().stop(); break;
            case "resume": controller.restart().resume(); break;
            case "server":
                if ("off".equals(word[1])) server.stop();
                else server.start();
                break;
            case "show":
                System.out.println("screen " + screen());
                if ("Play".equals(screen()))
                {
                    System.out.println("time " + Ui.time() + " score " + Ui.score());
                }
                break;
            default:
                System.out.println("error: unknown command: " + line);
                return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** The running screen, read by reflection: the game has no member for it. */
    public GameState state()
    {
        try
        {
            for (Field field : GameSurfaceView.class.getDeclaredFields())
            {
                if (GameState.class.isAssignableFrom(field.getType()))
                {
                    field.setAccessible(true);
                    return (GameState) field.get(view);
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return null;
    }

    public String screen()
    {
        return state().getClass().getSimpleName();
    }

    private void report()
    {
        String now = screen();
        if (!now.equals(screen))
        {
            screen = now;
            System.out.println("screen " + now);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing())
        {
            dialog = latest;
            TextView title = latest.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            System.out.println("dialog " + (title == null ? "" : title.getText()));
        }
        for (Intent intent; (intent = shadowOf(activity()).getNextStartedActivity()) != null; )
        {
            intents.add(intent);
            System.out.println("intent " + intent.getAction() + " " + intent.getDataString());
        }
    }

    private void touch(int action, String[] word)
    {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
        {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, Float.parseFloat(word[1]), Float.parseFloat(word[2]), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two fingers about the centre: the first move starts the gesture (a factor of 1), the second
     * moves the span by the factor, which the ScaleGestureDetector reports once.
     */
    private void pinch(float factor)
    {
        downTime = SystemClock.uptimeMillis();
        // Real fingers land at their own points; here both sit on the screen's middle row,
        // mirrored about x 540, and the span changes only by the factor given.
        fingers(MotionEvent.ACTION_DOWN, 1, PINCH_SPAN);
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, PINCH_SPAN);
        fingers(MotionEvent.ACTION_MOVE, 2, PINCH_SPAN + 20.0f);
        fingers(MotionEvent.ACTION_MOVE, 2, (PINCH_SPAN + 20.0f) * factor);
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, (PINCH_SPAN + 20.0f) * factor);
        fingers(MotionEvent.ACTION_UP, 1, (PINCH_SPAN + 20.0f) * factor);
    }

    private void fingers(int action, int count, float halfSpan)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 540.0f + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = 960.0f;
            coords[i].pressure = 1.0f;
            coords[i].size = 1.0f;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1.0f, 1.0f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches the name field, puts the text in it and presses Enter. */
    private void type(String text)
    {
        EditText box = find(activity().getWindow().getDecorView(), EditText.class);
        if (box == null)
        {
            System.out.println("error: no text box on screen");
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10.0f, 10.0f, 0);
            box.dispatchTouchEvent(event);
            event.recycle();
        }
        // Unlike typing on a phone, the whole text is set in one call with no keyboard, and then
        // Enter is sent as a key down and up.
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The last visible view of the type in the tree (the one on top). */
    private static <T extends View> T find(View root, Class<T> type)
    {
        T found = null;
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE)
        {
            found = type.cast(root);
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                T child = find(group.getChildAt(i), type);
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
