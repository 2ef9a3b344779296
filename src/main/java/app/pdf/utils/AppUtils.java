/*
 * Static helpers shared by the app's screens: interstitial ads, file names and paths, date text,
 * language, sharing, printing and page thumbnails. The ad methods keep their state in two static
 * fields. loadInterstitialAd fills them and showInterstitialAd reads them, so a show before any
 * load does nothing. Thumbnails are written by createThumbnail and looked up by thumbnailExists.
 * Both go through the same private thumbnailPath, so they agree on the file name. The locale set
 * by applyLocale also becomes the JVM default, which formatDate then uses.
 */
package app.pdf.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.util.DateConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ads.AdCloseListener;
import app.ads.AdDismissRunnable;

/**
 * The app's shared helpers: interstitial ads, file names and paths, dates, sharing, printing and
 * thumbnails.
 */
public class AppUtils {
    /**
     * Holds the ad from the most recent loadInterstitialAd call; it stays null until the first
     * load.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The dialog shown while the ad opens. It is replaced, together with interstitialAd, on each
     * load.
     */
    public static ProgressDialog loadingDialog;

    /**
     * Creates and loads the interstitial, and the short-lived dialog shown before it.
     */
    public static void loadInterstitialAd(Activity activity) {
        // The ad and the dialog are both bound to the given activity, so each activity that calls
        // this replaces the previous pair.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("_ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdCloseListener(activity));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.loading_wait));
        // The dialog can't be cancelled, so it stays up until something else dismisses it.
        loadingDialog.setCancelable(false);
    }

    /**
     * Shows the interstitial behind the dialog, only when one is loaded.
     */
    public static void showInterstitialAd() {
        // Both checks must pass. With no load yet, or an ad still loading, the call is silently
        // skipped.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            loadingDialog.show();
            // Runs AdDismissRunnable on this thread's looper 1000 ms after the dialog appears, so
            // it must be called from a thread that has a Looper, such as the main thread.
            new Handler().postDelayed(new AdDismissRunnable(), 1000);
        }
    }

    /**
     * Deletes everything inside dir; the folder itself stays.
     */
    public static void clearFolder(String dir) {
        // listFiles gives null when dir is missing or is not a directory, and the loop is then
        // skipped. Subfolders are removed with their contents, and any file that fails to delete
        // is ignored.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteQuietly(file);
            }
        }
    }

    public static String removeExtension(String name) {
        return FilenameUtils.removeExtension(name);
    }

    public static Uri fileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static String formatDate(long millis) {
        // Medium date with short time, in the JVM default locale, which applyLocale may have
        // changed.
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT)
                .format(new Date(millis));
    }

    /**
     * A PDF date such as "D:20240102030405Z" as the device shows dates; empty when there is none.
     */
    public static String formatPdfDate(Context context, String pdfDate) {
        // A null or empty input never reaches the converter. A null Calendar from the converter
        // also falls through to the empty result.
        Calendar calendar = TextUtils.isEmpty(pdfDate) ? null : DateConverter.toCalendar(pdfDate);
        if (calendar == null) {
            return "";
        }
        Date date = calendar.getTime();
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    public static boolean isValidFileName(String name) {
        // Rejects blank names, any of the characters \ / : * ? " < > |, and the names "." and
        // "..". For example, "report" passes, while "a/b" and "   " fail. A null name throws on
        // trim.
        return !TextUtils.isEmpty(name.trim()) && !name.matches(".*[\\\\/:*?\"<>|].*")
                && !name.equals(".") && !name.equals("..");
    }

    public static boolean isTablet(Context context) {
        // Reads a boolean resource, so the answer depends on which resource qualifiers match the
        // device.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void lockPortrait(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Applies prefs_language to this context's and the application's resources.
     */
    public static void applyLocale(Context context) {
        // Falls back to "en" when prefs_language has never been stored.
        Locale locale = new Locale(PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_language", "en"));
        // Also changes the default locale seen by java.text formatting, such as formatDate.
        Locale.setDefault(locale);
        // Updates both the application and the activity resources, so strings read through either
        // context use the chosen language.
        for (Resources resources : new Resources[]{context.getApplicationContext().getResources(), context.getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            // Only affects views inflated after this call, which is why callers run it before
            // setContentView.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static void sharePdf(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app chosen in the chooser read the Uri without holding its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Hands the PDF at uri, a file Uri, to the system's print service.
     */
    public static void printPdf(Context context, final Uri uri) {
        // The file's last path segment, for example report.pdf, names both the print job and the
        // document.
        final String name = uri.getLastPathSegment();
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(name, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                // Reports a document with no page count and says the layout changed on every call,
                // so the print service always asks for a fresh write.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(name)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                // Reads uri.getPath() as a local file path, which only works for file Uris.
                try (FileInputStream in = new FileInputStream(uri.getPath());
                     FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    org.apache.commons.io.IOUtils.copy(in, out);
                    // The whole file is copied whatever range was asked for, and the write is
                    // reported as all pages.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // Any read or write error ends the job as failed, passing the exception
                    // message along.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }

    private static String thumbnailPath(Context context, String pdfPath) {
        // For example, /storage/x/report.pdf maps to <cacheDir>/Thumbnails/report.jpg. The folder
        // part of pdfPath plays no part in the name.
        return context.getCacheDir() + "/Thumbnails/" + removeExtension(new File(pdfPath).getName()) + ".jpg";
    }

    public static boolean thumbnailExists(Context context, String pdfPath) {
        return new File(thumbnailPath(context, pdfPath)).exists();
    }

    /**
     * Renders the first page at half its size into the thumbnail file.
     */
    public static void createThumbnail(Context context, String pdfPath) {
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        try {
            PdfDocument document = pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
            // A scale-down of 2 halves each side. A 612×792 pt page becomes a 306×396 bitmap.
            Bitmap bitmap = PdfImageExporter.renderPage(pdfiumCore, document, 0, 2);
            pdfiumCore.closeDocument(document);
            File thumbnail = new File(thumbnailPath(context, pdfPath));
            // Creates the Thumbnails folder the first time a thumbnail is written.
            thumbnail.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(thumbnail);
            // JPEG at quality 50 keeps the cached thumbnails small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (Exception e) {
            // Any failure, such as an unreadable PDF, is only logged and leaves no thumbnail file,
            // so thumbnailExists stays false.
            e.printStackTrace();
        }
    }
}
