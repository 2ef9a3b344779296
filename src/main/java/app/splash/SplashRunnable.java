/*
 * Ends the splash screen. If the activity's interstitial has loaded it is shown; otherwise
 * BrowsePDFActivity is started and the splash activity finishes.
 */
package app.splash;

import android.content.Intent;

import com.pelvivik.pdfconverter.pdfeditor.Act.SplashScreenAct;
import com.pelvivik.pdfconverter.pdfeditor.BrowsePDFActivity;

public class SplashRunnable implements Runnable {

    public final SplashScreenAct activity;

    public  SplashRunnable(SplashScreenAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When the ad is shown, this run starts no activity and does not finish the splash.
        if (this.activity.interstitialAd.isLoaded()) {
            this.activity.interstitialAd.show();
            return;
        }
        try {
            this.activity.startActivity(new Intent(this.activity, BrowsePDFActivity.class));
            // finish removes the splash from the back stack, so Back does not return to it. A
            // failure is only printed.
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
