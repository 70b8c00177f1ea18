/*
 * Builds a request signature from the secret, then each parameter key followed by its value in
 * ascending key order, then the secret again. The result is hashed with MD5 over UTF-8 bytes and
 * returned as 32 uppercase hex characters.
 */
package com.taobao.wireless.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Md5Signer {
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String sign(Map params, String secret) {
        // Sorting makes insertion order irrelevant; {b=2, a=1} with secret s hashes sa1b2s. Keys
        // must be comparable Strings, and a null value is appended as the text null.
        TreeMap treemap = new TreeMap(params);
        StringBuilder stringbuilder = new StringBuilder(secret);
        Iterator iterator = treemap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringbuilder.append((String) entry.getKey());
            stringbuilder.append(entry.getValue());
        }

        stringbuilder.append(secret);

        try {
            byte bytes[] = stringbuilder.toString().getBytes("UTF-8");
            byte digest[] = md5Digest().digest(bytes);
            return new String(toHex(digest));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Charset not supported...", e);
        }
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static char[] toHex(byte bytes[]) {
        int j = 0;
        int len = bytes.length;
        // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
        char hex[] = new char[len << 1];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so 0xAB becomes -85, but masking with 0xf0 and 0xf keeps
            // only its two nibbles and yields A then B.
            int hbyte = bytes[i];
            hex[j++] = HEX_CHARS[(hbyte & 0xf0) >>> 4];
            hex[j++] = HEX_CHARS[hbyte & 0xf];
        }

        return hex;
    }
}
