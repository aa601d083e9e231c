/*
 * Makes Response2 objects either from a finished HttpURLConnection or from a status code with an
 * optional message, and never leaves body null. The uploaders call read after sending and
 * badRequest when an IOException ends the request.
 */
package com.dianping.bee.http;

import com.dianping.bee.Response2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * Builds the responses a bee ends with: a server's answer, or a local status when no request went
 * out (-100 cancelled, -200 skipped, 400 bad request).
 */
public class ResponseFactory {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static Response2 statusOnly(int statusCode) {
        Response2 response = new Response2();
        response.statusCode = statusCode;
        // An empty array rather than null, so local statuses carry a body too.
        response.body = new byte[0];
        return response;
    }

    public static Response2 buildResponse(int statusCode, String message) {
        Response2 response = new Response2();
        response.statusCode = statusCode;
        response.body = message == null ? new byte[0] : message.getBytes(UTF_8);
        return response;
    }

    public static Response2 badRequest(String message) {
        return buildResponse(400, message);
    }

    /**
     * Reads the status and the whole body of a finished request; an error status brings the error
     * body.
     */
    static Response2 read(HttpURLConnection connection) throws IOException {
        Response2 response = new Response2();
        // Blocks until the server answers, and throws IOException when no answer comes, which the
        // callers turn into a 400.
        response.statusCode = connection.getResponseCode();
        // getErrorStream can be null when the error has no body; the body is then left empty.
        InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        response.body = out.toByteArray();
        return response;
    }
}
