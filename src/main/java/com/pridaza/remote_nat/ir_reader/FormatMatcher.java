/*
 * Matches learned IR data against formats loaded from files through a native matcher. Formats are
 * added by path, and match hands the learning bytes to native code. getBestMatches and
 * getPossibleMatches then read back two separate lists by index into new FormatMatchResult
 * objects. Native state is tied to the instance and freed in finalize.
 */
package com.pridaza.remote_nat.ir_reader;

import java.util.ArrayList;

public class FormatMatcher {
	static {
		natInit();
	}

	//--------------------- private variable ----------------------------------
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "remote_nat.ir_reader.FormatMatcher";

	private long mNativeClass = 0;

	public FormatMatcher() {
		if (!nativeConstruct())
			throw new RuntimeException("Can't create native object!");
	}

	protected void finalize() {
		nativeFinalize();
	}
	
	/**
	 * Passes true for the isBom flag on every added file.
	 */
	public boolean addFormatByPath(String filePath) {
		return natAddFormat(filePath, true);
	}
	
	/**
	 * Returns nothing; results are read afterwards through the two getters, so call this before
	 * them.
	 */
	public void match(byte[] learningData) {
		natLoadLearningData(learningData);
	}

	public ArrayList<FormatMatchResult> getBestMatches() {
		ArrayList<FormatMatchResult> matchResults = new ArrayList<FormatMatchResult>();
		// Builds a new list on each call. With a count of zero the list is empty, never null, and
		// each entry i takes its id, custom code and key code from native index i.
		int numMatched = natGetNumberOfBestMatches();
		for (int i=0; i<numMatched; i++) {
			FormatMatchResult result = new FormatMatchResult();
			result.formatId = natGetBestMatchFormatId(i);
			result.customCode = natGetCustomCodeOfBestMatch(i);
			result.keyCode = natGetKeyCodeOfBestMatch(i);
			matchResults.add(result);
		}
		return matchResults;
	}

	public ArrayList<FormatMatchResult> getPossibleMatches() {
		ArrayList<FormatMatchResult> matchResults = new ArrayList<FormatMatchResult>();
		// Same copying as getBestMatches, but from the native possible-match list.
		int numMatched = natGetNumberOfPossibleMatches();
		for (int i=0; i<numMatched; i++) {
			FormatMatchResult result = new FormatMatchResult();
			result.formatId = natGetPossibleMatchFormatId(i);
			result.customCode = natGetCustomCodeOfPossibleMatch(i);
			result.keyCode = natGetKeyCodeOfPossibleMatch(i);
			matchResults.add(result);
		}
		return matchResults;
	}
	
    private final native static void natInit();

    private final native void nativeFinalize();
	private final native boolean nativeConstruct();

    private native boolean natAddFormat(String filePath, boolean isBom);
    private native void natLoadLearningData(byte[] data);
    
    private native int natGetNumberOfBestMatches();
    private native String natGetBestMatchFormatId(int matchIndex);
    private native long natGetCustomCodeOfBestMatch(int matchIndex);
    private native long natGetKeyCodeOfBestMatch(int matchIndex);
    
    private native int natGetNumberOfPossibleMatches();
    private native String natGetPossibleMatchFormatId(int matchIndex);
    private native long natGetCustomCodeOfPossibleMatch(int matchIndex);
    private native long natGetKeyCodeOfPossibleMatch(int matchIndex);
}
