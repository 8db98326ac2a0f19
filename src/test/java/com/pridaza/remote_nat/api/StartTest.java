/*
 * Checks only that native setup completes without throwing.
 */
package com.pridaza.remote_nat.api;

import org.junit.Test;

public class StartTest {
	@Test
	public void setupLoadsTheLibraryAndMakesOneObjectOfEachClass() {
		IRRemoteAPI.SetupJNI();
	}
}
