/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): the
 * first commit's own copy of this formatter, moved here from app/format.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Interface for formatting values to be drawn on the chart, e.g. adding units and rounding.
 * 
 */
public interface IAxisValueFormatter {

    /**
     * 得到轴标签的格式化文本
     * 
     * @param value  标签的浮点值被格式化
     * @param axis   所属的轴，包含附加信息
     * @return 格式化值作为字符串
     */
    public String getFormattedValue(float value, AxisBase axis);
}
