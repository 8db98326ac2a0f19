package com.pridaza.remote_nat.ac.api;

/**
 * How a user interface shows the remote; ACEng sets displayType from the native display code.
 */
public class GUIFeature {
	public static enum Display {
		NO, Yes, Always
	};

	public Display displayType;
}
