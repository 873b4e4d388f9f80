// Stand-in for the ad SDK's listener (the SDK is not served): only the callback the game uses.
package jp.co.imobile.sdkads.android;

/**
 * Told when an ad the game asked for has closed.
 */
public abstract class ImobileSdkAdListener
{
    public void onAdCloseCompleted()
    {
    }
}
