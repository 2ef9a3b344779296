package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import d.c.b.b.h0.h;

/**
 * Closing the ad and failing to load it both end in the same h.d call with the activity.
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
        h.d(this.activity);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        h.d(this.activity);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
