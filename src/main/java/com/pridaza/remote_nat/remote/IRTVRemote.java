package com.pridaza.remote_nat.remote;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;

import java.util.ArrayList;

public class IRTVRemote {
    /**
     * Passed as keyType to getKeyDataArrayByKeyID and on to native code unchanged. These fields
     * are not final.
     */
    public static int KEY_TYPE_NORMAL = 0;
    public static int KEY_TYPE_REPEAT = 1;
    public static int KEY_TYPE_RELEASE = 2;

    /**
     * remote and irFormatList must be non-null. The native object is created first, so a failure
     * throws before any field is set.
     */
    public IRTVRemote(IRRemote remote, ArrayList<IRFormat> irFormatList) {
        if (!nativeConstruct()) { // check if native Object is created
            throw new RuntimeException("can't creat native Obj");
        }

        // The array is sized exactly, so toArray fills this same array.
        IRFormat[] irFormats = new IRFormat[irFormatList.size()]; // convert ArrayList<IRFormat> to IRFormat array
        irFormatList.toArray(irFormats);

        _modelId = remote.getID(); // save the model id

        natInitThis(remote, irFormats); // initialize the native object with the remote and its formats
        // The caller's list is stored by reference, not copied.
        fIrFormatList = irFormatList; // remember ir format list
    }

    /**
     * Leaves _modelId null, so getModelId returns null for remotes built this way.
     */
    public IRTVRemote() {
        if (!nativeConstruct()) { // check if native Object is created
            throw new RuntimeException("can't creat native Obj");
        }
        fIrFormatList = null;
    }

    protected void finalize() {
        nativeFinalize();
    }

    public int getCarrierFrequencyByKeyID(String keyId) { // return the carrier frequency stored for the key
        return getConvertedCarrierFrequency(natGetCarrierFrequencyByKeyId(keyId));
    }

    /**
     * Returns the native frequency unchanged. Any unit or rounding change belongs here.
     */
    private int getConvertedCarrierFrequency(int carrierFrequency) {
        return carrierFrequency;
    }

    public ArrayList<IRTVKey> getAllSupportedKeys() { // get all supported keys
        if (fAllkeys == null) {
            IRTVKey[] keys = natGetAllSupportKeys();
            ArrayList<IRTVKey> allKeys = new ArrayList<IRTVKey>(); // convert array from native to an ArrayList<IRTVKey>
            for (IRTVKey k : keys)
                allKeys.add(k);
            return allKeys;
        } else
            return fAllkeys;

    }

    public boolean hasRepeatFrame(String keyId) {
        IRFormat irFormat = getIRFormatByKeyId(keyId);
        if (irFormat != null)
            return irFormat.hasRepeatFrame();
        return false;
    }

    public boolean hasReleaseFrame(String keyId) {
        IRFormat irFormat = getIRFormatByKeyId(keyId);
        if (irFormat != null)
            return irFormat.hasReleaseFrame();
        return false;
    }

    /**
     * Each call goes to native code with no caching. A null result means no format, which the
     * frame checks treat as false.
     */
    public IRFormat getFormatByKeyID(String keyId) { // return the ir format used by the key
        return natGetIRFormatByKeyId(keyId);
    }

    private IRFormat getIRFormatByKeyId(String keyId) { // get IRFormat object by key id
        return natGetIRFormatByKeyId(keyId);
    }

    /**
     * keyType is expected to be one of the KEY_TYPE_* values.
     */
    public int[] getKeyDataArrayByKeyID(String keyId, int keyType) { // the main function to get key binary data
        return getGeneralKeyDataArrayByKeyID(keyId, keyType);
    }

    private int[] getPridazaDataArrayByKeyID(String keyId, int keyType) {
        return null;
    }

    private int[] getHTCDataArrayByKeyID(String keyId, int keyType) {
        int[] keyArray = getGeneralKeyDataArrayByKeyID(keyId, keyType);
        if (keyArray.length == 0)
            return keyArray;
        int frequency = getConvertedCarrierFrequency(getCarrierFrequencyByKeyID(keyId));     // initial the used carrier frequency
        for (int i = 0; i < keyArray.length; i++) {
            double tmpValue = (double) keyArray[i] * frequency / 1000000; // convert duration to carrier cycles
            keyArray[i] = (int) Math.round(tmpValue); // !!! make it a integer
            if (keyArray[i] == 0)
                keyArray[i] = 1; // make it not 0
        }
        return keyArray;
    }

    private int[] getGeneralKeyDataArrayByKeyID(String keyId, int keyType) { // basic function to get key data array of any type
        return natGetGeneralKeyDataArrayByKeyID(keyId, keyType);
    }

    public String getModelId() {
        return _modelId;
    }

    private final native int natGetCarrierFrequencyByKeyId(String keyId);

    private final native int[] natGetGeneralKeyDataArrayByKeyID(String keyId, int keyType);

    private final native IRTVKey[] natGetAllSupportKeys();

    private final native boolean natInitThis(IRRemote remote, IRFormat[] irFormatList);

    private final native IRFormat natGetIRFormatByKeyId(String keyId);

    private static final native void natInit();

    private final native void nativeFinalize();

    private final native boolean nativeConstruct();

    static {
        // Registers native hooks once at class load, before any constructor can call
        // nativeConstruct.
        natInit();
    }

    private ArrayList<IRFormat> fIrFormatList = null; // the IRFormat list given at construction
    private String _modelId;
    private ArrayList<IRTVKey> fAllkeys = null; // all supported keys
    private int mNativeContext = 0;

}
