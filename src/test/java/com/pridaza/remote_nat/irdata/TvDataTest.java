/*
 * Reads the sample XML files: IR formats with their repeat and release frames, a TV remote with
 * its keys and needed formats, and a remote set. The last test checks which exceptions bad input
 * raises. It also checks that loadFile reads a gzip file only when told the file is packed.
 */
package com.pridaza.remote_nat.irdata;

import static com.pridaza.remote_nat.Samples.format;
import static com.pridaza.remote_nat.Samples.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

public class TvDataTest {
	@Test
	public void readsIRFormats() throws Exception {
		IRFormat nec = format("nec.xml");
		assertEquals("NEC", nec.getFormatID());
		assertEquals(38000, nec.getCarrierFrequency());
		// NEC has a repeat frame but no release frame; the other format is the reverse.
		assertTrue(nec.hasRepeatFrame());
		assertFalse(nec.hasReleaseFrame());
		IRFormat rel = format("acme_rel.xml");
		assertEquals(36000, rel.getCarrierFrequency());
		assertFalse(rel.hasRepeatFrame());
		assertTrue(rel.hasReleaseFrame());
	}

	@Test
	public void readsATVRemote() throws Exception {
		IRRemote remote = IRRemoteAPI.readIRDataXML(open("tv_remote.xml"));
		assertEquals("ACME-TV-1", remote.getID());
		assertEquals("Acme", remote.getMaker());
		assertArrayEquals(new String[] { "A32", "A40" }, remote.getModels());
		assertEquals(asList("IR_KEY_POWER_TOGGLE", "IR_KEY_VOLUME_UP", "IR_KEY_MENU"), remote.getAllKeyIDs());
		assertEquals(asList("NEC", "ACME-REL"), remote.getRequiredIRFormatIds());
		// Reading only the required format list from the stream gives the same IDs as the full
		// remote.
		assertEquals(asList("NEC", "ACME-REL"), IRRemoteAPI.getRequiredIRFormatList(open("tv_remote.xml")));
	}

	@Test
	public void readsARemoteSet() throws Exception {
		IRTVRemoteSets set = IRRemoteAPI.readIRRemoteSetsXML(open("remote_set.xml"));
		assertEquals("Acme", set.getBrandName());
		assertEquals(3, set.getRemoteCount());
		ArrayList<String> ids = new ArrayList<String>();
		for (IRRemote remote : set.getAll()) ids.add(remote.getID());
		assertEquals(asList("ACME-TV-1", "ACME-TV-2", "ACME-TV-3"), ids);
		// the second remote spells volume up in lower case: one key, as in IRPicker
		assertArrayEquals(new String[] { "IR_KEY_POWER_TOGGLE", "IR_KEY_VOLUME_UP", "IR_KEY_MENU" }, set.getKeyIDs());
		assertEquals(asList("NEC", "ACME-REL"), set.getRequiredIRFormatIds());
	}

	@Test
	public void readErrorsAndPackedFiles() throws Exception {
		// An empty stream fails with IOException, while malformed XML fails with the parser's
		// exception.
		assertThrows(IOException.class, () -> IRRemoteAPI.readIRDataXML(new ByteArrayInputStream(new byte[0])));
		assertThrows(XmlPullParserException.class,
				() -> IRRemoteAPI.readIRFormatXML(new ByteArrayInputStream("<irformat id=".getBytes())));
		// a missing required attribute
		assertThrows(XmlPullParserException.class,
				() -> IRRemoteAPI.readIRFormatXML(new ByteArrayInputStream("<irformat id=\"X\"/>".getBytes())));

		File packed = File.createTempFile("nec", ".xml.gz");
		packed.deleteOnExit();
		// The gzip stream is closed before reading, so its trailer is written.
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(packed))) {
			out.write(Files.readAllBytes(Paths.get("examples/nec.xml")));
		}
		IRFormat format = new IRFormat();
		// true tells loadFile that the file is gzip-packed.
		format.loadFile(packed.getPath(), true);
		assertEquals("NEC", format.getFormatID());
		IRRemote remote = new IRRemote();
		remote.loadFile("examples/tv_remote.xml", false);
		assertEquals("ACME-TV-1", remote.getID());
		assertThrows(XmlPullParserException.class, () -> new IRFormat().loadFile(packed.getPath(), false));
		// The packed flag must match the file either way, or parsing fails.
		assertThrows(XmlPullParserException.class, () -> new IRFormat().loadFile("examples/nec.xml", true));
		// A missing file surfaces as a parser exception, not an IOException.
		assertThrows(XmlPullParserException.class, () -> new IRTVRemoteSets().loadFile("examples/none.xml", false));
	}
}
