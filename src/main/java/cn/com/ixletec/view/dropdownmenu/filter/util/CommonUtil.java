/*
 * Returns true for a null or empty collection, so callers need no separate null check.
 */
package cn.com.ixletec.view.dropdownmenu.filter.util;

import java.util.Collection;

/**
 * 集合判空
 */
public class CommonUtil {

    /**
     * 为 null 或没有元素时返回 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
