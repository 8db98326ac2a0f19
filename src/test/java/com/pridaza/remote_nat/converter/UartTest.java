/*
 * Tests the UART command frame on its own, and a key wave compressed into one frame and expanded
 * back unchanged. It also tests what each step refuses: a bad checksum or length byte, an empty
 * wave, or too many distinct durations.
 */
package com.pridaza.remote_nat.converter;

import static com.pridaza.remote_nat.Samples.format;
import static com.pridaza.remote_nat.Samples.tvRemote;
import static org.junit.Assert.*;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.remote.IRTVRemote;

import org.junit.Test;

public class UartTest {
	static {
		IRRemoteAPI.SetupJNI();
	}

	@Test
	public void buildsAndParsesACommand() {
		IRUartCmd cmd = new IRUartCmd();
		assertTrue(cmd.load(IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, new byte[] { 1, 2, (byte) 0xFF }));
		byte[] bytes = cmd.getCommandBytes();
		// Expected frame: 0xA5, then 0 and the payload length 3, the byte 2, the payload, and a
		// checksum that is the low byte of the sum of all earlier bytes, 428 or 0xAC.
		assertArrayEquals(new byte[] { (byte) 0xA5, 0, 3, 2, 1, 2, (byte) 0xFF, (byte) (0xA5 + 3 + 2 + 1 + 2 + 0xFF) }, bytes);

		IRUartCmd parsed = new IRUartCmd();
		assertTrue(parsed.load(bytes));
		assertTrue(parsed.isValid());
		assertEquals(IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, parsed.getCommandId());
		assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, parsed.getPayload());

		cmd.load(IRUartCmd.IR_UART_RESPONSE_LEARNING_OK, new byte[0]);
		assertTrue(parsed.load(cmd.getCommandBytes()));
		assertEquals(IRUartCmd.IR_UART_RESPONSE_LEARNING_OK, parsed.getCommandId());
		// An empty payload also makes a valid frame.
		assertEquals(0, parsed.getPayload().length);
	}

	@Test
	public void compressesAKeyWaveAndReadsItBack() throws Exception {
		int[] wave = tvRemote(format("nec.xml")).getKeyDataArrayByKeyID("IR_KEY_POWER_TOGGLE", IRTVRemote.KEY_TYPE_NORMAL);
		IRCompressData data = new IRCompressData();
		assertTrue(data.load(38000, wave));
		IRUartCmd cmd = new IRUartCmd();
		cmd.load(IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, data.getCompressedData());

		IRUncompressData back = new IRUncompressData();
		assertTrue(back.load(cmd.getCommandBytes()));
		assertEquals(38000, back.getCarrierFrequency());
		// The durations come back exactly, so compression loses nothing for this wave.
		assertArrayEquals(wave, back.getUncompressedData());
	}

	@Test
	public void brokenCommandsAndWavesThatDoNotCompress() {
		IRCompressData data = new IRCompressData();
		assertTrue(data.load(38000, new int[] { 9000, 4500, 560, 560 }));
		IRUartCmd cmd = new IRUartCmd();
		cmd.load(IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, data.getCompressedData());
		byte[] good = cmd.getCommandBytes();
		IRUncompressData back = new IRUncompressData();
		assertTrue(back.load(good));

		byte[] badSum = good.clone();
		badSum[badSum.length - 1]++;
		byte[] badLength = good.clone();
		badLength[2]++;
		// The checksum is bumped along with the length byte so that only the length is wrong.
		badLength[badLength.length - 1]++;
		for (byte[] bad : new byte[][] { badSum, badLength }) {
			assertFalse(cmd.load(bad));
			assertFalse(cmd.isValid());
			assertFalse(back.load(bad));
			// A failed load clears earlier results: carrier -1 and no data.
			assertEquals(-1, back.getCarrierFrequency());
			assertNull(back.getUncompressedData());
		}

		assertFalse(data.load(38000, new int[0]));
		assertNull(data.getCompressedData());
		int[] distinct = new int[256];
		for (int i = 0; i < distinct.length; i++) distinct[i] = 100 + i;
		// 256 distinct durations are refused, while 255 compress.
		assertFalse(data.load(38000, distinct));
		assertTrue(data.load(38000, java.util.Arrays.copyOf(distinct, 255)));
		// A lone 70000 duration is refused as well.
		assertFalse(data.load(38000, new int[] { 70000 }));
	}
}
