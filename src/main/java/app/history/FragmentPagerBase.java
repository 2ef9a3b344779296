package app.history;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Only passes the given FragmentManager on to the FragmentPagerAdapter constructor.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {
    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }
}
