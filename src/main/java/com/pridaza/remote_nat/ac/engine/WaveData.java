/*
 * Holder the native side fills with an IR wave and its frequency.
 */
package com.pridaza.remote_nat.ac.engine;

public class WaveData {
	public int[] wave;
	public int freq;
}
