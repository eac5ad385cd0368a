/*
 * Builds and reads encrypted BLE command packets for one device, keyed by devAddr, with mobAddr as
 * the source address. Every key and counter lives in a DevSession that is looked up from
 * DevManager by devAddr. Binding comes first: CreateBindPackage makes CommKeyM, and BindToDev
 * decrypts the reply to get CommKeyL. Login packets are keyed with both values plus Fix1. The
 * login reply handlers then set the SID, auth, session keys and NextUnlockRandom, which the next
 * login package embeds. The command builders near the end encrypt with the session's encrypt key,
 * so they need a completed login; the one exception uses a key that needs no binding.
 */
package com.eh.devcomm;

import android.util.Base64;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleHomeDoorVo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;
import com.lanretor.tools.cryption.Hash;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设备控制基类
 */
public class DevCtrlBase {

	/**
	 * User id taken from byte 18 of the decrypted reply in loginSuccessHandleOneTime; LoginToDev
	 * copies it into DevReturn. It stays 0 until such a reply is handled.
	 */
	int loginUserid;
	
	/**
	 * Current session. Most public methods replace it with a fresh DevManager lookup, and the
	 * helper methods read it without looking it up, so they rely on a caller having set it first.
	 */
	private DevSession m_ds;
	//设备地址
	private long devAddr;
	
	//手机地址
	private long mobAddr;
	
	/**
	 * Only stores the two addresses. No session is looked up until a bind, login or command method
	 * runs.
	 */
	public DevCtrlBase(long devAddr, long mobAddr) {
		loginUserid = 0;
		this.devAddr = devAddr;
		this.mobAddr = mobAddr;
	}
	
	/**
	 * 绑定到设备
	 * 
	 * @param bindingCode
	 * @return 绑定结果，如果绑定失败返回null，如果绑定成功返回蓝牙信息（BleBaseVo及其子类）
	 * @throws Exception
	 */
	public BleBaseVo BindToDev(int bindingCode) throws Exception{
		
		//获取设备会话
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		
		//生成绑定包
		DevCommPackage cp = CreateBindPackage(bindingCode);
		
		//发送绑定包到设备，收到应答之后会收到返回包
		DevCommPackage cpRet = m_ds.SendPackage(cp, Constant.BLE_Send_TimeOut);
		
		// A null reply from SendPackage and a nonzero return code both end the bind with null, so
		// the session keeps no new key material.
		if( cpRet == null ){
			LogEx.d("cccyyy","-----1  ");
			return null;
		}
		
		LogEx.d("cccyyy","-----1  "+cpRet.getCMDRetCode());
		//返回包如果成功，则修改设备会话信息
		if( cpRet.getCMDRetCode() != 0 )
		{
			return null;
		}
		
		//设置设备回话ID为未登录状态
		m_ds.setSID((byte) 0xFF);
		
		//获取返回包中的重要信息并进行会话信息的更新
		//先解密
		byte[] keyA = new byte[16];
		
		// The reply key is the binding code, the reply's own random, Fix1 and Fix2, each as four
		// bytes in the reverse of LongToHex's order. It matches the key CreateBindPackage used
		// except for slot 4..7, which holds the device's random instead of randomA.
		byte[] tmpBytes;
		
		tmpBytes = SXLTools.LongToHex(bindingCode, 4);
		keyA[0] = tmpBytes[3];
		keyA[1] = tmpBytes[2];
		keyA[2] = tmpBytes[1];
		keyA[3] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(cpRet.getRandom(), 4);
		keyA[4] = tmpBytes[3];
		keyA[5] = tmpBytes[2];
		keyA[6] = tmpBytes[1];
		keyA[7] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyA[8] = tmpBytes[3];
		keyA[9] = tmpBytes[2];
		keyA[10] = tmpBytes[1];
		keyA[11] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix2(), 4);
		keyA[12] = tmpBytes[3];
		keyA[13] = tmpBytes[2];
		keyA[14] = tmpBytes[1];
		keyA[15] = tmpBytes[0];
		
		byte[] decryptBytes = AES.Decrypt(cpRet.getData(), keyA);
		
		cpRet.setData(decryptBytes);
		
		// Decrypted reply layout: bytes 4..7 hold CommKeyL, 8..11 the hub login password, 12..22
		// the version text and 23..28 a six-byte MAC. Each multi-byte field is reversed before
		// bytesToLong.
		tmpBytes = new byte[4];
		tmpBytes[0] = cpRet.getData()[7];
		tmpBytes[1] = cpRet.getData()[6];
		tmpBytes[2] = cpRet.getData()[5];
		tmpBytes[3] = cpRet.getData()[4];
		long CommKeyL = SXLTools.bytesToLong(tmpBytes, 0);
		m_ds.setCommKeyL(CommKeyL);
		
		tmpBytes[0] = cpRet.getData()[11];
		tmpBytes[1] = cpRet.getData()[10];
		tmpBytes[2] = cpRet.getData()[9];
		tmpBytes[3] = cpRet.getData()[8];
		long hubLoginPwd = SXLTools.bytesToLong(tmpBytes, 0);
		m_ds.setHubLoginPwd(hubLoginPwd);

