/*
 * Holds one device-protocol frame: a 2-byte length, a 24-byte header and a variable data area,
 * with every multi-byte field least-significant byte first. The hex-string constructor decodes a
 * received frame and ToByteArray writes the fields back in the same layout. GetSignData builds the
 * byte sequence covered by the signature from both addresses, the data area and the random value.
 * Header offsets are 2 SID, 3 CMD, 4-5 return code, 6-11 destination type, subtype and address,
 * 12-17 source type, subtype and address, 18-21 Random and 22-25 SignCode.
 */
package com.eh.devcomm;

import com.lanretor.tools.SXLTools;

public class DevCommPackage implements IDevPackage {

    /**
     * Counts the bytes after the two length bytes: 24 header bytes plus the data area.
     */
    private int DataLen; //总包长

    private byte SID; // 流水号

    private byte CMD;//命令

    /**
     * Stored as an int, but only its low two bytes are read from or written to a frame.
     */
    private int CMDRetCode;//请求处理应答码

    private byte DDevType = 0;

    private byte DDevSubType = 0;

    /**
     * Destination 1 and source 0 are the defaults for a package built field by field; the hex
     * constructor overwrites them.
     */
    private long DDevAddr = 1;

    private byte SDevType = 0;

    private byte SDevSubType = 0;

    private long SDevAddr = 0;

    private long Random;

    private long SignCode;

    private byte[] data;// 数据区

    public DevCommPackage() {
    }

    /**
     * Needs at least 26 bytes after hex decoding or the header reads fail; DevCMDHandler checks
     * this before calling.
     */
    public DevCommPackage(String hex) {
        byte[] bytes = SXLTools.hexStringToBytes(hex);
        this.DataLen = (bytes[0] & 0xFF) + (bytes[1] & 0xFF) * 256;
        this.SID = bytes[2];
        this.CMD = bytes[3];
        this.CMDRetCode = (bytes[4] & 0xFF) + (bytes[5] & 0xFF) * 256;
        this.DDevType = bytes[6];
        this.DDevSubType = bytes[7];
        // The int sum can go negative when the top byte is 0x80 or above. Because + binds tighter
        // than &, the whole sum is widened and masked with 0xFFFFFFFFL, giving an unsigned 32-bit
        // value. For example, bytes 01 00 00 80 sum to -2147483647 as an int, and masking yields
        // 2147483649.
        this.DDevAddr = ((bytes[8] & 0xFF) + (bytes[9] & 0xFF) * 256
                + (bytes[10] & 0xFF) * 256 * 256 + (bytes[11] & 0xFF) * 256
                * 256 * 256 & 0xFFFFFFFFl);
        this.SDevType = bytes[12];
        this.SDevSubType = bytes[13];
        this.SDevAddr = ((bytes[14] & 0xFF) + (bytes[15] & 0xFF) * 256
                + (bytes[16] & 0xFF) * 256 * 256 + (bytes[17] & 0xFF) * 256
                * 256 * 256 & 0xFFFFFFFFl);
        this.Random = ((bytes[18] & 0xFF) + (bytes[19] & 0xFF) * 256
                + (bytes[20] & 0xFF) * 256 * 256 + (bytes[21] & 0xFF) * 256
                * 256 * 256 & 0xFFFFFFFFl);
        this.SignCode = ((bytes[22] & 0xFF) + (bytes[23] & 0xFF) * 256
                + (bytes[24] & 0xFF) * 256 * 256 + (bytes[25] & 0xFF) * 256
                * 256 * 256 & 0xFFFFFFFFl);

        // The data area is copied only when the length covers the header and the buffer holds the
        // whole frame; otherwise data stays null. For example, DataLen 30 gives 6 data bytes,
        // taken from offsets 26 to 31.
        if (this.DataLen >= 24 && this.DataLen + 2 <= bytes.length) {
            this.data = new byte[this.DataLen - 24];
            for (int i = 0; i < this.DataLen - 24; i++) {
                this.data[i] = bytes[i + 26];
            }
        }
    }

