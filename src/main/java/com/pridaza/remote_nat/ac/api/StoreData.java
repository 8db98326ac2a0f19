/*
 * One serializable saved setting: a state name, its value and a mode. Loading the class calls
 * native natInit.
 */
package com.pridaza.remote_nat.ac.api;

import java.io.Serializable;

public class StoreData implements Serializable {    
    
	private static final long serialVersionUID = 20140520L;
	public String state;
    public int value;

	public int mode;  
	
	public static final int UDATA = 0x1000;
	public static final int MAXMODE = UDATA;
	/**
	 * Worked values: TIMER is 0x1001, OFFTIME 0x1002 and ONTIME 0x1003.
	 */
	public static final int TIMER = MAXMODE+1;
	public static final int OFFTIME = TIMER+1;
	public static final int ONTIME = OFFTIME+1;	

	static{	
		natInit();	
	}	  	
	private final static native void natInit();		
	
}
