/*
 * Thin JNI wrapper: the constructor makes a native object whose handle lives in mNativeContext,
 * every public method forwards to it, and finalize releases it. Key options come back as a
 * KeyOption built from two native queries. IR output is written into a WaveData that the caller
 * supplies.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;

public class ACCombine {

	static{	
		natInit();			
	}	
	
	public ACCombine(){
		// A false from nativeConstruct aborts construction, so no instance exists without a native
		// object.
		if(!nativeConstruct())
			throw new RuntimeException("can't creat native Obj of ACCombine");		
	}

	@Override
	protected void finalize(){
		nativeFinalize();
	}	

	
	private final static native void natInit();		
	private final native void nativeFinalize();
	private final native boolean nativeConstruct();

	public boolean create(String[] xmlFiles, boolean zip){
		return natCreate(xmlFiles, zip);
	}
	
	public void KeyHit(String keyId, String option){
		natKeyHit(keyId, option);
	}		
	
	public String[] GetAllKeys(){
		return natGetAllKeys();
	}	
	
	public KeyOption GetKeyOption(String keyId) {
		// Only currentOtpion, options and keyId are filled; mode stays 0 and enable stays true.
		KeyOption k = new KeyOption();
		k.currentOtpion = natGetKeyCurrentOption(keyId);
		k.options = natGetKeyOption(keyId);
		k.keyId = keyId;		
		return k;
	}	

	public void GetIRWave(int option, WaveData wave){
		// Nothing is returned; the native call fills the wave that is passed in.
		natGetIRWave(option, wave);
	}	

	public int length() {
		return natGetLength();
	}	

	public StoreData[] GetRestoreData() {
		return natGetRestoreData();		
	}	

	public boolean RestoreData(StoreData[] sd){
		return natRestoreData(sd);
	}		
	
	private final native boolean natCreate(String[] xmlFiles, boolean zip);
	private final native void natKeyHit(String keyId, String option);
	private final native String[] natGetAllKeys();
	private final native String[] natGetKeyOption(String keyId);
	private final native int natGetKeyCurrentOption(String keyId);
	private final native void natGetIRWave(int option, WaveData wave);
	private final native int natGetLength();	
	private native StoreData[] natGetRestoreData();
	private native boolean natRestoreData(StoreData[] sd);

	@SuppressWarnings("unused")
	private int mNativeContext = 0; // accessed by native methods	
}
