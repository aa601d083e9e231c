/*
 * Builds a multipart body from three pieces: a head holding the info fields and the file part's
 * headers, the file's bytes streamed from disk, and a tail closing the boundary. It posts them
 * with a fixed Content-Length equal to their sum. Cancellation and progress work per 8 KiB chunk
 * read from the file. IOExceptions, a missing file among them, end as a 400 response from
 * ResponseFactory.
 */
package com.dianping.bee.http;

import com.dianping.bee.Bee;
import com.dianping.bee.Response2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a bee's file as multipart/form-data, synchronously, reporting progress through
 * Bee.flying. The info map goes first as plain fields, then the file as field "file".
 */
public class MultipartUploader {

    private static final String LINE_END = "\r\n";
    private static final int CHUNK = 8192;

    public static Response2 upload(Bee bee) {
        File file = new File(bee.getFileUrl());
        // The boundary is random so that it is unlikely to occur inside a field value or the
        // file's bytes, where it would split the body in the wrong place.
        String boundary = "----BeeBoundary" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            byte[] head = buildHead(bee.getInfoMap(), file, boundary);
            // The CRLF ends the file part's content, and the boundary followed by "--" ends the
            // whole body.
            byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
            // The length is taken before sending, and the fixed length below relies on it. If the
            // file changes size during the upload, the stream throws and the upload ends as a 400.
            long fileLength = file.length();
            // Progress counts the file's bytes only, so written reaches total when the file is sent.
            int total = (int) Math.min(fileLength, Integer.MAX_VALUE);

            connection = (HttpURLConnection) new URL(bee.getDestUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            Map<String, String> headers = bee.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the bee's headers so that it replaces any Content-Type among them; the
            // server needs this exact boundary to split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

            OutputStream out = connection.getOutputStream();
            out.write(head);
            // The file is opened only after the head has been written; a missing file throws
            // FileNotFoundException here, which gives a 400.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[CHUNK];
                long written = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // A cancelled bee stops between chunks; disconnect drops the half-sent request.
                    if (bee.isCancelled()) {
                        return ResponseFactory.statusOnly(-100);
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    // flying takes ints, so for files past 2 GiB both counts stay at
                    // Integer.MAX_VALUE.
                    bee.flying((int) Math.min(written, Integer.MAX_VALUE), total);
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();
            return ResponseFactory.read(connection);
        } catch (IOException e) {
            return ResponseFactory.badRequest(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] buildHead(Map<String, String> fields, File file, String boundary) throws IOException {
        StringBuilder head = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // One part per info entry: the boundary line, a Content-Disposition naming the
                // field, a blank line, then the value as it is.
                head.append("--").append(boundary).append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"").append(LINE_END)
                        .append(LINE_END)
                        .append(field.getValue()).append(LINE_END);
            }
        }
        // Guessed from the file name's extension; an unknown extension falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        head.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE_END)
                .append(LINE_END);
        return head.toString().getBytes("UTF-8");
    }
}
