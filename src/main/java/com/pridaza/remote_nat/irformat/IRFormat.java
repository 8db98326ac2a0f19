package com.pridaza.remote_nat.irformat;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class IRFormat implements Serializable {

	private static final long serialVersionUID = 1011290691718667149L;

	// Constructor of IRFormat initializes a native counterpart of IRFormat
	public IRFormat() {
		// A false result aborts construction, so every instance built here has gone through
		// nativeConstruct.
		if (!nativeConstruct()) throw new RuntimeException("can't creat native Obj");
	}
	
	// Constructor that skips creating the native counterpart
	public IRFormat(Object object){
		// The argument is ignored; mNativeContext stays 0 and nativeConstruct is never called.
		mNativeContext = 0;
	}

	// Finalizer of IRFormat releases its native counterpart
	@Override
	protected void finalize(){
		nativeFinalize();
	}

	// Method to get the ID of the IR format
	public String getFormatID(){
		return natGetFormatID();
	}
	
	// Method to get the carrier frequency of the IR format
	public int getCarrierFrequency(){
		return natGetCarrierFrequency();
	}
	
	// Method to check if the IR format has a repeat frame
	public boolean hasRepeatFrame(){
		return natHasRepeatFrame();
	}
	
	// Method to check if the IR format has a release frame
	public boolean hasReleaseFrame(){
		return natHasReleaseFrame();
	}

	// Methods to read data from an XML file of an IR format
	public void loadFile(String filePath, boolean zip) throws XmlPullParserException {
		if (!loadXmlFile2(filePath, zip))
			throw new XmlPullParserException("xml parse error");
	}
	
	// Methods to read an IR format from an InputStream of the XML data of an IR format
	public void load(InputStream in) throws IOException, XmlPullParserException {
		byte[] xml;
		ArrayList<byte[]> chunks = new ArrayList<byte[]>();
		// Reads the stream in 1024-byte chunks, then joins them into one array of exactly the
		// bytes read; e.g. 2500 bytes give chunks of 1024, 1024 and 452.
		byte[] buffer = new byte[1024];
		int count = in.read(buffer);

		// An empty stream fails here with IOException and never reaches the native parser.
		if (count == -1) {
			throw new IOException("xml read error: no data in stream");
		}

		int xmlLength = 0;
		while (count != -1) {
			// Keep only the bytes actually read into this chunk
			chunks.add(Arrays.copyOf(buffer, count));
			xmlLength += count;
			buffer = new byte[1024];
			count = in.read(buffer);
		}
		xml = new byte[xmlLength];

		int index = 0;
		for (byte[] chunk : chunks) {
			for (byte b : chunk) {
				xml[index] = b;
				index++;
				if (index >= xmlLength)
					break;
			}
		}
		// The stream is not closed here; the caller keeps ownership of it.
		if (!loadXmlFile(xml))
			throw new XmlPullParserException("xml parse error");
	}
	
	private native String natGetFormatID();

	private native int natGetCarrierFrequency();

	private native boolean natHasReleaseFrame();

	private native boolean natHasRepeatFrame();
	
	private final native boolean loadXmlFile(byte[] xml);

	private final native boolean loadXmlFile2(String filePath, boolean zip);

	static {
		// Runs once when the class loads, before any native method of this class can be called.
		natInit();
	}

	private static final native void natInit();

	private final native void nativeFinalize();

	private final native boolean nativeConstruct();

	private int mNativeContext = 0; 	// accessed by native methods

}
