/*
 * Two non-cryptographic 32-bit hashes over raw bytes, each reading bytes as unsigned and masking
 * so the long result stays within 0..2^32-1.
 */
package com.lanretor.tools.cryption;

public class Hash {

    // SDBM-style hash over the first len bytes, kept within 32 bits
    public static long RSHash(byte[] str, int len)
    {
        long hash = 0;

        for(int i = 0; i < len; i++)
        {
            long h = hash & 0xFFFFFFFFL;
            hash = (str[i]&0xFF) + ((h << 6) & 0xFFFFFFFFL) + ((h << 16) & 0xFFFFFFFFL) - h;
        }
        hash &= 0xFFFFFFFFL;
        return hash;
    }

    public static long APHash(byte[] bytes){
        long hash = 0;
        for (int i = 0; i < bytes.length; i++) {
            int byt = bytes[i] & 0xFF;
            // Even and odd positions mix differently; the per-step mask keeps the >> 3 and >> 5
            // shifts working on 32-bit values.
            if ((i & 1) == 0) {
                hash ^= ((hash << 7) ^ byt ^ (hash >> 3));
            } else {
                hash ^= (~((hash << 11) ^ byt ^ (hash >> 5)));
            }
            hash &= 0xFFFFFFFFL;
        }
        return hash;
    }
}
