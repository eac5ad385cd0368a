/*
 * Central application object: in onCreate it sets the shared static context, installs the crash
 * handler and two message handlers, computes a numeric device key from a device identifier, and
 * opens the database. Almost every other member is a static helper that reads that shared context.
 * The helpers map device and error codes to string resources, run runtime permission, GPS and
 * Bluetooth checks, and read or write SharedPreferences files named after a device key. They also
 * pick server endpoints from an asset properties file based on a variant string resource. Because
 * the helpers go through sContext, none of them may run before onCreate has assigned it.
 */
package com.rentetor.dongwu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.rentetor.dongwu.utils.ScreenHelper;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.lanretor.tools.cryption.Hash;
import com.lanretor.tools.toast.SXLToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressLint("Registered")
public class MyApplication extends MultiDexApplication {

    /**
     * The what codes that uiHandler understands. The handler is passed to WorldToast in onCreate,
     * so senders use 0 with a String in obj or 1 with a string resource id in obj.
     */
    public static final int MSG_SHOW_STRING_TEXT_TOAST = 0;
    public static final int MSG_SHOW_STRING_RESOURCE_TOAST = 1;
    /**
     * Assigned in onCreate to the application instance itself. Every static helper below reads it,
     * so any call made earlier fails with a NullPointerException.
     */
    private static Context sContext;
    /**
     * Process-wide handler for error toasts. onCreate installs one that handles only what == 1,
     * and setmHandler can swap it for another.
     */
    private static Handler mHandler;
    private static String mSavePath;
    /**
     * Lazily filled cache for getImei. It is kept in memory only and recomputed after the process
     * restarts.
     */
    private static String imei;
    /**
     * Numeric device key set once in onCreate from the identifier hash. It stays 0 if no
     * identifier was found, and getMqttTopic and getMqttService append it to topic strings.
     */
    private static long MobAddr;
    public static boolean isLowPower_SafeAlert = false;
    /**
     * Both notification markers start at the string "-1". They are held only in memory, so every
     * process start resets them.
     */
    private static String checkSignNoti="-1";
    private static String saveNotification="-1";
    /**
     * Plain static flag with no synchronisation. Reads from other threads are not guaranteed to
     * see the latest write.
     */
    private static boolean isOperating;

    public static void  setCheckSignNoti(String DID){
        checkSignNoti = DID;
    }

    public static String getCheckSignNoti(){
        return checkSignNoti;
    }

    public static void  setSaveNotification(String DID){
        saveNotification = DID;
    }

    public static void setIsOperating(boolean operating){
        isOperating = operating;
    }

    public static boolean getIsOperating(){
        return isOperating;
    }

    public static String getSaveNotification(){
        return saveNotification;
    }

    /**
     * An instance method that writes a static field, and it overwrites the path that onCreate
     * derived from the external files directory.
     */
    public void setmSavePath( String savePath){
        mSavePath= savePath;
    }

    public static String getmSavePath(){
        return mSavePath;
    }

