/*
 * Returns the SHA-1 digest of a string as hex, after undoing escaped slashes.
 */
package com.lanretor.tools.cryption;

import com.lanretor.tools.SXLTools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    public static String Sha1(String string) throws NoSuchAlgorithmException {
        // Turns the pair \/ into /, as in JSON-escaped text; the bytes use the platform default
        // charset.
        string = string.replace("\\/", "/");
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        mDigest.update(string.getBytes());
        byte[] bytes = mDigest.digest();
        String result = SXLTools.BytesToHexString(bytes, 0, bytes.length);
        return result;
    }
}
