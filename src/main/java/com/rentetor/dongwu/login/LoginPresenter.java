/*
 * Runs the login screen's network calls (sign-in, verification code, account checks) on worker
 * threads and reports back to the view through one Handler. Each worker sends a Message whose what
 * field names the request (1 to 5) or an error (100 no response, 101 signature check failed, 501
 * exception), with the server return code in arg1. A successful sign-in also derives and shares
 * the session keys and writes the account row to the database. Region names come from a bundled
 * JSON asset and are matched to dialing codes with libphonenumber. loadRegions must finish before
 * findRegionWithCode or getRegions return anything.
 */
package com.rentetor.dongwu.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.db.DBManager;
import com.eh.db.entities.CloudUserInfo;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.HubSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.country.item.Region;
import com.rentetor.dongwu.utils.AssetsUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanretor.tools.cryption.AES;
import com.lanretor.tools.cryption.SHA1;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginPresenter implements LoginContract.Presenter {

    /**
     * Receives every result; all calls on it made from handleMessage run on the handler's thread.
     */
    private final LoginContract.View mView;

    private final PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();

    /**
     * Filled on an io thread by loadRegions and never cleared, so a second call appends every
     * region again.
     */
    private ArrayList<Region> mRegionsList = new ArrayList<>();

    /**
     * Single channel from the worker threads back to the view; created with the no-argument
     * constructor, so it uses the looper of the thread that builds the presenter.
     */
    private Handler mHandler;

    /**
     * Maps region code to display name; stays null until the asset has been parsed in loadRegions.
     */
    private Map<String, String> mNameMap;

    /**
     * Registers itself with the view first, so the view holds the presenter before any result can
     * arrive.
     */
    LoginPresenter(LoginContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, success or failure, ends the progress indicator, including
                // messages from requests that never turned it on.
                mView.showProgress(false);
                switch (msg.what) {
                    // Only return code 0 and Constant.error_code_10009 reach the view; any other
                    // code just hides progress. The String array order is account, verification
                    // flag, password, server user name, as built in requestLogin.
                    case 5:     //登录完成
                        if (msg.arg1 == 0) {
                            String[] loginInfo = (String[]) msg.obj;
                            String userName = loginInfo[0];
                            String verCode = loginInfo[1];
                            String pwd = loginInfo[2];
                            String normalUserName = loginInfo[3];
                            mView.loginResult(userName, pwd, normalUserName, true, verCode);
                        } else if (msg.arg1 == Constant.error_code_10009) {
                            mView.loginResult("", "", "", false, "");
                        }
                        break;
                    case 4: //提交验证码完成
                        // obj is "phone,email" as joined in requestRegister, so both parts come
                        // back by splitting on the comma.
                        String phone = msg.obj.toString().split(",")[0];
                        String email = msg.obj.toString().split(",")[1];
                        if (msg.arg1 == 0) {
                            mView.registerResult(phone, email, true);
                        } else if (msg.arg1 == Constant.error_code_10008) {
                            mView.showToast(R.string.error_msg_wrong_vercode);
                            mView.registerResult(phone, email, false);
                        }
                        break;
                    case 3: //获取验证码完成
                        if (msg.arg1 == 0) {
                            //请求验证码成功
                            mView.showToast(R.string.code_has_send);
                        } else if (msg.arg1 == Constant.error_code_10005) {
                            mView.showToast(R.string.failed_send_code);
                        }
                        break;
                    case 1: //判断手机号码是否存在完成
                        // The phone check and the email check both report into the same
                        // email_layout field, and either one enables or disables sending a code.
                        if (msg.arg1 == Constant.error_code_10006) {
                            //用户使用地址已经被注册
                            mView.setTextInputError(R.id.email_layout, MyApplication.getContext().getString(R.string.error_msg_phone_exist));
                            mView.setSendCode(false);
                        } else if (msg.arg1 == 0) {
                            //用户使用地址允许被注册
                            mView.setTextInputError(R.id.email_layout, null);
                            mView.setSendCode(true);
                        }
                        break;
                    // Mirrors case 1 but with the email-exists message.
                    case 2: //判断邮箱是否存在完成
                        if (msg.arg1 == Constant.error_code_10006) {
                            //用户使用地址已经被注册
                            mView.setTextInputError(R.id.email_layout, MyApplication.getContext().getString(R.string.error_msg_email_exist));
                            mView.setSendCode(false);
                        } else if (msg.arg1 == 0) {
                            //用户使用地址允许被注册
                            mView.setTextInputError(R.id.email_layout, null);
                            mView.setSendCode(true);
                        }
                        break;
                    // Codes 100, 101 and 501 are sent by every worker when there is no response, a
                    // signature mismatch, or an exception.
                    case 100:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_network_error));
                        break;
                    case 101:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_sign_error));
                        break;
                    case 501:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                        break;
                }
            }
        };
        // start does nothing at present; it is called so the contract's start hook runs once at
        // construction.
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void requestLogin(String userAccount, String password, final String allowLogin, final int isRemeber, final String fcmToken) {
        mView.showProgress(true);

        final String userName = userAccount;
        final String pwd = password;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp;
                    // A null or empty token is passed as "", so SignIn never receives null here.
                    if (TextUtils.isEmpty(fcmToken)) {
                        sp = BusinessCtrl.getInstance().SignIn(userName, pwd, allowLogin, "");
                    } else {
                        sp = BusinessCtrl.getInstance().SignIn(userName, pwd, allowLogin, fcmToken);
                    }
                    // A null package is treated as no response and reported as 100.
                    if (null == sp) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {

                            // A signature failure changes what to 101 and returns early, so obj is
                            // never set for that message.
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            JSONObject obj = sp.getData();
                            BusinessSession session = BusinessSession.getInstance();
                            // The decryption key comes from the package's mobile address and
                            // random value, and is the same key for all six encrypted fields
                            // below.
                            byte[] key = session.getAESKeyBeforeLogin(sp.getMobAddr(),
                                    sp.getRandom());
                            String verCode = AES.Decrypt(obj.getString("IsVerCode"), key);
                            String returnRandomKey = AES.Decrypt(obj.getString("ReturnRandomKey"),
                                    key);
                            String returnSign = AES.Decrypt(obj.getString("ReturnSign"), key);
                            String userID = AES.Decrypt(obj.getString("UserID"), key);
                            String cloudAccountID = AES.Decrypt(
                                    obj.getString("CloudAccountID"), key);
                            String userNameRet = AES.Decrypt(obj.getString("UserName"), key);

                            // The server proves it knows the shared key: SHA1 of returnRandomKey
                            // followed by the phone comm key must equal the decrypted ReturnSign,
                            // otherwise the login is rejected as 101 and nothing is stored.
                            String returnSignCheck = SHA1.Sha1(returnRandomKey
                                    + session.getPhoneCommKey());

                            if (!returnSignCheck.equals(returnSign)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            session.setReturnRandomKey(returnRandomKey);
                            session.setUserID(userID);
                            session.setCloudAccountID(cloudAccountID);
                            session.setUserAccount(userName);

                            String staticPwd = session.getStaticPwd();
                            String loginRandom = session.getLoginRandomKey();
                            String mobAddrKey = Constant.CommKeyMob;    //登入階段手機端固定金鑰
                            // The concatenation order matters: loginRandom, then returnRandomKey,
                            // then the fixed mobile key, then the static password; changing it
                            // gives a different key than the one the other sessions expect.
                            String cloudSecretKey = SHA1.Sha1(loginRandom
                                    + returnRandomKey + mobAddrKey + staticPwd);
                            session.setCloudSecretKey(cloudSecretKey);
                            // The same key and account ID are copied into the cloud and hub
                            // sessions so later requests on those channels use this login.
                            CloudSession.getInstance().setCloudSecretKey(
                                    cloudSecretKey);
                            CloudSession.getInstance().setCloudAccountID(cloudAccountID);
                            HubSession.getInstance().setCloudAccountID(cloudAccountID);
                            // Kept in the order the handler unpacks it for loginResult.
                            msg.obj = new String[]{userName, verCode, pwd, userNameRet};

                            //資料庫相關
                            CloudUserInfo cui;
                            List<CloudUserInfo> cuis = DBManager.getInstance()
                                    .queryAllCloudUserInfo();
                            int num = cuis.size();

                            // Only the first stored row is reused; if it belongs to another
                            // account, every device, status, user and event table is emptied
                            // before it is overwritten.
                            if (num > 0) {
                                cui = cuis.get(0);
                                String userNameTemp = cui.getUserAccount();
                                if (!userNameTemp.equals(userName)) {
                                    DBManager.getInstance().deleteAllDevInfo();
                                    DBManager.getInstance().deleteAllStatusSafeLock();
                                    DBManager.getInstance().deleteAllStatusHomeLock();
                                    DBManager.getInstance().deleteAllStatusSensor();

                                    DBManager.getInstance().deleteAllStatusDoorLock2();
                                    DBManager.getInstance().deleteAllStatusGarage();
                                    DBManager.getInstance().deleteAllStatusSmartBolt();
                                    DBManager.getInstance().deleteAllStatusSafelert();
                                    DBManager.getInstance().deleteAllUser();
                                    DBManager.getInstance().deleteAllEvent();
                                    // Runs on this worker thread rather than through the handler.
                                    mView.clearSp();
                                }
                            } else {
                                cui = new CloudUserInfo();
                            }

                            cui.setUserAccount(userName);

                            // 0 stores an empty password; any other value stores the password
                            // AES-encrypted with the static cloud key, which getLastLoginAccount
                            // decrypts with the same key.
                            if (isRemeber == 0) {
                                cui.setPassword("");
                            } else {
                                String encryptPwd = AES.Encrypt(pwd, CloudSession.getInstance().getAESKeyStatic());
                                cui.setPassword(encryptPwd);
                            }
                            cui.setRememberMe(isRemeber);
                            cui.setSessionKey(cloudSecretKey);
                            cui.setReturnRandomKey(returnRandomKey);
                            cui.setUserID(userID);
                            cui.setCloudAccountID(cloudAccountID);
                            cui.setUserName(userNameRet);
                            // Local time in the default locale, formatted with the pattern
                            // year-month-day hours:minutes:seconds.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String loginTime = dateFormat.format(new Date());
                            cui.setLastLoginTime(loginTime);

                            // num from before decides between updating the reused row and
                            // inserting a new one.
                            if (num > 0) {
                                DBManager.getInstance().updateCloudUser(cui);
                            } else {
                                DBManager.getInstance().addCloudUser(cui);
                            }


                        }
                        // Reached for any non-null package; a non-zero return code goes out as
                        // what 5 with no obj.
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).

                start();

    }

    @Override
    public void requestRegister(String phone, String email, String code) {
        mView.showProgress(true);
        final String phoneStr = phone;
        final String emailStr = email;
        final String verCode = code;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().SubmitVerCode("1", verCode);
                    if (null == sp) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) { //成功（网络请求）
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                        // Set for every return code, so case 4 in the handler can always split it.
                        msg.obj = phoneStr + "," + emailStr;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void sendCode(String userAccount) {
        mView.showProgress(true);
        final String userAccountStr = userAccount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().ApplyVerCode("1", userAccountStr);
                    if (null == sp) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) { //成功（网络请求）
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    @Override
    public boolean checkRegionsCode(String message) {
        int regionCodeLen = message.length();
        return regionCodeLen != 1;
    }

    @Override
    public void verifyPhone(String phone) {
        final String userAccountStr = phone;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type "2" marks this as the phone-number check; the result arrives as what 1.
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("2", userAccountStr);
                    if (null == sp) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) { //成功（网络请求）
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                }

            }
        }).start();
    }

    @Override
    public void verifyEmail(String email) {

        final String userAccountStr = email;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("3", userAccountStr);
                    if (null == sp) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) { //成功（网络请求）
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                }

            }
        }).start();
    }


    @Override
    public void loadRegions(final Context context) {
        // The region comes from the default locale, for example "US" gives "+1"; libphonenumber
        // returns 0 for a region it does not know, giving "+0".
        String country = Locale.getDefault().getCountry();
        mView.updatePhoneCode("+" + mPhoneNumberUtil.getCountryCodeForRegion(country));
        final String finalCountry = country;
        Observable.create(new ObservableOnSubscribe<Map.Entry<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map.Entry<String, String>> emitter) throws Exception {
                // The Chinese-name asset is chosen only when the device region is "CN".
                String jsonFileName = "country.json";
                if (finalCountry.equals("CN"))
                    jsonFileName = "country_zh.json";
                String jsonStr = AssetsUtils.readStringFromJson(context, jsonFileName);
                mNameMap = strJson2Map(jsonStr);
                // Because map keys are unique, at most one entry is emitted, the one for the
                // device region; every entry, that one included, is also added to the region list
                // in HashMap order, not sorted.
                for (Map.Entry<String, String> entry : mNameMap.entrySet()) {
                    if (entry.getKey().equals(finalCountry)) {
                        emitter.onNext(entry);
                    }
                    mRegionsList.add(new Region(entry.getValue(),
                            "+" + mPhoneNumberUtil.getCountryCodeForRegion(entry.getKey())));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map.Entry<String, String>>() {
                    @Override
                    public void accept(Map.Entry<String, String> region) throws Exception {
                        mView.updateRegionsSelectText(region.getValue());
                    }
                });
    }

    @Override
    public String findRegionWithCode(String code) {
        String countryCode = code.substring(1, code.length());
        Log.i("Test", "findRegionWithCode: " + countryCode);
        // Before loadRegions has parsed the asset this returns "".
        if (mNameMap == null)
            return "";
        for (Map.Entry<String, String> entry : mNameMap.entrySet()) {
            if ((mPhoneNumberUtil.getCountryCodeForRegion(entry.getKey()) + "").equals(countryCode)) {
                return entry.getValue();
            }
        }
        return "";
    }

    @Override
    public ArrayList getRegions() {
        return mRegionsList;
    }

    @Override
    public void getLastLoginAccount(String fcmToken) {
        try {
            List<CloudUserInfo> cloudUserInfo = DBManager.getInstance().queryAllCloudUserInfo();
            Log.d("qqqqqqqq", "011");
            if (cloudUserInfo.size() > 0) {
                CloudUserInfo cui = cloudUserInfo.get(cloudUserInfo.size() - 1);
                String pwd = AES.Decrypt(cui.getPassword(), CloudSession.getInstance().getAESKeyStatic());
                mView.showRememberAccount(cui.getUserAccount(), pwd, cui.getRememberMe());
                Log.d("qqqqqqqq", cui.getRememberMe() + "");
                if (cui.getRememberMe() == 1) {
                    Log.d("qqqqqqqq", "011");
                    requestLogin(cui.getUserAccount(), pwd, "1",
                            cui.getRememberMe(), fcmToken);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses with fastjson and copies each top-level key into a HashMap; every value must be a
     * JSON string, or the cast fails.
     */
    private static Map<String, String> strJson2Map(String jsonString) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonString);
        Map<String, String> maps = new HashMap<>();
        for (String key : jsonObject.keySet()) {
            maps.put(key, (String) jsonObject.get(key));
        }
        return maps;
    }

}