    // Filter for the "Dev_Return" broadcast
    private static IntentFilter intentFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Dev_Return");
        return myIntentFilter;
    }

    //Check if the app in background or in front
    private int appCount = 0;
    /**
     * appCount is raised when an activity starts and lowered when it stops. isRunInBackground is
     * toggled only by leaveApp and backApp.
     */
    private boolean isRunInBackground = false;


    @Override
    public void onCreate() {
        // The framework requires the super call first. The context assignment comes next because
        // the identifier lookup later in this method reads the static context.
        super.onCreate();
        sContext = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        CrashHandler.setDebug(true);
        // The no-argument Handler binds to the looper of the current thread, which in
        // Application.onCreate is the main thread. Messages other than what == 1 are ignored; arg1
        // carries the error code for ShowErrMsg.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        ShowErrMsg(msg.arg1);
                        break;
                    }
                }
            }
        };

        // The external files directory becomes both the shared save path and the directory LogEx
        // writes debug-level logs into.
        mSavePath = getExternalFilesDir(null).getAbsolutePath();

        LogEx.setLogLevel(mSavePath, LogEx.LogLevelType.TYPE_LOG_LEVEL_DEBUG);
        // uiHandler is an instance field, so its initializer has already run when the object was
        // constructed. That makes it safe to hand over here.
        WorldToast.getInstance().setHandler(uiHandler);
        // The local MobAddr shadows the static field, so only setMobAddr stores the hash. It is an
        // APHash of the IMEI bytes (0 when there is none), and getImei must already see sContext,
        // which is why this runs after sContext is assigned.
        String deviceImei = MyApplication.getImei();
        long MobAddr = deviceImei == null ? 0 : Hash.APHash(deviceImei.getBytes());
        MyApplication.setMobAddr(MobAddr);

        // The database singleton is created early with the application context, so later callers
        // of DBManager.getInstance find it ready.
        DBManager.getInstance(this);

        new ScreenHelper(this, 750).activate();

    }

    /**
     * Returns an identifier for the device. Large screens, and phones on API 29 and above, use the
     * ANDROID_ID setting; older phones ask TelephonyManager. The literal assigned first is what
     * the method returns when no branch replaces it.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceIMEI() {
        String deviceId = "123456789876543";
        try {
            // Masks out the screen size class and treats LARGE and anything above it (XLARGE) as a
            // tablet.
            boolean ispad = (getContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;//判断是否是平板
            if (ispad) {
                deviceId = Settings.System.getString(sContext.getContentResolver(), Settings.System.ANDROID_ID); //获取Androi_id
            } else {
                // The condition is greater than P, so only API 29 and newer take the settings
                // path. API 28 itself still uses TelephonyManager.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    deviceId = Settings.System.getString(sContext.getContentResolver(), Settings.System.ANDROID_ID);
                    Log.d("10Imei", deviceId);
                } else {
                    // A null TelephonyManager makes the method return null. getImei will then
                    // retry on its next call, and onCreate hashes the missing value to 0.
                    TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        deviceId = tm.getDeviceId();
                    } else deviceId = null;
                }
            }
        } catch (SecurityException e) {
            // If a SecurityException is thrown, deviceId keeps the value it had before the failing
            // call. For example, a failure inside getDeviceId returns the initial literal.
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Shows long toasts for messages posted by WorldToast. what 0 expects a String in obj and what
     * 1 an Integer resource id. A null obj shows an empty toast.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
        	// Guard for the unlikely case that the application context is not available yet; the
        	// message is dropped.
        	if (getApplicationContext() == null)
        		return;
            String szMsg = "";
            switch (msg.what) {
                case MSG_SHOW_STRING_TEXT_TOAST: {
                    if (msg.obj != null)
                        szMsg = (String) msg.obj;
                    showTost(szMsg);
                    break;
                }
                case MSG_SHOW_STRING_RESOURCE_TOAST: {
                    // The cast unboxes obj as an Integer. A sender that puts any other type in obj
                    // triggers a ClassCastException on the main thread.
                    if (msg.obj != null)
                        szMsg = getApplicationContext().getResources().getString((int) msg.obj);

                    showTost(szMsg);
                    break;
                }
            }
        }
    };

    /**
     * Uses the application context, so the toast does not depend on any activity being alive.
     */
    private void showTost(String szMsg) {
    	
        Toast.makeText(this.getApplicationContext(), szMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Width in physical pixels of the default display. It is read fresh on each call, so it
     * reflects the current rotation.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getBottomHeight() {
        WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // One sixth of the screen width, truncated by integer division. A 1080-pixel-wide screen
        // gives 180 and a 1079-pixel one gives 179.
        int mHeight = (int) (outMetrics.widthPixels / 6);
        return mHeight;
    }

    /**
     * Turns a command error code from mHandler into a short rectangular toast. Most codes have
     * their own string resource; codes with no case, such as 0 or 17 to 24, fall to the
     * unknown-error text.
     */
    private void ShowErrMsg(int err) {
        switch (err) {
            case 1:
            	// Code 1 shows the generic type-1 text followed by the error code in parentheses.
            	// For err 7, for example, the text is the type-1 string, then "(", the error-code
            	// label, "7" and ")".
            	SXLToast.ShowRectangleToast(this,sContext.getString(R.string.error_msg_cmdErrType1)+"("+sContext.getString(R.string.error_msg_errorCode)+err+")", Toast.LENGTH_SHORT);
            	break;
            // Codes 7, 8 and 14 reuse the type-1 text with the number appended, so the user can
            // still tell them apart.
            case 7:
            case 8:
            case 14:
            	SXLToast.ShowRectangleToast(this,sContext.getString(R.string.error_msg_cmdErrType1)+"("+sContext.getString(R.string.error_msg_errorCode)+err+")", Toast.LENGTH_SHORT);
            	break;
            case 2:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType2, Toast.LENGTH_SHORT);
                break;

            case 3:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType3, Toast.LENGTH_SHORT);
                break;
            case 4:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType4, Toast.LENGTH_SHORT);
                break;
            case 5:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType5, Toast.LENGTH_SHORT);
                break;
            case 6:
                // Code 6 uses a different resource here than getMsg does for the same code.
                SXLToast.ShowRectangleToast(this, R.string.error_msg_newadd, Toast.LENGTH_SHORT);
                break;
            case 9:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType9, Toast.LENGTH_SHORT);
                break;
            case 10:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType10, Toast.LENGTH_SHORT);
                break;
            case 11:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType11, Toast.LENGTH_SHORT);
                break;
            case 12:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType12, Toast.LENGTH_SHORT);
                break;
            case 13:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType13, Toast.LENGTH_SHORT);
                break;
            case 15:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType15, Toast.LENGTH_SHORT);
                break;
            case 16:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType16, Toast.LENGTH_SHORT);
                break;
            case 25:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType25, Toast.LENGTH_SHORT);
                break;
            case 26:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType26, Toast.LENGTH_SHORT);
                break;
            case 27:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType27, Toast.LENGTH_SHORT);
                break;
            case 28:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType28, Toast.LENGTH_SHORT);
                break;
            case 29:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType29, Toast.LENGTH_SHORT);
                break;
            case 30:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType30, Toast.LENGTH_SHORT);
                break;
            case 31:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType31, Toast.LENGTH_SHORT);
                break;
            case 32:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType32, Toast.LENGTH_SHORT);
                break;
            case 33:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType33, Toast.LENGTH_SHORT);
                break;
            case 34:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType34, Toast.LENGTH_SHORT);
                break;
            case 35:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType35, Toast.LENGTH_SHORT);
                break;
            case 36:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType36, Toast.LENGTH_SHORT);
                break;
            case 37:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType37, Toast.LENGTH_SHORT);
                break;
            case 38:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType38, Toast.LENGTH_SHORT);
                break;
            case 39:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType39, Toast.LENGTH_SHORT);
                break;
            case 40:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType40, Toast.LENGTH_SHORT);
                break;
            case 41:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_cmdErrType41, Toast.LENGTH_SHORT);
                break;
            case 42:
                // Codes 42 to 45 pass an already resolved String instead of a resource id. Both
                // forms produce the same toast text.
                SXLToast.ShowRectangleToast(this, getString(R.string.error_msg_cmdErrType42), Toast.LENGTH_SHORT);
                break;
            case 43:
                SXLToast.ShowRectangleToast(this, getString(R.string.error_msg_cmdErrType43), Toast.LENGTH_SHORT);
                break;
            case 44:
                SXLToast.ShowRectangleToast(this, getString(R.string.error_msg_cmdErrType44), Toast.LENGTH_SHORT);
                break;
            case 45:
                SXLToast.ShowRectangleToast(this, getString(R.string.error_msg_cmdErrType45), Toast.LENGTH_SHORT);
                break;
            case 1001:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_network_error, Toast.LENGTH_SHORT);
                break;
            // Also covers 1001's neighbours and every negative code.
            default:
                SXLToast.ShowRectangleToast(this, R.string.error_msg_unknown, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Picks the event text from the device model constant and the event code. EventType is
     * consulted only for the smart bolt model, and any code a branch does not list returns the
     * unknown-error text.
     */
    public static String getMsgByEventType(int err, int model,int EventType){

        // The door sensor uses codes 0 and 1, unlike the other models, which start at 1.
        if (model == Constant.DoorSensor){
            switch (err){
                case 0: return sContext.getString(R.string.Door_Sensor_Event0);
                case 1: return sContext.getString(R.string.Door_Sensor_Event1);
                default:return  sContext.getString(R.string.error_msg_unknown);
            }
        }else if (model == Constant.Garage){
            switch (err){
                case 1: return sContext.getString(R.string.Garage_Event1);
                case 2: return sContext.getString(R.string.Garage_Event2);
                default:return  sContext.getString(R.string.error_msg_unknown);
            }
        }
        else if (model == Constant.Safelert){
            switch (err){
                case 1: return sContext.getString(R.string.SafeAlert_Event1);
                case 2: return sContext.getString(R.string.SafeAlert_Event2);
                case 3: return sContext.getString(R.string.SafeAlert_Event3);
                case 4: return sContext.getString(R.string.SafeAlert_Event4);
                case 5: return sContext.getString(R.string.SafeAlert_Event5);
                case 6: return sContext.getString(R.string.SafeAlert_Event6);
                case 7: return sContext.getString(R.string.SafeAlert_Event7);
                case 8: return sContext.getString(R.string.SafeAlert_Event8);
                case 9: return sContext.getString(R.string.SafeAlert_Event9);
                case 10: return sContext.getString(R.string.SafeAlert_Event10);
                case 11: return sContext.getString(R.string.SafeAlert_Event11);
                default:return  sContext.getString(R.string.error_msg_unknown);
            }
        }else if (model == Constant.Smart_Bolt){
            // Smart bolt events mostly reuse the generic event strings. Only code 1 with EventType
            // 1, and code 3, use bolt-specific text.
            switch (err){
                case 1:
                    if (EventType == 1){
                        return sContext.getString(R.string.Smart_bolt_Event1);
                        }else {
                        return sContext.getString(R.string.Event1);
                    }
                case 2: return sContext.getString(R.string.Event2);
                case 3: return sContext.getString(R.string.Smart_bolt_Event3);
                case 4: return sContext.getString(R.string.Event4);
                case 5: return sContext.getString(R.string.Event5);
                case 6: return sContext.getString(R.string.Event6);
                case 7: return sContext.getString(R.string.Event7);
                case 8: return sContext.getString(R.string.Event8);
                case 9: return sContext.getString(R.string.Event9);
                case 10: return sContext.getString(R.string.Event10);
                case 11: return sContext.getString(R.string.Event11);
                case 12: return sContext.getString(R.string.Event12);
                case 13: return sContext.getString(R.string.Event13);
                case 14: return sContext.getString(R.string.Event14);
                case 15: return sContext.getString(R.string.Event15);
                case 16: return sContext.getString(R.string.Event16);
                case 17: return sContext.getString(R.string.Event17);
                case 18: return sContext.getString(R.string.Event18);
                // Code 19 has no case in this branch, so it returns the unknown-error text.
                case 20: return sContext.getString(R.string.Event20);
                case 21: return sContext.getString(R.string.Event21);
                case 22: return sContext.getString(R.string.Event22);
                case 23: return sContext.getString(R.string.Event23);
                case 24: return sContext.getString(R.string.Event24);
                case 25: return sContext.getString(R.string.Event25);
                case 26: return sContext.getString(R.string.Event26);
                case 27: return sContext.getString(R.string.Event27);
                default:return  sContext.getString(R.string.error_msg_unknown);
            }
        }else {
            // Every model not matched above, including unknown model values, shares this table. It
            // covers codes 1 to 18 and 26.
            switch (err) {
                case 1: {
                    return sContext.getString(R.string.Event1);
                }case 2:
                    return sContext.getString(R.string.Event2);
                case 3: {
                    return sContext.getString(R.string.Event3);
                }
                case 4:
                    return sContext.getString(R.string.Event4);
                case 5:
                    return sContext.getString(R.string.Event5);
                case 6:
                    return sContext.getString(R.string.Event6);
                case 7:
                    return sContext.getString(R.string.Event7);
                case 8:
                    return sContext.getString(R.string.Event8);
                case 9:
                    return sContext.getString(R.string.Event9);
                case 10:
                    return sContext.getString(R.string.Event10);
                case 11:
                    return sContext.getString(R.string.Event11);
                case 12:
                    return sContext.getString(R.string.Event12);
                case 13:
                    return sContext.getString(R.string.Event13);
                case 14:
                    return sContext.getString(R.string.Event14);
                case 15:
                    return sContext.getString(R.string.Event15);
                case 16:
                    return sContext.getString(R.string.Event16);
                case 17:
                    return sContext.getString(R.string.Event17);
                case 18:
                    return sContext.getString(R.string.Event18);
                case 26:
                    return sContext.getString(R.string.Event26);
                    default:
                        return sContext.getString(R.string.error_msg_unknown);
            }

        }
    }

    /**
     * Returns a resource id, not text, so the caller chooses the context used to resolve it.
     * Unlike ShowErrMsg, code 6 maps to its own type-6 resource, and the 300xx service codes are
     * handled too.
     */
    public static int getMsg(int err) {
        switch (err) {
            case 1:
                return R.string.error_msg_cmdErrType1;
            case 2:
                return R.string.error_msg_cmdErrType2;
            case 3:
                return R.string.error_msg_cmdErrType3;
            case 4:
                return R.string.error_msg_cmdErrType4;
            case 5:
                return R.string.error_msg_cmdErrType5;
            case 6:
                return R.string.error_msg_cmdErrType6;
            case 7:
                return R.string.error_msg_cmdErrType7;
            case 8:
                return R.string.error_msg_cmdErrType8;
            case 9:
                return R.string.error_msg_cmdErrType9;
            case 10:
                return R.string.error_msg_cmdErrType10;
            case 11:
                return R.string.error_msg_cmdErrType11;
            case 12:
                return R.string.error_msg_cmdErrType12;
            case 13:
                return R.string.error_msg_cmdErrType13;
            case 14:
                return R.string.error_msg_cmdErrType14;
            case 15:
                return R.string.error_msg_cmdErrType15;
            case 16:
                return R.string.error_msg_cmdErrType16;
            case 25:
                return R.string.error_msg_cmdErrType25;
            case 26:
                return R.string.error_msg_cmdErrType26;
            case 27:
                return R.string.error_msg_cmdErrType27;
            case 28:
                return R.string.error_msg_cmdErrType28;
            case 29:
                return R.string.error_msg_cmdErrType29;
            case 30:
                return R.string.error_msg_cmdErrType30;
            case 31:
                return R.string.error_msg_cmdErrType31;
            case 32:
                return R.string.error_msg_cmdErrType32;
            case 33:
                return R.string.error_msg_cmdErrType33;
            case 34:
                return R.string.error_msg_cmdErrType34;
            case 35:
                return R.string.error_msg_cmdErrType35;
            case 36:
                return R.string.error_msg_cmdErrType36;
            case 37:
                return R.string.error_msg_cmdErrType37;
            case 38:
                return R.string.error_msg_cmdErrType38;
            case 39:
                return R.string.error_msg_cmdErrType39;
            case 40:
                return R.string.error_msg_cmdErrType40;
            case 41:
                return R.string.error_msg_cmdErrType41;
            case 42:
                return R.string.error_msg_cmdErrType42;
            case 43:
                return R.string.error_msg_cmdErrType43;
            case 44:
                return R.string.error_msg_cmdErrType44;
            case 45:
                return R.string.error_msg_cmdErrType45;
            case 1001:
                return R.string.error_msg_network_error;
            // These two service-status codes exist only here. ShowErrMsg sends them to the
            // unknown-error text.
            case 30014:
                return R.string.error_msg_no_service;
            case 30015:
                return R.string.error_msg_service_closed;
            default:
                return R.string.error_msg_unknown;
        }
    }

    /**
     * Only hub error types 1 and 2 have dedicated text; every other value maps to the
     * unknown-error resource.
     */
    public static int getCheckHubMsg(int errType) {
        switch (errType) {
            case 1:
                return R.string.error_msg_check_hub_ErrType1;
            case 2:
                return R.string.error_msg_check_hub_ErrType2;
            default:
                return R.string.error_msg_unknown;
        }
    }

    /**
     * Checks the grant against the application context. It only reports the current state and
     * never prompts.
     */
    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the GPS provider is on and fine location is granted, or the device is
     * below API 23. Otherwise it starts one user-facing step and returns false, and the caller
     * must check again once the result comes back. The context must be an Activity, because it is
     * cast for dialogs and results.
     */
    public static boolean checkLocationPermission(Context activity) {
        if (checkGPSIsOpen(activity)) {
            // Below API 23 permissions are granted at install time, so enabled GPS alone is
            // enough.
            if (Build.VERSION.SDK_INT >= 23) {
                String permission = Manifest.permission.ACCESS_FINE_LOCATION;
                String[] permissions = new String[]{permission};
                if (!checkPermission(permission)) {
                    // The rationale call also returns false before the permission has ever been
                    // requested. So both a first check and a permanently denied permission lead to
                    // the dialog that opens the app details settings page.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, permission)) {
                        new ConfirmDialog(activity, activity.getString(R.string.tips), activity.getString(R.string.message_request_location_manual), activity.getString(R.string.confirm)).setListener(() -> {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            ((Activity) activity).startActivityForResult(intent, Constant.REQUEST_CODE_APP_INFO);
                        }).show();
                        return false;
                    } else {
                        // The system prompt is asynchronous. Its answer reaches the activity's
                        // onRequestPermissionsResult under REQUEST_CODE_PERMISSION.
                        ActivityCompat.requestPermissions((Activity) activity, permissions, Constant.REQUEST_CODE_PERMISSION);
                    }
                    // False while a request is pending, so callers do not go on before the user
                    // has answered.
                    return false;
                }
            }
            return true;
        } else {
            // With GPS off the permission is not checked at all. The dialog opens the location
            // settings, and the result comes back under REQUEST_CODE_GPS.
            new ConfirmDialog(activity, activity.getString(R.string.tips), activity.getString(R.string.message_request_location), activity.getString(R.string.confirm)).setListener(() -> {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                ((Activity) activity).startActivityForResult(intent, Constant.REQUEST_CODE_GPS);
            }).show();
            return false;
        }
    }

    /**
     * Same flow as checkLocationPermission but for any single permission, without the GPS step.
     * The dialog text comes from getPermissionTips.
     */
    public static boolean checkPermissions(Context activity, String permission) {
        final int nCurrentAPIVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{permission};
            if (!checkPermission(permission)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, permission)) {
                	// On API 29 and above a refused phone-state permission counts as fine. On
                	// those versions getDeviceIMEI reads ANDROID_ID instead of asking the
                	// telephony service.
                	if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)&& (nCurrentAPIVersion > Build.VERSION_CODES.P)) {
                		return true;
                	}else {

                		new ConfirmDialog(activity, activity.getString(R.string.tips), activity.getString(getPermissionTips(permission)), activity.getString(R.string.confirm), false).setListener(() -> {
                			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                			Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                			intent.setData(uri);
                			((Activity) activity).startActivityForResult(intent, Constant.REQUEST_CODE_APP_INFO);
                		}).show();
                		return false;	
                	}	
                } else {
                    ActivityCompat.requestPermissions((Activity) activity, permissions, Constant.REQUEST_CODE_PERMISSION);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the location check only when Bluetooth is already on. Otherwise it asks the system to
     * enable Bluetooth, returns false, and the answer comes back under REQUEST_CODE_BLE.
     */
    public static boolean checkBluetoothEnable(Context context) {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return checkLocationPermission(context);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity)context).startActivityForResult(enableBtIntent, Constant.REQUEST_CODE_BLE);
            return false;
        }
    }

    /**
     * Two-step mapping from permission to explanation text. The first switch turns the permission
     * name into a small flag, and the second groups the flags, so coarse and fine location share
     * one text and read and write storage share another. Any other permission gets the unknown
     * text.
     */
    public static int getPermissionTips(String permission) {
        int flag;
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                flag = 0;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                flag = 1;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                flag = 2;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                flag = 3;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                flag = 4;
                break;
            default:
                flag = -1;
                break;
        }
        switch (flag) {
            case 0:
                return R.string.message_request_phone_state_manual;
            case 1:
            case 2:
                return R.string.message_request_location_manual;
            case 3:
            case 4:
                return R.string.message_request_storage_manual;
                default:
                    return R.string.unknown;}
    }

    /**
     * Only the GPS provider counts; network-based location being on does not make this return
     * true.
     */
    private static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Computes the identifier at most once per process unless the result was null or empty, in
     * which case every later call retries. setImei can preset the value and skip the lookup.
     */
    public static String getImei() {
        if(imei == null ||imei.length() == 0)
            imei = getDeviceIMEI();
        return imei;
    }

    public static void setImei(String imeiStr) {
        imei = imeiStr;
    }

    /**
     * Holds the value set by onCreate, or 0 if no identifier was found or onCreate has not run
     * yet.
     */
    public static long getMobAddr() {
        return MobAddr;
    }

    public static void setMobAddr(long mobAddrStr) {
        MobAddr = mobAddrStr;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    /**
     * Replaces the handler installed in onCreate. Code that cached the old reference from
     * getmHandler keeps using that old one.
     */
    public static void setmHandler(Handler mHandler) {
        MyApplication.mHandler = mHandler;
    }

    /**
     * Posts to the UI thread because the toast and its inflated view must be built there. That
     * lets callers use this from worker threads, provided they have a live activity.
     */
    public static void iToast(String text, Activity activity) {
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                FrameLayout frameLayout = new FrameLayout(activity);
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                // With a root and no attach flag, inflate attaches the layout to frameLayout and
                // returns that root. So v and frameLayout are the same view, and the lookup of
                // R.id.text below finds the inflated child.
                View v=layoutInflater.inflate(R.layout.layout_custom_toast,frameLayout);
                ((TextView)frameLayout.findViewById(R.id.text)).setText(text);

                Toast iToast=new Toast(activity);
                // With vertical centering, a negative y offset moves the toast 200 pixels above
                // the screen centre.
                iToast.setGravity(Gravity.CENTER_VERTICAL,0,-200);
                iToast.setDuration(Toast.LENGTH_SHORT);
                iToast.setView(v);
                iToast.show();
            }
        });

    }

    /**
     * Wipes the whole "d8setting" preferences file. It is separate from the per-device files
     * written by setD8DoorSetting.
     */
    public static void clearD8Setting() {
        SharedPreferences user = sContext.getSharedPreferences("d8setting", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

     /**
      * The file name is the device key with a suffix, so each device has its own flag. A device
      * never written reads as false.
      */
     public static boolean getKeyBoardEnable(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"KeyBoardEnable", 0);
        return user.getBoolean("keyboardenable",false);
    }

    public static void setKeyBoardEnable(boolean keyboardenable,String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"KeyBoardEnable", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("keyboardenable",keyboardenable);
        // Stores a second entry next to the flag in the same file. clearKeyBoardEnable removes
        // both.
        editor.putString("params","1");
        // commit writes to disk synchronously on the calling thread, while the clear methods use
        // apply, which writes asynchronously.
        editor.commit();
    }

    public static void clearKeyBoardEnable(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"KeyBoardEnable", 0);
        SharedPreferences.Editor editor = user.edit();
        // Clearing the editor empties that device's whole file rather than a single key.
        editor.clear();
        editor.apply();
    }

    /**
     * Returns "0" for a device that has never been written.
     */
    public static String getZ8DelayTime(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"Z8DelayTime", 0);
        return user.getString("Z8DelayTime","0");
    }

    public static void setZ8DelayTime(String z8,String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"Z8DelayTime", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("Z8DelayTime",z8);
        editor.commit();
    }

    public static void clearZ8DelayTime(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences(MobAddr+"Z8DelayTime", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A single app-wide flag, not keyed per device. Mode 0 is MODE_PRIVATE, as in every
     * preferences file in this class.
     */
    public static boolean getNotialready(){
        SharedPreferences user = sContext.getSharedPreferences("Notialready--", 0);
        return user.getBoolean("Notialready",false);
    }

    public static void setNotiAlready(boolean notialready) {
        SharedPreferences user = sContext.getSharedPreferences("Notialready--", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("Notialready",notialready);
        editor.commit();
    }

    public static void clearNotiAlready(){
        SharedPreferences user = sContext.getSharedPreferences("Notialready--", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Here the device key comes after a fixed prefix, unlike the keyboard and Z8 files, where it
     * is a suffix. A device with no saved setting reads as an empty string.
     */
    public static String getSmartBoltSettings(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("SmartBoltSetting--"+MobAddr, 0);
        return user.getString("Setting","");
    }

    public static void setSmartBoltSetting(String MobAddr,String value) {
        SharedPreferences user = sContext.getSharedPreferences("SmartBoltSetting--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("Setting",value);
        editor.commit();
    }

    public static void clearSmartBoltSetting(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("SmartBoltSetting--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Per-device door display setting. It defaults to an empty string when none is saved.
     */
    public static String getD8DoorSettings(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("D8Door--"+MobAddr, 0);
        return user.getString("ShowDoorStatus","");
    }

    public static void setD8DoorSetting(String MobAddr,String value) {
        SharedPreferences user = sContext.getSharedPreferences("D8Door--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("ShowDoorStatus",value);
        editor.commit();
    }

    public static void clearD8DoorSetting(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("D8Door--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Unlike the other string settings, a missing SafeAlert value reads as "2", not as an empty
     * string.
     */
    public static String getSafeAlertSettings(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("SafeAlert--"+MobAddr, 0);
        return user.getString("SafeAlert","2");
    }

    public static void setSafeAlertSetting(String MobAddr,String value) {
        SharedPreferences user = sContext.getSharedPreferences("SafeAlert--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("SafeAlert",value);
        editor.commit();
    }

    public static void clearSafeAlertSetting(String MobAddr) {
        SharedPreferences user = sContext.getSharedPreferences("SafeAlert--"+MobAddr, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * One app-wide selection; it is empty until setDeviceSelect runs.
     */
    public static String getDeviceSelect() {
        SharedPreferences user = sContext.getSharedPreferences("DeviceSelect--", 0);
        return user.getString("DeviceSelect", "");
    }

    public static void setDeviceSelect(String deviceSelect) {
        SharedPreferences user = sContext.getSharedPreferences("DeviceSelect--", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("DeviceSelect", deviceSelect);
        editor.commit();
    }

    /**
     * One preferences file per guide key. A key that was never set reads as false.
     */
    public static Boolean getDeviceGuide(String deviceGuide){
        SharedPreferences user = sContext.getSharedPreferences("Guide_"+deviceGuide, 0);
        return user.getBoolean("Guide",false);
    }

    public static void setDeviceGuide(String deviceGuide,boolean bDeviceGuide){
        SharedPreferences user = sContext.getSharedPreferences("Guide_"+deviceGuide, 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("Guide",bDeviceGuide);
        editor.commit();
    }

    /**
     * App-wide flag that defaults to false.
     */
    public static Boolean getDeviceBuy(){
        SharedPreferences user = sContext.getSharedPreferences("Buy_", 0);
        return user.getBoolean("Buy",false);
    }

    public static void setDeviceBuy(boolean bDevicebuy){
        SharedPreferences user = sContext.getSharedPreferences("Buy_", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("Buy",bDevicebuy);
        editor.commit();
    }

    /**
     * Name and phone live in two separate files, so clearing one does not affect the other. Both
     * default to an empty string.
     */
    public static String getUserName(){
        SharedPreferences user = sContext.getSharedPreferences("Buy_UserName", 0);
        return user.getString("UserName", "");
    }

    public static void setUserName(String UserName) {
        SharedPreferences user = sContext.getSharedPreferences("Buy_UserName", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("UserName", UserName);
        editor.commit();
    }

    public static String getUserPhone(){
        SharedPreferences user = sContext.getSharedPreferences("Buy_UserPhone", 0);
        return user.getString("Phone", "");
    }

    public static void setUserPhone(String UserPhone) {
        SharedPreferences user = sContext.getSharedPreferences("Buy_UserPhone", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("Phone", UserPhone);
        editor.commit();
    }

    /**
     * Reads the variant string from resources on every call. The endpoint getters below compare it
     * with "1", "2" and "3".
     */
    public static String getIsLiberty() {
        String RebulidName = getContext().getResources().getString(R.string.liberty);
        return RebulidName;
    }

    /**
     * Tolerates null because the stream stays null when opening the asset failed. A close failure
     * is only printed, so it never hides the caller's result.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every endpoint getter below follows the same pattern. It reopens and reparses the properties
     * asset on each call with no caching, then picks one key per variant. It keeps the hard-coded
     * fallback when the asset can't be read or the variant is not 1, 2 or 3.
     */
    public static String getBussinessIp() {

        Properties prop = new Properties();
        InputStream in = null;
        String Business_IP_Liberty = "www.service-host.example";
        try {
            in = sContext.getAssets().open("my.properties");
            // If open or load throws IOException, the catch prints it and the fallback assigned
            // above is returned.
            prop.load(in);
            // getIsLiberty may be called up to three times here, each time re-reading the
            // resource. equalsIgnoreCase behaves like equals for these digit strings.
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Business_IP_Liberty = prop.getProperty("Business_IP_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Business_IP_Liberty = prop.getProperty("Business_IP_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Business_IP_Liberty = prop.getProperty("Business_IP_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        // For variants 1 to 3 this is whatever getProperty returned, and that is null when the
        // chosen key is missing from the file.
        return Business_IP_Liberty;
    }

    /**
     * Same variant selection as getBussinessIp, for the cloud address keys.
     */
    public static String getCloudIp() {

        Properties prop = new Properties();
        InputStream in = null;
        String Cloud_IP_Liberty = "www.service-host.example";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Cloud_IP_Liberty = prop.getProperty("Cloud_IP_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Cloud_IP_Liberty = prop.getProperty("Cloud_IP_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Cloud_IP_Liberty = prop.getProperty("Cloud_IP_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Cloud_IP_Liberty;
    }

    /**
     * The port is returned as a String; callers must parse it themselves.
     */
    public static String getHubPort() {

        Properties prop = new Properties();
        InputStream in = null;
        String Cloud_Port_Hub_Liberty = "4503";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Cloud_Port_Hub_Liberty = prop.getProperty("Cloud_Port_Hub_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Cloud_Port_Hub_Liberty = prop.getProperty("Cloud_Port_Hub_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Cloud_Port_Hub_Liberty = prop.getProperty("Cloud_Port_Hub_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Cloud_Port_Hub_Liberty;
    }

    /**
     * Variant-specific link read from the same asset, with a hard-coded fallback for the cases
     * described at getBussinessIp.
     */
    public static String getRuleChina() {

        Properties prop = new Properties();
        InputStream in = null;
        String Rule_China_Liberty = "https://www.service-host.example/protocolpage/index.html";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Rule_China_Liberty = prop.getProperty("Rule_China_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Rule_China_Liberty = prop.getProperty("Rule_China_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Rule_China_Liberty = prop.getProperty("Rule_China_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Rule_China_Liberty;
    }

    /**
     * English counterpart of getRuleChina, with its own fallback link.
     */
    public static String getRuleEn() {

        Properties prop = new Properties();
        InputStream in = null;
        String Rule_En_Liberty = "https://www.vendor-site.example/protocolpage/index.html";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Rule_En_Liberty = prop.getProperty("Rule_En_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Rule_En_Liberty = prop.getProperty("Rule_En_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Rule_En_Liberty = prop.getProperty("Rule_En_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Rule_En_Liberty;
    }

    /**
     * Variant-specific communication key string from the properties asset. The literal is returned
     * only when the asset can't be read or the variant is unknown.
     */
    public static String getCommKeyComb() {

        Properties prop = new Properties();
        InputStream in = null;
        String Commkey_Liberty = "123456";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Commkey_Liberty = prop.getProperty("Commkey_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Commkey_Liberty = prop.getProperty("Commkey_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")) {
                Commkey_Liberty = prop.getProperty("Commkey_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Commkey_Liberty;
    }

    /**
     * MQTT broker URI chosen per variant from the asset. The fallback literal includes scheme and
     * port.
     */
    public static String getMqttHost() {

        Properties prop = new Properties();
        InputStream in = null;
        String Mqtt_Host_Liberty = "tcp://www.service-host.example:1883";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Mqtt_Host_Liberty = prop.getProperty("Mqtt_Host_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Mqtt_Host_Liberty = prop.getProperty("Mqtt_Host_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")){
                Mqtt_Host_Liberty = prop.getProperty("Mqtt_Host_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Mqtt_Host_Liberty;
    }

    /**
     * MQTT user name per variant; same fallback rules as the other getters.
     */
    public static String getMqttName() {

        Properties prop = new Properties();
        InputStream in = null;
        String Mqtt_Host_Name_Liberty = "admin";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Name_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Name_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")){
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Name_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Mqtt_Host_Name_Liberty;
    }

    /**
     * Tests variant 2 before 1, unlike the other getters. Because the three conditions exclude
     * each other, the order does not change the result.
     */
    public static String getMqttPassword() {

        Properties prop = new Properties();
        InputStream in = null;
        String Mqtt_Host_Name_Liberty = "admin";
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("2")) {
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Password_China");
            } else if (getIsLiberty().equalsIgnoreCase("1")) {
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Password_Liberty");
            } else if (getIsLiberty().equalsIgnoreCase("3")){
                Mqtt_Host_Name_Liberty = prop.getProperty("Mqtt_Host_Password_Liberty_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Mqtt_Host_Name_Liberty;
    }

    /**
     * Appends the numeric device key in decimal to the configured prefix. With a key of 12345, for
     * example, the topic is the prefix followed by "12345". Before onCreate sets the key, the
     * suffix is "0".
     */
    public static String getMqttTopic() {

        Properties prop = new Properties();
        InputStream in = null;
        String Mqtt_Host_Topic_Liberty = "public/s2d/dev"+getMobAddr();
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Topic_Liberty")+getMobAddr();
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Topic_China")+getMobAddr();
            } else if (getIsLiberty().equalsIgnoreCase("3")){
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Topic_Liberty_Blue")+getMobAddr();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Mqtt_Host_Topic_Liberty;
    }

    /**
     * Chooses the service key per variant. For variants 1 to 3 the device key is not appended,
     * unlike getMqttTopic.
     */
    public static String getMqttService() {

        Properties prop = new Properties();
        InputStream in = null;
        String Mqtt_Host_Topic_Liberty = "public/s2d/dev"+getMobAddr();
        try {
            in = sContext.getAssets().open("my.properties");
            prop.load(in);
            if (getIsLiberty().equalsIgnoreCase("1")) {
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Servce");
            } else if (getIsLiberty().equalsIgnoreCase("2")) {
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Servce_China");
            } else if (getIsLiberty().equalsIgnoreCase("3")){
                Mqtt_Host_Topic_Liberty = prop.getProperty("Mqtt_Host_Servce_Blue");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return Mqtt_Host_Topic_Liberty;
    }

    /**
     * 检查app是否在前台运行 通过activity的生命周期
     */
    private void initBackgroundCallBack() {
        // Registers callbacks that keep appCount as the number of started activities minus stopped
        // ones. Only the start and stop callbacks do any work.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                if (isRunInBackground) {
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    /**
     * Set by the timer when it runs out and reset by backApp once it has reported it.
     */
    private boolean isTimeOut = false;

    /**
     * 600000 ms with a 1000 ms interval is ten minutes, which gives about 600 onTick calls before
     * onFinish sets isTimeOut.
     */
    private CountDownTimer cdTimer = new CountDownTimer(600000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("timer===", "onTick: " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            isTimeOut = true;
            Log.d("timer===", "onFinish: ");
        }
    };

    /**
     * Cancels the countdown. If it had already finished, it sends what 2 to the shared handler and
     * resets the flag, so the timeout is reported at most once per expiry. The handler installed
     * in onCreate acts only on what 1.
     */
    private void backApp(Activity activity) {
        isRunInBackground = false;
        cdTimer.cancel();
        if (isTimeOut) {
            Message message = new Message();
            message.what = 2;
            getmHandler().sendMessage(message);
            Log.d("timer===", "backApp: 超时");
            isTimeOut = false;
        }
    }

    /**
     * start() on a CountDownTimer that is already running restarts it from the full ten minutes.
     */
    private void leaveApp(Activity activity) {
        isRunInBackground = true;
        cdTimer.start();
    }

}
