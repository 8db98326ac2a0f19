/*
 * Java wrapper around a native matcher: the constructor creates the native side, formats are added
 * from file paths, and raw timings with a carrier frequency or learned bytes are matched into a
 * format string. That string is kept until the next match. Native state is tied to the instance
 * and released in finalize.
 */
package com.pridaza.remote_nat.ac.matcher;

public class ACMatcher {
	/**
	 * Handle for native state; it starts at zero.
	 */
	private long mNativeContext = 0;	
	private String matchFormat;

	static {
		natInit();
	}

	// Constructor
	public ACMatcher() {
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj of ACMatcher");
	}

	/**
	 * Leaves the handle at zero and skips nativeConstruct; the argument is ignored.
	 */
	public ACMatcher(Object o) {
		mNativeContext = 0;
	}

	public boolean addFormatByPath(String path) {
		return natAddIRFormat(path, true);
	}

	public int getAllIRFormatCount() {
		return natGetAllIRFormatCount();
	}
	
	public String match(int[] irRawData, int carrierFreq){
		matchFormat=natMatch(irRawData,carrierFreq);
		return matchFormat;
	}

	public String match(byte[] irLearningData){
		matchFormat=natMatch(irLearningData);
		return matchFormat;
	}
	
	/**
	 * Returns the result of the latest match call, or null if no match has run yet.
	 */
	public String getMatchFormat(){
		return matchFormat;
	}

	public static void TestCode() {
	}

	protected void finalize() {
		nativeFinalize();
	}

	private final native static void natInit();

	private final native void nativeFinalize();

	private final native boolean nativeConstruct();

	private final native boolean natAddIRFormat(String path, boolean isBom);

	private final native int natGetAllIRFormatCount();

	private final native String natMatch(int[] irRawData, int carrierFreq);
	private final native String natMatch(byte[] irLearningData);
	static final native void natTT();

}
