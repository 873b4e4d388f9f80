/*
 * Callback through which HttpRequest.post delivers the response body, or "".
 */
package com.selnelin.shimizuyudai_orbit.Network;

public interface IHttpResponseHandler {
    public void onReceived(final String result);
}
