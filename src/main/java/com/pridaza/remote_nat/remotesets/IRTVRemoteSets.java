package com.pridaza.remote_nat.remotesets;

import com.pridaza.remote_nat.irdata.IRRemote;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class IRTVRemoteSets implements Serializable {
    private static final long serialVersionUID = -8700210945780823266L;

    public IRTVRemoteSets() {
        if (!nativeConstruct()) { // check if native Object is created
            throw new RuntimeException("can't creat native Obj");
        }
    }

    /**
     * Loads the remote set XML data from the given stream
     *
     * @param in stream with the XML data
     * @throws XmlPullParserException
     */
    public void load(InputStream in) throws XmlPullParserException, IOException {
        // The stream is read in 1024-byte chunks until end of stream. Short reads are fine because
        // copyOf keeps only count bytes.
        int bufferSize = 1024;
        final ArrayList<byte[]> chunks = new ArrayList<byte[]>();
        byte[] buffer = new byte[bufferSize];

        // An empty stream fails here, before any native call. The stream is not closed by this
        // method.
        int count = in.read(buffer);
        int length = 0; // number of total read bytes
        if (count == -1)
            throw new IOException("xml read error: no data in stream");
        while (count != -1) {
            chunks.add(Arrays.copyOf(buffer, count)); // keep only the bytes actually read
            length += count;

            buffer = new byte[bufferSize];
            count = in.read(buffer);
        }

        // length is the exact byte total, so all is filled completely. For example, reads of 1024
        // and 300 give length = 1324. The i >= length break leaves only the inner loop.
        byte[] all = new byte[length];
        int i = 0;
        for (byte[] chunk : chunks) {
            for (byte b : chunk) {
                all[i++] = b;
                if (i >= length) // make sure the array wont exceeded the limit
                    break;
            }
        }
        // The native parser gets the whole document in one array, and a false result becomes
        // XmlPullParserException.
        if (!loadXmlFile(all))
            throw new XmlPullParserException("xml parse error");
        fRemoteSets = null; // a new load replaces the earlier list
        getAllRemote(); // collect the loaded remotes
    }

    public void loadFile(String pathToDB, boolean verify_and_decrypt) throws XmlPullParserException {
        if (!loadXmlFile2(pathToDB, verify_and_decrypt)) {
            throw new XmlPullParserException("xml parse error");
        }
        fRemoteSets = null; // a new load replaces the earlier list
        getAllRemote(); // collect the loaded remotes
    }

    protected void finalize() {
        nativeFinalize();
    }

    public int getRemoteCount() {
        if (fRemoteSets == null)
            return 0;
        else
            return fRemoteSets.size();
    }

    public ArrayList<IRRemote> getAll() {
        return fRemoteSets; // get all specified remote sets
    }

    /**
     * Does nothing once fRemoteSets is filled; each load clears it first, so a later load
     * collects its own list.
     */
    private void getAllRemote() {
        if (fRemoteSets != null)
            return;
        IRRemote[] remotes = natGetRemote(); // get all remote objects
        // A null from native code keeps fRemoteSets null. getRemoteCount then returns 0 and getAll
        // returns null.
        if (remotes == null) {
            fRemoteSets = null;
            return;
        }
        fRemoteSets = new ArrayList<IRRemote>();
        for (IRRemote remote : remotes) {
            fRemoteSets.add(remote);
        }
    }

    public ArrayList<String> getRequiredIRFormatIds() {
        String[] ids = natGetRequiredIRFormatIds();
        ArrayList<String> idList = new ArrayList<String>();
        for (String s : ids) {
            idList.add(s);
        }
        return idList;
    }

    public String getBrandName() {
        return natGetBrandName();
    }

    public String[] getKeyIDs() {
        return natGetKeyIDs();
    }

    private native String[] natGetKeyIDs();

    private native boolean loadXmlFile(byte[] data);

    private native boolean loadXmlFile2(String pathToDB, boolean verify_and_decrypt);

    private native IRRemote[] natGetRemote();

    private native String[] natGetRequiredIRFormatIds();

    private native String natGetBrandName();

    private static final native void natInit();

    private final native void nativeFinalize();

    private final native boolean nativeConstruct();

    static {
        natInit();
    }

    private ArrayList<IRRemote> fRemoteSets = null; // all supported sets
    private int mNativeContext = 0;

}
