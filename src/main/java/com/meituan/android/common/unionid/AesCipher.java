/*
 * Builds a fixed AES key and uses it for AES/ECB/PKCS5Padding encryption and decryption of
 * strings, carried as uppercase hex text. generateKey assembles a 16-character string from four
 * small char arrays, one array per row of a 4x4 grid, and wraps its bytes in a SecretKeySpec.
 * encrypt turns the plaintext bytes into ciphertext and then into hex. decrypt parses that hex
 * back to bytes and decrypts them with the same key. Each call to encryptBytes or decryptBytes
 * creates its own Cipher, so no cipher state is shared between calls.
 */
package com.meituan.android.common.unionid;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密方式
 */
public class AesCipher {

    /**
     * 生成AesKey
     *
     */
   public static Key generateKey() {

        // 填充字符串寄存器
        char[] cod = new char[letters().length + alphabet().length + symbols().length + base64().length];

        for (int rowNum = 0; rowNum < 4; rowNum++) {
            for (int colNum = 0; colNum < 4; colNum++) {
                // Row-major slot index: row 2, column 1 goes to slot 9, so every slot from 0 to 15
                // is filled exactly once.
                int percent = rowNum * 4 + colNum;

                if (rowNum == 0) {
                    cod[percent] = base64()[colNum];
                } else if (rowNum % 2 == 0) {
                    cod[percent] = alphabet()[colNum];
                } else if (rowNum == 1) {
                    cod[percent] = symbols()[colNum];
                } else if (rowNum == 3) {
                    cod[percent] = letters()[colNum];
                }
            }
        }

        // Any change to the helpers or to the row order changes the key, and data encrypted under
        // the old key can then no longer be decrypted.
        return buildKey(new String(cod).getBytes());
   }

    /**
     * Returns four consecutive character codes starting at 65.
     */
    private static char[] letters() {
        char[] arr = new char[4];
        for (int i = 0; i < arr.length; i++ ) {
            arr[i] = (char)(65 + i);
        }
        return arr;
    }

    private static char[] alphabet() {
        char[] alphabet = {'O', '&','8', '?'};

        // Bubble sort into ascending char order, so the key uses the sorted order and not the
        // literal order above.
        for (int i = 0; i < alphabet.length - 1; i++) {
            for (int j = 0; j < alphabet.length - i - 1; j++) {
                if (alphabet[j] > alphabet[j + 1]) {
                    char temp = alphabet[j];
                    alphabet[j] = alphabet[j + 1];
                    alphabet[j + 1] = temp;
                }
            }
        }
        return alphabet;
    }

    /**
     * Alternates two fixed codes: even indexes get 66 and odd indexes get 70.
     */
    private static char[] symbols() {
        char[] arr = new char[4];
        for (int i = 0; i < arr.length; i++) {
            if (i % 2 == 0) {
                arr[i] = 66;
            } else {
                arr[i] = 70;
            }
        }
        return arr;
    }

    private static char[] base64() {
        char[] arr = new char[4];
        int index = 0;
        // Keeps only the odd values in 102..109, which are exactly four and fill the array.
        for (int i = 102; i < 110; i++) {
            if (i % 2 == 1) {
                arr[index] = (char)i;
                index++;
            }
        }
        return arr;
    }

    private static Key buildKey(final byte[] aeskey) {
        return new SecretKeySpec(aeskey, "AES");
    }

    protected static String encrypt(String content, Key aeskey) throws Exception {
        // Uses the platform default charset for the plaintext, so decrypt must run where the same
        // default charset applies.
        return parseByte2HexStr(encryptBytes(content.getBytes(), aeskey, "AES/ECB/PKCS5Padding"));
    }

    protected static byte[] encryptBytes(final byte[] content, final Key aeskey, String transformation) throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, aeskey);
        return cipher.doFinal(content);
    }

    protected static String decrypt(String content, Key aeskey) throws Exception {
        return new String(decryptBytes(parseHexStr2Byte(content), aeskey, "AES/ECB/PKCS5Padding"));
    }

    protected static byte[] decryptBytes(final byte[] content, final Key aeskey, String transformation) throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, aeskey);
        return cipher.doFinal(content);
    }

    private static byte[] parseHexStr2Byte(String hexStr) {
        // An odd-length input drops its last character. An empty string gives an empty array,
        // which doFinal then rejects as bad padding.
        int aesLen = hexStr.length() / 2;
        byte[] aes = new byte[aesLen];

        for (int i = 0; i < aesLen; i++) {
            String s = hexStr.substring(i * 2, 2 + i * 2);
            // Parsing as int and then narrowing lets pairs 80 to FF map to negative bytes, for
            // example FF gives -1.
            aes[i] = Integer.valueOf(s, 16).byteValue();
        }

        return aes;
    }

    private final static String hex = "0123456789ABCDEF";
    private static String parseByte2HexStr(byte[] buf) {
        if(null == buf){
            return "";
        }

        StringBuffer sb = new StringBuffer(buf.length * 2);

        for (int i = 0; i < buf.length; i++) {
            // Masking after the shift removes sign extension: byte -1 gives indexes 15 and 15, so
            // "FF".
            sb.append(hex.charAt((buf[i] >> 4) & 0x0f)).append(
                    hex.charAt(buf[i] & 0x0f));
        }
        return sb.toString();
    }
}
