package com.pridaza.remote_nat.ac.api;

public class KeyOption extends KeyBase {
	//option ids for key
	public String[] options;
    /**
     * GetKeyOption never sets this, so it stays 0 there.
     */
    public int mode;
    //current option of this key
    public int currentOtpion;
    /**
     * Left true unless changed, including by GetKeyOption.
     */
    public boolean enable = true;
}
