package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import app.pdf.utils.AppUtils;

/**
 * Closing the ad and failing to load it both end in the same AppUtils.loadInterstitialAd call with the activity.
 */
public final class AdCloseListener extends AdListener {
    public final Activity activity;

    public AdCloseListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AppUtils.loadInterstitialAd(this.activity);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        AppUtils.loadInterstitialAd(this.activity);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
