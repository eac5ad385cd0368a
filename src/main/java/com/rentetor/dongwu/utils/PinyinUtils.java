/*
 * Converts Chinese text to pinyin with pinyin4j. getAlpha and converterToFirstSpell build
 * uppercase initials, and getPingYin builds full lowercase syllables without tones. Each method
 * makes its own output format on each call, so nothing is shared between calls. Each method uses
 * only the first reading the library returns for a character with more than one reading.
 */
package com.rentetor.dongwu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * Builds an initials string: each char above 128 that has a pinyin reading becomes the uppercase
     * first letter of its first reading, and others are copied as is. For example, "张a" gives "Za".
     */
    public static String getAlpha(String chines) {
        // A null argument throws a NullPointerException here, unlike getPingYin, which handles
        // null.
        char[] chars = chines.toCharArray();

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String pinyin = "";

        for (int i = 0; i < chars.length; i++) {
            // Characters up to 128, including 128 itself, are copied unchanged. A higher character
            // with no reading (null array) is also copied, and one that triggers the format
            // exception adds nothing.
            if (chars[i] > 128) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin += readings != null ? readings[0].charAt(0) : chars[i];
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            } else {
                pinyin += chars[i];
            }
        }

        return pinyin;
    }

    public static String getPingYin(String src){
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            // 小写
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            // 无声调
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // ü 输出为 v
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            char[] charArray = null;
            // 存储转换成拼音后的值
            String dest = "" ;
            // Null, empty and the literal string "null" all return "*" instead of an empty result.
            if (src != null && src.length() > 0&&!(("null").equals(src))) {
                // The input is trimmed first, so leading and trailing whitespace never reach the
                // output.
                charArray = src.trim().toCharArray();
                // The try wraps the whole loop. A format exception stops the conversion and
                // returns only what was built up to that character.
                try {
                    for (int i = 0; i < charArray.length; i++) {
                        // Only characters from U+4E00 to U+9FA5 are converted. For example, "张三a"
                        // gives "zhangsana", and with WITH_V the ü in 绿 comes out as "lv".
                        if (java.lang.Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) { // 判断是否为中文
                            String[] stringArray = PinyinHelper.toHanyuPinyinStringArray(charArray[i], format);
                            dest += stringArray != null ? stringArray[0] : java.lang.Character.toString(charArray[i]);
                        } else {
                            dest += java.lang.Character.toString(charArray[i]);
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }else {
                dest = "*" ;
            }
            return dest;
        }
    /**
     * Same rule as getAlpha: uppercase initials for chars above 128 with a pinyin reading, other chars kept.
     */
    public static String converterToFirstSpell(String chines){
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Here the try sits inside the loop, so a failing character is skipped and the rest of the
        // name is still converted.
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    pinyinName += readings != null ? readings[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
