package com.pridaza.remote_nat.ac.api;

/**
 * What every AC key description shares: the key's ID.
 */
public class KeyBase {
	//id of key
	public String keyId;
}
