/*
 * Implements ACFun for one remote by forwarding each call to a native object. That object is
 * created in the constructor and tied to the ACRemoteData given there; its handle is kept in
 * mNativeContext and freed in finalize. Results pass straight through, with two exceptions: the
 * GUI feature's integer display type is turned into an enum, and a failed key hit becomes an
 * ACFunError. KeyRelease and IsKeyEnable don't reach native code.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.ACFun;
import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.ACRemoteInfo;
import com.pridaza.remote_nat.ac.api.ActiveKey;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.api.TimerRange;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

/**
 * This class provide Air Conditioner (AC) remote function.
 *
 */
public class ACEng implements ACFun{    
	static{	
		natInit();			
	}	
	/**
	 * Construct a ACEng object with a ACRemoteData object
	 * @param acRemoteData this remote's data
	 */
	public ACEng(ACRemoteData acRemoteData){
		// The native object is created before natSetup binds the remote data to it; a failed
		// construct throws, and setup never runs.
		if(!nativeConstruct())
			throw new RuntimeException("can't creat native Obj of ACRemoteData");
		natSetup(acRemoteData);
	}

	@Override
	public GUIFeature GetGuiFeature() throws ACFunError {
		GUIDisplayF_xxx feature = natGetGuiFeature();
		
		// Maps the native integer to the enum: 0 gives NO, 1 Yes, 2 Always; any other value leaves
		// displayType as the native call set it.
		switch(feature.idisplayType){
		case 0:
			feature.displayType = GUIFeature.Display.NO;
			break;
		case 1:
			feature.displayType = GUIFeature.Display.Yes;
			break;
		case 2:
			feature.displayType = GUIFeature.Display.Always;
			break;
		}			
		return feature;
	}
	@Override
	public ACRemoteInfo GetRemoteInfo() {
		return natGetRemoteInfo();		
	}
	@Override
	public void KeyHit(String keyId, String option) throws ACFunError {
		// A false result is the only failure signal. The message names the option when there is
		// one, e.g. key "mode" with option "cool" gives "Hit key mode with option cool".
		if(!natKeyHit(keyId, option)){			
			if(option==null)
				throw new ACFunError(ACFunError.Error.KeyHitFail,String.format("Hit key %s without option", keyId));
			else
				throw new ACFunError(ACFunError.Error.KeyHitFail,String.format("Hit key %s with option %s", keyId, option));
		}
	}
	@Override
	public void KeyRelease() throws ACFunError {				
	}
	@Override
	public void SetOffTime(int h, int m, int s) throws ACFunError {
		// The native setters return nothing, so this Java code raises no failure itself.
		natSetOffTime(h,m,s);		
	}
	@Override
	public void SetOnTime(int h, int m, int s) throws ACFunError {
		natSetOnTime(h,m,s);
	}
	@Override
	public void SetRTC(int h, int m, int s) throws ACFunError {
		natSetRTC(h,m,s);
	}
	@Override
	public String[] GetAllKeys() throws ACFunError {
		return natGetAllKeys();
	}
	@Override
	public KeyOption GetKeyOption(String keyId) throws ACFunError {
		// Same assembly as in ACCombine: mode stays 0 and enable stays true.
		KeyOption k = new KeyOption();
		k.currentOtpion = natGetKeyCurrentOption(keyId);
		k.options = natGetKeyOption(keyId);
		k.keyId = keyId;		
		return k;
	}
	@Override
	public ActiveKey[] GetActiveKeys() throws ACFunError {
		String[] keyIds= natGetActiveKeys();
		// Each id becomes one ActiveKey marked enabled, in native order; i advances through the
		// post-increment on the last assignment.
		ActiveKey[] keys = new ActiveKey[keyIds.length];
		int i=0;
		for(String keyId:keyIds){
			keys[i] = new ActiveKey();
			keys[i].enable = true;
			keys[i++].keyId = keyId;
		}
		return keys;
	}
	@Override
	public String[] GetActiveKeys_str() throws ACFunError { 
		return natGetActiveKeys();
	}
	@Override
	public boolean IsKeyActive(String keyId) throws ACFunError {
		return natIsKeyActive(keyId);
	}
	@Override
	public boolean IsKeyEnable(String keyId) throws ACFunError { 
		// Returns false for every key without asking native code.
		return false;
	}
	@Override
	public String[] GetAllTimers() throws ACFunError {
		return natGetAllTimers();
	}
	@Override
	public int[] GetIRWave() {
		return natGetIRWave();
	}
	@Override
	public int GetFreq() {
		return natGetFreq();
	}
	@Override
	public TimerRange[] GetTimerRange() throws ACFunError {
		return natGetTimerRange();		
	}
	@Override
	public StoreData[] GetRestoreData() {
		return natGetRestoreData();
	}
	@Override
	public boolean RestoreData(StoreData[] sd) {
		return natRestoreData(sd);
	}	
	@Override
	protected void finalize(){
		nativeFinalize();
	}	
	
	private final static native void natInit();		
	private final native void nativeFinalize();
	private final native boolean nativeConstruct();
	
	/**
	 * Returns a GUIFeature subtype whose idisplayType GetGuiFeature decodes.
	 */
	private native GUIDisplayF_xxx natGetGuiFeature();
	private native ACRemoteInfo natGetRemoteInfo();
	private native boolean natKeyHit(String keyId, String option);
	private native void natSetOffTime(int h, int m, int s);
	private native void natSetOnTime(int h, int m, int s);
	private native void natSetRTC(int h, int m, int s);
	private native String[] natGetAllKeys();
	private native String[] natGetKeyOption(String keyId);	
	private native int natGetKeyCurrentOption(String keyId);
	private native String[] natGetActiveKeys();
	private native boolean natIsKeyActive(String keyId);	 
	private native String[] natGetAllTimers();
	private native int[] natGetIRWave();		
	private native int natGetFreq();
	private native TimerRange[] natGetTimerRange();	
	private native StoreData[] natGetRestoreData();
	private native boolean natRestoreData(StoreData[] sd);
	private native void natSetup(ACRemoteData acRemoteData);
	 
   	@SuppressWarnings("unused")
	private int mNativeContext = 0; // accessed by native methods	
}
