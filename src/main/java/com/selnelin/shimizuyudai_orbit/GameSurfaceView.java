/*
 * Hosts the game as a GL view that is also its own renderer. It keeps one current screen, a
 * GameState, and hands it every frame, touch, pause and resume. The go methods swap that screen
 * for a new one. The 1080x1920 canvas is mapped onto the surface by an orthographic matrix built
 * once and a viewport recomputed on each size change. FileManager and PersonalData are set up in
 * the constructor before the first screen exists, and shared GL resources are rebuilt every time a
 * surface is created.
 */
package com.selnelin.shimizuyudai_orbit;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.selnelin.shimizuyudai_orbit.Function.FileManager;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.NumberImage;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.Game.State.Logo;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Play;
import com.selnelin.shimizuyudai_orbit.Game.State.Result.RESULT;
import com.selnelin.shimizuyudai_orbit.Game.State.Select.Select;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Title;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view and renderer. The game is laid out on a 1080x1920 canvas, fitted into the view
 * keeping its aspect; frames and touches are serialized, so a screen never sees both at once.
 */
public class GameSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private static final float WIDTH = 1080.0f;
    private static final float HEIGHT = 1920.0f;

    private final MainActivity Activity;
    private final ScaleGestureDetector ScaleDetector;
    private final float[] VPMatrix = new float[16];
    private float Scale = 1.0f; /* 画面ピクセル / ゲーム単位 */
    private VECTOR2 Offset = new VECTOR2(); /* 余白(ピクセル) */
    private GameState State;

    public GameSurfaceView(MainActivity activity)
    {
        super(activity);
        Activity = activity;

        FileManager.initialize(activity.getAssets());
        PersonalData.initialize(this);

        // Pinches reach only the Play screen, where the factor resizes the ring; on any other
        // screen they are dropped. Returning true consumes the event, so the detector measures the
        // next factor from the current span.
        ScaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // ピンチでリングの大きさを変える
                if (State instanceof Play)
                {
                    ((Play) State).scaleProc(detector.getScaleFactor());
                }
                return true;
            }
        });

        // Left 0, right WIDTH, bottom HEIGHT and top 0, so game y grows downwards like screen y.
        // One unit is one canvas pixel before the viewport scales it.
        Matrix.orthoM(VPMatrix, 0, 0.0f, WIDTH, HEIGHT, 0.0f, -1.0f, 1.0f);
        // The Logo screen is built here, but its createData waits for onSurfaceCreated, because
        // loading textures needs a live GL context.
        State = new Logo(this);

        // The ES 2.0 context must be requested before setRenderer. Continuous mode calls
        // onDrawFrame over and over, so screens advance by frames.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public MainActivity activity()
    {
        return Activity;
    }

    public float scale()
    {
        return Scale;
    }

    public VECTOR2 sOffset()
    {
        return Offset;
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // テクスチャはGLコンテキストと共に失われるので作り直す
        NormalShader.initialize();
        NumberImage.initialize();
        FADE.initialize();
        State.createData();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The smaller ratio makes the whole canvas fit. On a 1080x2160 surface the ratios are
        // 1080/1080 = 1 and 2160/1920 = 1.125, so Scale is 1.
        Scale = Math.min(width / WIDTH, height / HEIGHT);
        // The leftover space is split evenly; in that example Offset is (0, 120), a 120-pixel band
        // above and below.
        Offset = new VECTOR2((width - WIDTH * Scale) / 2.0f, (height - HEIGHT * Scale) / 2.0f);
        // The viewport covers only the fitted area, so the matrix stretches the canvas onto
        // exactly WIDTH*Scale by HEIGHT*Scale pixels; the casts drop fractions.
        GLES20.glViewport((int) Offset.x, (int) Offset.y, (int) (WIDTH * Scale), (int) (HEIGHT * Scale));
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl)
    {
        // Set before the screen's proc on every frame, so all draws in that frame use the canvas
        // projection.
        NormalShader.setVPMatrix(VPMatrix);
        State.proc();
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        // The detector sees each event first, then the screen gets the same event, so a pinch also
        // reaches touchProc. Returning true keeps the rest of the gesture coming.
        ScaleDetector.onTouchEvent(event);
        State.touchProc(event);
        return true;
    }

    @Override
    public void onPause()
    {
        // Not synchronized. The superclass stops the render thread, then the screen's music and
        // the shared effects are paused.
        super.onPause();
        State.pauseSound();
        SEManager.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        State.resumeSound();
        SEManager.resume();
    }

    public void goTitle()
    {
        releaseState();
        startState(new Title(this));
    }

    public void goSelect()
    {
        releaseState();
        startState(new Select(this));
    }

    public void goPlay(int stage)
    {
        releaseState();
        startState(new Play(this, stage));
    }

    /**
     * The order differs from RESULT's constructor, which takes stage before win.
     */
    public void goResult(boolean win, int stage, int score, int hp)
    {
        releaseState();
        startState(new RESULT(this, stage, win, score, hp));
    }

    /**
     * The running screen is released before the next is made: releaseImage empties ImageManager,
     * which would drop the next screen's textures otherwise.
     */
    private void releaseState()
    {
        State.releaseImage();
        State.releaseData();
    }

    private void startState(GameState next)
    {
        // The field is replaced before createData, so onSurfaceCreated and the next frame both
        // work on the new screen.
        State = next;
        State.createData();
    }
}
