package com.rentetor.dongwu.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Input rules of the account, device and lock-user forms. Every check takes the text as the
 * caller has it (callers trim where they mean to) and returns false for null.
 */
public class ValidationUtil {

    /** Letters of any script, digits, space, '_', '-', '.' and '\''; no symbols or emoji. */
    private static final Pattern ACCOUNT_OR_DEVICE_NAME = Pattern.compile("^[\\p{L}\\p{N} _\\-.']+$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /** National number without the country code, which the region picker supplies (E.164: at most 15 digits). */
    private static final Pattern PHONE = Pattern.compile("^[0-9]{6,15}$");

    /** Verification code sent by SMS or e-mail. */
    private static final Pattern CODE = Pattern.compile("^[0-9]{4,6}$");

    /** Account password: 6 to 20 printable ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /** Device ID of the F8s, the decimal device address (four bytes, at most 4294967295). */
    private static final Pattern DEVICE_ID = Pattern.compile("^[0-9]{1,10}$");

    /** Lock password: 6 digits (PasswordShower and the input filters use 6). */
    private static final Pattern LOCK_PASSWORD = Pattern.compile("^[0-9]{6}$");

    /** Smart Bolt password: 8 digits (PasswordShowerSmartBolt and the input filters use 8). */
    private static final Pattern LOCK_PASSWORD_SMART_BOLT = Pattern.compile("^[0-9]{8}$");

    /** User name on a B22 lock (Door_Lock, ProLogic, ScanLogic): ASCII letters, digits, space, at most 9. */
    private static final Pattern B22_NAME = Pattern.compile("^[A-Za-z0-9 ]{1,9}$");

    /** User name stored on a lock: letters of any script, digits and space. */
    private static final Pattern DEVICE_USER_NAME = Pattern.compile("^[\\p{L}\\p{N} ]+$");

    /** A lock keeps the user name in 9 GBK bytes. */
    private static final int DEVICE_USER_NAME_MAX_GBK_BYTES = 9;

    /** Wi-Fi SSIDs and names the hub keeps are at most 32 bytes. */
    private static final int NAME_MAX_BYTES = 32;

    private static final int DEVICE_NAME_MAX_LENGTH = 20;

    private ValidationUtil() {
    }

    /** True when the text holds no character outside letters, digits, space and "_-.'". */
    public static boolean isAccountOrDeviceName(String name) {
        return name != null && ACCOUNT_OR_DEVICE_NAME.matcher(name).matches();
    }

    public static boolean isB22NameValid(String name) {
        return name != null && B22_NAME.matcher(name).matches();
    }

    public static boolean isCodeValid(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    public static boolean isDeviceIDValid(String deviceId) {
        return deviceId != null && DEVICE_ID.matcher(deviceId).matches() && Long.parseLong(deviceId) <= 0xFFFFFFFFL;
    }

    /** Non-blank device name of at most 20 characters. */
    public static boolean isDeviceNameValid(String name) {
        return name != null && name.trim().length() > 0 && name.length() <= DEVICE_NAME_MAX_LENGTH;
    }

    /** Letters, digits and spaces that fit the lock's 9 GBK bytes. */
    public static boolean isDeviceUserNameValid(String name) {
        if (name == null || !DEVICE_USER_NAME.matcher(name).matches()) {
            return false;
        }
        try {
            return name.getBytes("GBK").length <= DEVICE_USER_NAME_MAX_GBK_BYTES;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isLockPasswordValid(String password) {
        return password != null && LOCK_PASSWORD.matcher(password).matches();
    }

    public static boolean isLockPasswordValidSmartBolt(String password) {
        return password != null && LOCK_PASSWORD_SMART_BOLT.matcher(password).matches();
    }

    /** Callers show "too long" when this fails: the name must fit 32 UTF-8 bytes. */
    public static boolean isNameValid(String name) {
        return name != null && name.getBytes(StandardCharsets.UTF_8).length <= NAME_MAX_BYTES;
    }

    /**
     * The stronger rule some servers ask for on top of isPasswordValid: true when the password
     * holds at least one letter and one digit.
     */
    public static boolean isPasswordEasy(String password) {
        if (password == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            }
        }
        return letter && digit;
    }

    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Empty for an open network, otherwise a WPA passphrase of 8 to 63 printable ASCII characters. */
    public static boolean isPasswordValidForWifi(String password) {
        if (password == null) {
            return false;
        }
        return password.isEmpty() || password.matches("^[\\x20-\\x7E]{8,63}$");
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
