/*
 * Gzips a string's UTF-8 bytes into a byte array held in memory.
 */
package com.dianping.bee.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Byte helpers for bee bodies.
 */
public class ByteUtils {

    /**
     * The UTF-8 bytes of text, gzipped, for a body sent with "Content-Encoding: gzip".
     */
    public static byte[] gzipString(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes("UTF-8"));
        } finally {
            // Closing writes the gzip trailer, so it has to come before toByteArray or the
            // returned bytes would be incomplete.
            gzip.close();
        }
        return out.toByteArray();
    }
}
