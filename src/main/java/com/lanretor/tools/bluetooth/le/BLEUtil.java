/*
 * Parses raw advertising bytes into length-type-data structures, and splits a byte array into
 * fixed-size packets of 20, 100, 240 or 512 bytes. Each split method uses ceiling division for the
 * packet count and returns an empty list for an empty array.
 */
package com.lanretor.tools.bluetooth.le;

import java.util.ArrayList;
import java.util.List;

public class BLEUtil {
	
	/**
	 * Each structure is one length byte L, one type byte, then L-1 data bytes, and j + L is the
	 * index of its last byte. For 02 01 06 03 03 AA FE, the first structure is type 01 with data
	 * {06}, j moves to 3, the next is type 03 with data {AA, FE}, and then j = 7 reads 0 and
	 * stops. A zero or negative (0x80 and above) length byte, or a structure that runs past the
	 * array, ends the parse.
	 */
	public static List<BLEBroadcast> getBLEBroadcast(byte[] scanRecord) {
		List<BLEBroadcast> broadcastList = new ArrayList<BLEBroadcast>();
		if (scanRecord != null && scanRecord.length > 0) {
			byte b = scanRecord[0];
            int j = 0;
            int k = b + j;
            while (k < scanRecord.length&&b>0) {
                BLEBroadcast bleBroadcast = new BLEBroadcast();
                byte l = b;
                byte type = scanRecord[j + 1];
                byte[] data = new byte[l-1];
                bleBroadcast.setLen(l);
                bleBroadcast.setType(type);
                System.arraycopy(scanRecord, j + 2, data, 0, l - 1);
                bleBroadcast.setData(data);
                broadcastList.add(bleBroadcast);
                j=k+1;
                b = j < scanRecord.length ? scanRecord[j] : 0;
                k = b + j;
            }
        }
		return broadcastList;
	}

    // The last packet is zero-padded to the full packet length.
    public static List<byte[]> subPack(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int splitLength = 20;
        int size = (data.length % splitLength == 0) ? data.length / splitLength
                : data.length / splitLength + 1;
        for (int i = 1; i <= size; i++) {
            byte[] buffer;
            if (i == size) {
                if (data.length % splitLength == 0) {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
                } else {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, data.length
                            % splitLength);
                }
            } else {
                buffer = new byte[splitLength];
                System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
            }
            list.add(buffer);
        }
        return list;
    }

    // The last packet is zero-padded to the full packet length.
    public static List<byte[]> subPackNew100(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int splitLength = 100;
        int size = (data.length % splitLength == 0) ? data.length / splitLength
                : data.length / splitLength + 1;
        for (int i = 1; i <= size; i++) {
            byte[] buffer;
            if (i == size) {
                if (data.length % splitLength == 0) {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
                } else {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, data.length
                            % splitLength);
                }
            } else {
                buffer = new byte[splitLength];
                System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
            }
            list.add(buffer);
        }
        return list;
    }

    // The last packet is zero-padded to the full packet length.
    public static List<byte[]> subPackNew(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int splitLength = 240;
        int size = (data.length % splitLength == 0) ? data.length / splitLength
                : data.length / splitLength + 1;
        for (int i = 1; i <= size; i++) {
            byte[] buffer;
            if (i == size) {
                if (data.length % splitLength == 0) {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
                } else {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, data.length
                            % splitLength);
                }
            } else {
                buffer = new byte[splitLength];
                System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
            }
            list.add(buffer);
        }
        return list;
    }

    /**
     * The last packet is cut to the bytes that remain instead of padded: 1100 bytes give 512, 512
     * and 76.
     */
    public static List<byte[]> subPackForUpgrade(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int splitLength = 512;
        int size = (data.length % splitLength == 0) ? data.length / splitLength
                : data.length / splitLength + 1;
        for (int i = 1; i <= size; i++) {
            byte[] buffer;
            if (i == size) {
                if (data.length % splitLength == 0) {
                    buffer = new byte[splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
                } else {
                    buffer = new byte[data.length % splitLength];
                    System.arraycopy(data, (i - 1) * splitLength, buffer, 0, data.length
                            % splitLength);
                }
            } else {
                buffer = new byte[splitLength];
                System.arraycopy(data, (i - 1) * splitLength, buffer, 0, splitLength);
            }
            list.add(buffer);
        }
        return list;
    }
}
