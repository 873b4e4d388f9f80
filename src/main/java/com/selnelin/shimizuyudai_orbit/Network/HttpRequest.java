/*
 * Sends a form-encoded POST on a new background thread and hands the response body, or "" after
 * any failure, to a callback. post opens the connection, buildParamText joins the map into
 * key=value pairs, Send writes them as the request body, and Receive reads the reply line by line.
 * errorCheck turns the known failure bodies into user-facing messages.
 */
package com.selnelin.shimizuyudai_orbit.Network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    /**
     * Returns at once; the handler's onReceived runs on the new worker thread, not on the caller's
     * thread.
     */
    public static void post(final String address, final Map<String, String> param, final IHttpResponseHandler response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "" unless Receive completes, so any exception (bad URL, refused
                // connection, an error status making getInputStream throw) delivers an empty
                // string.
                String result = "";

                HttpURLConnection http = null;
                try {

                    URL url = new URL(address);
                    http = (HttpURLConnection) url.openConnection();
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.connect();

                    String query = buildParamText(param);
                    Send(http, query);

                    result = Receive(http);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }

                // Called exactly once per post, after disconnect, whether or not the request
                // succeeded.
                response.onReceived(result);
            }
        }).start();
    }

    private static String buildParamText(Map<String, String> param) throws UnsupportedEncodingException {
        if (param == null || param.size() == 0) {
            return "";
        }

        String text = "";
        for (final Map.Entry<String, String> entry : param.entrySet()) {
            // Keys are appended as they are; only the values go through URLEncoder.
            text += entry.getKey();
            text += "=";
            text += URLEncoder.encode(entry.getValue(), "UTF-8");
            text += "&";
        }

        // Values are form-encoded ("R&D é" is sent as "R%26D+%C3%A9"). Drops the trailing "&":
        // {a=1, b=2} builds "a=1&b=2&" and returns "a=1&b=2", in the map's iteration order.
        return text.substring(0, text.length() - 1);
    }

    private static void Send(HttpURLConnection http, String query) throws IOException {
        OutputStream os = http.getOutputStream();

        PrintWriter writer = new PrintWriter(os);
        writer.print(query);
        // Closing the writer flushes the query and ends the request body, which must happen before
        // Receive asks for the response.
        writer.close();
    }

    private static String Receive(HttpURLConnection http) throws IOException {
        InputStream is = http.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        String result = "";
        // Reads until end of stream; readLine strips each line ending, and it is replaced by a
        // plain "\n".
        while (true) {
            final String line = br.readLine();
            if (line == null) {
                break;
            }
            result += line;
            result += "\n";
        }
        br.close();

        return result;
    }

    /**
     * A non-empty return means the result is a recognised error that the caller should show.
     */
    public static String errorCheck (String result){
        String msg = "";
        boolean flag = false;
        // "" is what post delivers after any failure; Receive ends every line in "\n". Unknown
        // results return "".
        if (result.equals("")) {
            msg = "通信エラー発生。";
            flag = true;
        } else if (result.equals("SQL failed.\n")) {
            msg = "SQLのミス。\nすみません。";
            flag = true;
        } else if (result.equals("DB open error.\n")) {
            msg = "データベースがありません。\n担当者に確認してください。";
            flag = true;
        }

        if (flag && msg.equals("")) {
            msg = "エラー文章が設定されていません。\n担当者に確認してください。";
        }
        return msg;
    }
}
