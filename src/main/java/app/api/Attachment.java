package app.api;

/**
 * The no-argument constructor leaves every field null, data included.
 */
public class Attachment {
    public String name;
    public byte[] data;
    public String mimeType;

    public Attachment() {
    }

    public Attachment(String name, byte[] data, String mimeType) {
        this.name = name;
        this.data = data;
        this.mimeType = mimeType;
    }
}
