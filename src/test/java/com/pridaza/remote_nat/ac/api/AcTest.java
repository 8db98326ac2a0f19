/*
 * Drives single AC remotes through ACEng and two at once through ACCombine, using the sample AC
 * files. Each test presses keys and sets the timers and clock, then decodes the resulting wave bit
 * by bit with a helper to check each field. It also saves and restores key state. A third test
 * checks which calls are refused and with which ACFunError.
 */
package com.pridaza.remote_nat.ac.api;

import static com.pridaza.remote_nat.Samples.open;
import static org.junit.Assert.*;

import com.pridaza.remote_nat.ac.engine.ACCombine;
import com.pridaza.remote_nat.ac.engine.ACEng;
import com.pridaza.remote_nat.ac.engine.WaveData;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;
import com.pridaza.remote_nat.api.IRRemoteAPI;

import org.junit.Test;

public class AcTest {
	static {
		IRRemoteAPI.SetupJNI();
	}

	private static ACRemoteData data(String file) throws Exception {
		ACRemoteData data = new ACRemoteData();
		data.load(open(file));
		return data;
	}

	/** The value sent from bit `from` on, reading a bit as one where its space is over threshold. */
	private static int bits(int[] wave, int from, int count, int threshold) {
		int value = 0;
		// Bit i's space is at 3 + 2 * i, after the two lead values and the bit's mark; bits are
		// read least significant first, so reading 4 from bit 1 over 3 bits means only bit 3 had a
		// long space.
		for (int i = 0; i < count; i++)
			if (wave[3 + 2 * (from + i)] > threshold) value |= 1 << i;
		return value;
	}

	@Test
	public void operatesAnACRemote() throws Exception {
		ACRemoteData data = data("ac_acme.xml");
		assertEquals("ACME-AC-1", data.getID());
		assertEquals("CoolAir 9", data.getACName().model);
		ACEng ac = new ACEng(data);
		ACRemoteInfo info = ac.GetRemoteInfo();
		assertEquals("Acme", info.maker);
		assertEquals("TW", info.country);
		assertEquals(GUIFeature.Display.Yes, ac.GetGuiFeature().displayType);
		assertArrayEquals(new String[] { "POWER", "MODE", "TEMP" }, ac.GetAllKeys());
		assertArrayEquals(new String[] { "OFFTIME", "ONTIME" }, ac.GetAllTimers());
		TimerRange range = ac.GetTimerRange()[0];
		assertEquals("OFFTIME", range.timerId);
		assertEquals(720, range.max);
		assertArrayEquals(new String[] { "COOL", "HEAT" }, ac.GetKeyOption("MODE").options);
		assertArrayEquals(new String[] { "POWER" }, ac.GetActiveKeys_str());
		// MODE is not active until POWER is on; only POWER starts active.
		assertFalse(ac.IsKeyActive("MODE"));

		ac.KeyHit("POWER", null);
		assertEquals(1, ac.GetKeyOption("POWER").currentOtpion);
		// Turning power on makes all three keys active.
		assertEquals(3, ac.GetActiveKeys().length);
		ac.KeyHit("MODE", "HEAT");
		ac.KeyHit("TEMP", null);
		assertEquals(1, ac.GetKeyOption("TEMP").currentOtpion);
		ac.SetOffTime(1, 30, 0);
		ac.SetOnTime(2, 0, 0);
		ac.SetRTC(13, 5, 0);
		int[] wave = ac.GetIRWave();
		// 40 data bits as mark/space pairs, plus the lead pair and a closing pair.
		assertEquals(4 + 2 * 40, wave.length);
		assertEquals(1, bits(wave, 0, 1, 1000));
		assertEquals(4, bits(wave, 1, 3, 1000));
		assertEquals(25, bits(wave, 4, 5, 1000));
		// Timers and clock are sent in minutes: the off timer of 1 h 30 min gives 90, the on timer
		// 120, and the clock 13:05 gives 785 in 11 bits.
		assertEquals(90, bits(wave, 9, 10, 1000));
		assertEquals(120, bits(wave, 19, 10, 1000));
		assertEquals(13 * 60 + 5, bits(wave, 29, 11, 1000));
		assertEquals(38000, ac.GetFreq());

		StoreData[] saved = ac.GetRestoreData();
		// One entry per saved state; index 3 is the off timer, stored with mode OFFTIME rather
		// than UDATA.
		assertEquals(5, saved.length);
		assertEquals("POWER", saved[0].state);
		assertEquals(1, saved[0].value);
		assertEquals(StoreData.UDATA, saved[0].mode);
		assertEquals("OFFTIME", saved[3].state);
		assertEquals(90, saved[3].value);
		assertEquals(StoreData.OFFTIME, saved[3].mode);
		ACEng fresh = new ACEng(data);
		assertTrue(fresh.RestoreData(saved));
		// The clock is set again before comparing, since the whole wave, clock field included,
		// must match.
		fresh.SetRTC(13, 5, 0);
		assertArrayEquals(wave, fresh.GetIRWave());
	}

