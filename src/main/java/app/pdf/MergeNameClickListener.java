/*
 * Handles the save button of a name dialog. It checks the typed name, dismisses the dialog, and
 * starts a background task. The task appends the PDFs in files, in list order, into one file named
 * after the input in the Merged folder. The result path, or null on any failure, goes to
 * AllPDFApplication.showSaved on the main thread.
 */
package app.pdf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelvivik.pdfconverter.pdfeditor.AllPDFApplication;
import com.pelvivik.pdfconverter.pdfeditor.OrganizeMergePDFActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.util.List;

import app.pdf.utils.AppUtils;

/**
 * Save button of the merge name dialog: writes one PDF of all files, in the order shown, under
 * <appName>/Merged/.
 */
public class MergeNameClickListener implements View.OnClickListener {
    public final OrganizeMergePDFActivity activity;
    public final EditText nameInput;
    public final AlertDialog dialog;
    public final List<String> files;

    public MergeNameClickListener(OrganizeMergePDFActivity activity, EditText nameInput, AlertDialog dialog, List<String> files) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
        this.files = files;
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        // An invalid name leaves the dialog open with an error on the field, so the typed text
        // stays for correction.
        if (!AppUtils.isValidFileName(name)) {
            nameInput.setError(activity.getString(R.string.invalid_file_name));
            return;
        }
        dialog.dismiss();
        // The name is passed as the task parameter and read back as names[0].
        new MergeTask().execute(name);
    }

    public class MergeTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... names) {
            try {
                File folder = AllPDFApplication.folder("Merged");
                PDFBoxResourceLoader.init(activity);
                PDFMergerUtility merger = new PDFMergerUtility();
                for (String file : files) {
                    merger.addSource(new File(file));
                }
                // .pdf is always appended, so Report gives Merged/Report.pdf and typing Report.pdf
                // gives Report.pdf.pdf.
                String output = new File(folder, names[0] + ".pdf").getPath();
                merger.setDestinationFileName(output);
                // The merge buffers stay in main memory with no temporary files, so memory use
                // grows with the size of the inputs.
                merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
                return output;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String output) {
            AllPDFApplication.showSaved(activity, output);
        }
    }
}
