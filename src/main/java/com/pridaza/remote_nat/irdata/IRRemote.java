package com.pridaza.remote_nat.irdata;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class IRRemote implements Serializable {
	
	private static final long serialVersionUID = 157752991491507247L;
	
	public enum RemoteCategory {
		TV, AC, UNKNOWN
	}
	
	/**
	 * Always reports TV, whatever data has been loaded.
	 */
	public RemoteCategory getCategory() {
		return RemoteCategory.TV;
	}
	
	// Constructor of IRRemote initializes a native counterpart of IRRemote
	public IRRemote() {
		// A false result aborts construction, so every instance built here has gone through
		// nativeConstruct.
		if (!nativeConstruct()) throw new RuntimeException("can't creat native Obj");
	}
	
	// Constructor that skips creating the native counterpart
	public IRRemote(Object object){
		// The argument is ignored; mNativeContext stays 0 and nativeConstruct is never called.
		mNativeContext = 0;
	}

	// Finalizer of IRRemote releases its native counterpart
	@Override
	protected void finalize(){
		nativeFinalize();
	}

	// Methods to read data from an XML file of a remote
	public void loadFile(String filePath, boolean zip) throws XmlPullParserException {
		if (!loadXmlFile2(filePath, zip))
			throw new XmlPullParserException("xml parse error");
	}
	
	// Methods to read data from an InputStream of the XML data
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

	// Method to get the ID used to identify the remote
	public native String getID();

	// Method to get the manufacturer as described in the remote
	public native String getMaker();

	// Method to get the array of models as described in the remote
	public native String[] getModels();
	

	// Methods to get the collection of IR formats utilized by the remote 
	public ArrayList<String> getRequiredIRFormatIds() {
		// Copies the native array into a new modifiable list, keeping its order.
		String[] strSetArray = natRequiredIRFormatIds();
		ArrayList<String> strList = new ArrayList<String>();
		for (String strVal:strSetArray) strList.add(strVal);
		return strList;
	}

	// Methods to get the collection of all supported key IDs of the remote
	public ArrayList<String> getAllKeyIDs() {
		String[] strSetArray = natGetAllKeyIDs();
		ArrayList<String> strList = new ArrayList<String>();
		for (String strVal:strSetArray) strList.add(strVal);
		return strList;
	}
	
	private native String[] natRequiredIRFormatIds();
	
	private native String[] natGetAllKeyIDs();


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
