/*
 * Checked exception that carries an Error code beside its message, so callers can tell failures
 * apart. The codes run from 0x0 to 0xC in declaration order.
 */
package com.pridaza.remote_nat.ac.api;

public class ACFunError extends Exception {
	
	private static final long serialVersionUID = 1L;

	public static enum Error{
		KeyDisable(0x00000000), 
		NoIrFormat(0x00000001), 
		NoWaveItemFormat(0x00000002), 
		CycleReferenceIrFormat(0x00000003), 
		CycleForcedState(0x00000004), 
		CanNotFindDataItem (0x00000005), 
		NotEnoughtDataByte(0x00000006), 
		NotFindTimerRang(0x00000007), 
		CaclError(0x00000008),
		KeyNotExist(0x00000009),
		RestoreFail(0x0000000A),
		StateNotExist(0x0000000B),
		KeyHitFail(0x0000000C);				

		private Error(int value){
			this.value = value;
		}
		int value;

		public int getValue() {
			return value;
		}

	};

	/**
	 * Package-private with no getter here, so only this package can read the code.
	 */
	Error error;
	
	public ACFunError(Error error, String str){
		super(str);
		this.error=error;
	}
}
