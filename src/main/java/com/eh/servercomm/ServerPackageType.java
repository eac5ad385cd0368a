/*
 * Numbers the package kinds; each constructor registers its number, and forValue maps a number
 * back to its constant, returning null for an unknown number.
 */
package com.eh.servercomm;

import java.util.HashMap;

public enum ServerPackageType {
	InnerPackage(1), CloudPackage(2), HubPackage(3), DevicePackage(4);
	private static HashMap<Integer, ServerPackageType> mappings;

	/**
	 * The map is created lazily because the constructors run before static field initialisers.
	 */
	private static synchronized HashMap<Integer, ServerPackageType> getMappings() {
		if (mappings == null) {
			mappings = new HashMap<Integer, ServerPackageType>();
		}
		return mappings;
	}

	private int intValue;

	ServerPackageType(int value) {
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	public static ServerPackageType forValue(int value) {
		return (ServerPackageType) getMappings().get(value);
	}
}
