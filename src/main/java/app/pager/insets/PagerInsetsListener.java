package app.pager.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import c.i.l.k;
import c.i.l.o;
import c.i.l.x;

/**
 * Offers the insets to every pager child and returns, for each side, the smallest value any child
 * leaves.
 */
public class PagerInsetsListener implements k {
    public final Rect insetsRect;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override // c.i.l.k
    public x a(View view, x rootInsets) {
        x rootInsets2 = o.J(view, rootInsets);
        // When e() holds, the children are never visited.
        if (rootInsets2.e()) {
            return rootInsets2;
        }
        Rect pagerRect = this.insetsRect;
        pagerRect.left = rootInsets2.b();
        pagerRect.top = rootInsets2.d();
        pagerRect.right = rootInsets2.c();
        pagerRect.bottom = rootInsets2.a();
        int count = this.pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.pager.getChildAt(i);
            x remainingInsets = rootInsets2;
            // Below API 21 nothing reaches the children, and the root values pass through
            // unchanged.
            if (Build.VERSION.SDK_INT >= 21) {
                WindowInsets platformInsets = (WindowInsets) x.g(rootInsets2);
                WindowInsets source = child.dispatchApplyWindowInsets(platformInsets);
                // A result that differs from what was sent is copied before it is wrapped.
                if (!source.equals(platformInsets)) {
                    platformInsets = new WindowInsets(source);
                }
                remainingInsets = x.h(platformInsets);
            }
            // With no children, each side keeps the root value.
            pagerRect.left = Math.min(remainingInsets.b(), pagerRect.left);
            pagerRect.top = Math.min(remainingInsets.d(), pagerRect.top);
            pagerRect.right = Math.min(remainingInsets.c(), pagerRect.right);
            pagerRect.bottom = Math.min(remainingInsets.a(), pagerRect.bottom);
        }
        return rootInsets2.f(pagerRect.left, pagerRect.top, pagerRect.right, pagerRect.bottom);
    }
}
