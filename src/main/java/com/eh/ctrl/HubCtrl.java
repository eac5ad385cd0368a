/*
 * Builds Wi-Fi configuration requests and sends them through the shared HubSession singleton. Each
 * method fills a ServerPackage header with the session's cloud account ID, the function name
 * "LS_WifiConfig", the mobile address and a fresh random value. It then puts the parameters into a
 * JSON body and hands the package to SendPackage with the TCP send timeout, returning whatever
 * package SendPackage returns. The random value is also passed to getAESKey, so it must be set
 * before any field is encrypted. The variants differ in package type, in which fields are
 * encrypted and in where the MQTT settings come from.
 */
package com.eh.ctrl;

import com.eh.Constant;
import com.eh.servercomm.HubSession;
import com.eh.servercomm.ServerPackage;
import com.eh.servercomm.ServerPackageType;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HubCtrl {
    public static String TAG = "HubCtrl";
    /**
     * Created lazily by getInstance on its first call and reused after that; the constructor is
     * private, so getInstance is the only way to obtain it.
     */
    private static HubCtrl _inst = null;

    private HubCtrl() {

    }

    public static HubCtrl getInstance() {
        if (_inst == null) {
            _inst = new HubCtrl();
        }
        return _inst;
    }


    /**
     * Encrypts both the cloud key and the Wi-Fi password with the session key, sends a fixed MQTT
     * port, and builds a CloudPackage that is passed to SendPackage together with HubPackage.
     */
    public ServerPackage LS_WifiConfig(String CloudKey, String SSID_, String Pwd_, String ServerIP, String port) throws Exception {

        HubSession hubSession = HubSession.getInstance();

        ServerPackage sp = new ServerPackage(ServerPackageType.CloudPackage);
        sp.setCloudID(Long.valueOf(hubSession.getCloudAccountID()));
        sp.setFuncName("LS_WifiConfig");
        sp.setMobAddr(MyApplication.getMobAddr());
        // getAESKey reads this random back through getRandom, so this must come before the Encrypt
        // calls below; both encrypted fields use the key derived from the same random.
        sp.setRandom(SXLTools.getRandomLong(8));
        sp.setRetCode(0);
        JSONObject o = new JSONObject();
        o.put("Para_CloudKey", com.lanretor.tools.cryption.AES.Encrypt(CloudKey, hubSession.getAESKey(sp.getRandom())));
        o.put("Para_SSID", SSID_);
        o.put("Para_Pwd",com.lanretor.tools.cryption.AES.Encrypt(Pwd_, hubSession.getAESKey(sp.getRandom())));
        o.put("Para_ServerIP", ServerIP);
        o.put("Para_ServerPort", port);

        o.put("Para_CloudID", hubSession.getCloudAccountID());
        // The MQTT port is a fixed literal here, not a parameter; LS_WifiConfig1 takes it from the
        // caller instead.
        o.put("Para_MQTTPort", "61613");

        sp.setData(o);

        return hubSession.SendPackage(sp, Constant.TCP_Send_TimeOut, ServerPackageType.HubPackage);
    }

    /**
     * Same header and encrypted cloud key and Wi-Fi password as LS_WifiConfig, but the MQTT URL,
     * port, account and password come from the caller and are put into the body as given.
     */
    public ServerPackage LS_WifiConfig1(String CloudKey, String SSID_, String Pwd_, String ServerIP, String port,
                                        String MqttIP, String MqttPort, String MqttUser, String MqttPwd) throws Exception {

        HubSession hubSession = HubSession.getInstance();

        ServerPackage sp = new ServerPackage(ServerPackageType.CloudPackage);
        sp.setCloudID(Long.valueOf(hubSession.getCloudAccountID()));
        sp.setFuncName("LS_WifiConfig");
        sp.setMobAddr(MyApplication.getMobAddr());
        sp.setRandom(SXLTools.getRandomLong(8));
        sp.setRetCode(0);
        JSONObject o = new JSONObject();
        o.put("Para_CloudKey", com.lanretor.tools.cryption.AES.Encrypt(CloudKey, hubSession.getAESKey(sp.getRandom())));
        o.put("Para_SSID", SSID_);
        o.put("Para_Pwd",com.lanretor.tools.cryption.AES.Encrypt(Pwd_, hubSession.getAESKey(sp.getRandom())));
        o.put("Para_ServerIP", ServerIP);
        o.put("Para_ServerPort", port);

        o.put("Para_CloudID", hubSession.getCloudAccountID());
        o.put("Para_MQTTUrl", MqttIP);
        o.put("Para_MQTTPort", MqttPort);
        o.put("Para_MqttAcount", MqttUser);
        o.put("Para_MqttPwd", MqttPwd);

        sp.setData(o);

        return hubSession.SendPackage(sp, Constant.TCP_Send_TimeOut, ServerPackageType.HubPackage);
    }


    //-------------------Car Alert MQTT configure----------------------------

    public ServerPackage LS_WifiConfigForSafelert(String CloudKey, String SSID_, String Pwd_, String ServerIP, String port,
                                                  String MqttIP, String MqttPort, String MqttUser, String MqttPwd) throws Exception {

        HubSession hubSession = HubSession.getInstance();

        ServerPackage sp = new ServerPackage(ServerPackageType.DevicePackage);
        sp.setCloudID(Long.valueOf(hubSession.getCloudAccountID()));
        sp.setFuncName("LS_WifiConfig");
        sp.setMobAddr(MyApplication.getMobAddr());
        sp.setRandom(SXLTools.getRandomLong(8));
        sp.setRetCode(0);
        JSONObject o = new JSONObject();
        o.put("Para_CloudKey", AES.EncryptForMqttDev(CloudKey, hubSession.getAESKey(sp.getRandom())));
        o.put("Para_SSID", SSID_);
        // Unlike the other two methods, the Wi-Fi password goes into the body exactly as passed
        // in.
        o.put("Para_Pwd", Pwd_);
        o.put("Para_ServerIP", ServerIP);
        o.put("Para_ServerPort", port);

        o.put("Para_CloudID", hubSession.getCloudAccountID());
        o.put("Para_MQTTUrl", MqttIP);
        o.put("Para_MQTTPort", MqttPort);
        o.put("Para_MqttAcount", MqttUser);
        o.put("Para_MqttPwd", MqttPwd);

        // One timestamp is formatted, then split at the comma, so the date and the time always
        // come from the same instant. For example, a formatted value ending in ",13:45:09" puts
        // "13:45:09" in Para_Time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        String currentTime = sdf.format(new Date());
        String[] timeArr = currentTime.split(",");
        o.put("Para_Date", timeArr[0]);
        o.put("Para_Time", timeArr[1]);

        sp.setData(o);

        return hubSession.SendPackage(sp, Constant.TCP_Send_TimeOut, ServerPackageType.DevicePackage);
    }

}
