package cn.com.ixletec.view.pickerview.adapter;

/**
 * Data source for a wheel picker: item count, item lookup by index, and reverse lookup by item.
 */
public interface WheelAdapter<T> {
    /**
     * @return the items count
     */
    int getItemsCount();

    /**
     * Get a Item according to index
     *
     * @param index the item index
     * @return the Item
     */
    T getItem(int index);

    /**
     * Get the index of the given item.
     *
     * @return the item index
     */
    int indexOf(T o);
}
