/*
 * Wraps a native remote-data object that parses IR XML, either from a file path or from a stream
 * read fully into memory. A false from native parsing becomes an XmlPullParserException. The ID
 * and name are read from the native object.
 */
package com.pridaza.remote_nat.ac.irdata;

import com.pridaza.remote_nat.ac.api.ACRemoteInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class ACRemoteData {
	
	static{	
		natInit();			
	}

	public ACRemoteData(){
		if(!nativeConstruct())
			throw new RuntimeException("can't creat native Obj of ACRemoteData");
	}

	// does not create the native object
	public ACRemoteData(Object o){
		// The argument is ignored; a 0 context marks that no native object was made.
		mNativeContext = 0;
	}		
	@Override
	protected void finalize(){
		nativeFinalize();
	}	
	
	private final static native void natInit();		
	private final native void nativeFinalize();
	private final native boolean nativeConstruct();
	
	private native String natGetID();
	private final native boolean natLoadXmlBuffer(byte[] irXmlBuffer);
	private final native boolean loadXmlFile2(String fileName, boolean zip);
	private final native ACRemoteInfo natGetACName();	

	public String getID() {
		return natGetID();
	}	

	public ACRemoteInfo getACName() {
		return natGetACName();
	}

	public void loadFile(String absolute_path, boolean zip) throws XmlPullParserException{
     
        if(!loadXmlFile2(absolute_path, zip))
        	throw new XmlPullParserException("xml parse error");
	}

	public void load(InputStream inputStream) throws IOException, XmlPullParserException{			    			
		ArrayList<byte[]> chunks = new ArrayList<byte[]>();
		int length=0;
		byte[] buf = new byte[1024];
		// An empty stream fails here, before native code sees anything.
		int read = inputStream.read(buf);
		if(read == -1){
			throw new IOException("xml read error: no data in stream");
		}		
		while(read != -1){
			// keep only the bytes actually read
			chunks.add(Arrays.copyOf(buf, read));
			length+=read;
			buf = new byte[1024];
			read = inputStream.read(buf);
		}
		
		// k is one-based: byte n goes to data[n-1]. The inner break fires only after the last
		// byte, since the chunk sizes sum to length; for 1500 bytes it fires after data[1499].
		int k=1;
		byte[] data = new byte[length];
		for(byte[] chunk:chunks){
			for(byte b:chunk){
				data[k-1]=b;
				if(k++>=length)
					break;
			}
		}
		if(!natLoadXmlBuffer(data))
			throw new XmlPullParserException("xml parse error");							
	}
	@SuppressWarnings("unused")
	private int mNativeContext = 0; // accessed by native methods	
	
}
