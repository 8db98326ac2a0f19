/*
 * Static entry point that loads the IR_JNI native library and parses XML streams into format,
 * remote and remote-set objects. Each read method builds an empty object and calls its load on the
 * stream, so parse and I/O errors reach the caller. getRequiredIRFormatList is the exception: it
 * prints those errors and returns null. A second static block constructs one instance of each
 * listed wrapper class.
 */
package com.pridaza.remote_nat.api;

import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.matcher.ACMatcher;
import com.pridaza.remote_nat.converter.IRCompressData;
import com.pridaza.remote_nat.converter.IRUartCmd;
import com.pridaza.remote_nat.converter.IRUncompressData;
import com.pridaza.remote_nat.ir_reader.FormatMatcher;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.picker.IRPicker;
import com.pridaza.remote_nat.picker.IRPickerKey;
import com.pridaza.remote_nat.picker.IRPickerKeySet;
import com.pridaza.remote_nat.remote.IRTVKey;
import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class IRRemoteAPI {
	static {
		// Runs first because static blocks run in textual order, before the block that constructs
		// the native-backed classes.
		System.loadLibrary("IR_JNI");
	}

	public static void SetupJNI() {
	}

	public static IRFormat readIRFormatXML(InputStream fin) throws XmlPullParserException, IOException {
		IRFormat irFormat = new IRFormat();
	
		irFormat.load(fin);
		return irFormat;
	}
	
	public static IRRemote readIRDataXML(InputStream fin) throws XmlPullParserException, IOException {
		IRRemote irRemote = new IRRemote();
		
		irRemote.load(fin);
		return irRemote;
	}
	
	public static IRTVRemoteSets readIRRemoteSetsXML(InputStream fin) throws XmlPullParserException, IOException {
		IRTVRemoteSets irTVRemoteSets = new IRTVRemoteSets();
		
		irTVRemoteSets.load(fin);
		return irTVRemoteSets;
	}
	
	public static ArrayList<String> getRequiredIRFormatList(InputStream fin) {
		IRRemote irRemote = new IRRemote();
		try {
			irRemote.load(fin);
			return irRemote.getRequiredIRFormatIds();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached only when loading fails, so callers must handle null.
		return null;
	}
	
	static {
		// Creating each object forces its class to load and run its static initializer; the
		// instances are discarded.
		new IRRemote();
		new IRFormat();
		new IRPicker();
		new IRPickerKey();
		new IRPickerKeySet();
		new IRTVKey();
		new IRTVRemote();
		new IRTVRemoteSets();
		new StoreData();
		new FormatMatcher();
		new ACMatcher();
		new IRUartCmd();
		new IRCompressData();
		new IRUncompressData();
	}
}
