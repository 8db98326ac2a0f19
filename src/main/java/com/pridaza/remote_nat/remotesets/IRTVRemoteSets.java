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
        // copyOf keeps only r bytes.
        int bufferSize = 1024;
        final ArrayList<Object> tt = new ArrayList<Object>();
        byte[] t = new byte[bufferSize];

        // An empty stream fails here, before any native call. The stream is not closed by this
        // method.
        int r = in.read(t);
        int s = 0; // number of total read bytes
        if (r == -1)
            throw new IOException("xml read error: no data in stream");
        while (r != -1) {
            tt.add(Arrays.copyOf(t, r)); // keep only the bytes actually read
            s += r;

            t = new byte[bufferSize];
            r = in.read(t);
        }

        // s is the exact byte total, so all is filled completely. For example, reads of 1024 and
        // 300 give s = 1324. The i >= s break leaves only the inner loop.
        byte[] all = new byte[s];
        int i = 0;
        for (Object a : tt) {
            byte[] aa = (byte[]) a;
            for (byte b : aa) {
                all[i++] = b;
                if (i >= s) // make sure the array wont exceeded the limit
                    break;
            }
        }
        // The native parser gets the whole document in one array, and a false result becomes
        // XmlPullParserException.
        boolean result = loadXmlFile(all);
        if (result == false)
            throw new XmlPullParserException("xml parse error");
        fRemoteSets = null; // a new load replaces the earlier list
        getAllRemote(); // collect the loaded remotes
    }

    public void loadFile(String pathToDB, boolean verify_and_decrypt) throws XmlPullParserException {
        boolean result = loadXmlFile2(pathToDB, verify_and_decrypt);
        if (result == false) {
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
        IRRemote[] t = natGetRemote(); // get all remote objects
        // A null from native code keeps fRemoteSets null. getRemoteCount then returns 0 and getAll
        // returns null.
        if (t == null) {
            fRemoteSets = null;
            return;
        }
        fRemoteSets = new ArrayList<IRRemote>();
        for (IRRemote x : t) {
            fRemoteSets.add(x);
        }
    }

    public ArrayList<String> getRequiredIRFormatIds() {
        String[] ids = natGetRequiredIRFormatIds();
        ArrayList<String> temp = new ArrayList<String>();
        for (String s : ids) {
            temp.add(s);
        }
        return temp;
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
