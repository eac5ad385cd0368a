/*
 * Holds one binary device frame and converts it to and from a hex string. The frame is two length
 * bytes, then a 24-byte header (session, command, return code, target and source device type,
 * subtype and address, random value and sign code), then DataLen minus 24 payload bytes, with
 * multi-byte fields stored low byte first. The string constructor parses a frame through
 * GetPropertInfo; the int constructor starts from the field defaults and needs setData before
 * toString.
 */
package com.eh.servercomm;

import com.lanretor.tools.SXLTools;

public class ServerDevPackage {
	/**
	 * DataLen counts the header plus payload but not the two length bytes, so the payload is
	 * DataLen minus 24 bytes; for example 40 gives 16.
	 */
	public ServerDevPackage(int DataLen) {
		this.DataLen = DataLen;
	}

	/**
	 * GetPropertInfo uses this value of 40 for frames parsed from a string, because that
	 * constructor never reads the length bytes.
	 */
	private int DataLen = 40;// The length of data properties
								// SessionID,DevRetCode,DDevType,DDevSubType,DDevAddr,SDevType,SDevSubType,SDevAddr,CMD,CMDRetCode,Random,SignCode,Data
	private int SessionID = 254;// Session ID
	private String HexPackage;
	private int DevRetCode = 0x00;// Call device failure Return Value
	private byte DDevType = 0x00;// Target device type
	private byte DDevSubType = 0x00;// Target device sub type

	private long DDevAddr = 1;// Target device address
	private byte SDevType = 0x00;// Source device type
	private byte SDevSubType = 0x00;// Source device sub type
	private long SDevAddr = 0;// Source device address
	private byte CMD = 5;// Call Methods
	/**
	 * Two bytes on the wire, so parsing yields a value from 0 to 65535.
	 */
	private int CMDRetCode = 0xFFFF;// CMD Return code
	private long Random = 3957064022L;// Random
	private long SignCode = 687109914;// SignCode
	private byte[] data;// Data
	private int HUBID=1;


