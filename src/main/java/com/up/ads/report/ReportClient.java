package com.up.ads.report;

import com.up.ads.common.text.CharsetNames;
import com.up.ads.config.settings.AdSettings;
import com.up.ads.report.callback.JsonCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the report server at AdSettings.reportUrl, under the path of its key.
 */
public class ReportClient {
    /** One worker thread: reports are sent, and answered, one after another in order. */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Runs on the report thread. The answer's body goes to onSuccess; an unset URL, an HTTP error
     * or any I/O error goes to onFailed.
     */
    public static void report(final String key, final String json, final JsonCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post(key, json);
                } catch (Exception e) {
                    callback.onFailed(e);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    private static String post(String key, String json) throws IOException {
        String url = AdSettings.getInstance().reportUrl;
        if (url == null) {
            throw new IOException("report url not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + URLEncoder.encode(key, CharsetNames.UTF_8)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(CharsetNames.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("report server answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toString(CharsetNames.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
