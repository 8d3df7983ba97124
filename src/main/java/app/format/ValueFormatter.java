package app.format;

import axis.AxisBase;

/**
 * Interface for formatting values to be drawn on the chart, e.g. adding units and rounding.
 * 
 */
public interface ValueFormatter {

    /**
     * 得到轴标签的格式化文本
     * 
     * @param value  标签的浮点值被格式化
     * @param axis   所属的轴，包含附加信息
     * @return 格式化值作为字符串
     */
    public String format(float value, AxisBase axis);
}
