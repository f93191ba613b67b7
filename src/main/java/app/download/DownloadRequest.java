/*
 * Plain holder of four public string fields that any code can set directly.
 */
package app.download;

public class DownloadRequest {

    public String title;
    public String packageName;
    public String message;
    public String icon;
}
