package app.indexing;

/**
 * Settings carried as a safe parcel; field ids 1 to 6 are the ones SettingsDataCreator reads.
 */
public final class SettingsData {
    public final int intField1;
    public final boolean boolField2;
    public final String stringField3;
    public final String stringField4;
    public final byte[] bytesField5;
    public final boolean boolField6;

    /**
     * This constructor is package-private, so only code in app.indexing can build an instance. The
     * byte array is kept as given, not copied.
     */
    SettingsData(int intField1, boolean boolField2, String stringField3, String stringField4, byte[] bytesField5, boolean boolField6) {
        this.intField1 = intField1;
        this.boolField2 = boolField2;
        this.stringField3 = stringField3;
        this.stringField4 = stringField4;
        this.bytesField5 = bytesField5;
        this.boolField6 = boolField6;
    }
}
