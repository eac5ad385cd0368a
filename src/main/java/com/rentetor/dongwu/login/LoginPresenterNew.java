/*
 * Runs the login and registration steps for a login screen and passes each outcome to a view.
 * Every server call runs on a new background thread. Each call posts a Message whose what selects
 * the request type or failure kind and whose arg1 carries the server return code. A Handler built
 * in the constructor receives it and updates the view. A successful sign-in checks the signature,
 * decrypts the returned fields and derives a session key, which it stores in the shared session
 * singletons. It then saves the user record locally. Region loading reads a country-name JSON
 * asset on an io scheduler, filling the picker list and the name map used to turn dialing prefixes
 * back into names.
 */
package com.rentetor.dongwu.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Workers never touch view fields directly except clearSp; results reach the view only through
 * mHandler.
 */
class LoginPresenterNew implements LoginContractNew.Presenter {

    /**
     * Region code to display name, parsed from the asset; stays null until loadRegions' background
     * task assigns it, and findRegionWithCode returns "" until then.
     */
    private Map<String, String> mNameMap;
    /**
     * Shared by all worker threads as the single way back to the view.
     */
    private Handler mHandler;

    private final PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Filled by loadRegions on an io thread; each call appends one Region per map entry without
     * clearing earlier ones.
     */
    private ArrayList<Region> mRegionsList = new ArrayList<>();

    private final LoginContractNew.View mView;

