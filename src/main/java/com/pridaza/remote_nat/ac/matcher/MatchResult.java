/*
 * Holder pairing a format id with the data blocks matched for it.
 */
package com.pridaza.remote_nat.ac.matcher;

public class MatchResult {
	String formatId;
	DataBlock[] dataBlock;

}
