package app.download;

/**
 * Plain holder with public fields; nothing here checks or fills them.
 */
public class DownloadRequest {

    public String name;
    public String url;
    public String mimeType;
    public String path;
}
