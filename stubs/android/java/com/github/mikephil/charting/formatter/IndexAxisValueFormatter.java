/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): the
 * first commit's own copy of this formatter, moved here from app/format.
 */
package com.github.mikephil.charting.formatter;

import java.util.Collection;

import com.github.mikephil.charting.components.AxisBase;

/**
 * 由字符串列表格式化轴值：整数值作为索引取对应字符串。
 * 
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    /**
     * 的字符串显示在图表
     * 用于格式ArrayFormatter
     */
    private String[] values = new String[] {};

    /**
     * 值字符串的数量格式ArrayFormatter
     */
    private int count = 0;

    /**
     * 构造函数。一个ArrayFormatter需要字符串列表想被显示给用户。
     * 
     * @param values 列表字符串来显示
     */
    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            // A null collection leaves the empty array, so every value formats as "".
            setValues(values.toArray(new String[values.size()]));
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        int index = Math.round(value);
        // A string is chosen only when rounding and truncation give the same index, e.g. 2.4 gives
        // values[2] but 2.6 gives "". Indices out of range also give "".
        return (index >= 0 && index < count && index == (int)value) ? values[index] : "";
    }

    /**
     * 设置新的显示字符串，null 视为空数组
     * 
     * @param values
     */
    public void setValues(String[] values) {
        // null is stored as an empty array so count stays 0 and getFormattedValue never indexes past the end.
        if (values == null) {
            values = new String[] {};
        }

        this.values = values;
        this.count = values.length;
    }
}
