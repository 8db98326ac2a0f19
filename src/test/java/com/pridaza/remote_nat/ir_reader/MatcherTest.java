/*
 * Feeds known waves to the TV FormatMatcher and to the ACMatcher and checks what each recognises.
 * TV waves go in as learned-signal UART frames, so the carrier travels with them. AC waves go in
 * either raw with a carrier or as such frames. The last test spoils a wave, feeds noise, and tries
 * to add broken and missing files.
 */
package com.pridaza.remote_nat.ir_reader;

import static com.pridaza.remote_nat.Samples.format;
import static com.pridaza.remote_nat.Samples.learningData;
import static com.pridaza.remote_nat.Samples.open;
import static com.pridaza.remote_nat.Samples.tvRemote;
import static org.junit.Assert.*;

import com.pridaza.remote_nat.ac.engine.ACEng;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;
import com.pridaza.remote_nat.ac.matcher.ACMatcher;
import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class MatcherTest {
	static {
		IRRemoteAPI.SetupJNI();
	}

	private static int[] powerWave() throws Exception {
		return tvRemote(format("nec.xml")).getKeyDataArrayByKeyID("IR_KEY_POWER_TOGGLE", IRTVRemote.KEY_TYPE_NORMAL);
	}

	private static int[] acWave(String file) throws Exception {
		ACRemoteData data = new ACRemoteData();
		data.load(open(file));
		ACEng ac = new ACEng(data);
		ac.KeyHit("POWER", "ON");
		return ac.GetIRWave();
	}

	@Test
	public void recognisesATVSignal() throws Exception {
		FormatMatcher matcher = new FormatMatcher();
		assertTrue(matcher.addFormatByPath("examples/acme_rel.xml"));
		assertTrue(matcher.addFormatByPath("examples/nec.xml"));

		// With the right carrier, the NEC key is a best match, with its custom code and key code
		// decoded.
		matcher.match(learningData(38000, powerWave()));
		ArrayList<FormatMatchResult> best = matcher.getBestMatches();
		assertEquals(1, best.size());
		assertEquals("NEC", best.get(0).formatId);
		assertEquals(0xBF40, best.get(0).customCode);
		assertEquals(0x12, best.get(0).keyCode);
		assertTrue(matcher.getPossibleMatches().isEmpty());

		matcher.match(learningData(56000, powerWave()));
		// At 56 kHz the frame still fits NEC, but only as a possible match.
		assertTrue(matcher.getBestMatches().isEmpty());
		assertEquals("NEC", matcher.getPossibleMatches().get(0).formatId);
	}

	@Test
	public void recognisesAnACSignal() throws Exception {
		ACMatcher matcher = new ACMatcher();
		assertTrue(matcher.addFormatByPath("examples/ac_acme.xml"));
		assertTrue(matcher.addFormatByPath("examples/ac_beta.xml"));
		assertEquals(2, matcher.getAllIRFormatCount());
		// A raw wave is matched against the carrier given beside it, while a frame carries its
		// own.
		assertEquals("BETA-AC", matcher.match(acWave("ac_beta.xml"), 36000));
		assertEquals("ACME-AC", matcher.match(learningData(38000, acWave("ac_acme.xml"))));
		assertEquals("ACME-AC", matcher.getMatchFormat());
		// the right frame, but the carrier of the other remote
		assertNull(matcher.match(acWave("ac_beta.xml"), 38000));
	}

	@Test
	public void signalsThatFitNoFormatAndFilesThatAreNotAdded() throws Exception {
		FormatMatcher matcher = new FormatMatcher();
		matcher.addFormatByPath("examples/nec.xml");
		int[] wave = powerWave();
		// The inverted key code fills bits 24 to 31, and bit i's space sits at 3 + 2 * i. Key code
		// 0x12, sent least significant bit first, inverts to 10110111, so bit 24 had a 1690 space
		// and 560 turns it into a 0.
		wave[3 + 2 * 24] = 560; // the inverted key code no longer matches the key code
		matcher.match(learningData(38000, wave));
		assertTrue(matcher.getBestMatches().isEmpty());
		assertTrue(matcher.getPossibleMatches().isEmpty());
		matcher.match(learningData(38000, new int[] { 100, 200, 300, 400 }));
		assertTrue(matcher.getBestMatches().isEmpty());

		ACMatcher acMatcher = new ACMatcher();
		acMatcher.addFormatByPath("examples/nec.xml");
		assertNull(acMatcher.match(new int[] { 100, 200, 300, 400 }, 38000));
		File broken = File.createTempFile("broken", ".xml");
		broken.deleteOnExit();
		Files.write(broken.toPath(), "<irformat id=\"X\" frequency=\"38000\">".getBytes());
		assertFalse(acMatcher.addFormatByPath(broken.getPath()));
		assertFalse(acMatcher.addFormatByPath("examples/none.xml"));
		assertFalse(matcher.addFormatByPath(broken.getPath()));
		// Only the NEC file counted; the broken and missing files were not added.
		assertEquals(1, acMatcher.getAllIRFormatCount());
	}
}
