package com.lanrivia.parser.time;

import cn.hutool.core.date.CalendarUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReUtil;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 常见的绝对时间格式
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日"
    };

    /**
     * 只有时分(秒)的时间, 视为今天
     */
    private static final String TIME_ONLY_REGEX = "\\d{1,2}:\\d{1,2}(:\\d{1,2})?";

    /**
     * 相对时间转日期, 如 "5分钟前", "3个月前"
     *
     * @param text 相对时间
     * @return 日期, 无法识别时为 null
     */
    public static Date beforeDate(String text) {
        Long timestamp = AdaptedTimeParser.parseBeforeTime(text);
        return Objects.isNull(timestamp) ? null : new Date(timestamp);
    }

    /**
     * 按常见格式解析整段时间文本, 只有时分(秒)时取今天
     *
     * @param text 时间文本
     * @return 日期, 不符合任一格式时为 null
     */
    public static Date stringFormatDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String time = text.trim();
        if (ReUtil.isMatch(TIME_ONLY_REGEX, time)) {
            time = DateUtil.today() + " " + time;
        }
        try {
            // 非宽松解析, 越界的月日时分不会顺延
            return CalendarUtil.parseByPatterns(time, null, false, DATE_PATTERNS).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 日期格式化(默认时区)
     *
     * @param date    日期
     * @param pattern 格式
     * @return 字符型时间, date 为 null 时为 null
     */
    public static String dateFormatString(Date date, String pattern) {
        return Objects.isNull(date) ? null : DateUtil.format(date, pattern);
    }

    /**
     * 日期按类型偏移 skip 个单位, 再偏移 offset 秒
     *
     * @param date   日期
     * @param type   偏移类型
     * @param skip   偏移单位数
     * @param offset 偏移秒数
     * @return 偏移后的日期
     */
    public static Date skipDate(Date date, TimeSkipType type, int skip, int offset) {
        return DateUtil.offsetSecond(DateUtil.offset(date, type.dateField, skip), offset);
    }

    /**
     * 取日期所在类型单位的第一秒, 如 DAY 为当天 00:00:00
     *
     * @param date 日期
     * @param type 类型
     * @return 单位起始时间
     */
    public static Date makeUpTimeToFirstSecond(Date date, TimeSkipType type) {
        return DateUtil.truncate(date, type.dateField);
    }
}
