package app.ads;

import d.c.b.b.h0.h;

public final class AdDismissRunnable implements Runnable {

    @Override
    public void run() {
        // The order is fixed: h.b is dismissed before h.a_4 is shown.
        h.b.dismiss();
        h.a_4.show();
    }
}
