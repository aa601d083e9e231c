/*
 * Reads and writes one frame format: byte 255, version 1, an ignored byte, a type byte, a
 * secure-flag byte, a 4-byte big-endian length, a 2-byte payload length, then the body. decode
 * walks the header byte by byte and splits the body into a text payload and leftover bytes. encode
 * writes the same header in front of the caller's data.
 */
package com.dianping.nvnetwork.tunnel.protocol;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecureProtocolCodec {
    /**
     * Only its length is used: decode allocates a fresh 4096-byte read buffer of this size on each
     * call.
     */
    public static final byte[] BUFFER = new byte[4096];

    public SecureProtocolCodec() {
    }

    public SecureProtocolData decode(InputStream input) throws IOException {
        SecureProtocolData data = new SecureProtocolData();
        data.init();
        byte[] buffer = new byte[BUFFER.length];
        int cnt = 0;
        while (true) {
            int r = input.read();
            // end of stream before any header: returned without closing
            if (r == -1)
                return data;
            if (r == 0 && cnt == 0) {
                data.flag = 0;
                break;
            }
            // A first byte other than 0 or the 255 marker marks the frame invalid with flag -1 and
            // stops reading.
            if (cnt == 0 && r != 255) {
                data.flag = -1;
                break;
            }
            if (cnt == 1)
                data.version = r;

            // Byte 2 is skipped, byte 3 is the type, and byte 4 triggers reading the rest of the
            // frame in one go. Any version other than 1 never enters this branch, so the loop
            // throws after seven bytes have been read.
            if (data.version == 1 && cnt != 2) {
                if (cnt == 3) {
                    data.flag = r;
                } else if (cnt == 4) {
                    if (r == 1){
                        data.isSecure = true;
                    }
                    // The length is big-endian minus 2; for example, bytes 00 00 00 0C give 12 - 2
                    // = 10 body bytes.
                    data.totalLength = (input.read() << 24
                            | ((input.read() & 0xff) << 16)
                            | ((input.read() & 0xff) << 8)
                            | input.read() & 0xff)
                            - 2;

                    if (data.totalLength > 4 * 1024 * 1024) {
                        throw new IOException("buffer > 4m");
                    }

                    data.noSecureLength = ((r = (input.read() & 255)) << 8)
                            | (input.read() & 255);
                    if (data.noSecureLength > 65535) {
                        throw new IOException("Json > 65535");
                    }
                    // A negative body length, or one shorter than the payload part, yields flag -1
                    // instead of an exception.
                    if (data.totalLength < 0 || data.noSecureLength > data.totalLength) {
                        data.flag = -1;
                        data.close();
                        return data;
                    }
                    int left = data.totalLength;
                    int len = 0;
                    // Reads until exactly totalLength bytes are copied, because read may return
                    // fewer bytes than asked; a zero-byte read just loops again.
                    while (len < left) {
                        r = input.read(buffer, 0, Math.min(left - len, buffer.length));
                        if (r >= 0) {
                            data.out.write(buffer, 0, r);
                            len += r;
                            continue;
                        }
                        if (r == -1) {
                            data.flag = -1;
                            data.close();
                            return data;
                        }
                    }
                    data.array = ((ByteArrayOutputStream)data.out).toByteArray();
                    if (data.noSecureLength > 0) {
                        data.payload = new String(data.array, 0, data.noSecureLength);
                    }
                    if (data.totalLength - data.noSecureLength > 0) {
                        byte[] c = new byte[data.totalLength - data.noSecureLength];
                        System.arraycopy(data.array, data.noSecureLength, c, 0, data.totalLength - data.noSecureLength);
                        data.array = c;
                    }
                    break;
                }
            }
            if (cnt > 5) {
                throw new IOException("Data Error");
            }
            cnt++;
        }
        data.close();
        return data;
    }

    public byte[] encode(int type, String requestType, byte[] data, boolean isSecureEncrypt, int lengthTotal, int jsonLength) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] arrayOfByte = null;
        output.write(255);
        output.write(1);
        output.write(0);
        output.write((byte)type);
        if (!isSecureEncrypt)
            output.write(0);
        else{
            output.write(1);
        }

        // Adds 2 to match the 2 that decode subtracts from this field.
        lengthTotal = 2 + lengthTotal;
        output.write((byte)(lengthTotal >>> 24));
        output.write((byte)(lengthTotal >>> 16));
        output.write((byte)(lengthTotal >>> 8));
        output.write((byte)lengthTotal);

        output.write((byte)(jsonLength >>> 8));
        output.write((byte)jsonLength);

        if (lengthTotal > 0) {
            output.write(data);
        }

        output.flush();
        arrayOfByte = output.toByteArray();
        if (output != null) {
            output.close();
        }
        return arrayOfByte;
    }
}