	/**
	 * Parses at once, so the hex text must hold at least 42 bytes (26 length and header bytes plus
	 * 16 payload bytes), or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public ServerDevPackage(String strPoDPkg) {
		HexPackage = strPoDPkg;
		this.GetPropertInfo();
	}

	public int getDataLen() {
		return DataLen;
	}

	public void setDataLen(int dataLen) {
		DataLen = dataLen;
	}

	public int getSessionID() {
		return SessionID;
	}

	public void setSessionID(int sessionID) {
		SessionID = sessionID;
	}

	public String getHexPackage() {
		return HexPackage;
	}

	public void setHexPackage(String hexPackage) {
		HexPackage = hexPackage;
	}

	public int getDevRetCode() {
		return DevRetCode;
	}

	public void setDevRetCode(int devRetCode) {
		DevRetCode = devRetCode;
	}

	public byte getDDevType() {
		return DDevType;
	}

	public void setDDevType(byte dDevType) {
		DDevType = dDevType;
	}

	public byte getDDevSubType() {
		return DDevSubType;
	}

	public void setDDevSubType(byte dDevSubType) {
		DDevSubType = dDevSubType;
	}

	public long getDDevAddr() {
		return DDevAddr;
	}

	public void setDDevAddr(long dDevAddr) {
		DDevAddr = dDevAddr;
	}

	public byte getSDevType() {
		return SDevType;
	}

	public void setSDevType(byte sDevType) {
		SDevType = sDevType;
	}

	public byte getSDevSubType() {
		return SDevSubType;
	}

	public void setSDevSubType(byte sDevSubType) {
		SDevSubType = sDevSubType;
	}

	public long getSDevAddr() {
		return SDevAddr;
	}

	public void setSDevAddr(long sDevAddr) {
		SDevAddr = sDevAddr;
	}

	public byte getCMD() {
		return CMD;
	}

	public void setCMD(byte cMD) {
		CMD = cMD;
	}

	public int getCMDRetCode() {
		return CMDRetCode;
	}

	public void setCMDRetCode(int cMDRetCode) {
		CMDRetCode = cMDRetCode;
	}

	public long getRandom() {
		return Random;
	}

	public void setRandom(long random) {
		Random = random;
	}

	public long getSignCode() {
		return SignCode;
	}

	public void setSignCode(long signCode) {
		SignCode = signCode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getHUBID() {
		return HUBID;
	}

	public void setHUBID(int hUBID) {
		HUBID = hUBID;
	}

	private void GetPropertInfo() {
		// Get each property from PoDPkG (multi-byte values are little-endian)
		byte[] ks = new byte[DataLen-24];
		// Bytes 0 and 1, the frame length, are skipped; the payload size comes from DataLen
		// instead.
		byte[] rtnbs = SXLTools.hexStringToBytes(HexPackage);

		this.SessionID = rtnbs[2] & 0xFF;
		this.CMD = rtnbs[3];
		// Two bytes, low byte first: 0x34 followed by 0x12 gives 0x34 + 0x12 × 256 = 0x1234.
		this.CMDRetCode = (rtnbs[4] & 0xFF) + (rtnbs[5] & 0xFF) * 256;

		this.DDevType = rtnbs[6];
		this.DDevSubType = rtnbs[7];
		// The top byte is multiplied as an int, which overflows for values of 0x80 and up; masking
		// with 0xFFFFFFFFL makes the product unsigned again, so 0x80 × 16777216 gives 2147483648
		// rather than a negative number.
		this.DDevAddr = (long) (rtnbs[8] & 0xFF) + (rtnbs[9] & 0xFF) * 256 + (rtnbs[10] & 0xFF) * 65536
				+ ((rtnbs[11] & 0xFF) * 16777216 & 0xFFFFFFFFL);
		this.SDevType = rtnbs[12];
		this.SDevSubType = rtnbs[13];
		this.SDevAddr = (long) (rtnbs[14] & 0xFF) + (rtnbs[15] & 0xFF) * 256 + (rtnbs[16] & 0xFF) * 65536
				+ ((rtnbs[17] & 0xFF) * 16777216 & 0xFFFFFFFFL);

		this.Random = (long) (rtnbs[18] & 0xFF) + (rtnbs[19] & 0xFF) * 256 + (rtnbs[20] & 0xFF) * 65536
				+ ((rtnbs[21] & 0xFF) * 16777216 & 0xFFFFFFFFL);
		this.SignCode = (long) (rtnbs[22] & 0xFF) + (rtnbs[23] & 0xFF) * 256 + (rtnbs[24] & 0xFF) * 65536
				+ ((rtnbs[25] & 0xFF) * 16777216 & 0xFFFFFFFFL);
		
		// Copies the payload from byte 26 onward; with DataLen at 40 that covers bytes 26 to 41.
		for (int i=0;i<DataLen-24;i++)
		{
			ks[i]=rtnbs[i+26];
		}
		
		this.data = ks;
	}

	@Override
	public String toString()
	{
		// The buffer is DataLen + 2 bytes so that the two length bytes come before the DataLen
		// bytes they count.
		byte[] rtnbs = new byte[this.DataLen+2];

		byte[] bytes = SXLTools.IntToHex(this.DataLen, 2);
		// Indexing the helper's bytes in reverse writes the same low-byte-first order that
		// GetPropertInfo reads.
		rtnbs[0] = bytes[1];
		rtnbs[1] = bytes[0];
		rtnbs[2] = (byte) this.SessionID;
		rtnbs[3] = this.CMD;
		bytes = SXLTools.IntToHex(this.CMDRetCode, 2);
		rtnbs[4] = bytes[1];
		rtnbs[5] = bytes[0];
		rtnbs[6] = this.DDevType;
		rtnbs[7] = this.DDevSubType;
		bytes = SXLTools.LongToHex(this.DDevAddr, 4);
		rtnbs[8] = bytes[3];
		rtnbs[9] = bytes[2];
		rtnbs[10] = bytes[1];
		rtnbs[11] = bytes[0];
		rtnbs[12] = SDevType;
		rtnbs[13] = SDevSubType;
		bytes = SXLTools.LongToHex(SDevAddr, 4);
		rtnbs[14] = bytes[3];
		rtnbs[15] = bytes[2];
		rtnbs[16] = bytes[1];
		rtnbs[17] = bytes[0];
		bytes = SXLTools.LongToHex(this.Random, 4);
		rtnbs[18] = bytes[3];
		rtnbs[19] = bytes[2];
		rtnbs[20] = bytes[1];
		rtnbs[21] = bytes[0];
		bytes = SXLTools.LongToHex(this.SignCode, 4);
		rtnbs[22] = bytes[3];
		rtnbs[23] = bytes[2];
		rtnbs[24] = bytes[1];
		rtnbs[25] = bytes[0];
		
		// data must be set and be at most DataLen minus 24 bytes long, or arraycopy throws; a
		// shorter array leaves the remaining bytes zero.
		System.arraycopy(this.data, 0, rtnbs, 26, this.data.length);

		// Returns the whole buffer, length bytes included, as hex text.
		return SXLTools.BytesToHexString(rtnbs, 0, this.DataLen + 2);
	}
	
	public void SaveCtrllog()
	{
	}
}
