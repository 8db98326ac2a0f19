/*
 * Wraps native match results indexed from zero. getResult copies one entry's format id and each of
 * its data blocks into new Java MatchResult and DataBlock objects. Native state is created in the
 * constructor and released in finalize.
 */
package com.pridaza.remote_nat.ac.matcher;

public class MatchResultSet {
	private long mNativeContext = 0;	

	static {
		natInit();
	}

	// Constructor
	MatchResultSet() {
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj of MatchResultSet");
	}

	public MatchResultSet(Object o) {
		mNativeContext = 0;
	}

	

	protected void finalize() {
		nativeFinalize();
	}

	int getTotalMatchCount() {
		return natGetTotalMatchCount();
	}

	MatchResult getResult(int idx) {
		// An index at or past the native count returns null; with 2 matches, getResult(2) is null.
		if(idx>=natGetTotalMatchCount())
			return null;
		MatchResult result=new MatchResult();
		int dataBlockCount=natGetDataBlockCount(idx);
		result.formatId=natGetFormatId(idx);
		result.dataBlock=new DataBlock[dataBlockCount];
		for(int i=0;i<dataBlockCount;i++)
		{
			DataBlock block= new DataBlock();
			// Every block gets the same fixed name.
			block.name="KEY_CODE";
			block.bitCount=natGetDataBlockBit(idx, i);
			block.data=natGetDataBlock(idx, i);
			result.dataBlock[i]=block;
		}
		
		return result;
	}

	private final native int natGetTotalMatchCount();

	private native String natGetFormatId(int idx);

	private native int natGetDataBlockCount(int idx);

	private native int natGetDataBlockBit(int idx, int bitIdx);

	private native int[] natGetDataBlock(int idx, int bitIdx);

	private final native static void natInit();

	private final native void nativeFinalize();

	private final native boolean nativeConstruct();
}
