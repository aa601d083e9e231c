/*
 * Copies a file through a gzip stream in 4096-byte chunks and reports success as a boolean. Errors
 * are printed, not thrown.
 */
package com.dianping.networklog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Writes a gzip copy of src to dest. False on any failure.
     */
    public static boolean compress(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new GZIPOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing here writes the gzip trailer, so a failure at this step still counts as
            // failure. Setting out to null stops finally from closing it again.
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
