/*
 * Sets up the process on start: multidex, the shared appName, a StrictMode thread policy that logs
 * every violation, and vector drawables from resources. It also gives tools two static helpers,
 * one for the output folder under external storage and one for the saved/failed toast.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import java.io.File;

public class AllPDFApplication extends Application {
    /**
     * Holds R.string.app_name once onCreate has run; it is null before that.
     */
    public static String appName;
    public final String TAG = AllPDFApplication.class.getSimpleName();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so secondary dex files load before any later
        // class needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appName=getApplicationContext().getString(R.string.app_name);

        // Log only: violations on the main thread are written to the log and nothing else happens.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The folder under <external storage>/<appName>/ where a tool writes its output, made if
     * missing.
     */
    public static File folder(String name) {
        // Relies on appName set in onCreate; the mkdirs result is ignored, so the File comes back
        // whether or not the folder exists.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + appName + "/" + name + "/");
        folder.mkdirs();
        return folder;
    }

    /**
     * Tells where a tool saved its output, or that it failed when output is null.
     */
    public static void showSaved(Context context, String output) {
        // output is passed as the format argument of R.string.saved_to.
        Toast.makeText(context, output == null ? context.getString(R.string.operation_failed)
                : context.getString(R.string.saved_to, output), Toast.LENGTH_LONG).show();
    }
}
