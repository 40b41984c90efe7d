/*
 * Supplies the text a picker view displays for this item.
 */
package cn.com.ixletec.view.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
