package app.history;

/**
 * Only passes the given c.l.d.p on to the c.l.d.t constructor.
 */
public class FragmentPagerBase extends c.l.d.t {
    public FragmentPagerBase(c.l.d.p fm) {
        super(fm);
    }
}
