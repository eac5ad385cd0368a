/*
 * Encrypts and decrypts with AES in ECB mode with no cipher padding, so every input to the cipher
 * must be whole 16-byte blocks, and the padding helpers produce that before encrypting. The String
 * methods chain a helper, the cipher and SXLTools hex conversion: Encrypt(String) fills with
 * zeros, EncryptForMqttDev fills with counting bytes, and Decrypt(String) converts the hex back
 * and trims the fill off. The methods that take a key print a note and return null when it is null
 * or not 16 bytes long.
 */
package com.lanretor.tools.cryption;

import com.lanretor.tools.SXLTools;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES加密
     *
     * @param toBeBFC 待加密源数据
     * @param key     密钥
     */
    public static byte[] Encrypt(byte[] toBeBFC, byte[] key) throws Exception {
        // Only a 16-byte key passes, which selects AES-128; the message is printed without a
        // newline and null is returned instead of throwing.
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        } else if (key.length != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // With NoPadding the input must already be a multiple of 16 bytes, for example from
        // AesBuWei0; otherwise doFinal throws IllegalBlockSizeException, which this method passes
        // to the caller.
        byte[] src = cipher.doFinal(toBeBFC);
        return src;
    }

    /**
     * AES解密
     *
     * @param byte1 待解密数据
     * @param key   密钥
     */
    public static byte[] Decrypt(byte[] byte1, byte[] key) throws Exception {
        // Unlike the byte Encrypt, every failure here, from the key checks to cipher errors, is
        // printed and becomes null.
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            } else if (key.length != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            try {
                byte[] src = cipher.doFinal(byte1);
                return src;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }


    /**
     * 对aes加密源数据进行补位（强调后面一位的含义为该字节的总字节长度）
     * 返回16的倍数长度数据
     *
     * @param bytes 待加密源数据
     */
    public static byte[] AesBuWei(byte[] bytes) {
        byte[] newBytes;
        int m = bytes.length % 16;
        int n = 0;
        if (m == 0) {            //如果数据长度本身是16字节的倍数，则加密后长度不变
            n = 0;
        } else {
            n = 16 - m;        //如果数据长度本身不是16字节的倍数，则取整加一的倍数，加密后长度为上取整加一的倍数
        }
        // Pads to the next multiple of 16: 20 bytes gives m = 4, n = 12 and a tail of 1..12, 16
        // bytes gets no tail, and an empty array stays empty.
        newBytes = new byte[bytes.length + n];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        for (int i = bytes.length; i < newBytes.length; i++) {
            // Each pad byte holds its 1-based position in the pad, so the last byte equals the pad
            // length n.
            newBytes[i] = (byte) (i - bytes.length + 1);
        }
        return newBytes;
    }

    /**
     * 对aes加密源数据进行补位（强调后面一位的含义为该字节的总字节长度）
     * 返回27的倍数长度数据
     *
     * @param bytes 待加密源数据
     */
    public static byte[] AesBuWei27(byte[] bytes) {
        byte[] newBytes;
        int m = bytes.length % 27;
        int n = 0;
        if (m == 0) {            //如果数据长度本身是27字节的倍数，则长度不变
            n = 0;
        } else {
            n = 27 - m;        //如果数据长度本身不是27字节的倍数，则补到上取整的倍数
        }
        // Same scheme with a 27-byte unit: 30 bytes gives m = 3, n = 24 and a tail of 1..24.
        newBytes = new byte[bytes.length + n];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        for (int i = bytes.length; i < newBytes.length; i++) {
            newBytes[i] = (byte) (i - bytes.length + 1);
        }
        return newBytes;
    }


    /**
     * 对aes加密源数据进行补位（强调后面所补位数全部为'\0'）
     * 返回16的倍数长度数据
     *
     * @param bytes 待加密源数据
     */
    public static byte[] AesBuWei0(byte[] bytes) {
        byte[] newBytes;
        // An empty input still yields one full block of zeros, unlike AesBuWei, so the cipher
        // always gets at least 16 bytes.
        if (bytes.length == 0) {
            newBytes = new byte[16];
            return newBytes;
        }
        int m = bytes.length % 16;
        int n = 0;
        if (m == 0) {            //如果数据长度本身是16字节的倍数，则加密后长度不变
            n = 0;
        } else {
            n = 16 - m;        //如果数据长度本身不是16字节的倍数，则取整加一的倍数，加密后长度为上取整加一的倍数
        }
        // New Java byte arrays start zeroed, so the tail after the copied data is the '\0' fill
        // without a loop.
        newBytes = new byte[bytes.length + n];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        return newBytes;
    }

    /**
     * AES加密
     *
     * @param toBeBFC 待加密源数据
     * @param key     密钥
     */
    public static String Encrypt(String toBeBFC, byte[] key) throws Exception {
        // The text is UTF-8 encoded and zero-filled, so "abc" becomes 3 bytes plus 13 zeros and
        // the hex result has 32 characters.
        byte[] src = AesBuWei0(toBeBFC.getBytes(Charset.forName("UTF-8")));
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        } else if (key.length != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] toBeBFCs = cipher.doFinal(src);
        return SXLTools.BytesToHexString(toBeBFCs, 0, toBeBFCs.length);
    }

    /**
     * AES加密
     *
     * @param toBeBFC 待加密源数据
     * @param key     密钥
     */
    public static String EncryptForMqttDev(String toBeBFC, byte[] key) throws Exception {
        // Fills with counting bytes instead of zeros, so "abc" becomes 61 62 63 followed by
        // 01..0D.
        byte[] src = AesBuWei(toBeBFC.getBytes(Charset.forName("UTF-8")));
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        } else if (key.length != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] toBeBFCs = cipher.doFinal(src);
        return SXLTools.BytesToHexString(toBeBFCs, 0, toBeBFCs.length);
    }

    /**
     * AES解密
     *
     * @param toBeBJM 待解密源数据
     * @param key     密钥
     */
    public static String Decrypt(String toBeBJM, byte[] key) throws Exception {
        try {
            byte[] srcs = SXLTools.hexStringToBytes(toBeBJM);
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            } else if (key.length != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            try {
                byte[] toBeBJMs = cipher.doFinal(srcs);
                // trim() drops characters up to U+0020 at both ends, which removes the '\0' fill
                // and the 1..15 counting fill, and also any spaces at the ends of the original
                // text.
                return new String(toBeBJMs, Charset.forName("UTF-8")).trim();
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }
}
