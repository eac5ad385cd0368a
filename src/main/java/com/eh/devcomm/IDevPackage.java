/*
 * Contract for a device frame that can be checked, decoded from bytes and encoded.
 */
package com.eh.devcomm;

public interface IDevPackage {

    public boolean CheckData();

    public void CreateFromByte(byte[] devPackage);

    public byte[] ToByteArray();
}
