/*
 * Maps each slicing unit to the Hutool DateField that TimeUtil passes to its offset and truncate
 * calls when stepping or aligning dates.
 */
package com.lanrivia.parser.time;

import cn.hutool.core.date.DateField;

/**
 * 时间分割类型
 */
public enum TimeSkipType {
    YEAR(DateField.YEAR),
    MONTH(DateField.MONTH),
    DAY(DateField.DAY_OF_MONTH),
    HOUR(DateField.HOUR_OF_DAY),
    MINUTE(DateField.MINUTE),
    SECOND(DateField.SECOND);

    /**
     * 对应的日期字段
     */
    final DateField dateField;

    TimeSkipType(DateField dateField) {
        this.dateField = dateField;
    }
}
