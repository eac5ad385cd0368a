/*
 * Keeps one LockCtrl per device address in a list owned by a lazily created singleton, and returns
 * either the existing controller or a newly created and stored one.
 */
package com.eh.ctrl;

import java.util.ArrayList;
import java.util.List;

public class CtrlManager {
	
	private static CtrlManager _inst = null;
	
	public static CtrlManager GetInstance() {
		if(_inst == null) {
			_inst = new CtrlManager();
		}
		return _inst;
	}
	
	private CtrlManager() {
		
	}
	
	private List<LockCtrl> lockCtrlList = new ArrayList<LockCtrl>();
	
	/**
	 * Matches on devAddr only, so an existing controller is returned even when cloudAccountID
	 * differs.
	 */
	public synchronized LockCtrl FindOrCreateLockCtrlByDevAddr(long devAddr, long cloudAccountID) {
		for(int i = 0; i < lockCtrlList.size(); i++) {
			LockCtrl lockCtrl = lockCtrlList.get(i);
			if(lockCtrl.getDevAddr() == devAddr) {
				return lockCtrl;
			}
		}
		
		// create a new one
		LockCtrl lockCtrl = new LockCtrl(devAddr, cloudAccountID);
		synchronized (lockCtrlList) {
			lockCtrlList.add(lockCtrl);
		}
		return lockCtrl;
	}
}