		// Eleven bytes are decoded with the platform default charset and trimmed, so padding
		// spaces at either end are dropped. A decrypted block shorter than 29 bytes throws
		// ArrayIndexOutOfBoundsException in this block.
		String version = new String(cpRet.getData(), 12, 11).trim();
		// 获取MAC地址
		String macStr = SXLTools.BytesToHexString(new byte[]{cpRet.getData()[23],cpRet.getData()[24],cpRet.getData()[25],cpRet.getData()[26],cpRet.getData()[27],cpRet.getData()[28]}, 0, 6);
		// Must come before the type branches, because each branch reads getBindingCode back from
		// the session.
		m_ds.setBindingCode(bindingCode);
		// The value object is chosen by device type, and the cast assumes the session holds that
		// subclass; any other object throws ClassCastException. CommKeyM is the value
		// CreateBindPackage just made, and CommKeyL is the one decoded above.
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock||m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock1_Nordic)
		{
			BleHomeDoorVo vo = (BleHomeDoorVo) m_ds.getBleBaseVo();
			vo.setCommKeyM(m_ds.getCommKeyM() + "");
			vo.setCommKeyL(m_ds.getCommKeyL() + "");
			vo.setBindingCode(m_ds.getBindingCode() + "");

			vo.setHubLoginPwd(hubLoginPwd + "");
			vo.setCurrVersion(version);
			m_ds.setBleBaseVo(vo);
			return vo;
		}
		if( m_ds.getBleBaseVo().getDevTypeNo() == Constant.ProLogic || m_ds.getBleBaseVo().getDevTypeNo() == Constant.ScanLogic || m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			BleSafeLockVo vo = (BleSafeLockVo) m_ds.getBleBaseVo();
			vo.setCommKeyM(m_ds.getCommKeyM() + "");
			vo.setCommKeyL(m_ds.getCommKeyL() + "");
			vo.setBindingCode(m_ds.getBindingCode() + "");

			vo.setHubLoginPwd(hubLoginPwd + "");
			vo.setCurrVersion(version);
			m_ds.setBleBaseVo(vo);
			return vo;
		}
		if( m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock_Z8 || m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock2||m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock3 || m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock_D8 || m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock2_NBIOT)
		{
			BleDoorLock2Vo vo = (BleDoorLock2Vo) m_ds.getBleBaseVo();
			vo.setCommKeyM(m_ds.getCommKeyM() + "");
			vo.setCommKeyL(m_ds.getCommKeyL() + "");
			vo.setBindingCode(m_ds.getBindingCode() + "");
			vo.setHubLoginPwd(hubLoginPwd + "");
			vo.setCurrVersion(version);
			m_ds.setBleBaseVo(vo);
			return vo;
		}
		if( m_ds.getBleBaseVo().getDevTypeNo() == Constant.Smart_Bolt)
		{
			BleSmartBoltVo vo = (BleSmartBoltVo) m_ds.getBleBaseVo();
			vo.setCommKeyM(m_ds.getCommKeyM() + "");
			vo.setCommKeyL(m_ds.getCommKeyL() + "");
			vo.setBindingCode(m_ds.getBindingCode() + "");
			vo.setHubLoginPwd(hubLoginPwd + "");
			vo.setCurrVersion(version);
			m_ds.setBleBaseVo(vo);
			return vo;
		}
		// A device type outside the four groups returns null even though the device answered with
		// code 0. The session has still received CommKeyL, the hub password and the binding code.
		return null;
	}
	
	/**
	 * 向设备登录
	 * @param strofPwd 登录用密码字符串
	 * @param authType 授权类型
	 * @return 是否登录成功
	 * @throws Exception
	 */
	public DevReturn LoginToDev(String strofPwd, int authType,int ruserType) throws Exception
	{
		// Builds the login packet with CreateLoginPackageOneTime for every device type, so the
		// 33-byte layout with the NextUnlockRandom block is always sent.
		LogEx.d("Bleclient","---- login to dev");
		DevReturn dr = new DevReturn();
		//获取设备会话
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		BleBaseVo bleBaseVo = m_ds.getBleBaseVo();
		//生成登录包
		DevCommPackage cp = CreateLoginPackageOneTime(strofPwd, authType,ruserType);
		
		// Replaces the source subtype 2 written by the builder with 1 before the packet is sent.
		cp.setSDevSubType((byte)1);
		cp.setSDevType((byte)1);
		
		//发送登录包到设备，收到应答将会收到登录信息
		DevCommPackage cpRet;
		
			// Both branches send the same packet with the same timeout; the type check only adds a
			// log line.
			if((bleBaseVo.getDevTypeNo()==Constant.Door_Lock_D8)||(bleBaseVo.getDevTypeNo()==Constant.ScanLogic)
				||(bleBaseVo.getDevTypeNo()==Constant.ProLogic)||(bleBaseVo.getDevTypeNo()==Constant.Smart_Bolt)
				||(bleBaseVo.getDevTypeNo()==Constant.Nine_G))
			{
				LogEx.d("Bleclient","---- login to dev");
				cpRet= m_ds.SendPackage(cp, Constant.BLE_Send_TimeOut);
			}
			else
			{
				cpRet= m_ds.SendPackage(cp, Constant.BLE_Send_TimeOut);
			}
		
		// A null reply gives retObject false and retCode -1, and leaves the session untouched.
		if( cpRet == null )
		{
			dr.setRetObject(false);
			dr.setRetCode(-1);
			return dr;
		}
		
		//返回包如果成功，则修改设备会话信息
		if( cpRet.getCMDRetCode() == 0 )
		{
			// The five listed types use the one-time handler, which also reads loginUserid and
			// NextUnlockRandom; the others use loginSuccessHandle. Integer.valueOf throws
			// NumberFormatException for text that is not a decimal int. The handler's returned
			// result byte is not used here.
			if((bleBaseVo.getDevTypeNo()==Constant.Door_Lock_D8)||(bleBaseVo.getDevTypeNo()==Constant.ScanLogic)
					||(bleBaseVo.getDevTypeNo()==Constant.ProLogic)||(bleBaseVo.getDevTypeNo()==Constant.Smart_Bolt)
					||(bleBaseVo.getDevTypeNo()==Constant.Nine_G))
			{
				//获取返回包中的重要信息并进行会话信息的更新
				loginSuccessHandleOneTime(Integer.valueOf(strofPwd), cpRet);
				dr.setLoginUser(loginUserid);
			}
			else
			{
				//获取返回包中的重要信息并进行会话信息的更新
				loginSuccessHandle(Integer.valueOf(strofPwd), cpRet);
			}
			dr.setRetObject(true);
			dr.setRetCode(cpRet.getCMDRetCode());
			return dr;
		}
		
		// On a nonzero code the device's own code is passed back with retObject false.
		dr.setRetObject(false);
		dr.setRetCode(cpRet.getCMDRetCode());
		return dr;
	}
	
	/**
	 * Decrypts a successful login reply, stores the session values it carries, and builds two
	 * Base64 records from the reply's OTC fields: the OTC key and the rolling code. Returns the
	 * unsigned byte at offset 18. Requires m_ds to hold the session whose CommKeyM and CommKeyL
	 * encrypted the reply.
	 */
	public int loginSuccessHandle(long loginPwd, DevCommPackage cpRet) throws Exception{
		//对不同场景做不同的处理
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			// For Nine_G each digit is mapped into four groups: 1,2→1; 3,4,5→2; 6,7,8→3; 9,0→4.
			// For example, 1357 becomes 1223 and 9046 becomes 4423. The stored login password is
			// the mapped number.
			char[] chars = String.valueOf(loginPwd).toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int k = Integer.valueOf(String.valueOf(chars[i]));
				if(k==1||k==2)
				{
					chars[i] = '1';
				}else
					if(k==3||k==4||k==5)
					{
						chars[i] = '2';
					}
					else if(k==6||k==7||k==8)
					{
						chars[i] = '3';
					}
					else if(k==9||k==0)
					{
						chars[i] = '4';
					}
			}
			loginPwd = Integer.valueOf(String.valueOf(chars));
		}
		// Marks the session as logged in before decrypting; byte 4 of the reply replaces this SID
		// below.
		m_ds.setSID((byte) 0x01);
		m_ds.setLoginPwd(loginPwd);
		
		byte []tmpBytes;
		
		//先解密
		byte[] keyC = new byte[16];
		
		// The reply key is CommKeyM, CommKeyL, the reply's random and Fix1, each reversed from
		// LongToHex order. It matches the login packet key except for the random slot.
		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyM(), 4);
		keyC[0] = tmpBytes[3];
		keyC[1] = tmpBytes[2];
		keyC[2] = tmpBytes[1];
		keyC[3] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyL(), 4);
		keyC[4] = tmpBytes[3];
		keyC[5] = tmpBytes[2];
		keyC[6] = tmpBytes[1];
		keyC[7] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(cpRet.getRandom(), 4);
		keyC[8] = tmpBytes[3];
		keyC[9] = tmpBytes[2];
		keyC[10] = tmpBytes[1];
		keyC[11] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyC[12] = tmpBytes[3];
		keyC[13] = tmpBytes[2];
		keyC[14] = tmpBytes[1];
		keyC[15] = tmpBytes[0];
		
		cpRet.setData(AES.Decrypt(cpRet.getData(), keyC));
		
		// Decrypted layout: bytes 0..3 hold LoginRandomL, 4 the SID, 5 auth, 6..9 and 10..13 two
		// OTC key halves, 14..17 the rolling code and 18 the result.
		tmpBytes = new byte[4];
		tmpBytes[0] = cpRet.getData()[3];
		tmpBytes[1] = cpRet.getData()[2];
		tmpBytes[2] = cpRet.getData()[1];
		tmpBytes[3] = cpRet.getData()[0];
		long loginRandomL = SXLTools.bytesToLong(tmpBytes, 0);
		m_ds.setLoginRandomL(loginRandomL);
		
		//保存相关信息
		m_ds.setSID(cpRet.getData()[4]);
		cpRet.setSID(cpRet.getData()[4]);
		// Masking with 0xff keeps auth in 0..255, so a byte of 0xFE gives 254, not -2.
		int auth = cpRet.getData()[5] & 0xff;
		
		m_ds.setAuth(auth);
		
		// These three run only after LoginRandomL, the SID and auth for this login have been
		// stored in the session.
		m_ds.setSessionKeyA();
		m_ds.setSessionKeyB();
		m_ds.setEncryptKey();
		
		tmpBytes[0] = cpRet.getData()[9];
		tmpBytes[1] = cpRet.getData()[8];
		tmpBytes[2] = cpRet.getData()[7];
		tmpBytes[3] = cpRet.getData()[6];
		long otcKey1 = SXLTools.bytesToLong(tmpBytes, 0);
		
		tmpBytes[0] = cpRet.getData()[13];
		tmpBytes[1] = cpRet.getData()[12];
		tmpBytes[2] = cpRet.getData()[11];
		tmpBytes[3] = cpRet.getData()[10];
		long otcKey2 = SXLTools.bytesToLong(tmpBytes, 0);
		
		tmpBytes[0] = cpRet.getData()[17];
		tmpBytes[1] = cpRet.getData()[16];
		tmpBytes[2] = cpRet.getData()[15];
		tmpBytes[3] = cpRet.getData()[14];
		long OTCRollingCode = SXLTools.bytesToLong(tmpBytes, 0);
		
		// The result is masked to 0..255 and returned to the caller.
		int result = cpRet.getData()[18] & 0xff;
		byte flag;
		
		BleBaseVo bleBaseVo = m_ds.getBleBaseVo();
		//对不同场景做不同的处理
		if((bleBaseVo.getDevTypeNo()==Constant.Door_Lock_D8)||(bleBaseVo.getDevTypeNo()==Constant.ScanLogic)||(bleBaseVo.getDevTypeNo()==Constant.ProLogic)||(bleBaseVo.getDevTypeNo()==Constant.Smart_Bolt)||(bleBaseVo.getDevTypeNo()==Constant.Nine_G))
		{
			flag = cpRet.getData()[19];
			tmpBytes[0] = cpRet.getData()[23];
			tmpBytes[1] = cpRet.getData()[22];
			tmpBytes[2] = cpRet.getData()[21];
			tmpBytes[3] = cpRet.getData()[20];
			long nextUnlockRandom = SXLTools.bytesToLong(tmpBytes, 0);
			m_ds.setNextUnlockRandom(nextUnlockRandom);
		}
		
		// Both records below are encrypted with the session's OTC key.
		byte[] key =m_ds.getOtcEncryptKey();
		
		// The OTC key record: bytes 0..7 put the two OTC key halves back in reply order (9..6,
		// then 13..10). Bytes 8..15 are two fresh random values copied in LongToHex order without
		// reversing.
		byte[] data = new byte[16];
		
		data[0] = cpRet.getData()[9];
		data[1] = cpRet.getData()[8];
		data[2] = cpRet.getData()[7];
		data[3] = cpRet.getData()[6];
		data[4] = cpRet.getData()[13];
		data[5] = cpRet.getData()[12];
		data[6] = cpRet.getData()[11];
		data[7] = cpRet.getData()[10];
		
		byte[] tmpByte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data[8] = tmpByte[0];
		data[9] = tmpByte[1];
		data[10] = tmpByte[2];
		data[11] = tmpByte[3];

		tmpByte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data[12] = tmpByte[0];
		data[13] = tmpByte[1];
		data[14] = tmpByte[2];
		data[15] = tmpByte[3];
		
		byte[] cipherData = AES.Encrypt(data, key);
		// Base64.DEFAULT wraps lines and ends the text with a newline, so the stored string
		// carries that terminator.
		String base64Str = Base64.encodeToString(cipherData,Base64.DEFAULT);
		
		// The rolling code record pairs the rolling code (reply bytes 17..14) with the second OTC
		// half (13..10), followed by eight random bytes.
		byte[] data1 = new byte[16];
		data1[0] = cpRet.getData()[17];
		data1[1] = cpRet.getData()[16];
		data1[2] = cpRet.getData()[15];
		data1[3] = cpRet.getData()[14];
		data1[4] = cpRet.getData()[13];
		data1[5] = cpRet.getData()[12];
		data1[6] = cpRet.getData()[11];
		data1[7] = cpRet.getData()[10];
		
		byte[] tmpByte1 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data1[8] = tmpByte1[0];
		data1[9] = tmpByte1[1];
		data1[10] = tmpByte1[2];
		data1[11] = tmpByte1[3];

		tmpByte1 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data1[12] = tmpByte1[0];
		data1[13] = tmpByte1[1];
		data1[14] = tmpByte1[2];
		data1[15] = tmpByte1[3];
		
		cipherData = AES.Encrypt(data1, key);
		String base64StrRollingCode = Base64.encodeToString(cipherData,Base64.DEFAULT);
		
		//保存otc密钥
		m_ds.setOTCKey(base64Str);
		m_ds.setOTCRollingCode(base64StrRollingCode);
		//更新OTC密钥，下次可以使用
		if(auth <= 1)
		{
			List<DevInfo> infolist = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(devAddr));
			if(infolist.size()>0)
			{
				DevInfo devInfo = infolist.get(0);
				devInfo.setOTCKey(base64Str);
				devInfo.setOTCRollingCode(base64StrRollingCode);
				DBManager.getInstance().updateDevInfo(devInfo);
			}
		
		}
		return result;
	}
	
	/**
	 * 生成绑定包
	 * @return 绑定包
	 * @throws Exception
	 */
	public DevCommPackage CreateBindPackage(int bindingCode) throws Exception
	{
		// Bind packet: SID 0xFE, command 0x05. Its fixed length of 40 equals the 24 the other
		// builders add plus 16, which matches only a 16-byte ciphertext.
		DevCommPackage dcp = new DevCommPackage();
		
		//生成绑定包结构
		dcp.setDataLen(40);
		dcp.setSID((byte) 0xFE);
		dcp.setCMD((byte) 0x05);
		dcp.setCMDRetCode(-1);
		dcp.setDDevType((byte) 0x00);
		dcp.setDDevSubType((byte) 0x00);
		dcp.setDDevAddr(this.devAddr);
		dcp.setSDevType((byte) 1);
		dcp.setSDevSubType((byte) 1);
		dcp.setSDevAddr(this.mobAddr);
		// randomA goes both into the header and into slot 4..7 of the encryption key, so the
		// device can rebuild the key from the header.
		long randomA = SXLTools.getRandomLong(8);
		dcp.setRandom(randomA);
		byte[] tmpBytes;
		//把桶HASH种子放入数组
		tmpBytes = SXLTools.LongToHex(dcp.getSDevAddr(), 4);
		// Hash seed: the low four bytes of the mobile address, then the binding code, both
		// reversed. APHash of these eight bytes fills payload bytes 0..3.
		byte[] hash = new byte[8];
		hash[0] = tmpBytes[3];
		hash[1] = tmpBytes[2];
		hash[2] = tmpBytes[1];
		hash[3] = tmpBytes[0];
		tmpBytes = SXLTools.LongToHex(bindingCode, 4);
		hash[4] = tmpBytes[3];
		hash[5] = tmpBytes[2];
		hash[6] = tmpBytes[1];
		hash[7] = tmpBytes[0];
		//获取数据包数据区HASH计算结果
		long bucketHash = Hash.APHash(hash);
		//生成CommKeyM，四个字节有符号
		m_ds.setCommKeyM((int) SXLTools.getRandomLong(6));
		//设置数据包体
		//把要加密的数据放入数组
		byte[] dataPackage = new byte[8];

		// Payload bytes 4..7 carry the CommKeyM that was just randomly generated and stored.
		// BindToDev and every later login key read it back from the session, so this method needs
		// m_ds set beforehand.
		tmpBytes = SXLTools.LongToHex(bucketHash, 4);
		dataPackage[0] = tmpBytes[3];
		dataPackage[1] = tmpBytes[2];
		dataPackage[2] = tmpBytes[1];
		dataPackage[3] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyM(), 4);
		dataPackage[4] = tmpBytes[3];
		dataPackage[5] = tmpBytes[2];
		dataPackage[6] = tmpBytes[1];
		dataPackage[7] = tmpBytes[0];

		//补位
		byte[] dataPackageWithBW; 
		
		// NB-IoT locks get six more bytes (cloud IPv4 address and UDP port), and Nine_G locks get
		// seven time bytes; any other type sends only the eight-byte payload.
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Door_Lock2_NBIOT)
		{
			//附加云端IP和UDP端口
			String address = Constant.Cloud_IP;
			// Cloud_IP must be a dotted quad. Octets above 127 wrap to negative bytes with the
			// same bits (200 becomes -56, 0xC8). Fewer than four parts throw
			// ArrayIndexOutOfBoundsException. The two port bytes are reversed.
			String[] address2 =address.split("\\."); 
			byte[] address1 = new byte[6];
			address1[0] = Integer.valueOf(address2[0]).byteValue();
			address1[1] = Integer.valueOf(address2[1]).byteValue();
			address1[2] = Integer.valueOf(address2[2]).byteValue();
			address1[3] = Integer.valueOf(address2[3]).byteValue();
			byte[] Port = SXLTools.IntToHex(Constant.NBIOT_UDP, 2);
			address1[4] = Port[1];
			address1[5] = Port[0];
			
			byte[] srcByte = new byte[14];
			System.arraycopy(dataPackage, 0, srcByte, 0, 8);						
			System.arraycopy(address1, 0, srcByte, 8, 6);				
			dataPackageWithBW = AES.AesBuWei(srcByte);
		}
		else if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			//附加当前时间
			byte[] timeByte = new byte[7];
			
			//获取当前时间信息
			Date currDate = new Date();
			// Time bytes: second, minute, hour, DAY_OF_WEEK (1 for Sunday to 7 for Saturday), day
			// of month, month plus 1 because Calendar months start at 0, and the year minus
			// multiples of 2000.
			Calendar cld = Calendar.getInstance();
			cld.setTime(currDate);
			//设置周一为一周的第一天
			cld.setFirstDayOfWeek(Calendar.MONDAY);
			timeByte[0] = (byte) cld.get(Calendar.SECOND);
			timeByte[1] = (byte) cld.get(Calendar.MINUTE);
			timeByte[2] = (byte) cld.get(Calendar.HOUR_OF_DAY);
			timeByte[3] = (byte) cld.get(Calendar.DAY_OF_WEEK);
			timeByte[4] = (byte) cld.get(Calendar.DAY_OF_MONTH);
			timeByte[5] = (byte) (cld.get(Calendar.MONTH) + 1);
			timeByte[6] = (byte) (cld.get(Calendar.YEAR) % 2000);
			byte[] srcByte = new byte[15];
			System.arraycopy(dataPackage, 0, srcByte, 0, 8);						
			System.arraycopy(timeByte, 0, srcByte, 8, 7);				
			dataPackageWithBW = AES.AesBuWei(srcByte);
		}
		else
		{
			// Every payload is padded by AesBuWei before encryption; only these 8 bytes are sent
			// for types without extra fields.
			dataPackageWithBW = AES.AesBuWei(dataPackage);
		}
		
		//获取加密密钥
		byte[] keyA = new byte[16];
		
		// The request key uses the same four parts as in BindToDev, but with this packet's randomA
		// in slot 4..7.
		tmpBytes = SXLTools.LongToHex(bindingCode, 4);
		keyA[0] = tmpBytes[3];
		keyA[1] = tmpBytes[2];
		keyA[2] = tmpBytes[1];
		keyA[3] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(randomA, 4);
		keyA[4] = tmpBytes[3];
		keyA[5] = tmpBytes[2];
		keyA[6] = tmpBytes[1];
		keyA[7] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyA[8] = tmpBytes[3];
		keyA[9] = tmpBytes[2];
		keyA[10] = tmpBytes[1];
		keyA[11] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix2(), 4);
		keyA[12] = tmpBytes[3];
		keyA[13] = tmpBytes[2];
		keyA[14] = tmpBytes[1];
		keyA[15] = tmpBytes[0];

		// The signature is generated after the data is set, so any later change to the header or
		// data would not be covered by it.
		byte[] dataEncry = AES.Encrypt(dataPackageWithBW, keyA);

		dcp.setData(dataEncry);
		
		//设置包签名
		m_ds.GenSigen(dcp);
		
		return dcp;
	}
	
	/**
	 * 创建登陆包
	 * @param loginPwdStr 登陆用密码字符串
	 * @param authType 授权类型
	 * @return 登陆包
	 * @throws Exception
	 */
	public DevCommPackage CreateLoginPackage(String loginPwdStr, int authType,int userType) throws Exception
	{
		// Looks up the session first. For Nine_G the digits are mapped in the same four groups as
		// in the reply handler, for example 9046 to 4423, before the string is parsed as a number.
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			char[] chars = loginPwdStr.toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int k = Integer.valueOf(String.valueOf(chars[i]));
				if(k==1||k==2)
				{
					chars[i] = '1';
				}else
					if(k==3||k==4||k==5)
					{
						chars[i] = '2';
					}
					else if(k==6||k==7||k==8)
					{
						chars[i] = '3';
					}
					else if(k==9||k==0)
					{
						chars[i] = '4';
					}
			}
			loginPwdStr = String.valueOf(chars);
		}

		//生成登录包结构
		DevCommPackage cp = new DevCommPackage();
		// SID 0xFF marks the session as not logged in; command 0x01 is login, sent to the device's
		// own type number.
		cp.setSID((byte)0xFF);
		cp.setCMD((byte) 0x01);
		cp.setCMDRetCode(-1);
		cp.setDDevType((byte) m_ds.getBleBaseVo().getDevTypeNo());
		cp.setDDevSubType((byte) 0x00);
		cp.setDDevAddr(this.devAddr);
		cp.setSDevType((byte) 1);
		cp.setSDevSubType((byte) 2);
		cp.setSDevAddr(this.mobAddr);
		// randomA is sent in the header and fills key slot 8..11, so it must be the value the
		// packet carries.
		long randomA = SXLTools.getRandomLong(8);
		cp.setRandom(randomA);				//randomA
		
		//设置数据包体
		
		byte[] dataPackage;
		
		BleBaseVo bleBaseVo = m_ds.getBleBaseVo();
		// These six types get 33 bytes, with room at 17..32 for the encrypted unlock block; the
		// others send the plain 17-byte body.
		if((bleBaseVo.getDevTypeNo()==Constant.ScanLogic)||(bleBaseVo.getDevTypeNo()==Constant.ProLogic)||(bleBaseVo.getDevTypeNo()==Constant.Smart_Bolt)||(bleBaseVo.getDevTypeNo()==Constant.Nine_G)
				||(bleBaseVo.getDevTypeNo()==Constant.Door_Lock_D8)||(bleBaseVo.getDevTypeNo()==Constant.Door_Lock_Z8))
		{
			dataPackage = new byte[33];
		}
		else
		{
			dataPackage = new byte[17];
		}




		byte[] tmpBytes;
		// For Smart_Bolt, the password's four-byte hex text has its first character replaced by
		// the decimal digit count. For example, if the text for 123456 is 0001E240, it becomes
		// 6001E240. A password of 10 or more digits inserts two characters instead of one.
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Smart_Bolt)
		{
			//首个十六进制位替换为密码长度
			char[] buchang = loginPwdStr.toCharArray();
			byte[] bb = SXLTools.LongToHex(Long.valueOf(loginPwdStr), 4);
			String hex = SXLTools.BytesToHexString(bb, 0, bb.length);
			StringBuilder str = new StringBuilder();
			str.append(hex);
			str.replace(0,1,buchang.length+"");
			byte[] ff = SXLTools.hexStringToBytes(str.toString());
			dataPackage[0] = ff[3];
			dataPackage[1] = ff[2];
			dataPackage[2] = ff[1];
			dataPackage[3] = ff[0];
		}
		else
		{
			// The password is parsed as a long and its low four bytes are sent reversed; non-digit
			// text throws NumberFormatException.
			tmpBytes = SXLTools.LongToHex(Long.valueOf(loginPwdStr), 4);
			dataPackage[0] = tmpBytes[3];
			dataPackage[1] = tmpBytes[2];
			dataPackage[2] = tmpBytes[1];
			dataPackage[3] = tmpBytes[0];
		}

		
		// Stored in the session as LoginRandomM before it is placed in bytes 4..7.
		long r1 = SXLTools.getRandomLong(8);
		
		m_ds.setLoginRandomM(r1);
		
		tmpBytes = SXLTools.LongToHex(r1, 4);
		dataPackage[4] = tmpBytes[3];
		dataPackage[5] = tmpBytes[2];
		dataPackage[6] = tmpBytes[1];
		dataPackage[7] = tmpBytes[0];
		
		// Only the low eight bits of authType and userType fit their single bytes; 257 would be
		// sent as 1.
		dataPackage[8] = (byte) authType;
		
		//当前时间
		Date currDate = new Date();
		// Bytes 9..15 use the same time layout as the Nine_G bind payload, read once from this
		// Calendar so the inner block below carries the same instant.
		Calendar cld = Calendar.getInstance();
		cld.setTime(currDate);
		//设置周一为一周的第一天
		cld.setFirstDayOfWeek(Calendar.MONDAY);
		dataPackage[9] = (byte) cld.get(Calendar.SECOND);
		dataPackage[10] = (byte) cld.get(Calendar.MINUTE);
		dataPackage[11] = (byte) cld.get(Calendar.HOUR_OF_DAY);
		dataPackage[12] = (byte) cld.get(Calendar.DAY_OF_WEEK);
		dataPackage[13] = (byte) cld.get(Calendar.DAY_OF_MONTH);
		dataPackage[14] = (byte) (cld.get(Calendar.MONTH) + 1);
		dataPackage[15] = (byte) (cld.get(Calendar.YEAR) % 2000);

		dataPackage[16] = (byte) userType;

		//获取加密密钥
		byte[] keyA = new byte[16];
		
		// The login key is CommKeyM, CommKeyL, randomA and Fix1, each reversed from LongToHex
		// order, so a bind must have filled both CommKey values.
		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyM(), 4);
		keyA[0] = tmpBytes[3];
		keyA[1] = tmpBytes[2];
		keyA[2] = tmpBytes[1];
		keyA[3] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyL(), 4);
		keyA[4] = tmpBytes[3];
		keyA[5] = tmpBytes[2];
		keyA[6] = tmpBytes[1];
		keyA[7] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(randomA, 4);
		keyA[8] = tmpBytes[3];
		keyA[9] = tmpBytes[2];
		keyA[10] = tmpBytes[1];
		keyA[11] = tmpBytes[0];
		
		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyA[12] = tmpBytes[3];
		keyA[13] = tmpBytes[2];
		keyA[14] = tmpBytes[1];
		keyA[15] = tmpBytes[0];

		// The inner block holds NextUnlockRandom from the previous login reply, the user type, the
		// same seven time bytes, and the fixed tail 1,2,3,4. It is encrypted with keyA and copied
		// into bytes 17..32, then encrypted again with the whole body.
		if( bleBaseVo.getDevTypeNo() == Constant.ScanLogic || bleBaseVo.getDevTypeNo() == Constant.ProLogic ||bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt||bleBaseVo.getDevTypeNo() == Constant.Nine_G
			||(bleBaseVo.getDevTypeNo()==Constant.Door_Lock_D8)||(bleBaseVo.getDevTypeNo()==Constant.Door_Lock_Z8))
		{
			byte[] byte1 = new byte[16];
			byte[] dataDecypt = new byte[16];
			byte1 = SXLTools.LongToHex(m_ds.getNextUnlockRandom(), 4);
			dataDecypt[0] = byte1[3];
			dataDecypt[1] = byte1[2];
			dataDecypt[2] = byte1[1];
			dataDecypt[3] = byte1[0];

			dataDecypt[4] = (byte) userType;

			dataDecypt[5] = (byte) cld.get(Calendar.SECOND);
			dataDecypt[6] = (byte) cld.get(Calendar.MINUTE);
			dataDecypt[7] = (byte) cld.get(Calendar.HOUR_OF_DAY);
			dataDecypt[8] = (byte) cld.get(Calendar.DAY_OF_WEEK);
			dataDecypt[9] = (byte) cld.get(Calendar.DAY_OF_MONTH);
			dataDecypt[10] = (byte) (cld.get(Calendar.MONTH) + 1);
			dataDecypt[11] = (byte) (cld.get(Calendar.YEAR) % 2000);
			dataDecypt[12] = 1;
			dataDecypt[13] = 2;
			dataDecypt[14] = 3;
			dataDecypt[15] = 4;

			byte[] bb = new byte[16];
			bb = AES.Encrypt(dataDecypt, keyA);
			for (int i = 0; i < bb.length; i++) {
				dataPackage[17 + i] = bb[i];
			}
		}

		// The length field adds 24 to the ciphertext length, so the padded size decides DataLen.
		byte[] enc = AES.Encrypt(AES.AesBuWei(dataPackage), keyA);

		cp.setDataLen(enc.length+24);

		cp.setData(enc);

		//设置包签名
		m_ds.GenSigen(cp);
		
		return cp;
	}

	/**
	 * 登录到设备
	 * @param strofPwd 登录的密码
	 * @param authType 授权类型
	 * @return 是否登录成功
	 */
	public DevReturn LoginToDevOneTime(String strofPwd, int authType,int ruserType) throws Exception
	{
		// Unlike LoginToDev, the result byte from the reply decides retCode, and the unlock random
		// is read for every device type.
		DevReturn dr = new DevReturn();

		//获取设备会话
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		LogEx.d("Bleclient","---- login to dev");
		//生成一次性登录包
		DevCommPackage cp = CreateLoginPackageOneTime(strofPwd, authType,ruserType);

		//发送登录包到设备，收到应答将会收到登录信息
		DevCommPackage cpRet = null;

		// Source subtype 2 from the builder is replaced with 1 before sending.
		cp.setSDevType((byte)1);
		cp.setSDevSubType((byte)1);

		cpRet= m_ds.SendPackage(cp, Constant.BLE_Send_TimeOut);

		Boolean isLoginSuccess = false;
		// With no reply, retObject is false and retCode is -1.
		if( cpRet == null )
		{
			dr.setRetObject(isLoginSuccess);
			dr.setRetCode(-1);
			return dr;
		}

		//返回包如果成功，则修改设备会话信息
		if( cpRet.getCMDRetCode() == 0 )
		{
			//获取返回包中的重要信息并进行会话信息的更新
			int authType1 = loginSuccessHandleOneTime(Integer.valueOf(strofPwd), cpRet);
			// A result byte of 0 gives retCode 0; any other value, such as 3, still reports
			// success with retCode 1. Both paths set retObject true.
			if(authType1==0) {
				isLoginSuccess = true;
				dr.setRetObject(isLoginSuccess);
				dr.setRetCode(0);
			}else {
				isLoginSuccess = true;
				dr.setRetObject(isLoginSuccess);
				dr.setRetCode(1);
				return dr;
			}
		}else {
			// A device rejection keeps retObject false and passes back the device's code.
			dr.setRetObject(isLoginSuccess);
			dr.setRetCode(cpRet.getCMDRetCode());
		}



		return dr;
	}

	/**
	 * 不登录（网关）关锁
	 * @param bleBaseVo 设备信息
	 * @return 关锁包
	 */
	public DevCommPackage NoLoginCloseLockNet(BleBaseVo bleBaseVo) throws Exception
	{

		//获取设备会话
		DevSession session = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);

		//私有包
		DevCommPackage dcpPrivatePacket = new DevCommPackage();

		/***************公有协议部分*******************/
		//包序列号
		dcpPrivatePacket.setSID((byte) 0xFE);
		//包类型
		dcpPrivatePacket.setCMD((byte) 0x28);
		//命令返回码
		dcpPrivatePacket.setCMDRetCode(-1);

		//目的设备类型
		dcpPrivatePacket.setDDevType((byte)bleBaseVo.getDevTypeNo());
		//目的设备子类型
		dcpPrivatePacket.setDDevSubType((byte) 0x00);
		//目的设备地址
		dcpPrivatePacket.setDDevAddr(this.devAddr);

		//源设备类型
		dcpPrivatePacket.setSDevType((byte) 1);
		//源设备子类型
		dcpPrivatePacket.setSDevSubType((byte) 2);

		//源设备地址
		dcpPrivatePacket.setSDevAddr(this.mobAddr);

		// randomA is both the header random and the input to getEncryptKeyWithoutBind, so this
		// close-lock packet needs neither binding nor login keys. The body is a single zero byte,
		// padded before encryption. It uses its own session lookup and leaves m_ds unchanged.
		long randomA = SXLTools.getRandomLong(8);
		//随机数
		dcpPrivatePacket.setRandom(randomA);

		/****************业务逻辑部分******************/
		byte[] bytes = new byte[1];

		//使用无绑定密钥加密
		byte[] enc = AES.Encrypt(AES.AesBuWei(bytes), session.getEncryptKeyWithoutBind(randomA));

		// The length is the ciphertext length plus 24, as in the other command builders.
		dcpPrivatePacket.setDataLen(enc.length+24);
		dcpPrivatePacket.setData(enc);

		session.GenSigen(dcpPrivatePacket);

		return dcpPrivatePacket;
	}

	/**
	 * 删除用户包
	 * @param code 设备信息
	 * @param userid 用户ID
	 * @return 删除用户包
	 * @throws Exception
	 */
	public DevCommPackage deleteUserPackage(BleBaseVo code,int userid) throws Exception{


		//获取设备会话
		DevSession m_ds = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(code.getDevAddr()));

		//私有包
		DevCommPackage dcpPrivatePacket = new DevCommPackage();

		/***************公有协议部分*******************/
		//包序列号
		dcpPrivatePacket.setSID(m_ds.getSID());
		//包类型
		dcpPrivatePacket.setCMD((byte) 0x0B);
		//命令返回码
		dcpPrivatePacket.setCMDRetCode(-1);

		//目的设备类型
		dcpPrivatePacket.setDDevType((byte) code.getDevTypeNo());
		//目的设备子类型
		dcpPrivatePacket.setDDevSubType((byte) 0x00);
		//目的设备地址
		dcpPrivatePacket.setDDevAddr(this.getDevAddr());

		//源设备类型
		dcpPrivatePacket.setSDevType((byte) 1);
		//源设备子类型
		dcpPrivatePacket.setSDevSubType((byte) 2);

		//源设备地址
		dcpPrivatePacket.setSDevAddr(this.getMobAddr());

		//随机数
		dcpPrivatePacket.setRandom(SXLTools.getRandomLong(8));

		// Body: the character D, 0x01 and the low byte of userid, so 300 is sent as 44. The
		// session is found by parsing code.getDevAddr, while the destination address comes from
		// this object's devAddr. The local m_ds here leaves the field unchanged. Encryption uses
		// the session's encrypt key, so a login must have happened first.
		byte[] bytes = new byte[3];

		bytes[0] = 'D';
		bytes[1] = 0x1;
		bytes[2] = (byte) userid;


		//获取加密用密钥
		byte [] enc = AES.Encrypt(AES.AesBuWei(bytes), m_ds.getEncryptKey());

		dcpPrivatePacket.setDataLen(enc.length+24);
		dcpPrivatePacket.setData(enc);
		m_ds.GenSigen(dcpPrivatePacket);

		return dcpPrivatePacket;
	}

	/**
	 * Same decryption and OTC handling as loginSuccessHandle, with a fixed layout for every device
	 * type: byte 18 is the user id, 19 the result and 20..23 the next unlock random. Returns the
	 * unsigned result byte.
	 */
	public int loginSuccessHandleOneTime(long loginPwd, DevCommPackage cpRet) throws Exception{

		//对不同场景做不同的处理
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			char[] chars = String.valueOf(loginPwd).toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int k = Integer.valueOf(String.valueOf(chars[i]));
				if(k==1||k==2)
				{
					chars[i] = '1';
				}else
				if(k==3||k==4||k==5)
				{
					chars[i] = '2';
				}
				else if(k==6||k==7||k==8)
				{
					chars[i] = '3';
				}
				else if(k==9||k==0)
				{
					chars[i] = '4';
				}
			}
			loginPwd = Integer.valueOf(String.valueOf(chars));
		}
		m_ds.setSID((byte) 0x01);
		m_ds.setLoginPwd(loginPwd);

		byte []tmpBytes;

		//先解密
		byte[] keyC = new byte[16];

		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyM(), 4);
		keyC[0] = tmpBytes[3];
		keyC[1] = tmpBytes[2];
		keyC[2] = tmpBytes[1];
		keyC[3] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyL(), 4);
		keyC[4] = tmpBytes[3];
		keyC[5] = tmpBytes[2];
		keyC[6] = tmpBytes[1];
		keyC[7] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(cpRet.getRandom(), 4);
		keyC[8] = tmpBytes[3];
		keyC[9] = tmpBytes[2];
		keyC[10] = tmpBytes[1];
		keyC[11] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyC[12] = tmpBytes[3];
		keyC[13] = tmpBytes[2];
		keyC[14] = tmpBytes[1];
		keyC[15] = tmpBytes[0];

		cpRet.setData(AES.Decrypt(cpRet.getData(), keyC));

		tmpBytes = new byte[4];
		tmpBytes[0] = cpRet.getData()[3];
		tmpBytes[1] = cpRet.getData()[2];
		tmpBytes[2] = cpRet.getData()[1];
		tmpBytes[3] = cpRet.getData()[0];
		long loginRandomL = SXLTools.bytesToLong(tmpBytes, 0);
		m_ds.setLoginRandomL(loginRandomL);

		//保存相关信息
		m_ds.setSID(cpRet.getData()[4]);
		cpRet.setSID(cpRet.getData()[4]);
		int auth = cpRet.getData()[5] & 0xff;

		m_ds.setAuth(auth);

		m_ds.setSessionKeyA();
		m_ds.setSessionKeyB();
		m_ds.setEncryptKey();

		tmpBytes[0] = cpRet.getData()[9];
		tmpBytes[1] = cpRet.getData()[8];
		tmpBytes[2] = cpRet.getData()[7];
		tmpBytes[3] = cpRet.getData()[6];
		long otcKey1 = SXLTools.bytesToLong(tmpBytes, 0);

		tmpBytes[0] = cpRet.getData()[13];
		tmpBytes[1] = cpRet.getData()[12];
		tmpBytes[2] = cpRet.getData()[11];
		tmpBytes[3] = cpRet.getData()[10];
		long otcKey2 = SXLTools.bytesToLong(tmpBytes, 0);

		tmpBytes[0] = cpRet.getData()[17];
		tmpBytes[1] = cpRet.getData()[16];
		tmpBytes[2] = cpRet.getData()[15];
		tmpBytes[3] = cpRet.getData()[14];
		long OTCRollingCode = SXLTools.bytesToLong(tmpBytes, 0);

		// Stored in the field so LoginToDev can put it into its DevReturn.
		this.loginUserid = cpRet.getData()[18] & 0xff;
		int result = cpRet.getData()[19] & 0xff;

		// Read for every type; the next CreateLoginPackageOneTime embeds it in the inner block.
		tmpBytes[0] = cpRet.getData()[23];
		tmpBytes[1] = cpRet.getData()[22];
		tmpBytes[2] = cpRet.getData()[21];
		tmpBytes[3] = cpRet.getData()[20];
		long nextUnlockRandom = SXLTools.bytesToLong(tmpBytes, 0);
		m_ds.setNextUnlockRandom(nextUnlockRandom);

		byte[] key =m_ds.getOtcEncryptKey();


		byte[] data = new byte[16];

		data[0] = cpRet.getData()[9];
		data[1] = cpRet.getData()[8];
		data[2] = cpRet.getData()[7];
		data[3] = cpRet.getData()[6];
		data[4] = cpRet.getData()[13];
		data[5] = cpRet.getData()[12];
		data[6] = cpRet.getData()[11];
		data[7] = cpRet.getData()[10];

		byte[] tmpByte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data[8] = tmpByte[0];
		data[9] = tmpByte[1];
		data[10] = tmpByte[2];
		data[11] = tmpByte[3];

		tmpByte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data[12] = tmpByte[0];
		data[13] = tmpByte[1];
		data[14] = tmpByte[2];
		data[15] = tmpByte[3];

		byte[] cipherData = AES.Encrypt(data, key);
		String base64Str = Base64.encodeToString(cipherData,Base64.DEFAULT);


		byte[] data1 = new byte[16];
		data1[0] = cpRet.getData()[17];
		data1[1] = cpRet.getData()[16];
		data1[2] = cpRet.getData()[15];
		data1[3] = cpRet.getData()[14];
		data1[4] = cpRet.getData()[13];
		data1[5] = cpRet.getData()[12];
		data1[6] = cpRet.getData()[11];
		data1[7] = cpRet.getData()[10];

		byte[] tmpByte1 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data1[8] = tmpByte1[0];
		data1[9] = tmpByte1[1];
		data1[10] = tmpByte1[2];
		data1[11] = tmpByte1[3];

		tmpByte1 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
		data1[12] = tmpByte1[0];
		data1[13] = tmpByte1[1];
		data1[14] = tmpByte1[2];
		data1[15] = tmpByte1[3];

		cipherData = AES.Encrypt(data1, key);
		String base64StrRollingCode = Base64.encodeToString(cipherData,Base64.DEFAULT);

		//保存otc密钥
		m_ds.setOTCKey(base64Str);
		m_ds.setOTCRollingCode(base64StrRollingCode);
		//更新OTC密钥，下次可以使用
		if(auth <= 1)
		{
			// Only the first DevInfo row for this address is updated, and only when auth is 0 or
			// 1.
			List<DevInfo> infolist = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(devAddr));
			if(infolist.size()>0)
			{
				DevInfo devInfo = infolist.get(0);
				devInfo.setOTCKey(base64Str);
				devInfo.setOTCRollingCode(base64StrRollingCode);
				DBManager.getInstance().updateDevInfo(devInfo);
			}

		}

		return result;
	}

	/**
	 * 创建一次性登录包
	 * @param loginPwdStr 登陆用密码字符串
	 * @param authType 授权类型
	 * @return 登录包
	 * @throws Exception
	 */
	public DevCommPackage CreateLoginPackageOneTime(String loginPwdStr, int authType,int userType) throws Exception
	{
		// Same construction as CreateLoginPackage, except that the body is always 33 bytes and
		// always carries the encrypted unlock block, whatever the device type.
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G)
		{
			char[] chars = loginPwdStr.toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int k = Integer.valueOf(String.valueOf(chars[i]));
				if(k==1||k==2)
				{
					chars[i] = '1';
				}else
				if(k==3||k==4||k==5)
				{
					chars[i] = '2';
				}
				else if(k==6||k==7||k==8)
				{
					chars[i] = '3';
				}
				else if(k==9||k==0)
				{
					chars[i] = '4';
				}
			}
			loginPwdStr = String.valueOf(chars);
		}

		//生成登录包结构
		DevCommPackage cp = new DevCommPackage();
		cp.setSID((byte)0xFF);
		cp.setCMD((byte) 0x01);
		cp.setCMDRetCode(-1);
		cp.setDDevType((byte) m_ds.getBleBaseVo().getDevTypeNo());
		cp.setDDevSubType((byte) 0x00);
		cp.setDDevAddr(this.devAddr);
		cp.setSDevType((byte) 1);
		cp.setSDevSubType((byte) 2);
		cp.setSDevAddr(this.mobAddr);
		long randomA = SXLTools.getRandomLong(8);
		cp.setRandom(randomA);				//randomA

		//设置数据包体

		byte[] dataPackage = new byte[33];

		// Bytes 0..3 use the same password encoding as CreateLoginPackage, including the
		// length-digit rule for Smart_Bolt.
		byte[] tmpBytes;


		if(m_ds.getBleBaseVo().getDevTypeNo() == Constant.Smart_Bolt)
		{
			//首个十六进制位替换为密码长度
			char[] buchang = loginPwdStr.toCharArray();
			byte[] bb = SXLTools.LongToHex(Long.valueOf(loginPwdStr), 4);
			String hex = SXLTools.BytesToHexString(bb, 0, bb.length);
			StringBuilder str = new StringBuilder();
			str.append(hex);
			str.replace(0,1,buchang.length+"");
			byte[] ff = SXLTools.hexStringToBytes(str.toString());
			dataPackage[0] = ff[3];
			dataPackage[1] = ff[2];
			dataPackage[2] = ff[1];
			dataPackage[3] = ff[0];
		}
		else
		{
			tmpBytes = SXLTools.LongToHex(Long.valueOf(loginPwdStr), 4);
			dataPackage[0] = tmpBytes[3];
			dataPackage[1] = tmpBytes[2];
			dataPackage[2] = tmpBytes[1];
			dataPackage[3] = tmpBytes[0];
		}


		long r1 = SXLTools.getRandomLong(8);

		m_ds.setLoginRandomM(r1);

		tmpBytes = SXLTools.LongToHex(r1, 4);
		dataPackage[4] = tmpBytes[3];
		dataPackage[5] = tmpBytes[2];
		dataPackage[6] = tmpBytes[1];
		dataPackage[7] = tmpBytes[0];

		dataPackage[8] = (byte) authType;

		//当前时间
		Date currDate = new Date();
		Calendar cld = Calendar.getInstance();
		cld.setTime(currDate);
		//设置周一为一周的第一天
		cld.setFirstDayOfWeek(Calendar.MONDAY);
		dataPackage[9] = (byte) cld.get(Calendar.SECOND);
		dataPackage[10] = (byte) cld.get(Calendar.MINUTE);
		dataPackage[11] = (byte) cld.get(Calendar.HOUR_OF_DAY);
		dataPackage[12] = (byte) cld.get(Calendar.DAY_OF_WEEK);
		dataPackage[13] = (byte) cld.get(Calendar.DAY_OF_MONTH);
		dataPackage[14] = (byte) (cld.get(Calendar.MONTH) + 1);
		dataPackage[15] = (byte) (cld.get(Calendar.YEAR) % 2000);

		dataPackage[16] = (byte) userType;

		//获取加密密钥
		byte[] keyA = new byte[16];

		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyM(), 4);
		keyA[0] = tmpBytes[3];
		keyA[1] = tmpBytes[2];
		keyA[2] = tmpBytes[1];
		keyA[3] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(m_ds.getCommKeyL(), 4);
		keyA[4] = tmpBytes[3];
		keyA[5] = tmpBytes[2];
		keyA[6] = tmpBytes[1];
		keyA[7] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(randomA, 4);
		keyA[8] = tmpBytes[3];
		keyA[9] = tmpBytes[2];
		keyA[10] = tmpBytes[1];
		keyA[11] = tmpBytes[0];

		tmpBytes = SXLTools.LongToHex(m_ds.getFix1(), 4);
		keyA[12] = tmpBytes[3];
		keyA[13] = tmpBytes[2];
		keyA[14] = tmpBytes[1];
		keyA[15] = tmpBytes[0];


		// Before any one-time login reply has been handled, the session's NextUnlockRandom is
		// whatever it already held.
		byte[] byte1 = new byte[16];
		byte[] dataDecypt = new byte[16];
		LogEx.d("bleclient","m_ds.getNextUnlockRandom() = "+m_ds.getNextUnlockRandom());
		byte1 = SXLTools.LongToHex(m_ds.getNextUnlockRandom(), 4);
		dataDecypt[0] = byte1[3];
		dataDecypt[1] = byte1[2];
		dataDecypt[2] = byte1[1];
		dataDecypt[3] = byte1[0];

		dataDecypt[4]  = (byte) userType;

		dataDecypt[5] = (byte) cld.get(Calendar.SECOND);
		dataDecypt[6] = (byte) cld.get(Calendar.MINUTE);
		dataDecypt[7] = (byte) cld.get(Calendar.HOUR_OF_DAY);
		dataDecypt[8] = (byte) cld.get(Calendar.DAY_OF_WEEK);
		dataDecypt[9] = (byte) cld.get(Calendar.DAY_OF_MONTH);
		dataDecypt[10] = (byte) (cld.get(Calendar.MONTH) + 1);
		dataDecypt[11] = (byte) (cld.get(Calendar.YEAR) % 2000);
		dataDecypt[12] = 1;
		dataDecypt[13] = 2;
		dataDecypt[14] = 3;
		dataDecypt[15] = 4;

		byte[] bb = new byte[16];
		bb = AES.Encrypt(dataDecypt, keyA);
		for(int i=0;i<bb.length;i++)
		{
			dataPackage[17+i] = bb[i];
		}


		// Double encryption: bytes 17..32 were already encrypted with keyA, and the padded 33-byte
		// body is encrypted again with the same key.
		byte[] enc = AES.Encrypt(AES.AesBuWei(dataPackage), keyA);

		cp.setDataLen(enc.length+24);

		cp.setData(enc);

		//设置包签名
		m_ds.GenSigen(cp);

		return cp;
	}

	public DevSession getM_ds() {
		return m_ds;
	}

	/**
	 * A session set here is replaced by the next DevManager lookup in any bind, login or
	 * smart-bolt method.
	 */
	public void setM_ds(DevSession m_ds) {
		this.m_ds = m_ds;
	}

	public long getDevAddr() {
		return devAddr;
	}

	public void setDevAddr(long devAddr) {
		this.devAddr = devAddr;
	}

	public long getMobAddr() {
		return mobAddr;
	}

	public void setMobAddr(long mobAddr) {
		this.mobAddr = mobAddr;
	}

	/**
	 * Read-parameters request for a smart bolt: command 0x14 with the current session SID and
	 * twelve zero bytes, padded and encrypted with the session encrypt key, so it must follow a
	 * login.
	 */
	public DevCommPackage ReadSmartBoltParam(BleBaseVo code) throws Exception
	{
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		DevCommPackage cp = new DevCommPackage();
		cp.setSID(m_ds.getSID());
		cp.setCMD((byte) 0x14);
		cp.setCMDRetCode(-1);
		cp.setDDevType((byte) code.getDevTypeNo());
		cp.setDDevSubType((byte) 0x00);
		cp.setDDevAddr(this.devAddr);
		cp.setSDevType((byte) 1);
		cp.setSDevSubType((byte) 2);
		cp.setSDevAddr(this.mobAddr);
		long randomA = SXLTools.getRandomLong(8);
		cp.setRandom(randomA);

		byte[] data = new byte[12];

		byte[] enc = AES.Encrypt(AES.AesBuWei(data), m_ds.getEncryptKey());

		cp.setDataLen(enc.length+24);
		cp.setData(enc);

		//设置包签名
		m_ds.GenSigen(cp);

		return cp;
	}

	/**
	 * Write-parameters request, command 0x15, with a twelve-byte body; bytes 8..11 stay zero. It
	 * is encrypted and signed like the read request.
	 */
	public DevCommPackage SetSmartBoltParam(int latchDelayTime,int v1,int v2,int v3,int v4,int latchTimeout,int bodanduration,int suodingduration,BleBaseVo bleBaseVo) throws Exception
	{
		m_ds = DevManager.getInstance().FindDevSessionByDevAddr(this.devAddr);
		DevCommPackage cp = new DevCommPackage();
		cp.setSID(m_ds.getSID());
		cp.setCMD((byte) 0x15);
		cp.setCMDRetCode(-1);
		cp.setDDevType((byte) bleBaseVo.getDevTypeNo());
		cp.setDDevSubType((byte) 0x00);
		cp.setDDevAddr(this.devAddr);
		cp.setSDevType((byte) 1);
		cp.setSDevSubType((byte) 2);
		cp.setSDevAddr(this.mobAddr);
		long randomA = SXLTools.getRandomLong(8);
		cp.setRandom(randomA);

		byte[] data = new byte[12];

		byte[] tmpData;

		// -1 means the value is not set and is sent as 0xFFFF. Other values send the two
		// lowest-order bytes in reverse; if IntToHex puts the high byte first, 300 (0x012C)
		// becomes 0x2C then 0x01.
		if(latchDelayTime == -1)
		{
			tmpData = SXLTools.IntToHex(0xffff, 4);
			data[0] = tmpData[3];
			data[1] = tmpData[2];
		}
		else
		{
			tmpData = SXLTools.IntToHex(latchDelayTime, 4);
			data[0] = tmpData[3];
			data[1] = tmpData[2];
		}

		// Each of these values keeps only its low eight bits.
		data[2] = (byte) v2;
		data[3] = (byte) v3;
		data[4] = (byte) v4;
		data[5] = (byte) latchTimeout;
		data[6] = (byte) bodanduration;
		data[7] = (byte) suodingduration;
		byte[] enc = AES.Encrypt(AES.AesBuWei(data), m_ds.getEncryptKey());

		cp.setDataLen(enc.length+24);
		cp.setData(enc);

		//设置包签名
		m_ds.GenSigen(cp);

		return cp;
	}
}
