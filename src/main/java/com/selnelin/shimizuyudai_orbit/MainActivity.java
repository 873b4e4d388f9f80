/*
 * Builds a full-screen window whose root stacks the game view under a frame anchored to the bottom
 * for the banner ad, which starts hidden. The activity forwards its pause and resume to the game
 * view, so the render thread and sounds stop with it, and re-applies the immersive flags whenever
 * the window regains focus. The game calls back into it to show or hide the banner and to start an
 * interstitial.
 */
package com.selnelin.shimizuyudai_orbit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * Full-screen activity holding the game view and, over it, the banner ad's place.
 */
public class MainActivity extends AppCompatActivity
{
    private GameSurfaceView GameView;
    private FrameLayout BannerPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which comes later in
        // this method.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout root = new FrameLayout(this);
        GameView = new GameSurfaceView(this);
        root.addView(GameView);
        BannerPlace = new FrameLayout(this);
        BannerPlace.setVisibility(View.GONE);
        // Added second, so it draws over the game; the tests find it as the root's child at index
        // 1.
        root.addView(BannerPlace, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /**
     * Title calls this from the GL thread, so the change runs on the UI thread.
     */
    public void setBannerAdvertisement(final boolean show)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Visibility changes first, then the SDK fills the frame or the frame is emptied,
                // so a hidden frame keeps no banner view until the next show.
                BannerPlace.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show)
                {
                    ImobileSdkAd.showBanner(MainActivity.this, BannerPlace);
                }
                else
                {
                    BannerPlace.removeAllViews();
                }
            }
        });
    }

    /**
     * The listener's onAdCloseCompleted runs once the interstitial has closed.
     */
    public void startInterstitialAdvertisement(ImobileSdkAdListener listener)
    {
        ImobileSdkAd.showInterstitial(this, listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The system clears immersive flags when other UI takes focus, so they are set again on
        // every regain of focus.
        if (hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A GLSurfaceView stops its render thread only when told to, so the game view must pause
        // along with the activity.
        GameView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        GameView.onResume();
    }
}
