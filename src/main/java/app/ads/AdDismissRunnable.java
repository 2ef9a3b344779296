package app.ads;

import app.pdf.utils.AppUtils;

public final class AdDismissRunnable implements Runnable {

    @Override
    public void run() {
        // The order is fixed: AppUtils.loadingDialog is dismissed before AppUtils.interstitialAd is shown.
        AppUtils.loadingDialog.dismiss();
        AppUtils.interstitialAd.show();
    }
}
