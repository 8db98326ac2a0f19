package com.pridaza.remote_nat.ac.api;

public class ActiveKey extends KeyBase {
	//whether the key can be hit now
	public boolean enable;
}