    public int getDataLen() {
        return DataLen;
    }

    public void setDataLen(int dataLen) {
        DataLen = dataLen;
    }

    public byte getSID() {
        return SID;
    }

    public void setSID(byte sID) {
        SID = sID;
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

    @Override
    public void CreateFromByte(byte[] devPackage) {

    }

    /**
     * DataLen is not recomputed from data. The caller must keep DataLen equal to data.length + 24
     * and data non-null, or the final array copy fails or leaves bytes unset.
     */
    public byte[] ToByteArray() {
        byte[] bytes = new byte[DataLen + 2];

        // Bytes are placed in reverse order so the length goes out little-endian, matching the
        // constructor's decoding.
        byte[] datalen = SXLTools.IntToHex(DataLen, 2);
        bytes[0] = datalen[1];
        bytes[1] = datalen[0];

        bytes[2] = SID;

        bytes[3] = CMD;

        // All four bytes are computed, but only the low two go into the frame.
        byte[] cmdretcode = new byte[4];
        cmdretcode[0] = (byte) ((CMDRetCode & 0x000000FF));
        cmdretcode[1] = (byte) ((CMDRetCode & 0x0000FF00) >> 8);
        cmdretcode[2] = (byte) ((CMDRetCode & 0x00FF0000) >> 16);
        cmdretcode[3] = (byte) ((CMDRetCode & 0xFF000000) >> 24);

        bytes[4] = cmdretcode[0];
        bytes[5] = cmdretcode[1];

        bytes[6] = DDevType;
        bytes[7] = DDevSubType;

        // The same reversal gives the 4-byte little-endian layout for both addresses, Random and
        // SignCode.
        byte[] ddevaddr = SXLTools.LongToHex(DDevAddr, 4);
        bytes[8] = ddevaddr[3];
        bytes[9] = ddevaddr[2];
        bytes[10] = ddevaddr[1];
        bytes[11] = ddevaddr[0];

        bytes[12] = SDevType;
        bytes[13] = SDevSubType;

        byte[] sdevaddr = SXLTools.LongToHex(SDevAddr, 4);

        bytes[14] = sdevaddr[3];
        bytes[15] = sdevaddr[2];
        bytes[16] = sdevaddr[1];
        bytes[17] = sdevaddr[0];

        byte[] random = SXLTools.LongToHex(Random, 4);
        bytes[18] = random[3];
        bytes[19] = random[2];
        bytes[20] = random[1];
        bytes[21] = random[0];

        byte[] signcode = SXLTools.LongToHex(SignCode, 4);
        bytes[22] = signcode[3];
        bytes[23] = signcode[2];
        bytes[24] = signcode[1];
        bytes[25] = signcode[0];

        System.arraycopy(data, 0, bytes, 26, data.length);
        return bytes;
    }

    public boolean CheckData() {
        return false;
    }

    /**
     * The layout is destination address, source address, data area, then Random, each address and
     * Random as 4 little-endian bytes. Length, SID, CMD, the device types and the return code are
     * not covered. For example, 6 data bytes give an 18-byte array.
     */
    public byte[] GetSignData() {
        byte[] sd = new byte[8 + data.length + 4];
        byte[] ddevaddr = SXLTools.LongToHex(DDevAddr, 4);
        sd[0] = ddevaddr[3];
        sd[1] = ddevaddr[2];
        sd[2] = ddevaddr[1];
        sd[3] = ddevaddr[0];

        byte[] sdevaddr = SXLTools.LongToHex(SDevAddr, 4);
        sd[4] = sdevaddr[3];
        sd[5] = sdevaddr[2];
        sd[6] = sdevaddr[1];
        sd[7] = sdevaddr[0];

        System.arraycopy(data, 0, sd, 8, data.length);

        byte[] random = SXLTools.LongToHex(Random, 4);
        sd[8 + data.length] = random[3];
        sd[8 + data.length + 1] = random[2];
        sd[8 + data.length + 2] = random[1];
        sd[8 + data.length + 3] = random[0];

        return sd;
    }

}
