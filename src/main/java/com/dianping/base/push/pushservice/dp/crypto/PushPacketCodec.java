/*
 * Frames push messages on a stream. writePacket encrypts a text body with AesCipher and writes it
 * behind a header, and readPacket parses that header, skips any key and decrypts the body into a
 * caller-supplied Payload. The header is a format byte, a 4-byte big-endian size counting
 * everything after it, a second format byte, a one-byte command id, and a 2-byte key length
 * followed by the key.
 */
package com.dianping.base.push.pushservice.dp.crypto;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class PushPacketCodec {

    public static void writePacket(OutputStream os, int commandId, String body) throws Exception {
        byte[] encryptedBody;
        // Null or empty text sends no body, which gives a header-only packet.
        if (TextUtils.isEmpty(body)) {
            encryptedBody = new byte[0];
        } else {
            encryptedBody = AesCipher.encrypt(body.getBytes());
        }
        int packetSize = 0;
        packetSize += 2; // keylength
        packetSize += 1; // format type
        packetSize += 1; // command id
        packetSize += 0; // key
        // A 20-byte body encrypts to 32 bytes, so the size is 36 and 41 bytes are written in all.
        packetSize += encryptedBody.length; // content

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(1); // format type
        bos.write(intToBytes(packetSize));
        bos.write(1); // 1: aes encrypted body
        // Only the low 8 bits of commandId are written.
        bos.write(commandId);
        bos.write(shortToBytes(0)); // key length, no key
        bos.write(encryptedBody);
        // The packet is built in memory and handed to the stream in a single write.
        os.write(bos.toByteArray());
        os.flush();
    }

    private static byte[] intToBytes(int val) {
        byte[] bs = new byte[4];
        bs[0] = (byte) (val >> 24);
        bs[1] = (byte) (val >> 16);
        bs[2] = (byte) (val  >> 8);
        bs[3] = (byte) val;
        return bs;
    }

    private static byte[] shortToBytes(int val) {
        byte[] bs = new byte[2];
        bs[0] = (byte) (val >> 8);
        bs[1] = (byte) val;
        return bs;
    }

    public static int readPacket(InputStream is, Payload payload) throws Exception{
        int formatType = is.read();
        // A non-positive first byte is returned as it is: -1 at end of stream, or 0 with nothing
        // more read.
        if (formatType > 0) {
            int packetSize;
            int size0 = is.read();
            int size1 = is.read();
            int size2 = is.read();
            int size3 = is.read();
            if (size0 < 0 || size1 < 0 || size2 < 0 || size3 < 0) {
                return -1;
            }
            packetSize = (size0 << 24)
                       | ((size1 & 0xFF) << 16)
                       | ((size2 & 0xFF) << 8)
                       | (size3 & 0xFF);
            if (packetSize > 1024 * 1024 * 4) { // 传送的数据不能大于4m
                throw new IOException("buffer > 4m");
            }
            // This second format byte, not the first one, decides whether the body is decrypted.
            formatType = is.read();
            int commandId = is.read();

            int keyLength;
            int length0 = is.read();
            int length1 = is.read();
            if (length0 < 0 || length1 < 0) {
                return -1;
            }
            keyLength = ((length0 & 0xFF) << 8) | (length1 & 0xFF);
            if (keyLength > 1024) { // 最大key的大小不能大于1024
                throw new IOException("keyLength > 1k");
            }
            byte[] bytesKey = new byte[keyLength];
            // Reads in a loop because one read can return fewer bytes than asked. The key bytes
            // are then dropped.
            for (int offset = 0; offset < bytesKey.length;) {
                int len = is.read(bytesKey, offset, bytesKey.length - offset);
                if (len == -1) {
                    return -1;
                }
                offset += len;
            }

            // 身体开始
            int bytesLeft = packetSize - keyLength - 2 - 1 - 1;
            byte[] bytesBody;
            // bytesLeft is the size minus the key length and the four fixed bytes after the size
            // field, so a size of 36 with no key leaves 32 body bytes.
            if (bytesLeft > 0) {
                bytesBody = new byte[bytesLeft];

                for (int offset = 0; offset < bytesBody.length;) {
                    int len = is.read(bytesBody, offset, bytesBody.length - offset);
                    if (len == -1) {
                        return -1;
                    }
                    offset += len;
                }
                // 最后是解密处理
                if (formatType == 1) { // 使用aes加密
                    bytesBody = AesCipher.decrypt(bytesBody);
                }
                // Payload is set only when a body was read. With no body it keeps whatever it held
                // before, while the command id is still returned.
                payload.set(commandId, bytesBody);
            }
            return commandId;
        } else {
            return formatType;
        }
    }

    /**
     * A mutable holder that readPacket fills in place. A negative type or a null body counts as
     * empty, which is the state clear sets.
     */
    public static class Payload {
        public int type;
        public byte[] body;
        public Payload(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public void set(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public void clear() {
            this.type = -1;
            this.body = null;
        }

        public boolean isEmpty() {
            return this.type < 0 || this.body == null;
        }

        public String toText() throws UnsupportedEncodingException{
            return new String(body, 0, body.length, "UTF-8");
        }
    }
}
