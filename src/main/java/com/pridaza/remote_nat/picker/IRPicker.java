package com.pridaza.remote_nat.picker;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class IRPicker {
	
	// Container for a set of remotes used for picking application
	private IRTVRemoteSets mRemoteSets = null;
	
	// List of key IDs representing the order of key buttons to be grouped
	private ArrayList<String> mKeySequence = null;
	
	// Table of key IDs as a Hash key and an array of IRPickerKeys as a Hash value 
	private Hashtable<String, ArrayList<IRPickerKey> > mPickerKeyTable = null;

	// List of remote IDs currently available
	private ArrayList<String> mValidRemoteIdList = new ArrayList<String>();
	
	//
	// Load sets of all remotes (and IR formats incorporated in each remote)
	//
	public Boolean load(IRTVRemoteSets remoteSets) {
		// A null argument returns false and leaves the current picker state untouched.
		if (remoteSets != null) {
			mRemoteSets = remoteSets;
			initPickerKeys(mRemoteSets);
			resetPicker();
			return !mKeySequence.isEmpty();
		}
		return false;
	}
	
	//
	// Load sets of all remotes (and IR formats incorporated in each remote)
	//
	public Boolean load(InputStream in) {
		try {
			mRemoteSets = IRRemoteAPI.readIRRemoteSetsXML(in);
			initPickerKeys(mRemoteSets);
			resetPicker();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return !mKeySequence.isEmpty();
	}
	
	// Initialize picker keys from all remotes in the remote sets
	private void initPickerKeys(IRTVRemoteSets remoteSets) {
		mPickerKeyTable  = new Hashtable<String, ArrayList<IRPickerKey> >();
		
		// Generate an ordered list of all key IDs from all remotes
		ArrayList<String> allKeys = getAllKeyIDs(remoteSets);
		// The second argument has no effect on the result; all keys are always kept.
		mKeySequence = reorderKeySequence(allKeys, true);
		
		if (mKeySequence.size() > 0) {
			ArrayList<IRRemote> remotes = mRemoteSets.getAll();

			// Loop all key IDs and remote IDs
			for (String keyId:mKeySequence) {
				// Only remotes whose key loaded successfully are listed, so a key ID can map to an
				// empty list.
				ArrayList<IRPickerKey> pickerKeyArray = new ArrayList<IRPickerKey>();

				// Load picker keys of the key ID from each remote
				for (IRRemote remote:remotes) {
					IRPickerKey newPickerKey = new IRPickerKey();

					// Load a particular key (keyId) from a particular remote (remote). Picker key
					// items, such as custom code, key code and modulation format must be fully
					// extracted at this step.
					if (newPickerKey.load(remote, keyId))
						pickerKeyArray.add(newPickerKey);
				}

				// Store the picker key list in the hash table
				mPickerKeyTable.put(keyId, pickerKeyArray);
			}
		}
	}
	
	// Get the ordered list of key IDs for the keys in the picker
	public ArrayList<String> getKeyIdList() {
		// Returns the internal list, not a copy; changes made by callers alter the picker.
		return mKeySequence;
	}
	
	// Reset the picker (put to the initial state)
	public void resetPicker() {
		mValidRemoteIdList.clear();
		// Without keys no remote can be picked
		if (mKeySequence.isEmpty())
			return;
		
		// Get a picker key list from the first key of the key sequence
		ArrayList<IRPickerKey> pickerKeyList = mPickerKeyTable.get(mKeySequence.get(0));
		for (IRPickerKey pickerKey: pickerKeyList)
			mValidRemoteIdList.add(pickerKey.getRemoteId());
	}
	
	// Select a set of grouped keys. The selected key set serves as a reference to prune or 
	// extract a certain subset of remotes
	public void setSelectedKeySet(IRPickerKeySet selectedPickerKeySet) {
		if (selectedPickerKeySet != null) {
			// Keeps remote IDs present in both lists, compared case-insensitively. The order and
			// spelling follow the selected set.
			ArrayList<String> tmpValidRemoteIdList = new ArrayList<String>();
			for (String remoteId:selectedPickerKeySet.getRemoteIDList()) {
				for (String oldRemoteId:mValidRemoteIdList) {
					if (remoteId.equalsIgnoreCase(oldRemoteId)) {
						tmpValidRemoteIdList.add(remoteId);
					}
				}
			}
			mValidRemoteIdList = tmpValidRemoteIdList;
		}
	}

	// Remove a set of grouped keys from the picker. Remotes that match the selected key set is
	// eliminated from the picker
	public void removeSelectedKeySet(IRPickerKeySet selectedPickerKeySet) {
		if (selectedPickerKeySet != null) {
			ArrayList<String> newValidRemoteIdList = new ArrayList<String>();
			Boolean bMatched = false;
			// Keeps remote IDs that are absent from the selected set, in their existing order.
			for (String oldRemoteId:mValidRemoteIdList) { 
				bMatched = false;
				for (String remoteId:selectedPickerKeySet.getRemoteIDList()) {
					if (remoteId.equalsIgnoreCase(oldRemoteId)) {
						bMatched = true;
						break;
					}
				}
				if (!bMatched) {
					newValidRemoteIdList.add(oldRemoteId);
				}
			}
			mValidRemoteIdList = newValidRemoteIdList;
		}
	}
	
	// Get the list of remote IDs currently available in the picker
	public ArrayList<String> getValidRemoteIdList() {
		// Returns the current list object; setSelectedKeySet and removeSelectedKeySet replace it,
		// so an earlier reference no longer tracks later changes.
		return mValidRemoteIdList;
	}
	
	// Get a list of key sets containing picker keys of the specified key ID. A key set is a group
	// of keys possessing the same key feature (Format ID, Custom Code, Key Code, ...) 
	public ArrayList<IRPickerKeySet> getPickerKeySetList(String keyId) {
		ArrayList<IRPickerKeySet> pickerKeySetList = new ArrayList<IRPickerKeySet>();
		
		// Get the picker key list of the specified key ID
		ArrayList<IRPickerKey> pickerKeys = mPickerKeyTable.get(keyId);
		// An unknown key ID gives an empty list, not null.
		if (pickerKeys == null) return pickerKeySetList;
		
		ArrayList<IRPickerKey> validPickerKeys = new ArrayList<IRPickerKey>();
		for (IRPickerKey pickerKey: pickerKeys) {
			String remoteId = pickerKey.getRemoteId();
			for (String validRemoteId:mValidRemoteIdList) { 
				if (validRemoteId.equalsIgnoreCase(remoteId)) {
					validPickerKeys.add(pickerKey);
					break;
				}
			}
		}

		// Each key joins the first set whose first member matches it, otherwise it starts a new
		// set. E.g. keys A(F1,16,5), B(F2,16,5), C(F1,16,5) give [A,C] and [B].
		for (IRPickerKey pickerKey: validPickerKeys) {
			Boolean bFoundDuplicated = false;
			for (IRPickerKeySet tmpPickerKeySet: pickerKeySetList) {
				if (tmpPickerKeySet.addIfEqual(pickerKey)) {
					bFoundDuplicated = true;
					break;
				}
			}
			
			if (!bFoundDuplicated) {
				IRPickerKeySet pickerKeySet = new IRPickerKeySet();
				pickerKeySet.addIfEqual(pickerKey);
				pickerKeySetList.add(pickerKeySet);
			}
		}
		
		return pickerKeySetList;
	}

	private static String[] mDefKeySequence = {
		"IR_KEY_VOLUME_UP",
		"IR_KEY_VOLUME_DOWN",
		"IR_KEY_TV_AV",
		"IR_KEY_MENU",
		"IR_KEY_BACK",
		"IR_KEY_CHANNEL_UP",
		"IR_KEY_CHANNEL_DOWN",
		"IR_KEY_POWER_TOGGLE",
	}; 
	
	// Generate an ordered list of key IDs starting from the default sequence of volume up, volume
	// down, source selection, menu, etc
	private ArrayList<String> reorderKeySequence(ArrayList<String> allKeys, Boolean includeAll) {
		ArrayList<String> tmpKeys = new ArrayList<String>(allKeys);
		ArrayList<String> orderedSequence = new ArrayList<String>();

		// Find default keys one at a time and put in the order list if the key exists
		for (String keyID:mDefKeySequence) {
			// Matching ignores case but keeps the remote's spelling, and moves only the first
			// match for each default key.
			for (int i=0; i<tmpKeys.size(); i++) {
				if (tmpKeys.get(i).equalsIgnoreCase(keyID)) {
					orderedSequence.add(tmpKeys.get(i));
					tmpKeys.remove(i);
					break;
				}
			}
		}
		
		// Add remaining keys to the list
		if (tmpKeys.size() > 0) {
			orderedSequence.addAll(tmpKeys);
		}
		
		return orderedSequence;
	}

	// Get a list of all supported IR function key IDs from all remotes contained in the remoteSets
	// object.
	private ArrayList<String> getAllKeyIDs(IRTVRemoteSets remoteSets) {
		ArrayList<String> allKeyIDs = new ArrayList<String>();

		ArrayList<IRRemote> remoteList = remoteSets.getAll();
		for (IRRemote remote:remoteList) {
			ArrayList<String> tmpKeyIDs = remote.getAllKeyIDs();
			addNonDuplicatedItems(allKeyIDs, tmpKeyIDs);
		}

		return allKeyIDs;
	}
	
	/**
	 * Appends srcList items that are not already in destList, ignoring case. The first spelling
	 * seen wins, and destList order is preserved.
	 */
	private void addNonDuplicatedItems(ArrayList<String> destList, ArrayList<String> srcList) {
		for (String toBeAdded: srcList) {
			Boolean found = false;
			for (String existed: destList) {
				if (toBeAdded.equalsIgnoreCase(existed)) {
					found = true;
					break;
				}
			}
			if (!found)
				destList.add(toBeAdded);
		}
	}
}
