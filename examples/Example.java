/*
 * Walks one TV key and one AC key through the library. The TV remote's POWER_TOGGLE wave is built
 * from its NEC format. It is then compressed with its carrier into a frame-transmit UART command
 * and fed back to a FormatMatcher loaded with the same format, which reports the format, custom
 * code and key code. The AC remote is loaded into an ACEng, POWER is pressed, and the engine's
 * chosen option, carrier and wave are printed.
 */
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.engine.ACEng;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;
import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.converter.IRCompressData;
import com.pridaza.remote_nat.converter.IRUartCmd;
import com.pridaza.remote_nat.ir_reader.FormatMatchResult;
import com.pridaza.remote_nat.ir_reader.FormatMatcher;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * The README's example: a TV key's wave, packed into a UART command and recognised again, then an
 * AC remote's POWER key.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Called before any other library use, as in every test class here.
		IRRemoteAPI.SetupJNI();
		IRFormat nec = IRRemoteAPI.readIRFormatXML(new FileInputStream("examples/nec.xml"));
		IRRemote remote = IRRemoteAPI.readIRDataXML(new FileInputStream("examples/tv_remote.xml"));
		IRTVRemote tv = new IRTVRemote(remote, new ArrayList<IRFormat>(Arrays.asList(nec)));
		String key = "IR_KEY_POWER_TOGGLE";
		int[] wave = tv.getKeyDataArrayByKeyID(key, IRTVRemote.KEY_TYPE_NORMAL);
		System.out.println(remote.getID() + " " + key + ": " + Arrays.toString(wave));

		IRCompressData data = new IRCompressData();
		data.load(tv.getCarrierFrequencyByKeyID(key), wave);
		IRUartCmd cmd = new IRUartCmd();
		// The compressed bytes become the payload, and since the carrier went into the
		// compression, the command carries it too.
		cmd.load(IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, data.getCompressedData());
		System.out.println("UART command: " + HexFormat.of().formatHex(cmd.getCommandBytes()));

		FormatMatcher matcher = new FormatMatcher();
		matcher.addFormatByPath("examples/nec.xml");
		// The matcher is given the whole UART frame, not the bare wave.
		matcher.match(cmd.getCommandBytes());
		for (FormatMatchResult match : matcher.getBestMatches())
			System.out.printf("recognised: %s, custom code 0x%X, key code 0x%X%n", match.formatId, match.customCode, match.keyCode);

		ACRemoteData acData = new ACRemoteData();
		acData.loadFile("examples/ac_acme.xml", false);
		ACEng ac = new ACEng(acData);
		// With no option named, pressing POWER moves it from option 0 to option 1, as the tests
		// check.
		ac.KeyHit("POWER", null);
		KeyOption power = ac.GetKeyOption("POWER");
		System.out.println(acData.getID() + " POWER " + power.options[power.currentOtpion] + " at " + ac.GetFreq() + " Hz: "
				+ Arrays.toString(ac.GetIRWave()));
	}
}
