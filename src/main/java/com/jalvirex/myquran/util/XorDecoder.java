/*
 * Decodes a Base64 string, xors the bytes with ParamStore's key repeated cyclically, and builds a
 * String from the result in the default charset.
 */
package com.jalvirex.myquran.util;

import android.util.Base64;

import com.jalvirex.myquran.tasks.ParamStore;

public class XorDecoder {

    public static String decode(String encryptedStr) {
        return new String(xor(base64Decode(encryptedStr), ParamStore.getXorKey()));
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] temp = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with 5 data bytes and a 3-byte key, bytes 3 and 4 reuse key bytes 0
            // and 1. An empty key makes the modulo throw ArithmeticException.
            temp[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return temp;
    }

    private static byte[] base64Decode(String encoded) {
        return Base64.decode(encoded, -1);
    }
}
