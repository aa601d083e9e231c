/*
 * Posts a bee's info bytes through HttpURLConnection and copies the bee's headers onto the
 * request. The body goes out in 8 KiB chunks, with Bee.flying told after each one and cancellation
 * checked before each one. ResponseFactory reads the answer, and any IOException becomes a 400
 * response.
 */
package com.dianping.bee.http;

import com.dianping.bee.Bee;
import com.dianping.bee.Response2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a bee's info bytes to its dest url, synchronously, on the caller's thread.
 */
public class FormPoster {

    private static final int CHUNK = 8192;

    /**
     * The bee's headers go out as given; without a Content-Type the body is sent as a url-encoded
     * form. A failure to connect or a malformed url gives a 400 response instead of throwing.
     */
    public static Response2 post(Bee bee) {
        HttpURLConnection connection = null;
        try {
            // A null info is posted as an empty body; the write loop then never runs and flying is
            // not called.
            byte[] info = bee.getInfo() == null ? new byte[0] : bee.getInfo();
            connection = (HttpURLConnection) new URL(bee.getDestUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            boolean hasType = false;
            Map<String, String> headers = bee.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                    // Header names are matched without case, so a given "content-type" also keeps
                    // the form default off.
                    hasType |= "Content-Type".equalsIgnoreCase(header.getKey());
                }
            }
            if (!hasType) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            // The body length is known up front, so the body streams with that Content-Length
            // instead of being buffered by the connection.
            connection.setFixedLengthStreamingMode(info.length);

            OutputStream out = connection.getOutputStream();
            int written = 0;
            while (written < info.length) {
                // A cancelled bee stops between chunks; disconnect drops the half-sent request.
                if (bee.isCancelled()) {
                    return ResponseFactory.statusOnly(-100);
                }
                // For 20000 bytes the chunks are 8192, 8192 and 3616, and flying reports 8192,
                // 16384 and 20000 of 20000.
                int n = Math.min(CHUNK, info.length - written);
                out.write(info, written, n);
                written += n;
                bee.flying(written, info.length);
            }
            out.close();
            return ResponseFactory.read(connection);
        } catch (IOException e) {
            // MalformedURLException is an IOException too, so a bad dest url also ends here.
            return ResponseFactory.badRequest(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
