/*
 * Gzip-compresses a string, encoded in a given charset, into a byte array. It returns null for
 * empty input or any failure. isEnabled exposes a static flag that starts false.
 */
package com.meituan.android.common.performance.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    private static String charset = "UTF-8";
    private static Integer threshold = 300000;
    private static Integer maxLength = null;
    private static String cacheKey = null;
    private static Integer timeout = null;
    private static String contentType = "application/json;charset=UTF-8";
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The charset parameter shadows the static field of the same name, and an empty value falls
     * back to UTF-8. An unsupported charset throws inside the try, so the method returns null.
     */
    public static byte[] gzipCompress(String content, String charset) {
        byte[] compress = null;

        if (TextUtils.isEmpty(content)) {
            return compress;
        }

        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }

        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes(charset));
            gzip.flush();
            out.close();
            // Closing the gzip stream writes its trailer, so the bytes are read only after the
            // close to get a complete stream. Closing a ByteArrayOutputStream has no effect on its
            // contents.
            gzip.close();
            compress = out.toByteArray();
        } catch (IOException e) {
        } catch (Throwable e) {
        } finally {
            // These second close calls are no-ops for streams that are already closed, and they
            // only matter when an exception skipped the closes in the try.
            try {
                if (out != null) {
                    out.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }
        }

        return compress;
    }

}
