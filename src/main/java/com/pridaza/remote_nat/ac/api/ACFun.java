/*
 * Declares the operations of an air-conditioner remote: display and remote info, key presses,
 * off/on/clock timers, key and timer queries, the IR signal with its frequency, and saving and
 * restoring state. Most methods can throw ACFunError.
 */
package com.pridaza.remote_nat.ac.api;

public interface ACFun {
	GUIFeature GetGuiFeature() throws ACFunError;
	ACRemoteInfo GetRemoteInfo();	
	
	void KeyHit(String keyId, String option) throws ACFunError;
	void KeyRelease() throws ACFunError;
	
	void SetOffTime(int h, int m, int s) throws  ACFunError;
	void SetOnTime(int h, int m, int s) throws ACFunError;
	void SetRTC(int h, int m, int s) throws ACFunError;
	
	String[] GetAllKeys() throws ACFunError;
	
	KeyOption GetKeyOption(String keyId) throws ACFunError;
	
	ActiveKey[] GetActiveKeys() throws  ACFunError;

	boolean IsKeyActive(String keyId) throws ACFunError;
	
	String[] GetActiveKeys_str() throws ACFunError;

    boolean IsKeyEnable(String keyId) throws ACFunError;	
	
	String[] GetAllTimers() throws ACFunError;
	int[] GetIRWave();
	int GetFreq();
	TimerRange[] GetTimerRange() throws ACFunError;
	
	/**
	 * The array type GetRestoreData returns is the type RestoreData accepts back.
	 */
	StoreData[] GetRestoreData() throws ACFunError;
	boolean RestoreData(StoreData[] sd) throws ACFunError;

}
