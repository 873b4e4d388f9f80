// Stand-in for the ad SDK (the SDK is not served): it shows nothing, prints one line per ad asked
// for, and closes an interstitial at once.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class ImobileSdkAd
{
    private ImobileSdkAd()
    {
    }

    public static void showBanner(Activity activity, ViewGroup place)
    {
        System.out.println("ad banner");
    }

    /**
     * The close is posted to the UI thread's queue, never run inside this call.
     */
    public static void showInterstitial(Activity activity, final ImobileSdkAdListener listener)
    {
        System.out.println("ad interstitial");
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onAdCloseCompleted();
            }
        });
    }
}
