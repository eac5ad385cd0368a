/*
 * Builds and sends the app's cloud requests, one request type per method, and returns the reply
 * package. Almost every method fills a CloudPackage header the same way: the account ID from
 * CloudSession, a function-name string, the phone address from MyApplication, a new
 * SXLTools.getRandomLong(8) value and return code 0. It then puts its arguments into a JSONObject
 * and blocks in CloudSession.SendPackage until a reply or the timeout. Secret fields are
 * AES-encrypted with a key that CloudSession derives from that package's mobile address and
 * random, so both must be set before the key is fetched. CheckUpgradeVersion and CheckService go
 * through BusinessSession with cloud ID 1 instead, and DisConnDev posts without returning a reply.
 */
package com.eh.ctrl;

import com.eh.Constant;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.servercomm.ServerPackageType;
import com.eh.vo.BleBaseVo;
import com.eh.vo.ChangeNameVo;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCtrl {

	public static String TAG = "CloudCtrl";
	
	/**
	 * Created on the first getInstance call and reused afterwards. The class holds no other state,
	 * so each request depends only on its arguments and on the CloudSession, BusinessSession and
	 * MyApplication singletons.
	 */
	private static CloudCtrl _inst;

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private CloudCtrl() {
	}

	public static CloudCtrl getInstance() {
		// Only the first call finds null and creates the instance; every later call returns that
		// same object.
		if (_inst == null) {
			_inst = new CloudCtrl();
		}
		return _inst;
	}

	/**
	 * 添加设备
	 * @param bleBaseVo
	 * @return
	 * @throws Exception
	 */
	public ServerPackage AddDevice(BleBaseVo bleBaseVo) throws Exception {

		// The same CloudSession supplies the account ID, the encryption key and the transport for
		// this request.
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		// The header always carries the logged-in cloud account's ID; the two BusinessSession
		// methods further down use the fixed value 1 instead.
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("AddDevice");
		pak.setMobAddr(MyApplication.getMobAddr());
		// A new random is drawn for each package. It travels in the header and is also an input to
		// getAESKeyAfterLogin below, so the encrypted fields are tied to this one package.
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		//默认选中当前设备
		MyApplication.setDeviceSelect(bleBaseVo.getDevAddr());

		// Descriptive fields are copied from the BleBaseVo as plain values. With org.json, a null
		// value passed to put drops that key from the object instead of storing null.
		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());
		data.put("DevType", bleBaseVo.getDevTypeNo());
		data.put("DevName", bleBaseVo.getDevName());
		data.put("MacAddr", bleBaseVo.getMacAddr());
		data.put("Rssi", bleBaseVo.getRssi());
		data.put("Voltage", bleBaseVo.getVoltage());

		data.put("CurrVersion", bleBaseVo.getCurrVersion());

		// The key is derived from the header's mobile address and random. It must be fetched after
		// setMobAddr and setRandom, and neither header value may change after encryption, or the
		// header and the ciphertext would no longer match.
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		// All four secret fields are encrypted with the one per-package key. Every other field in
		// this request goes out unencrypted.
		data.put("CommKeyM", AES.Encrypt(bleBaseVo.getCommKeyM(), akey));
		data.put("CommKeyL", AES.Encrypt(bleBaseVo.getCommKeyL(), akey));
		data.put("BindingCode", AES.Encrypt(bleBaseVo.getBindingCode(), akey));
		data.put("HubLoginPwd", AES.Encrypt(bleBaseVo.getHubLoginPwd(), akey));

		data.put("TimeZone",bleBaseVo.getTimezone());

		pak.setData(data);
		// Uses TCP_Send_TimeOut_20 rather than the TCP_Send_TimeOut shared by most other requests.
		// The call blocks until SendPackage returns.
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut_20);
		return result;
	}

	/**
	 * 更新设备
	 * @param bleBaseVo
	 * @return
	 * @throws Exception
	 */
	public ServerPackage UpdateDevice(BleBaseVo bleBaseVo) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("UpdateDevice");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Sends the same plain descriptive fields as AddDevice, but no encrypted keys and no
		// TimeZone, and it leaves the device selection in MyApplication unchanged.
		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());
		data.put("DevType", bleBaseVo.getDevTypeNo());
		data.put("DevName", bleBaseVo.getDevName());
		data.put("MacAddr", bleBaseVo.getMacAddr());
		data.put("Rssi", bleBaseVo.getRssi());
		data.put("Voltage", bleBaseVo.getVoltage());

		data.put("CurrVersion", bleBaseVo.getCurrVersion());


		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 删除设备
	 * @param bleBaseVo
	 * @return
	 * @throws Exception
	 */
	public ServerPackage DeleteDevice(BleBaseVo bleBaseVo) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DeleteDevice");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Only the device address is taken from the BleBaseVo; the rest of the object is ignored.
		data.put("DevAddr", bleBaseVo.getDevAddr());

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 仅删除一个设备ID时
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage DeleteDeviceByDevAddr(String devAddr) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		// Uses the same "DeleteDevice" function name as DeleteDevice. For an equal address both
		// methods build identical packages; this one just needs no BleBaseVo.
		pak.setFuncName("DeleteDevice");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 查询所有设备列表
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetDevices() throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetDevices");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// The request needs no parameters, but an empty data object is still attached so every
		// package carries a data section.
		JSONObject data = new JSONObject();
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 根据设备ID查询一个设备
	 * @param bleBaseVo
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetDeviceByDevAddr(BleBaseVo bleBaseVo) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetDeviceByDevAddr");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// The lookup key is the device address only.
		data.put("DevAddr", bleBaseVo.getDevAddr());


		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * Declares narrower checked exceptions than the other methods. The bytes argument must be
	 * non-null: bytes.length below throws before anything is sent.
	 */
	public ServerPackage DevCommand(byte[] bytes) throws InterruptedException, NoSuchAlgorithmException, JSONException {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DevCommand");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// The whole array, from offset 0 to bytes.length, is turned into hex text so that raw
		// device bytes can travel inside a JSON string field.
		data.put("DevPackage", SXLTools.BytesToHexString(bytes, 0, bytes.length));

		pak.setData(data);
		// Uses Remote_Unlock_TimeOut instead of the common TCP_Send_TimeOut.
		ServerPackage result = cSession.SendPackage(pak, Constant.Remote_Unlock_TimeOut);
		return result;
	}

	/**绑定HUB*/
	public ServerPackage BindHub(String hubName, String hubid, String timeZone) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("BindHub");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Note the parameter order (hubName, hubid, timeZone). The hub ID is sent under "HubID".
		// IsHubLogin and UpdateHubInfo also use "HubID", while most other hub calls use "HubId".
		// JSON keys are case-sensitive, so keep each method's spelling.
		data.put("HubName", hubName);
		data.put("HubID", hubid);
		data.put("TimeZone", timeZone);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetHubInfo(BleBaseVo bleBaseVo) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetHubInfo");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// The hub is looked up by a device address taken from the BleBaseVo, not by a hub ID.
		data.put("DevAddr", bleBaseVo.getDevAddr());

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * Sends function "CheckHub" with a device address. checkHub below sends the same function name
	 * with a hub ID, and the two method names differ only in case.
	 */
	public ServerPackage CheckHub(BleBaseVo bleBaseVo) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("CheckHub");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage checkHub(String hubid) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("CheckHub");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// The hub ID goes under "HUBID", a third spelling different from both "HubId" and "HubID".
		data.put("HUBID", hubid);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetDeviceStatus(BleBaseVo bleBaseVo) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetDeviceStatus");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());
		// NeedConnect is always the fixed string "1". No method here sends any other value.
		data.put("NeedConnect", "1");

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage ActivateDevice(BleBaseVo bleBaseVo) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("ActivateDevice");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage DownloadAudit(BleBaseVo bleBaseVo,String startTime,String endTime) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DownloadAudit");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());
		// Start and end times are passed through as given strings. Their format and order are not
		// checked here.
		data.put("StartTime",startTime);
		data.put("EndTime",endTime);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetHubByHubId(String hubid) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetHubByHubId");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Sends the bare hub ID under "HubId"; it needs no BleBaseVo.
		data.put("HubId", hubid);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetHubStatus(String hubid) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetHubStatus");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Same single-field shape as GetHubByHubId; only the function name differs.
		data.put("HubId", hubid);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage UnbindHub(String hubid) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("UnbindHub");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Only the hub ID is sent; local state is not touched here.
		data.put("HubId", hubid);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage AddHub(String hubid,String hubName) throws Exception {
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("AddHub");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Argument order is (hubid, hubName), the reverse of BindHub's first two parameters, so
		// callers must match each signature.
		data.put("HubId", hubid);
		data.put("HubName",hubName );

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetCommkeyHUB() throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetCommkeyHUB");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// No parameters are sent; any result is read by the caller from the returned package.
		JSONObject data = new JSONObject();
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 修改角色
	 * @param bleBaseVo
	 * @param roleType
	 * @return
	 * @throws Exception
	 */
	public ServerPackage UpdateRole(BleBaseVo bleBaseVo, String roleType) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("UpdateRole");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", bleBaseVo.getDevAddr());
		// roleType is forwarded as a string without validation.
		data.put("RoleType", roleType);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 获取HUB列表
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetHubList() throws Exception{

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetHubList");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Header-only request with an empty data object, like GetDevices.
		JSONObject data = new JSONObject();

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 断开设备
	 * @param bleBaseVo
	 * @throws Exception
	 */
	public void DisConnDev(BleBaseVo bleBaseVo) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DisConnDev");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);
		// The device type is converted to text with String.valueOf here. AddDevice and
		// UpdateDevice instead put the getter's value as it is, so the JSON type of DevType can
		// differ between these requests.
		JSONObject data = new JSONObject();
        data.put("DevAddr", bleBaseVo.getDevAddr());
		data.put("DevType", String.valueOf(bleBaseVo.getDevTypeNo()));
		pak.setData(data);
		// PostPackage is used instead of SendPackage, and the method is void, so callers get no
		// reply package and no timeout is passed.
		cSession.PostPackage(pak);
	}

	public ServerPackage EnableDFU(String hubid) throws Exception{
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("EnableDFU");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Hub requests keyed by "HubId" share this one-field shape; only the function name
		// changes.
		data.put("HubId", hubid);
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage  CheckUpdateForHubBle(String hubid) throws Exception{
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("CheckUpdateForHubBle");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Sends only the hub ID; the reply comes back in the returned package.
		data.put("HubId", hubid);
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage IsHubLogin(String hubid) throws Exception{
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("IsHubLogin");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Uses the "HubID" spelling, as BindHub does.
		data.put("HubID", hubid);
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage UpdateHubInfo(String hubid,String hubName,String timeZone,String hubVersion) throws Exception{
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("UpdateHubInfo");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// All four values are always put. A null argument drops its key from the data object
		// rather than sending a null.
		data.put("HubID", hubid);
		data.put("HubName", hubName);
		data.put("TimeZone", timeZone);
		data.put("HubVersion", hubVersion);
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	public ServerPackage GetDevUser(String devddr) throws Exception{
		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetDevUser");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// The parameter devddr is sent under the key "DevAddr".
		data.put("DevAddr", devddr);
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}
	/**
	 * 扫码添加时使用
	 * @param devAddr
	 * @param devName
	 * @return
	 * @throws Exception
	 */
	public ServerPackage QrCodeBind(String devAddr,String devName) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("QrCodeBind");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// Both values are sent as given; unlike AddDevice, no secrets are encrypted and the
		// selected device is not changed.
		data.put("DevAddr",devAddr);
		data.put("DevName",devName);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}


	/**
	 * 有效期
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetNBValidity(String devAddr) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetNBValidity");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// A device address is the only field sent.
		data.put("DevAddr",devAddr);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 同步otc滚动码
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage UpdateOTCRollingCode(String devAddr, String otcRollingCode) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("UpdateOTCRollingCode");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr",devAddr);
		// The key is derived from this package's header after setMobAddr and setRandom, the same
		// rule as in AddDevice. Only the code is encrypted; DevAddr stays plain.
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		data.put("OTCRollingCode",  AES.Encrypt(otcRollingCode, akey));

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 允许升级
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage EnableNBUpgrade(String devAddr) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("EnableNBUpgrade");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// A device address is the only field sent.
		data.put("DevAddr",devAddr);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 控制是否提醒
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public ServerPackage DisableNotify(String status) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DisableNotify");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// status is forwarded unchanged as a string.
		data.put("Status",status);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 获取SETTING
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetSettings() throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetSettings");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Header-only request with an empty data object.
		JSONObject data = new JSONObject();
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 门锁操作
	 * @param devAddr
	 * @param operateType
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public ServerPackage DoorOperation(String devAddr, String operateType, String password) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DoorOperation");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		data.put("OperateType", operateType);
		// Only the password is encrypted; OperateType and DevAddr go out in plain form.
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		data.put("Password", AES.Encrypt(password, akey));

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 修改密码
	 * @param devAddr
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 * @throws Exception
	 */
	public ServerPackage ChangePwd(String devAddr, String oldPwd, String newPwd) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("ChangePwd");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		// The key is fetched once and used for both passwords, since both belong to the same
		// package and header random.
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		data.put("OldPwd", AES.Encrypt(oldPwd, akey));
		data.put("NewPwd", AES.Encrypt(newPwd, akey));

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 添加用户
	 * @param devAddr
	 * @param userRole
	 * @param password
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public ServerPackage AddDevUser(String devAddr, String userRole, String password, String userName) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("AddDevUser");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		// Puts into a JSONObject have no required order. The key only has to be fetched after the
		// header's random is set. Only the password is encrypted.
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		data.put("UserRole", userRole);
		data.put("Password", AES.Encrypt(password, akey));
		data.put("UserName", userName);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 添加用户时传用户id
	 * @param devAddr
	 * @param userRole
	 * @param password
	 * @param userName
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public ServerPackage AddDefaultDevUser(String devAddr, String userRole, String password, String userName,String userId) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("AddDefaultDevUser");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		byte[] akey = cSession.getAESKeyAfterLogin(pak.getMobAddr(), pak.getRandom());
		data.put("UserRole", userRole);
		data.put("Password", AES.Encrypt(password, akey));
		data.put("UserName", userName);
		// Same fields as AddDevUser plus "UserId". Note this spelling, while DelDevUser and
		// ChangeDevName send "UserID".
		data.put("UserId",userId);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 删除用户
	 * @param devAddr
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public ServerPackage DelDevUser(String devAddr, String userId) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("DelDevUser");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		// Identifies the user by device address plus "UserID".
		data.put("UserID", userId);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 修改名字
	 * @param devAddr
	 * @param userId
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public ServerPackage ChangeDevName(String devAddr, String userId, String userName) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("ChangeDevName");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		data.put("UserID", userId);
		// Sends a new UserName for the given DevAddr and UserID. No device-name field appears in
		// this request.
		data.put("UserName", userName);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 查询参数
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetParams(String devAddr, String devType) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetParams");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		// devType is a String here, whereas DisConnDev derives it from a BleBaseVo.
		data.put("DevType", devType);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * jsonParams
	 * @param devAddr
	 * @param jsonParams
	 * @return
	 * @throws Exception
	 */
	public ServerPackage SetParams(String devAddr, String devType, JSONObject jsonParams) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("SetParams");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("DevAddr", devAddr);
		data.put("DevType", devType);
		// jsonParams is embedded as a nested JSON object under "JsonParams", not as a string.
		data.put("JsonParams", jsonParams);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * IsDevLogin
	 * @param devAddr
	 * @return
	 * @throws Exception
	 */
	public ServerPackage IsDevLogin(String devAddr) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("IsDevLogin");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		// A device address is the only field sent.
		data.put("DevAddr", devAddr);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 设置通知
	 * @param notificationMap
	 * @return
	 * @throws Exception
	 */
	public ServerPackage SetNotification(HashMap<String, String> notificationMap) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("SetNotification");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Each map entry becomes one object {"DevAddr": key, "NotificationEnabled": value}. For
		// example, {"A1"→"1"} yields NotiList [{"DevAddr":"A1","NotificationEnabled":"1"}].
		// HashMap iteration order is unspecified, so the array order is arbitrary. An empty map
		// still sends an empty NotiList, and a null map throws before sending.
		JSONArray notiList = new JSONArray();
		Iterator<Map.Entry<String, String>> it = notificationMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			String key = entry.getKey();

			String value = entry.getValue();

			JSONObject item = new JSONObject();
			item.put("DevAddr", key);
			item.put("NotificationEnabled", value);
			notiList.put(item);
		}
		JSONObject data = new JSONObject();
		data.put("NotiList", notiList);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 保存服务推送开关
	 * @param servicesMap
	 * @return
	 * @throws Exception
	 */
	public ServerPackage SetServicesSetting(HashMap<String, String> servicesMap) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("SetServicesSetting");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Same map-to-array conversion as SetNotification, with keys "ServiceID" and "Enabled". An
		// empty map sends an empty ServicesList.
		JSONArray servicesList = new JSONArray();
		Iterator<Map.Entry<String, String>> it = servicesMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			String key = entry.getKey();

			String value = entry.getValue();

			JSONObject item = new JSONObject();
			item.put("ServiceID", key);
			item.put("Enabled", value);
			servicesList.put(item);
		}
		JSONObject data = new JSONObject();
		data.put("ServicesList", servicesList);

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 获取服务推送开关
	 * @return
	 * @throws Exception
	 */
	public ServerPackage GetServicesSetting() throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		pak.setFuncName("GetServicesSetting");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		// Header-only request with an empty data object.
		JSONObject data = new JSONObject();
		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 查询当前版本
	 * @return
	 * @throws Exception
	 */
	public ServerPackage CheckUpgradeVersion(String versionType, String versionNo) throws Exception {

		// Goes through BusinessSession, not CloudSession, and never reads the cloud account ID.
		BusinessSession bSession = BusinessSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(1l);
		// The function name sent is "CheckVersion", not the method's name.
		pak.setFuncName("CheckVersion");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		data.put("VersionType", versionType);
		data.put("VersionNo", versionNo);
		pak.setData(data);

		ServerPackage result = bSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 同步设备用户
	 * @return
	 * @throws Exception
	 */
	public ServerPackage getSynchronization(List<ChangeNameVo> changeNameVoList) throws Exception {

		CloudSession cSession = CloudSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		pak.setCloudID(Long.valueOf(cSession.getCloudAccountID()));
		// The function name sent is "DevUser".
		pak.setFuncName("DevUser");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONArray UserList = new JSONArray();
		// One JSON object per ChangeNameVo, kept in list order. For example, two entries give a
		// UserList of two objects, each with UserID, UserRole, UserName, AddTime, DevAddr and
		// DevType. An empty list gives an empty array.
		for(int i=0;i<changeNameVoList.size();i++){

			int userId = changeNameVoList.get(i).getUserId();
			int userRole = changeNameVoList.get(i).getUserRole();
			String userName = changeNameVoList.get(i).getUserName();
			String addTime = changeNameVoList.get(i).getAddTime();
			String devAddr = changeNameVoList.get(i).getDevAddr();
			int devType = changeNameVoList.get(i).getDevType();

			JSONObject data2 = new JSONObject();
			data2.put("UserID",userId);
			data2.put("UserRole",userRole);
			data2.put("UserName",userName);
			data2.put("AddTime",addTime);
			data2.put("DevAddr",devAddr);
			data2.put("DevType",devType);
			UserList.put(data2);
		}

		JSONObject data = new JSONObject();
		data.put("UserList",UserList);
		// Total and Cur are the fixed strings "1" and "0" whatever the list size, so the whole
		// list always goes out in a single request.
		data.put("Total","1");
		data.put("Cur","0");

		pak.setData(data);
		ServerPackage result = cSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

	/**
	 * 检查服务
	 * @return
	 * @throws Exception
	 */
	public ServerPackage CheckService() throws Exception {

		BusinessSession bSession = BusinessSession.getInstance();
		ServerPackage pak = new ServerPackage(ServerPackageType.CloudPackage);
		// Cloud ID is fixed at 1, as in CheckUpgradeVersion, because this request also uses
		// BusinessSession.
		pak.setCloudID(1l);
		// The function name sent is "GetServiceValidDay", and no parameters are attached.
		pak.setFuncName("GetServiceValidDay");
		pak.setMobAddr(MyApplication.getMobAddr());
		pak.setRandom(SXLTools.getRandomLong(8));
		pak.setRetCode(0);

		JSONObject data = new JSONObject();
		pak.setData(data);

		ServerPackage result = bSession.SendPackage(pak, Constant.TCP_Send_TimeOut);
		return result;
	}

}
