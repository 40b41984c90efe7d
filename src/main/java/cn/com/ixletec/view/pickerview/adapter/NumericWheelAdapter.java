/*
 * Maps wheel index i to minValue + i, so the range needs no stored list.
 */
package cn.com.ixletec.view.pickerview.adapter;

/**
 * 整数范围 [minValue, maxValue] 的滚轮适配器
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items. A range with maxValue below minValue
        // gives 0 instead of a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        // This is the inverse of getItem. For example, 5 in the range 1 to 12 gives index 4.
        return o == null || o < minValue || o > maxValue ? -1 : o - minValue;
    }
}
