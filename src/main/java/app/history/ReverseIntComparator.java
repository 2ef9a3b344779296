/*
 * Orders Integers descending by returning b - a, so compare(2, 5) gives 3 and 5 sorts first.
 */
package app.history;

import java.util.Comparator;

public class ReverseIntComparator implements Comparator<Integer> {
    public ReverseIntComparator(OrganizePagesAdapter adapter) {}

    @Override
    public int compare(Integer a, Integer b)
    {
        return b - a;
    }
}
