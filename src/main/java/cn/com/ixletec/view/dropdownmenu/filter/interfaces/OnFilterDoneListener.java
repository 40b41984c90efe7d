/*
 * Receives the menu position, its chosen title and a URL value once filtering completes.
 */
package cn.com.ixletec.view.dropdownmenu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
