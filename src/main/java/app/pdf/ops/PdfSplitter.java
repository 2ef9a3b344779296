/*
 * Splits a PDF into new files in the Split folder with PDFBox's Splitter, on a background thread
 * through the inner SplitTask. SplitTask is a non-static inner class, so it is created from a
 * PdfSplitter instance. The constructor used picks the mode. doInBackground loads the document and
 * calls split with the page range and pages per part for that mode, then save writes and closes
 * each part. The folder path, or null on an IOException, is handed to AllPDFApplication.showSaved.
 */
package app.pdf.ops;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvivik.pdfconverter.pdfeditor.AllPDFApplication;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.tom_roush.pdfbox.multipdf.Splitter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.pdf.utils.AppUtils;

/**
 * Splits a PDF into files under <appName>/Split/.
 */
public class PdfSplitter {

    /**
     * Mode 0 (path only) writes one file per page, mode 1 (n) two files split after page n, mode 2
     * (from, to) one file of pages from..to.
     */
    public class SplitTask extends AsyncTask<Void, Void, String> {
        public final Activity activity;
        public final String path;
        public final int from;
        public final int to;
        public final int mode;

        public SplitTask(Activity activity, String path) {
            this(activity, path, 0, 0, 0);
        }

        /**
         * Stores n in from; mode 1 reads only from.
         */
        public SplitTask(Activity activity, String path, int n) {
            this(activity, path, 1, n, 1);
        }

        public SplitTask(Activity activity, String path, int from, int to) {
            this(activity, path, 2, from, to);
        }

        /**
         * Any mode other than 0 or 1 takes the from-to range branch of doInBackground.
         */
        public SplitTask(Activity activity, String path, int mode, int from, int to) {
            this.activity = activity;
            this.path = path;
            this.mode = mode;
            this.from = from;
            this.to = to;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                PDFBoxResourceLoader.init(activity);
                File folder = AllPDFApplication.folder("Split");
                String name = AppUtils.removeExtension(new File(path).getName());
                PDDocument document = PDDocument.load(new File(path));
                int pageCount = document.getNumberOfPages();
                if (mode == 0) {
                    // Splits at every page: a 5-page PDF becomes name_1.pdf to name_5.pdf, while a
                    // 1-page PDF gives just name.pdf.
                    save(split(document, 1, pageCount, 1), folder, name);
                } else if (mode == 1) {
                    // pagesPerFile equals n, so pages 1..n form one part: with n = 3 on 10 pages,
                    // name_1.pdf holds pages 1-3.
                    save(split(document, 1, from, from), folder, name + "_1");
                    // When n is the last page there is nothing left, so only name_1.pdf is
                    // written.
                    if (from < pageCount) {
                        // pagesPerFile equal to pageCount keeps the rest in one part, so pages
                        // 4-10 go to name_2.pdf.
                        save(split(document, from + 1, pageCount, pageCount), folder, name + "_2");
                    }
                } else {
                    // Using pageCount as pagesPerFile keeps the whole range in one part, so from =
                    // 2 and to = 4 give name_2-4.pdf with pages 2-4.
                    save(split(document, from, to, pageCount), folder, name + "_" + from + "-" + to);
                }
                document.close();
                return folder.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public List<PDDocument> split(PDDocument document, int startPage, int endPage, int pagesPerFile) throws IOException {
            Splitter splitter = new Splitter();
            splitter.setStartPage(startPage);
            splitter.setEndPage(endPage);
            // Splitter starts a new document every pagesPerFile pages within startPage..endPage.
            splitter.setSplitAtPage(pagesPerFile);
            return splitter.split(document);
        }

        /**
         * One part keeps the given name; several parts are numbered from 1.
         */
        public void save(List<PDDocument> parts, File folder, String name) throws IOException {
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).save(new File(folder, (parts.size() == 1 ? name : name + "_" + (i + 1)) + ".pdf"));
                // Each part is closed right after it is saved; the source document is closed by
                // doInBackground.
                parts.get(i).close();
            }
        }

        @Override
        public void onPostExecute(String folder) {
            AllPDFApplication.showSaved(activity, folder);
        }
    }
}
