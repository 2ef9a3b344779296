// Stand-in for Pdfium, a native renderer that cannot load on the JVM. Page count, page sizes, the
// document info and page rendering are handed on to PDFBox-Android.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
        PDFBoxResourceLoader.init(context);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        PDDocument document = PDDocument.load(new FileInputStream(fd.getFileDescriptor()));
        return new PdfDocument(document);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * Opens nothing and gives back the page index itself, whereas Pdfium returns a native page
     * pointer.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getMediaBox();
        return Math.round(box.getWidth());
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getMediaBox();
        return Math.round(box.getHeight());
    }

    /**
     * renderAnnot is ignored, whereas Pdfium draws annotations only when it is true. The page is
     * rendered by PDFBox at a scale taken from the draw width alone, then stretched into the
     * target rectangle.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        float scale = (float) drawSizeX / getPageWidthPoint(doc, pageIndex);
        try {
            Bitmap page = new PDFRenderer(doc.document).renderImage(pageIndex, scale);
            new Canvas(bitmap).drawBitmap(page, null, new Rect(startX, startY, startX + drawSizeX, startY + drawSizeY), null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PDDocumentInformation info = doc.document.getDocumentInformation();
        COSDictionary dict = info.getCOSObject();
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = info.getTitle();
        meta.author = info.getAuthor();
        meta.subject = info.getSubject();
        meta.keywords = info.getKeywords();
        meta.creator = info.getCreator();
        meta.producer = info.getProducer();
        meta.creationDate = dict.getString(COSName.CREATION_DATE);
        meta.modDate = dict.getString(COSName.MOD_DATE);
        return meta;
    }
}
