package com.pridaza.remote_nat.ac.api;

/**
 * Public holder filled by native code: a timer's ID and its range in minutes.
 */
public class TimerRange {
	public String timerId;
	public int min;
	public int max;
}
