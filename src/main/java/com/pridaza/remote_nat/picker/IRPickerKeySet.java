/*
 * Collects picker keys that share one format ID, custom code and key code, with the first key
 * added serving as the reference all later keys are checked against. The getters read from that
 * first key and return null or -1 while the set is empty.
 */
package com.pridaza.remote_nat.picker;

import java.util.ArrayList;

public class IRPickerKeySet {

	// List of IRPickerKey items having the same feature
	private ArrayList<IRPickerKey> mIrPickerKeyList = new ArrayList<IRPickerKey>();

	//---------------------------------------------------------------------------
	// To determine if the picker key has any identical sibling. If yes, add the
	// key to the picker key list.
	//---------------------------------------------------------------------------
	public Boolean addIfEqual(IRPickerKey pickerKey) {
		if (pickerKey != null) {
			// An empty set takes any non-null key, which becomes the reference for the group.
			if (mIrPickerKeyList.size() == 0) {
				mIrPickerKeyList.add(pickerKey);
				return true;
			} else {
				// Comparing with the first key is enough, because every key in the list already
				// matched it.
				IRPickerKey existingPickerKey = mIrPickerKeyList.get(0);
				if (existingPickerKey.isEqual(pickerKey)) {
					mIrPickerKeyList.add(pickerKey);
					return true;
				}
			}
		}
		// A null key or a non-matching key leaves the list unchanged.
		return false;
	}
	
	public int getRemoteCount() {
		return mIrPickerKeyList.size(); 
	}
	
	public ArrayList<String> getRemoteIDList() {
		ArrayList<String> remoteIdList = new ArrayList<String>();
		// Each key adds its remote's ID, which is null for a key with no remote.
		for (IRPickerKey pickerKey: mIrPickerKeyList)
			remoteIdList.add(pickerKey.getRemoteId());
		return remoteIdList;
	}
	
	public String getFormatId() {
		if (getRemoteCount() > 0) {
			return mIrPickerKeyList.get(0).getForamtId();
		} else {
			return null;
		}
	}
	
	public long getCustomCode() {
		if (getRemoteCount() > 0) {
			return mIrPickerKeyList.get(0).getCustomCode();
		} else {
			return -1;
		}
	}

	public int getKeyCode() {
		if (getRemoteCount() > 0) {
			return mIrPickerKeyList.get(0).getKeyCode();
		} else {
			return -1;
		}
	}

	public String getKeyId() {
		if (getRemoteCount() > 0) {
			return mIrPickerKeyList.get(0).getKeyId();
		} else {
			return null;
		}
	}
	
	public ArrayList<IRPickerKey> getPickerKeyList() {
		return mIrPickerKeyList;
	}
}
