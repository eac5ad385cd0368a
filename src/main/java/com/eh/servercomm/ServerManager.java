/*
 * Lazily creates one shared ServerManager, which holds no state or operations of its own.
 */
package com.eh.servercomm;

public class ServerManager {
	private static ServerManager _inst=null;
	
	private ServerManager()
	{
		
	}
	
	public static ServerManager getInstance()
	{
		if(_inst==null)
		{
			_inst=new ServerManager();
		}
		
		return _inst;
	}
}
