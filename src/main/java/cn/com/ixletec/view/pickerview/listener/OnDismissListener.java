/*
 * Called with an object when a picker view is dismissed.
 */
package cn.com.ixletec.view.pickerview.listener;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
