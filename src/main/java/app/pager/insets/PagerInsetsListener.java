/*
 * Spreads window insets over a ViewPager's children and passes on only what every child left
 * unused. The view first applies the insets itself, and unless that consumes them, each child gets
 * the same full insets. For each side, the smallest inset any child returned is kept, and that
 * rectangle replaces the system-window insets handed back.
 */
package app.pager.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Reused scratch rectangle; each call overwrites all four sides before reading them.
     */
    public final Rect insetsRect;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override // OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat rootInsets) {
        WindowInsetsCompat rootInsets2 = ViewCompat.onApplyWindowInsets(view, rootInsets);
        // When isConsumed() holds, the children are never visited.
        if (rootInsets2.isConsumed()) {
            return rootInsets2;
        }
        Rect pagerRect = this.insetsRect;
        pagerRect.left = rootInsets2.getSystemWindowInsetLeft();
        pagerRect.top = rootInsets2.getSystemWindowInsetTop();
        pagerRect.right = rootInsets2.getSystemWindowInsetRight();
        pagerRect.bottom = rootInsets2.getSystemWindowInsetBottom();
        int count = this.pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.pager.getChildAt(i);
            // Each child gets the insets as they came from the pager, not what the previous child
            // left.
            WindowInsetsCompat remainingInsets = rootInsets2;
            // Below API 21 nothing is dispatched, so remainingInsets stays rootInsets2 and the
            // rectangle keeps the pager's values.
            if (Build.VERSION.SDK_INT >= 21) {
                remainingInsets = ViewCompat.dispatchApplyWindowInsets(child, rootInsets2);
            }
            // Example: top starts at 24, one child returns top 0 and another 24, so top ends as
            // min(24, 0, 24) = 0.
            pagerRect.left = Math.min(remainingInsets.getSystemWindowInsetLeft(), pagerRect.left);
            pagerRect.top = Math.min(remainingInsets.getSystemWindowInsetTop(), pagerRect.top);
            pagerRect.right = Math.min(remainingInsets.getSystemWindowInsetRight(), pagerRect.right);
            pagerRect.bottom = Math.min(remainingInsets.getSystemWindowInsetBottom(), pagerRect.bottom);
        }
        return rootInsets2.replaceSystemWindowInsets(pagerRect.left, pagerRect.top, pagerRect.right, pagerRect.bottom);
    }
}
