/*
 * Decodes a UART command's bytes through native code into a carrier frequency and a timing array.
 * load copies both into fields, so the getters read them without further native calls.
 */
package com.pridaza.remote_nat.converter;

public class IRUncompressData {
	private long mNativeClass = 0;
	/**
	 * -1 and null mean no successful load yet, or that the last load failed.
	 */
	private int mCarrierFrequency = -1;
	private int[] mUncompressedData = null;

	static {
		natInit();
	}
	
    private final native static void natInit();

	private final native boolean nativeConstruct();
    private final native void nativeFinalize();

	private final native boolean natLoad(byte[] uartCmdData);
	private final native int natGetCarrierFrequency();
	private final native int[] natGetUncompressedData();

	public IRUncompressData() {
		if (!nativeConstruct())
			throw new RuntimeException("Can't create native object!");
	}

	public boolean load(byte[] uartCmdData) {
		if (natLoad(uartCmdData)) {
			mCarrierFrequency = natGetCarrierFrequency();
			mUncompressedData = natGetUncompressedData();
			return true;
		} else {
			// A failed load clears earlier results, so data from a previous load is not returned.
			mCarrierFrequency = -1;
			mUncompressedData = null;
			return false;
		}
	}
	
	protected void finalize() {
		nativeFinalize();
	}
	
	public int getCarrierFrequency() {
		return mCarrierFrequency;
	}
	
	public int[] getUncompressedData() {
		return mUncompressedData;
	}
}