	@Test
	public void operatesSeveralAtOnce() throws Exception {
		ACCombine all = new ACCombine();
		// Loading both files succeeds only if each loads, and POWER appears once in the key list
		// though both remotes have it.
		assertTrue(all.create(new String[] { "examples/ac_acme.xml", "examples/ac_beta.xml" }, false));
		assertEquals(2, all.length());
		assertArrayEquals(new String[] { "POWER", "MODE", "TEMP", "FAN" }, all.GetAllKeys());
		all.KeyHit("POWER", "ON");
		all.KeyHit("FAN", null);
		assertEquals(1, all.GetKeyOption("POWER").currentOtpion);
		assertArrayEquals(new String[] { "LOW", "HIGH" }, all.GetKeyOption("FAN").options);
		assertEquals(1, all.GetKeyOption("FAN").currentOtpion);

		WaveData acme = new WaveData(), beta = new WaveData();
		// Each remote gets its own wave and carrier, chosen by its index in the file list.
		all.GetIRWave(0, acme);
		all.GetIRWave(1, beta);
		assertEquals(38000, acme.freq);
		assertEquals(1, bits(acme.wave, 0, 1, 1000));
		assertEquals(36000, beta.freq);
		// The second remote needs a lower threshold, 800, to tell its long spaces from its short
		// ones.
		assertEquals(1, bits(beta.wave, 0, 2, 800));
		assertEquals(3, bits(beta.wave, 4, 2, 800));

		StoreData fanLow = new StoreData();
		fanLow.state = "FAN";
		assertTrue(all.RestoreData(new StoreData[] { fanLow }));
		// An entry with no value set puts FAN at option 0 and leaves POWER on, so a restore
		// touches only the states it lists.
		assertEquals(0, all.GetKeyOption("FAN").currentOtpion);
		assertEquals(1, all.GetKeyOption("POWER").currentOtpion);
	}

	@Test
	public void refusedOperations() throws Exception {
		ACEng ac = new ACEng(data("ac_acme.xml"));
		assertEquals(ACFunError.Error.KeyHitFail, assertThrows(ACFunError.class, () -> ac.KeyHit("MODE", null)).error);
		assertEquals(ACFunError.Error.KeyHitFail, assertThrows(ACFunError.class, () -> ac.KeyHit("POWER", "MAYBE")).error);
		// 12 h 1 min is 721 minutes, one past the off timer's 720 maximum.
		assertEquals(ACFunError.Error.NotFindTimerRang, assertThrows(ACFunError.class, () -> ac.SetOffTime(12, 1, 0)).error);
		ACEng beta = new ACEng(data("ac_beta.xml"));
		// The second remote has no on-timer range.
		assertEquals(ACFunError.Error.NotFindTimerRang, assertThrows(ACFunError.class, () -> beta.SetOnTime(1, 0, 0)).error);
		assertEquals(ACFunError.Error.KeyNotExist, assertThrows(ACFunError.class, () -> ac.GetKeyOption("SWING")).error);
		assertEquals(ACFunError.Error.KeyNotExist, assertThrows(ACFunError.class, () -> ac.IsKeyActive("SWING")).error);

		StoreData powerOn = new StoreData(), swing = new StoreData();
		powerOn.state = "POWER";
		powerOn.value = 1;
		swing.state = "SWING";
		assertFalse(ac.RestoreData(new StoreData[] { powerOn, swing }));
		// The failed restore left POWER off although its entry came first, so no entry was
		// applied.
		assertEquals(0, ac.GetKeyOption("POWER").currentOtpion);
		powerOn.value = 2;
		assertFalse(ac.RestoreData(new StoreData[] { powerOn }));

		ACCombine all = new ACCombine();
		all.create(new String[] { "examples/ac_acme.xml", "examples/ac_beta.xml" }, false);
		assertFalse(all.RestoreData(new StoreData[] { swing }));
		assertFalse(all.create(new String[] { "examples/ac_acme.xml", "examples/none.xml" }, false));
	}
}
