package app.history;

import java.util.Comparator;

/**
 * Elements must be Integers. For example, [2,7,4] sorts to [7,4,2].
 */
public class DescendingIntComparator implements Comparator

{
    public DescendingIntComparator(SelectableFileAdapter owner) {

    }
    @Override
    public int compare(Object t, Object t1) {
        Integer a = (Integer )t;
        Integer b  = (Integer)t1;

        //want descending order so b first then a
        return b - a;
    }
}
