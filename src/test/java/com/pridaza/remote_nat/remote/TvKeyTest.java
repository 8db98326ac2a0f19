/*
 * Builds TV key waves from a remote and its formats and checks them value by value, including
 * repeat and release frames, key code cycling and case-insensitive key IDs. A second test covers
 * unknown keys and keys whose format was not passed. A third narrows a remote set with IRPicker.
 */
package com.pridaza.remote_nat.remote;

import static com.pridaza.remote_nat.Samples.format;
import static com.pridaza.remote_nat.Samples.open;
import static com.pridaza.remote_nat.Samples.tvRemote;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.picker.IRPicker;
import com.pridaza.remote_nat.picker.IRPickerKeySet;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

public class TvKeyTest {
	@Test
	public void sendsAKey() throws Exception {
		IRFormat nec = format("nec.xml"), rel = format("acme_rel.xml");
		IRTVRemote tv = tvRemote(nec, rel);

		int[] wave = tv.getKeyDataArrayByKeyID("IR_KEY_POWER_TOGGLE", IRTVRemote.KEY_TYPE_NORMAL);
		// custom code 0xBF40, key code 0x12 and its complement, each least significant bit first
		String bits = "00000010" + "11111101" + "01001000" + "10110111";
		// The wave is the lead pair, one mark/space pair per bit and a closing pair; bit i's mark
		// is at 2 + 2 * i and its space at 3 + 2 * i, 560 for a 0 and 1690 for a 1.
		assertEquals(4 + 2 * bits.length(), wave.length);
		assertEquals(9000, wave[0]);
		assertEquals(4500, wave[1]);
		for (int i = 0; i < bits.length(); i++) {
			assertEquals(560, wave[2 + 2 * i]);
			assertEquals(bits.charAt(i) == '1' ? 1690 : 560, wave[3 + 2 * i]);
		}
		// The closing pair ends in a 40000 gap.
		assertEquals(40000, wave[wave.length - 1]);

		assertTrue(tv.hasRepeatFrame("IR_KEY_POWER_TOGGLE"));
		assertFalse(tv.hasReleaseFrame("IR_KEY_POWER_TOGGLE"));
		assertArrayEquals(new int[] { 9000, 2250, 560, 96000 },
				tv.getKeyDataArrayByKeyID("IR_KEY_POWER_TOGGLE", IRTVRemote.KEY_TYPE_REPEAT));
		// A key with no release frame gives an empty array, not null.
		assertEquals(0, tv.getKeyDataArrayByKeyID("IR_KEY_POWER_TOGGLE", IRTVRemote.KEY_TYPE_RELEASE).length);
		assertFalse(tv.hasRepeatFrame("IR_KEY_MENU"));
		assertTrue(tv.hasReleaseFrame("IR_KEY_MENU"));
		assertEquals(20, tv.getKeyDataArrayByKeyID("IR_KEY_MENU", IRTVRemote.KEY_TYPE_RELEASE).length);
		assertEquals(38000, tv.getCarrierFrequencyByKeyID("IR_KEY_POWER_TOGGLE"));
		// Key IDs are matched ignoring case.
		assertEquals(36000, tv.getCarrierFrequencyByKeyID("ir_key_menu"));
		// The IRFormat object that was passed in is returned itself.
		assertSame(nec, tv.getFormatByKeyID("IR_KEY_VOLUME_UP"));
		assertEquals("ACME-TV-1", tv.getModelId());

		ArrayList<IRTVKey> keys = tv.getAllSupportedKeys();
		assertEquals(3, keys.size());
		IRTVKey volumeUp = keys.get(1);
		assertEquals("IR_KEY_VOLUME_UP", volumeUp.getKeyName());
		assertEquals(0xBF40, volumeUp.getCustomCode());
		assertEquals(16, volumeUp.getCustomCodeBitCount());
		assertEquals(2, volumeUp.getKeyCodeCount());
		assertEquals(0x1A, volumeUp.getKeyCode(false));
		assertEquals(0x1A, volumeUp.getKeyCode(true));
		assertEquals(0x1B, volumeUp.getKeyCode(true));
		// true steps through the key's two codes in turn; false gives 0x1A both before and after.
		assertEquals(0x1A, volumeUp.getKeyCode(false));
	}

	@Test
	public void unknownKeysAndFormatsNotPassed() throws Exception {
		IRTVRemote tv = tvRemote(format("nec.xml"));
		assertEquals(0, tv.getKeyDataArrayByKeyID("IR_KEY_MUTE", IRTVRemote.KEY_TYPE_NORMAL).length);
		assertNull(tv.getFormatByKeyID("IR_KEY_MUTE"));
		assertFalse(tv.hasRepeatFrame("IR_KEY_MUTE"));
		// IR_KEY_MENU sends ACME-REL, which was not passed
		assertEquals(0, tv.getKeyDataArrayByKeyID("IR_KEY_MENU", IRTVRemote.KEY_TYPE_NORMAL).length);
		assertNull(tv.getFormatByKeyID("IR_KEY_MENU"));
		// A key whose format was not passed is dropped from the supported keys.
		assertEquals(2, tv.getAllSupportedKeys().size());
	}

	@Test
	public void picksARemote() throws Exception {
		IRPicker picker = new IRPicker();
		assertTrue(picker.load(IRRemoteAPI.readIRRemoteSetsXML(open("remote_set.xml"))));
		// The picker's key order is not the remote file's order.
		assertEquals(asList("IR_KEY_VOLUME_UP", "IR_KEY_MENU", "IR_KEY_POWER_TOGGLE"), picker.getKeyIdList());
		assertEquals(asList("ACME-TV-1", "ACME-TV-2", "ACME-TV-3"), picker.getValidRemoteIdList());

		ArrayList<IRPickerKeySet> power = picker.getPickerKeySetList("IR_KEY_POWER_TOGGLE");
		assertEquals(2, power.size());
		// Remotes that send POWER the same way share one key set; ACME-TV-3 sends it differently.
		assertEquals(asList("ACME-TV-1", "ACME-TV-2"), power.get(0).getRemoteIDList());
		assertEquals("NEC", power.get(0).getFormatId());
		assertEquals(0xBF40, power.get(0).getCustomCode());
		assertEquals(0x12, power.get(0).getKeyCode());
		assertEquals(asList("ACME-TV-3"), power.get(1).getRemoteIDList());

		picker.setSelectedKeySet(power.get(0));
		// Both remotes in the chosen set stay valid, and ACME-TV-3 drops out.
		assertEquals(asList("ACME-TV-1", "ACME-TV-2"), picker.getValidRemoteIdList());
		ArrayList<IRPickerKeySet> volumeUp = picker.getPickerKeySetList("IR_KEY_VOLUME_UP");
		assertEquals(2, volumeUp.size());
		picker.removeSelectedKeySet(volumeUp.get(1));
		// After the second volume-up set is removed, only ACME-TV-1 remains valid.
		assertEquals(asList("ACME-TV-1"), picker.getValidRemoteIdList());

		// a set without remotes has no key to pick by
		IRPicker none = new IRPicker();
		assertFalse(none.load(IRRemoteAPI.readIRRemoteSetsXML(new ByteArrayInputStream("<remotesets/>".getBytes()))));
		assertTrue(none.getValidRemoteIdList().isEmpty());
	}
}
