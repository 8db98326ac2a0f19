/*
 * Wraps a native key object. The no-argument constructor creates it, each getter forwards to a
 * native method, finalize releases it, and the static block calls natInit once at class load.
 */
package com.pridaza.remote_nat.remote;

public class IRTVKey {

     /**
      * Skips nativeConstruct, so no native object is created and mNativeContext keeps its initial
      * 0.
      */
     public IRTVKey(Object object)
    {
    }

    public IRTVKey()
    {
	if (!nativeConstruct()) { // check if native Object is created
	    throw new RuntimeException("can't creat native Obj");
	}
    }

    protected void finalize() {
	nativeFinalize();
  }

    public String getKeyName(){
	return natGetKeyName();
    }

    /**
     * The Boolean is unboxed for the native call, so passing null throws NullPointerException.
     */
    public int getKeyCode(Boolean bFetchNextKeyCode){
	return natGetKeyCode(bFetchNextKeyCode);
    }

    public int getKeyCodeCount(){
	return natGetKeyCodeCount();
    }

    public int getCustomCode(){
	return natGetCustomCode();
    }

    public int getCustomCodeBitCount(){
	return natGetCustomCodeBitCount();
    }

    private native String natGetKeyName();
    private native int natGetKeyCode(boolean bFetchNextKeyCode);
    private native int natGetKeyCodeCount();
    private native int natGetCustomCode();
    private native int natGetCustomCodeBitCount();

    private static final native void natInit();
    private final native void nativeFinalize();
    private final native boolean nativeConstruct();

    static {
        natInit();
    }
     /**
      * No Java code in this class writes it, so any nonzero value comes from the native side.
      */
     private int mNativeContext = 0;

}
