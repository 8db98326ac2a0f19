package com.pridaza.remote_nat.picker;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.remote.IFormatConstants;

import java.io.Serializable;

public class IRPickerKey implements IFormatConstants, Serializable {

	private static final long serialVersionUID = 4005305917596445301L;
	// The container remote of the key code information
	private IRRemote mIRRemote = null;

	
	// The ID of this key
	private String mKeyId = null;
	
	// The Format ID of the IR format
	private String mFormatId = null;

	// The custom code of the IR format
	private long mCustomCode = -1;

	// The key code of the IR format code
	private int mKeyCode = -1;
	
	public IRRemote getIRRemote() {
		return mIRRemote;
	}
	
	public String getRemoteId() {
		if (mIRRemote != null) {
			return mIRRemote.getID();
		} else {
			return null;
		}
	}

	public String getKeyId() {
		return mKeyId;
	}

	/**
	 * Compares format ID (ignoring case), custom code and key code only. Keys from different
	 * remotes or with different key IDs can be equal. A null format ID on the argument throws.
	 */
	public Boolean isEqual(IRPickerKey pickerKey) {
		if ((pickerKey.getForamtId().equalsIgnoreCase(mFormatId)) 
			&& (pickerKey.getCustomCode() == mCustomCode) 
			&& (pickerKey.getKeyCode() == mKeyCode)) {
			return true;
		} else {
			return false;
		}
	}
	
	//
	// We delegate the loading task to a native method.
	//
	public Boolean load(IRRemote remote, String keyId) {
		// The remote and key ID are stored even when natLoad fails; IRPicker then drops the key.
		this.mIRRemote = remote;
		this.mKeyId = keyId;
		return natLoad(remote, keyId);
	}
	
	public String getForamtId() {
		return mFormatId;
	}

	public long getCustomCode() {
		return mCustomCode;
	}

	public int getKeyCode() {
		return mKeyCode;
	}
	
	//
	// Native code to extract picker information
	//
	private native boolean natLoad(IRRemote remote, String keyId);

	static {
		natInit();
	}

	private static final native void natInit();
}
