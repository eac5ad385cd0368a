/*
 * Static helpers that convert between dp and pixels using the display density, between bytes and
 * hex or bit strings, between numbers and fixed-width big-endian byte arrays, and that build
 * random strings and read a whole file into memory. The only shared state is the constant hex
 * alphabet, which the encoder and decoder both index by nibble value. LongToHex and IntToHex build
 * their arrays by going through hexStringToBytes, so its null cases also apply to them.
 */
package com.lanretor.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class SXLTools {
	
	/**
	 * Uppercase alphabet in which each character's index equals its nibble value, so toHexChar
	 * encodes by charAt and charToByte decodes by indexOf.
	 */
	private static final String qppHexStr = "0123456789ABCDEF";//十六进制转换串
	
	/**
	 * dp转px
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dp2px(Context context,int dp) {
		Resources r = context.getResources();
		// applyDimension multiplies by the display density, and the cast then truncates rather
		// than rounds: 3 dp at density 2.75 gives 8.25, which returns 8.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());  
		return (int)px;  
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
         final float scale = context.getResources().getDisplayMetrics().density;  
         // Adding 0.5 before truncating rounds positive results to the nearest pixel: 7 dp at
         // density 1.5 gives 10.5 + 0.5 = 11.
         return (int) (dpValue * scale + 0.5f);  
    }  
  
    /**  
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
         final float scale = context.getResources().getDisplayMetrics().density;  
         // Uses the same rounding in the other direction: 11 px at density 1.5 gives 7.33 + 0.5,
         // which truncates to 7.
         return (int) (pxValue / scale + 0.5f);  
    }  
    
    /** BytesToHexString @param byte[] bArray @param start @param end @return String */
    public static String BytesToHexString(byte[] bArray,int start,int end)
    {
        // Returns null for a null or empty array, a negative bound, or an end past the array; the
        // range is half-open, so start >= end gives an empty string.
        if((bArray == null)||(bArray.length<=0)||(start<0)||(end<0)||(end>bArray.length)) return null;
        StringBuilder sb = new StringBuilder("");
        for(int i = start; i < end; i++) sb.append(byteToHexString(bArray[i]));
        return sb.toString();
    }
    
    /** Convert a byte to a two-character hex string. @param b byte data @return hex string */
    public static String byteToHexString(byte b) 
    {
        StringBuffer sb = new StringBuffer();
        // The byte is promoted to a sign-extended int before the shift, so the 0x0F mask is what
        // keeps only the high nibble: (byte)0xA5 gives 'A' and then '5'.
        sb.append(toHexChar((byte)((b >>> 4) & 0x0F)));
        sb.append(toHexChar((byte)(b & 0x0F)));
        return sb.toString();
    }
    
    public static String byteToBit(byte b)
    {
        // The leading "" makes each + a string concatenation, not an addition; the bits run from
        // most to least significant, so 0x05 gives "00000101".
        return ""+(byte)((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1) + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1); 
    }
    
    /** Convert int to hex char; values outside 0-15 give 'x'. @param i @return */
    private static char toHexChar(int i)
    {
        if((i >= 0)&&(i <= 15))
            return qppHexStr.charAt(i);
        else
            return 'x';
    }
    
    // 将16进制的字符转回原先的byte字节
    public static byte[] hexStringToBytes(String hexString) 
    {
        // A null, empty or odd-length string returns null, because the loop reads the digits in
        // pairs.
        if ((hexString == null)||hexString.equals("")||(hexString == null)||hexString.equals("")||((hexString.length() % 2) != 0)) 
        	return null;
        // Uppercasing lets lowercase digits match the alphabet; characters are not checked
        // otherwise, and indexOf returns -1 for any outside 0-9A-F.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair supplies the high nibble: "1F" gives 1 << 4 | 15 =
            // 0x1F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    
    private static byte charToByte(char c) {
        return (byte) qppHexStr.indexOf(c);
    }
    
   /**
    * byte长度不能超过8个
    * 将长整形转转为固定长度的数组
    * @param paramlong 需要转换的长整形
    * @param maxByteLength 长度
    * @return
    */
    public static byte[] LongToHex(long paramlong,int maxByteLength)
    {
    	// Builds a big-endian array: Long.toHexString gives no leading zeros, so an odd-length
    	// string gets one "0" to make whole bytes. For 0x1234 with maxByteLength 4, "1234" gives 2
    	// bytes, then two "00" prefixes give 00 00 12 34. A negative value always has 16 digits.
    	String hex = Long.toHexString(paramlong).toUpperCase();
    	hex = hex.length()%2 != 0 ? "0" + hex : hex;
    	byte[] resultByte = hexStringToBytes(hex);
    	// A value that needs more bytes than requested returns null, and so does a maxByteLength
    	// of 0 or below, because even zero encodes as one byte.
    	if(resultByte.length > maxByteLength)
    		return null;
    	// Each pass prepends one zero byte and parses again, until the length reaches
    	// maxByteLength.
    	while(resultByte.length < maxByteLength)
    	{
    		hex = "00" + hex;
    		resultByte = hexStringToBytes(hex);
    	}
    	return resultByte;
    }
    
   /**
    * byte长度不能超过4个
    * 将整形转转为固定长度的数组
    * @param param 需要转换的整形
    * @param maxByteLength 长度
    * @return
    */
    public static byte[] IntToHex(int param, int maxByteLength)
    {
    	// Works the same way as LongToHex; a negative int gives 8 hex digits, so it needs
    	// maxByteLength of 4 or more.
    	String hex = Integer.toHexString(param).toUpperCase();
    	hex = hex.length()%2 != 0 ? "0" + hex : hex;
    	byte[] resultByte = hexStringToBytes(hex);
    	if(resultByte.length > maxByteLength)
    		return null;
    	while(resultByte.length < maxByteLength)
    	{
    		hex = "00" + hex;
    		resultByte = hexStringToBytes(hex);
    	}
    	return resultByte;
    }
    
    /** 
     * 将字节数组转换为int类型的数字(只能最多转换4个字节数组，得出最大的值为0xFFFFFFFF) 
     * @param b 字节数组 
     * @return int 数字 
     */  
    public static int byteToInt(byte[] b)  
    {  
        // Reads exactly indices 0-3, most significant first; a shorter array throws
        // ArrayIndexOutOfBoundsException and later bytes are ignored. Each & 0xff blocks sign
        // extension, so {00,00,01,02} gives 258, while a first byte of 0x80 or more gives a
        // negative int.
        int s = 0;  
        int s0 = b[0] & 0xff;// 最高位  
        int s1 = b[1] & 0xff;  
        int s2 = b[2] & 0xff;  
        int s3 = b[3] & 0xff;  
        s = s | s0;  
        s <<= 8;  
        s = s | s1;  
        s <<= 8;  
        s = s | s2;  
        s <<= 8;  
        s = s | s3;
        return s;  
    }  
    
    /** 
     * 将字节数组转换为long类型的数字(只能最多转换4个字节数组，得出最大的值为0xFFFFFFFF) 
     * @param byteArray 字节数组 
     * @return long 数字 
     */  
    public static long bytesToLong(byte[] byteArray,int offset)  
    {  
    	// Reads four bytes from offset as an unsigned big-endian value. The first byte shifted
    	// left 24 can become a negative int, so masking it with 0xffffffffL keeps it positive as a
    	// long; the other three terms fit below 0x1000000. FF 00 00 01 gives 4278190081.
    	return (((byteArray[offset]&0xff)<<24)&0xffffffffL) + ((byteArray[offset+1]&0xff)<<16) + ((byteArray[offset+2]&0xff)<< 8) + (byteArray[offset+3]&0xff);
    }  
    
    /**n位随机数，由数字和大小写字母组成
     * @param length 需要返回的随机数的位数
     * @return
     */
    public static String getRandomString(int length) { 
        // Each of the 62 characters is chosen uniformly by a new Random; a length of 0 returns "".
        String str="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
        StringBuffer sb=new StringBuffer(); 
        Random r=new Random();
        int range= str.length();
        for(int i=0;i<length;i++){
            sb.append(str.charAt(r.nextInt(range)));
        }
        return sb.toString();
    } 
    
    public static long getRandomLong(int length)
    {
        // Only the digits 1-9 are used, so the result never has a leading zero. A length of 0
        // makes Long.valueOf throw NumberFormatException, and so can 19 digits, which may exceed
        // Long.MAX_VALUE.
        String str="123456789"; 
        StringBuffer sb=new StringBuffer(); 
        Random r=new Random();
        int range= str.length();
        for(int i=0;i<length;i++){
            sb.append(str.charAt(r.nextInt(range)));
        }
        
        return Long.valueOf(sb.toString());
    }
    
    public static byte[] getBytesFromFile(File f){ 
        // Returns null for a null file, or when opening or reading throws IOException.
        if (f == null){ 
            return null; 
        } 
        FileInputStream stream = null;
        try { 
            stream = new FileInputStream(f); 
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000); 
            byte[] b = new byte[1000]; 
            int n; 
            // Copies the stream in 1000-byte chunks until read returns -1. The finally block
            // closes the stream again, which has no effect on a FileInputStream that is already
            // closed.
            while ((n = stream.read(b)) != -1) 
                out.write(b, 0, n); 
            stream.close(); 
            out.close(); 
            return out.toByteArray(); 
        } catch (IOException e) { 
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) { }
            }
        }
        return null; 
    }
}
