/*
 * Shows a full-screen splash, gets storage permission, then starts an interstitial ad load and
 * schedules the next screen. onCreate asks for both storage permissions on API 23 and later, or
 * calls startAdFlow at once on older versions. onRequestPermissionsResult calls startAdFlow when
 * the first result is granted; otherwise it shows either a retry dialog or a dialog that opens the
 * app settings page. The static settingsRedirect flag carries that settings trip over to onResume,
 * which clears the flag and calls startAdFlow. When the launching intent has a data Uri, its path
 * goes to PDFViewerActivity after two seconds; otherwise SplashRunnable is posted after five, and
 * the ad listener can also leave for BrowsePDFActivity.
 */
package com.pelvivik.pdfconverter.pdfeditor.Act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvivik.pdfconverter.pdfeditor.BrowsePDFActivity;
import com.pelvivik.pdfconverter.pdfeditor.PDFViewerActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;

import app.splash.SplashRunnable;

public class SplashScreenAct extends Activity {
    /**
     * Set to 1 only by the Settings button, and read and reset in onResume; it is static, so it is
     * shared by every instance of this activity in the process.
     */
    public static int settingsRedirect = 0;
    /**
     * The delayed viewer task reads this static field when it runs, so it sees the value stored by
     * the latest startAdFlow call.
     */
    public static Uri launchUri;
    public InterstitialAd interstitialAd;
    /**
     * Both delayed posts and the removeCallbacks call use this one handler, so removal can only
     * cancel tasks posted through it.
     */
    public Handler handler = new Handler();
    /**
     * The same instance is posted and later removed, and removeCallbacks matches it by identity.
     */
    public SplashRunnable splashRunnable = new SplashRunnable(this);

    /**
     * Can run more than once per activity: from onCreate, from a granted permission result, or
     * from onResume. Each call builds a new ad, replaces the field and posts another delayed task.
     */
    public void startAdFlow() {
            InterstitialAd interstitialAd2 = new InterstitialAd(this);
            this.interstitialAd = interstitialAd2;
            interstitialAd2.setAdUnitId("_ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Closing the ad and failing to load it both open BrowsePDFActivity, so a failed load
            // still leaves the splash, and the pending SplashRunnable no longer opens it again.
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        SplashScreenAct.this.startActivity(new Intent(SplashScreenAct.this, BrowsePDFActivity.class));
                        SplashScreenAct.this.finish();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Removes only the five-second fallback; the two-second viewer task posted
                    // when a data Uri is present stays queued.
                    handler.removeCallbacks(splashRunnable);
                    try {
                        SplashScreenAct.this.startActivity(new Intent(SplashScreenAct.this, BrowsePDFActivity.class));
                        SplashScreenAct.this.finish();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            // The load is asynchronous, so the listener callbacks above can fire while the delayed
            // task posted below is already counting down.
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // This is read after the ad request has started. A non-null data Uri selects the
        // two-second path to the viewer.
        launchUri = getIntent().getData();
        if (launchUri != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreenAct.this, PDFViewerActivity.class);
                    // PDFViewerActivity expects the path under the key PDF_LOCATION. Only the Uri
                    // path is passed, not the whole Uri.
                    intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", SplashScreenAct.launchUri.getPath());
                    SplashScreenAct.this.startActivity(intent);
                    SplashScreenAct.this.finish();
                }
            }, 2000);
        } else {
            // With no Uri, the fallback waits 5000 ms; if the ad fails to load first,
            // onAdFailedToLoad removes it.
            handler.postDelayed(splashRunnable, 5000);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash_screen);
        // Runtime permission requests exist from API 23; below that, storage is granted at install
        // time, so the ad flow starts immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 100 is the case matched in onRequestPermissionsResult; both permissions
            // go in one request, but only the first result is checked there.
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
        } else {
            startAdFlow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        switch (i) {
            case 100:
                // An empty result array or a first entry that is not 0 (PERMISSION_GRANTED) counts
                // as a denial; a grant falls through to startAdFlow.
                if (iArr.length <= 0 || iArr[0] != 0) {
                    // This is true when the user has denied the permission before without choosing
                    // not to be asked again, so a retry is still possible. Otherwise only the
                    // settings dialog below is offered.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                        builder.setTitle("Storage permission");
                        builder.setMessage("This permission is needed to Video Downloader with VPN, else app will Exit");
                        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                // The retry asks only for read access with the same code 100, so
                                // its answer comes back into this method.
                                ActivityCompat.requestPermissions(SplashScreenAct.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 100);
                            }
                        };
                        builder.setPositiveButton("OK", retryListener);
                        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                SplashScreenAct.this.finish();
                            }
                        };
                        builder.setNegativeButton("Exit", exitListener);
                        // Not cancelable, so the dialog can be left only through OK or Exit.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // Dialog buttons exist only after show(), so the text sizes are set
                        // afterwards.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                        // Returns without calling startAdFlow; the flow continues only after a
                        // later grant.
                        return;
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builder2.setTitle("Permission");
                    builder2.setMessage("We need access to PDF Reader on your device. Go to Setting to Enable the Permission.");
                    DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Marks the trip to settings, so onResume starts the flow when the
                            // user comes back.
                            SplashScreenAct.settingsRedirect = 1;
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A package-scheme Uri with this app's package name selects this app's
                            // details page.
                            intent.setData(Uri.fromParts("package", SplashScreenAct.this.getPackageName(), (String) null));
                            SplashScreenAct.this.startActivity(intent);
                        }
                    };
                    builder2.setPositiveButton("Settings", settingsListener);
                    builder2.setCancelable(false);
                    AlertDialog settingsDialog = builder2.create();
                    settingsDialog.show();
                    settingsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                    settingsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    return;
                }
                startAdFlow();
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate the flag is still 0 unless a settings redirect
        // happened.
        if (settingsRedirect == 1) {
            settingsRedirect = 0;
            startAdFlow();
        }
    }
}
