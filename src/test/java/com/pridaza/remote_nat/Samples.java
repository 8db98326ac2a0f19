/*
 * Helpers that read the sample files under examples/, relative to the working directory, the way a
 * caller of the library would, and that package a wave as a learned-signal UART frame.
 */
package com.pridaza.remote_nat;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.converter.IRCompressData;
import com.pridaza.remote_nat.converter.IRUartCmd;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sample data of examples/, read as a caller would.
 */
public class Samples {
	static {
		// Runs once when the class loads, so every test using these helpers has the native setup
		// done.
		IRRemoteAPI.SetupJNI();
	}

	public static InputStream open(String name) throws IOException {
		return new FileInputStream("examples/" + name);
	}

	public static IRFormat format(String name) throws Exception {
		// The stream is closed once the format is parsed.
		try (InputStream in = open(name)) {
			return IRRemoteAPI.readIRFormatXML(in);
		}
	}

	public static IRTVRemote tvRemote(IRFormat... formats) throws Exception {
		try (InputStream in = open("tv_remote.xml")) {
			return new IRTVRemote(IRRemoteAPI.readIRDataXML(in), new ArrayList<IRFormat>(Arrays.asList(formats)));
		}
	}

	/** A wave as the transceiver reports a learned signal: compressed, in a LEARNING_OK command. */
	public static byte[] learningData(int carrierFrequency, int[] wave) {
		IRCompressData data = new IRCompressData();
		IRUartCmd cmd = new IRUartCmd();
		data.load(carrierFrequency, wave);
		// Compression stores the carrier with the wave, so this frame alone lets a matcher rebuild
		// both.
		cmd.load(IRUartCmd.IR_UART_RESPONSE_LEARNING_OK, data.getCompressedData());
		return cmd.getCommandBytes();
	}
}
