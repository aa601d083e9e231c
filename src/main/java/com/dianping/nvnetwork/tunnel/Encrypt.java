/*
 * Holds the mutable state of one secure-tunnel frame, which a reader fills field by field and
 * reuses by calling init between frames.
 */
package com.dianping.nvnetwork.tunnel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Encrypt {

    /**
     * One frame of the secure tunnel protocol, as SecureProtocolCodec reads it: the plain JSON
     * part in payload, the rest of the body in array.
     */
    public static class SecureProtocolData {
        public int flag;
        public int version;
        public boolean isSecure;
        public int totalLength;
        public int noSecureLength;
        public String payload;
        public byte[] array;
        public OutputStream out;

        /**
         * Empties the frame; flag -1 until a frame is read.
         */
        public void init() {
            // init also swaps in a fresh ByteArrayOutputStream and drops whatever the previous
            // frame wrote, so close must come first if the old stream is to be closed.
            flag = -1;
            version = 0;
            isSecure = false;
            totalLength = 0;
            noSecureLength = 0;
            payload = null;
            array = null;
            out = new ByteArrayOutputStream();
        }

        public void close() throws IOException {
            // out is null until init first runs, so close does nothing on a frame that was never
            // initialised.
            if (out != null) {
                out.close();
            }
        }
    }
}
