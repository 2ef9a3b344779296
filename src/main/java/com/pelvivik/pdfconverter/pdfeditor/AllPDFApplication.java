package com.pelvivik.pdfconverter.pdfeditor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import c.b.k.l;
import c.q.e_2;

import java.io.File;

public class AllPDFApplication extends Application {
    public static String appName;
    public final String TAG = AllPDFApplication.class.getSimpleName();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (e_2.b) {
            return;
        }

        // Install the secondary dex files.
        try {
            // A failure here is swallowed, so no install happens and startup continues.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = getApplicationInfo();
            } catch (RuntimeException ignored) {
            }
            if (applicationInfo != null) {
                e_2.d(this,
                        new File(applicationInfo.sourceDir),
                        new File(applicationInfo.dataDir),
                        "secondary-dexes",
                        "", true);
            }
        } catch (Exception e) {
            // Any other failure stops startup, and only the message of the cause is kept.
            throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Static so that activities can build storage paths from it. Application.onCreate runs
        // before any activity is created.
        appName=getApplicationContext().getString(R.string.app_name);

        // Violations on this thread are logged only and never crash the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        l.l(true);

        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
