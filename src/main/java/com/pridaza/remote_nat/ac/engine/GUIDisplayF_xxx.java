package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.GUIFeature;

/**
 * Built by native code with the remote's display code (0, 1, 2) in idisplayType.
 */
public class GUIDisplayF_xxx extends GUIFeature {
	public int idisplayType;
}
