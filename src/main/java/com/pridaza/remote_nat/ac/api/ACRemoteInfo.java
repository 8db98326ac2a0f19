package com.pridaza.remote_nat.ac.api;

/**
 * Public holder filled as a whole by native getters such as natGetRemoteInfo.
 */
public class ACRemoteInfo {
	//remote id
	public String id;
	//model of remote
	public String model;
	//maker of remote
	public  String maker;
	//country of remote
	public  String country;
}
