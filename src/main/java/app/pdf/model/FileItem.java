package app.pdf.model;

import android.net.Uri;

/**
 * A PDF file or a folder as the lists show it.
 */
public class FileItem {
    public String name;
    public String path;
    public Long size;
    public long lastModified;
    public Uri thumbnail;
    public boolean favorite;
    public boolean directory;
    public int childCount;
}
