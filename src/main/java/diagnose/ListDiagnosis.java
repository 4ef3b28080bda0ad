/*
 * Base for checks built over a list of items that expect one result per item. getCount is
 * therefore the list size, and a null list counts as zero. equals adds an item comparison on top
 * of the title comparison inherited from AbstractDiagnosis.
 */
package diagnose;

import java.util.List;

public abstract class ListDiagnosis extends AbstractDiagnosis {

    private final List items;

    public ListDiagnosis(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public boolean equals(Object another) {
        // Both the data check from AbstractDiagnosis and the item comparison must pass. A null
        // list equals only another null list.
        if (!super.equals(another)) {
            return false;
        }

        // 类型相等再比较数据。
        if (another == null || !(another instanceof ListDiagnosis)) {
            return false;
        }
        ListDiagnosis diagnose = (ListDiagnosis) another;
        List list1 = this.items;
        // Lists with the same members in a different order compare equal. With duplicates, [a,a,b]
        // and [a,b,b] also compare equal, since they have the same size and contain each other's
        // items.
        List list2 = diagnose.getItems();
        // Both lists must have the same count and each must contain all of the other's items.
        return ((list1 == null && list2 == null) || (list1 != null && list2 != null
                && list1.size() == list2.size() && list1.containsAll(list2) && list2.containsAll(list1)));
    }

    protected final List getItems() {
        return items;
    }

}
