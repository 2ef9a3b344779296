// Stand-in for Pdfium's document handle: holds the PDF loaded with PDFBox-Android.
package com.shockwave.pdfium;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    /**
     * Holds a PDFBox document, whereas Pdfium's own class wraps a native document pointer.
     */
    public PDDocument document;

    public PdfDocument(PDDocument document) {
        this.document = document;
    }

    public static class Meta {
        public String title;
        public String author;
        public String subject;
        public String keywords;
        public String creator;
        public String producer;
        public String creationDate;
        public String modDate;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }
}
