/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): the
 * first commit's own copy of this formatter, moved here from app/format.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.data.Entry;

/**
 * Interface for formatting values to be drawn on the chart, e.g. adding units and rounding.
 * 
 */
public interface IValueFormatter {
    /**
     * 得到条目值的格式化文本。
     * 
     * @param value     标签的浮点值被格式化
     * @param entry     被格式化的条目，包含附加信息
     * @param dataSetIndex    条目所在数据集的索引
     * @param viewPortHandler 视口处理实例
     * @return 格式化值作为字符串
     */
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
