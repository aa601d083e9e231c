/*
 * Decides whether a file's SHA-1 digest equals an expected hex string. The file is streamed in
 * chunks into a MessageDigest, and the digest is turned into hex and compared with the expected
 * text. Any failure gives false rather than an exception.
 */
package com.dianping.atlas.appupdate.checksum;

import android.util.Log;

import com.dianping.util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Sha1Verifier {
    
    public static boolean verifySha1(File file, String sha1) {
        // A null or empty expected hash fails at once, before the file is opened.
        if (sha1 == null || sha1.length() == 0) {
            return false;
        }
        FileInputStream localFileInputStream = null;
        boolean matchSha1 = false;
        try {
            MessageDigest md = MessageDigest.getInstance("sha-1");
            md.reset();
             localFileInputStream = new FileInputStream(file);
            // Reading 4096 bytes at a time keeps memory flat for large files.
            byte[] buffer = new byte[4096];
            for (;;)
            {
                int len = localFileInputStream.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                // Only the len bytes filled by this read are hashed, so a short final read adds no
                // stale data.
                md.update(buffer, 0, len);
            }
            String rrr = HexUtils.toHexString(md.digest());
            // Exact, case-sensitive match, so the expected hash must be written the way
            // HexUtils.toHexString writes it (lower case).
            matchSha1 = sha1.equals(rrr);
            if (!matchSha1) {
                Log.w("SHA1Utils", "fail to match sha-1:" + sha1 + "with file's sha-1:" + rrr);
            }
        } catch (Exception e) {
            Log.e("SHA1Utils", "fail to verify file " + file.getAbsolutePath(), e);
        } finally {
            // The stream is still null if its constructor threw.
            if (localFileInputStream != null) {
                try {
                    localFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return matchSha1;
    }

}
