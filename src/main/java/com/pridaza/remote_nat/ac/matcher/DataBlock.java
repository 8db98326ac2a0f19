/*
 * Plain holder for one block of decoded data and its bit count.
 */
package com.pridaza.remote_nat.ac.matcher;

public class DataBlock {
	String name;
	int bitCount=0;
	int []	data;

}
