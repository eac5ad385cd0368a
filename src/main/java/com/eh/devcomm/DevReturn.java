/*
 * Carries the result of a device call: a return code, an arbitrary result object and a login-user
 * value, with plain accessors.
 */
package com.eh.devcomm;

public class DevReturn {
	private int retCode;
	 
	private Object retObject;

	private int loginUser;

	public int getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(int loginUser) {
		this.loginUser = loginUser;
	}

	public Object getRetObject() {
		return retObject;
	}

	public void setRetObject(Object retObject) {
		this.retObject = retObject;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	
}
