/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without cipher padding, using a fixed key
 * and IV built once in static initializers. encrypt zero-pads the input to whole 16-byte blocks,
 * and decrypt removes every trailing zero byte afterwards, whether it is padding or data.
 */
package com.dianping.base.push.pushservice.dp.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String TRANSFORMATION = new String(
        new char[]{'A', 'E', 'S', '/', 'C', 'B', 'C', '/', 'N', 'o', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}
    );

    /**
     * The first three characters of the transformation give the algorithm name used for the key
     * spec.
     */
    private static final String ALGORITHM = TRANSFORMATION.substring(0, 3);

    // AES key, decoded with a running xor from the front
    private static final byte[] KEY;
    static {
        byte[] keyBytes = new byte[] {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,     // placeholder key material
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        byte lastValue = 0x18;
        int i = 0;
        // Each byte becomes the xor of itself with the previous result, starting from the seed, so
        // every output byte depends on all the bytes before it.
        while (i < keyBytes.length) {
            lastValue = (byte)(lastValue ^ (keyBytes[i]      & 0xFF));
            keyBytes[i] = lastValue;
            i++;
        }
        KEY = keyBytes;
    }

    // IV, decoded with a running xor from the back
    private static final byte[] IV;
    static {
        byte[] ivBytes = new byte[] {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,     // placeholder iv material
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        byte lastValue = 0x61;
        int i = ivBytes.length - 1;
        // Same chaining as for the key, but it runs from the last byte to the first.
        while (i >= 0) {
            lastValue = (byte)(lastValue ^ (ivBytes[i]      & 0xFF));
            ivBytes[i] = lastValue;
            i--;
        }
        IV = ivBytes;
    }

    public static byte[] encrypt(byte[] data) throws Exception{
        return crypt(padToBlockSize(data), KEY, Cipher.ENCRYPT_MODE);
    }

    // zero-pads the data up to a multiple of the AES block size
    private static byte[] padToBlockSize(byte[] data) {
        // A 20-byte input becomes 32 bytes with 12 zero bytes appended. An input that is already a
        // multiple of 16, including an empty one, is returned unchanged.
        if (data.length % 16 != 0) {
            byte[] newData = new byte[data.length + (16 - (data.length % 16))];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
        return data;
    }

    public static byte[] decrypt(byte[] data) throws Exception{
        byte[] decryptedData = crypt(data, KEY, Cipher.DECRYPT_MODE);
        int trimZeroCount = 0;
        int i = decryptedData.length - 1;
        // Counts zero bytes back from the end, so an all-zero result trims to an empty array.
        while (i >= 0 && decryptedData[i] == 0x00) {
           i--;
           trimZeroCount++;
        }

        byte[] trimmedData;
        if (trimZeroCount > 0) {
            trimmedData = new byte[decryptedData.length - trimZeroCount];
            System.arraycopy(decryptedData, 0, trimmedData, 0, trimmedData.length);
        } else {
            trimmedData = decryptedData;
        }
        return trimmedData;
    }

    private static byte[] crypt(byte[] data, byte[] key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 将初值设置进初始值去(╯□╰)o
        IvParameterSpec iv;
        iv = new IvParameterSpec(IV);
        SecretKeySpec keySpec;
        keySpec = new SecretKeySpec(key, ALGORITHM);
        // A new Cipher is created and initialised on every call, so no cipher state is shared
        // between calls.
        cipher.init(mode, keySpec, iv);
        return cipher.doFinal(data);
    }
}
