package app.pdf.model;

import android.net.Uri;

/**
 * One rendered page: its 1-based number and the image of it.
 */
public class PdfThumbnail {
    public int pageNumber;
    public Uri imageUri;

    public PdfThumbnail(int pageNumber, Uri imageUri) {
        this.pageNumber = pageNumber;
        this.imageUri = imageUri;
    }
}
