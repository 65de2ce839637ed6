package com.dp.ezfolderplayes;

import android.util.Base64;

public class XorDecoder {

    // XORs the Base64-decoded input with the key bytes, cycling over all but the key's last byte
    public static String decode(String input, String key) {
        byte[] inputBytes = Base64.decode(input, Base64.DEFAULT);
        int inputLen = inputBytes.length;

        byte[] keyBytes = key.getBytes();
        // The last key byte is never used. A key shorter than two bytes makes the modulo below
        // throw.
        int keylen = keyBytes.length - 1;

        byte[] outputBytes = new byte[inputLen];
        int i;
        for (i = 0; i < inputLen; i++) {
            outputBytes[i] = (byte) (inputBytes[i] ^ keyBytes[i % keylen]);
        }
        // Bytes become a string in the platform default charset.
        return new String(outputBytes);
    }
}
