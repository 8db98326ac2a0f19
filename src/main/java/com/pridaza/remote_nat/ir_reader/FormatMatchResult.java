/*
 * Public holder for one format match: format id, custom code and key code.
 */
package com.pridaza.remote_nat.ir_reader;

public class FormatMatchResult {
	//------------------- public variable -------------------
	public String formatId;
	public long customCode;
	public long keyCode;
}