    LoginPresenterNew(LoginContractNew.View mView) {
        this.mView = mView;
        // The view gets its presenter reference before mHandler exists, so no request should be
        // issued from setPresenter.
        mView.setPresenter(this);
        // Created with no Looper argument, so it binds to the Looper of the thread running the
        // constructor and handleMessage runs there.
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden for every message, including codes or arg1 values that match
                // no branch below.
                mView.showProgress(false);
                // what codes: 100 means no server reply, 1 to 5 are the per-request results, 101 a
                // failed signature check and 501 an exception in a worker.
                switch (msg.what) {
                    case 100:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_network_error));
                        break;
                    case 1://验证手机号是否重复
                    // Any other arg1 leaves the field error and send-code state unchanged.
                    if (msg.arg1 == Constant.error_code_10006) {//已被注册
                        mView.setTextInputError(R.id.email_layout,
                                MyApplication.getContext().getString(R.string.error_msg_phone_exist));
                        mView.setSendCode(false);
                    } else if (msg.arg1 == 0) {//未被注册
                        mView.setTextInputError(R.id.email_layout,null);
                        mView.setSendCode(true);
                    }
                    break;
                    case 2://验证邮箱是否重复
                    if (msg.arg1 == Constant.error_code_10006) {//已被注册
                        mView.setTextInputError(R.id.email_layout,
                                MyApplication.getContext().getString(R.string.error_msg_email_exist));
                        mView.setSendCode(false);
                    } else if (msg.arg1 == 0) {//未被注册
                        mView.setTextInputError(R.id.email_layout,null);
                        mView.setSendCode(true);
                    }
                    break;
                    case 3://注册验证码获取结果
                        if (msg.arg1 == 0) {
                            mView.showToast(R.string.code_has_send);
                        } else if (msg.arg1 == Constant.error_code_10005) {
                            mView.showToast(R.string.failed_send_code);
                        }
                        break;
                    case 4://注册结果
                        String ph = msg.obj.toString().split(",")[0];
                        String em = msg.obj.toString().split(",")[1];
                        if (msg.arg1 == 0) {
                            mView.registerResult(ph, em, true);
                        }else if (msg.arg1 == Constant.error_code_10008) {
                            mView.showToast(R.string.error_msg_wrong_vercode);
                            mView.registerResult(ph, em, false);
                        }
                        break;
                    case 5: //登录
                        if (msg.arg1 == 0) {//登录成功处理
                            // Array order is account, isVerCode, password, userName as packed by
                            // requestLogin; loginResult takes them in a different order.
                            String[] fields = (String[]) msg.obj;
                            String email = fields[0];
                            String isVerCode = fields[1];
                            String password = fields[2];
                            String userName = fields[3];
                            mView.loginResult(email,password,userName,true,isVerCode);
                        } else if (msg.arg1 == Constant.error_code_10009) {//登录失败
                            // Failed sign-in reports empty strings so the view has no account data
                            // to show.
                            mView.loginResult("", "","",false,"");
                        } else if (msg.arg1 == Constant.error_code_10015) {//错误次数过多
                            mView.showToast(R.string.failed_login_more);
                        }
                        break;
                    case 101://验证失败
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_sign_error));
                        break;
                    case 501:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                        break;
                    default:
                        break;
                }
            }
        };

        // start has an empty body, so this call has no effect.
        start();
    }

    @Override
    public void requestLogin(final String account, final String password, final String AllowLogin, final int rememberMe) {
        // Shown on the calling thread; only the Handler hides it again.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call; a null package means no reply and is reported as code
                    // 100.
                    ServerPackage sp = BusinessCtrl.getInstance().SignIn(account, password, AllowLogin, "");
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 5;
                    // For a non-zero code the message goes out as is, with no obj, and nothing is
                    // stored.
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0) {//登录成功，验证和处理
                        //1.验证签名
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            BusinessSession businessSession = BusinessSession.getInstance();
                            byte[] aBLAesKey;
                            // Key derived from the reply's own address and random values; every
                            // encrypted field below is decrypted with it.
                            aBLAesKey = businessSession.getAESKeyBeforeLogin(sp.getMobAddr(), sp.getRandom());
                            JSONObject jsonData = sp.getData();

                        //2.取登录后的返回值
                        String isVerCode = AES.Decrypt(jsonData.getString("IsVerCode"),aBLAesKey);
                        String ReturnRandomKey = AES.Decrypt(jsonData.getString("ReturnRandomKey"),aBLAesKey);
                        String ReturnSign = AES.Decrypt(jsonData.getString("ReturnSign"),aBLAesKey);
                        String UserID = AES.Decrypt(jsonData.getString("UserID"),aBLAesKey);
                        String CloudAccountID = AES.Decrypt(jsonData.getString("CloudAccountID"),aBLAesKey);
                        String UserName = AES.Decrypt(jsonData.getString("UserName"),aBLAesKey);

                        //3.验证returnsign
                        String xSign = SHA1.Sha1(ReturnRandomKey + businessSession.getPhoneCommKey());
                        if (!xSign.equals(ReturnSign)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        //4.生产登录后和手机交互的key
                        businessSession.setReturnRandomKey(ReturnRandomKey);//服务器返回的动态key
                        businessSession.setUserID(UserID);//用户ID
                        businessSession.setCloudAccountID(CloudAccountID);
                        businessSession.setUserAccount(account);//用户账号

                        //获取sessionkey
                        String skey = SHA1.Sha1(businessSession.getLoginRandomKey() + businessSession.getReturnRandomKey() + Constant.CommKeyMob + businessSession.getStaticPwd());
                        businessSession.setCloudSecretKey(skey);
                        // CloudSession and HubSession get the same key and account ID so later
                        // cloud and hub calls use this login.
                        CloudSession.getInstance().setCloudSecretKey(skey);//保存到cloudsession
                        CloudSession.getInstance().setCloudAccountID(CloudAccountID);
                        HubSession.getInstance().setCloudAccountID(CloudAccountID);
                        // obj is set only on this success path; the Handler reads it by index.
                        msg.obj = new String[]{account, isVerCode, password, UserName};
                        //保存用户信息到本地库,记住密码
                        List<CloudUserInfo> list = DBManager.getInstance().queryAllCloudUserInfo();//取本地所有用户
                        CloudUserInfo cloudUserInfo;
                        // Only the first stored record is compared. A different account wipes the
                        // cached device, status, user and event tables and the view's preferences,
                        // so the previous account's data is not shown; the record itself is then
                        // overwritten.
                        if (list.size() > 0) {
                            cloudUserInfo = list.get(0);
                            if (!cloudUserInfo.getUserAccount().equals(account)) {//账号不相同
                                //清空所有表数据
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
                                mView.clearSp();
                            }
                        } else {
                            //清除sp
                            mView.clearSp();
                            //清空所有表数据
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
                            // Empty table: everything is wiped as for a new account and a fresh
                            // record is built.
                            cloudUserInfo = new CloudUserInfo();
                        }
                        cloudUserInfo.setUserAccount(account);
                        // rememberMe 0 stores an empty password; any other value stores it
                        // encrypted with the static cloud key, which getLastLoginAccount reverses.
                        if (rememberMe == 0) {
                            cloudUserInfo.setPassword("");
                        } else {
                            cloudUserInfo.setPassword(AES.Encrypt(password, CloudSession.getInstance().getAESKeyStatic()));
                        }
                        cloudUserInfo.setRememberMe(rememberMe);
                        cloudUserInfo.setSessionKey(skey);
                        cloudUserInfo.setReturnRandomKey(ReturnRandomKey);
                        cloudUserInfo.setUserID(UserID);
                        cloudUserInfo.setCloudAccountID(CloudAccountID);
                        cloudUserInfo.setUserName(UserName);
                        // Timestamp uses the device's default locale and time zone.
                        cloudUserInfo.setLastLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        // Same list as above decides update versus insert, so the table holds a
                        // single record after the first login.
                        if (list.size() > 0) {
                            DBManager.getInstance().updateCloudUser(cloudUserInfo);
                        } else {
                            DBManager.getInstance().addCloudUser(cloudUserInfo);
                        }
                    }
                    // Sends either the success message with obj or the non-zero return code.
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure after the request, including decryption or database errors, is
                    // reported only as 501; session fields set before the failure stay set.
                    e.printStackTrace();
                    //未知处理
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void requestRegister(final String phone, final String email, final String code) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //注册
                    ServerPackage sp = BusinessCtrl.getInstance().SubmitVerCode("1", code);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0) {
                        //验证签名
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                    }

                    // Reached for every reply that passed or skipped the signature check, so a
                    // what=4 message always carries obj.
                    msg.obj = phone + "," + email;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    //未知处理
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void sendCode(final String userAccount) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //注册验证码
                    ServerPackage sp = BusinessCtrl.getInstance().ApplyVerCode("1", userAccount);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0) {
                        //验证签名
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    //未知处理
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public boolean checkRegionsCode(String page) {
        // True for any length except exactly one, e.g. "A" gives false, "AB" and "" give true.
        return page.length() != 1;
    }

    @Override
    public void loadRegions(final Context context) {
        // Two-letter region from the default locale, e.g. "US"; the prefix is set at once, before
        // the asset is read, e.g. "+1".
        final String localCountry = Locale.getDefault().getCountry();
        mView.updatePhoneCode("+" + mPhoneNumberUtil.getCountryCodeForRegion(localCountry));
        Observable.create(new ObservableOnSubscribe<Map.Entry<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map.Entry<String, String>> emitter) throws Exception {
                // Chinese locale reads the Chinese-name asset, every other locale the default one.
                String strJson = AssetsUtils.readStringFromJson(context, localCountry.equals("CN") ? "country_zh.json" : "country.json");
                mNameMap = strJson2Map(strJson);
                for (Map.Entry<String, String> entry : mNameMap.entrySet()) {
                    // Only the entry matching the device region is emitted, so the subscriber
                    // updates the selected text at most once.
                    if (entry.getKey().equals(localCountry)) {
                        emitter.onNext(entry);
                    }
                    // The list getRegions returns is filled here in HashMap iteration order while
                    // the io task runs.
                    mRegionsList.add(new Region((entry.getValue()), "+" + mPhoneNumberUtil.getCountryCodeForRegion(entry.getKey())));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map.Entry<String, String>>() {
                    @Override
                    public void accept(Map.Entry<String, String> entry) throws Exception {
                        mView.updateRegionsSelectText(entry.getValue());
                    }
                });
    }

    @Override
    public String findRegionWithCode(String str) {
        // Drops the first character whatever it is, e.g. "+86" gives "86"; an empty string throws.
        String regionCode = str.substring(1, str.length());
        Log.i("Test", "findRegionWithCode: " + regionCode);
        if (mNameMap == null) return "";
        for (Map.Entry<String, String> entry : mNameMap.entrySet()) {
            // Linear scan in HashMap order; when several regions share a prefix, e.g. "1" for US
            // and CA, whichever comes first wins.
            if ((mPhoneNumberUtil.getCountryCodeForRegion(entry.getKey())+"").equals(regionCode)) {
                return entry.getValue();
            }
        }
        return "";
    }

    @Override
    public ArrayList getRegions() {
        // Returns the live list, not a copy.
        return mRegionsList;
    }

    /**
     * Called once from the constructor; it has no body.
     */
    @Override
    public void start() {

    }

    @Override
    public void getLastLoginAccount() {
        try {
            // Read on the calling thread, not on a worker.
            List<CloudUserInfo> list = DBManager.getInstance().queryAllCloudUserInfo();
            if (list.size() > 0) {
                // 最后一个是最后登录的用户
                CloudUserInfo cloudUserInfo = list.get(list.size() - 1);
                // Reverses the encryption applied at login with the same static key; any exception
                // here is caught below and the view is left unchanged.
                String password = AES.Decrypt(cloudUserInfo.getPassword(), CloudSession.getInstance().getAESKeyStatic());
                mView.showRememberAccount(cloudUserInfo.getUserAccount(),password,cloudUserInfo.getRememberMe());
                //记住密码时自动登录
                if (cloudUserInfo.getRememberMe() == 1) requestLogin(cloudUserInfo.getUserAccount(), password,"1",cloudUserInfo.getRememberMe());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the asset's flat JSON object into a HashMap; each value is cast to String, so a
     * non-string value throws ClassCastException.
     */
    private static Map<String, String> strJson2Map(String str){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(str);
        Map<String, String> resultMap = new HashMap<String, String>();
        //遍历jsonObject数据，添加到Map对象
        Set<String> it = jsonObject.keySet();
        for (String k:it){
            String v = (String)jsonObject.get(k);
            resultMap.put(k, v);
        }
        return resultMap;
    }

    /**
     * Type "2" marks a phone check, reported as code 1; no progress is shown here, though the
     * Handler still hides it.
     */
    @Override
    public void verifyPhone(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    // Only these three checked exceptions are caught below, each reported as 501.
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("2",phone);

                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0) {
                        //验证签名
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                    }
                    mHandler.sendMessage(msg);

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
    public void verifyEmail(final String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Type "3" marks an email check, reported as code 2 with the same signature
                    // rules as verifyPhone.
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("3",email);

                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0) {
                        //验证签名
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                    }
                    mHandler.sendMessage(msg);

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
}
