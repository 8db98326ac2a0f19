/*
 * Wraps a native compressor. load passes a carrier frequency and wave timings to native code, and
 * getCompressedData then returns bytes from the native side. Native state lives from the
 * constructor until finalize.
 */
package com.pridaza.remote_nat.converter;

public class IRCompressData {
	private long mNativeClass = 0;

	static {
		natInit();
	}
	
    private final native static void natInit();

    private final native void nativeFinalize();
	private final native boolean nativeConstruct();

	private final native boolean natLoad(int carrierFrequency, int[] waveData);
	private final native byte[] natGetCompressedData();

	public IRCompressData() {
		if (!nativeConstruct())
			throw new RuntimeException("Can't create native object!");
	}

	protected void finalize() {
		nativeFinalize();
	}

	public boolean load(int carrierFrequency, int[] waveData) {
		return natLoad(carrierFrequency, waveData);
	}

	public byte[] getCompressedData() {
		return natGetCompressedData();
	}
}
