/*
 * Notified with the data item clicked in a filter list.
 */
package cn.com.ixletec.view.dropdownmenu.filter.interfaces;

public interface OnFilterItemClickListener<DATA> {
    void onItemClick(DATA item);
}
