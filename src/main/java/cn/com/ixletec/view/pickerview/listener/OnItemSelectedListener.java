/*
 * Receives the index of the item selected in a wheel picker.
 */
package cn.com.ixletec.view.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
