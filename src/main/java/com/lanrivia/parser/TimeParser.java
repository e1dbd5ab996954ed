/*
 * Turns free-form time text (relative phrases, Java-style date strings with a "+dddd" offset,
 * Chinese day words, or plain numeric dates) into a Date, then builds on that parser to split a
 * time range into slices and to measure gaps between times. The single-argument stringFormatDate
 * picks one parsing route by looking at the text. Whenever that route yields null, it falls
 * through to the pattern-based overload, which chains AdaptedTimeParser and finally hutool's
 * DateUtil. The range and difference methods all parse their string arguments through that same
 * entry point. Every method is static and no mutable state is shared.
 */
package com.lanrivia.parser;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReUtil;

import com.lanrivia.parser.time.AdaptedTimeParser;
import com.lanrivia.parser.time.TimeSkipType;
import com.lanrivia.parser.time.TimeUtil;
import com.lanrivia.tools.CommonTools;

import java.time.DateTimeException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TimeParser {
    private static final Logger logger = LogManager.getLogger(TimeParser.class);

    /**
     * 格式化时间
     */
    private static final String FORMAT = "MM dd HH mm ss yyyy|yyyy MM dd HH mm ss|yyyy MM dd HH mm|yyyy MM dd HH|yyyy MM dd|MM dd HH mm ss|MM dd HH mm|HH:mm:ss|HH:mm|HH|MM dd HH|MM dd|yyyy MM";

    /**
     * 时间正则表达式
     */
    private static final String TIME_REGEX = "(\\d+[^\\d\\r\\n]{1,2})+\\d+";

    /**
     * UTC格式时间正则表达式
     */
    private static final String UTC_TIME_REGEX = "(\\w{3})\\D+(\\w{3})\\D+(\\d{1,2})\\D+(\\d{1,2}\\D+\\d{1,2}\\D+\\d{2})\\D+\\+(\\d{4})\\D+(\\d{4})";

    /**
     * 转化中国时间
     *
     * @param time 时间
     * @return 中国时间
     */
    public static Date stringFormatDateToChina(String time) {
        // Inputs without an explicit +8 marker are read as UTC and moved forward eight hours, so a
        // parse giving 06:30 becomes 14:30 of the same day.
        Date date = stringFormatDate(time);
        // The offset is checked on the raw input because the parser strips "+dddd" suffixes before
        // parsing. So a "+0800" mark is only visible here, and only those inputs skip the 8-hour
        // shift, wherever the mark stands, as in "Tue Mar 05 14:30:00 +0800 2024".
        if (time.toLowerCase().contains("gmt+8") || time.toLowerCase().contains("gmt+0800") || time.contains("+0800")) {
            return date;
        } else {
            // A null date only has to be caught on this branch; on the marked branch a null result
            // is returned unchanged.
            if (Objects.isNull(date)) {
                return null;
            }
            date = DateUtil.offset(date, DateField.HOUR_OF_DAY, 8);
            return date;
        }
    }

    /**
     * Chooses one parsing route from markers in the text. If that route yields null, it retries
     * with the pattern overload, using the 12-hour pattern list when an AM/PM marker was seen and
     * FORMAT otherwise.
     */
    public static Date stringFormatDate(String time) {
        // Blank input gives null rather than an exception, so callers must check the result.
        if (StringUtils.isBlank(time)) {
            return null;
        }
        Date date = null;
        String format = null;
        // Any "…前" (ago) marker sends the whole text to TimeUtil.beforeDate. No special format is
        // set here, so a null from it falls back to FORMAT on the unchanged text.
        if (time.contains("秒前") || time.contains("分钟前") || time.contains("小时前") || time.contains("天前")
                || time.contains("周前") || time.contains("月前") || time.contains("年前")) {
            date = TimeUtil.beforeDate(time);
        } else if (ReUtil.contains(UTC_TIME_REGEX, time)) {
            // Only the matched span (group 0) is kept, dropping text around it. The deprecated
            // Date(String) parser reads this shape, and it throws IllegalArgumentException instead
            // of returning null when it cannot.
            time = CommonTools.regexString(UTC_TIME_REGEX, time, 0);
            date = new Date(time);
        } else {
            // Offsets are dropped because none of the later patterns has a zone field, so the
            // remaining clock time is read as local time.
            time = time.replaceAll("\\+\\d{4}", "");
            // Maps the Chinese morning and afternoon markers onto AM/PM so that the uppercase
            // check below sees them as well.
            time = time.replaceAll("上午", "AM").replaceAll("下午", "PM");
            if (time.toUpperCase(Locale.ROOT).contains("AM") || time.toUpperCase(Locale.ROOT).contains("PM")) {
                // This 12-hour list is only used by the final fallback, after TimeUtil has
                // returned null.
                format = "yyyy MM dd hh mm ss|yyyy MM dd hh mm|hh mm ss|hh mm";
            }
            if (time.contains("昨日") || time.contains("昨天")) {
                // TIME_REGEX keeps the first run of numbers joined by one or two non-digit
                // characters, such as "13:05" in "昨天 13:05". With no such run, the current time is
                // used instead. Note that time now holds only this extracted part, and that is
                // what the final fallback would parse.
                time = StringUtils.isNotBlank(CommonTools.regexString(TIME_REGEX, time, 0)) ?
                        CommonTools.regexString(TIME_REGEX, time, 0) : dateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss");
                date = TimeUtil.stringFormatDate(time);
                if (date != null) {
                    // 1000 * 60 * 60 * 24 = 86,400,000 ms fits in an int, so this shifts back
                    // exactly one 24-hour day from whatever date TimeUtil produced.
                    date = new Date(date.getTime() - (1000 * 60 * 60 * 24));
                }
            } else if (time.contains("今日") || time.contains("今天")) {
                time = StringUtils.isNotBlank(CommonTools.regexString(TIME_REGEX, time, 0)) ?
                        CommonTools.regexString(TIME_REGEX, time, 0) : dateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss");
                date = TimeUtil.stringFormatDate(time);
            } else if (time.contains("前日") || time.contains("前天")) {
                time = StringUtils.isNotBlank(CommonTools.regexString(TIME_REGEX, time, 0)) ?
                        CommonTools.regexString(TIME_REGEX, time, 0) : dateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss");
                date = TimeUtil.stringFormatDate(time);
                if (date != null) {
                    // Two days is 172,800,000 ms, which still fits in an int.
                    date = new Date(date.getTime() - (1000 * 60 * 60 * 24 * 2));
                }
            } else {
                date = TimeUtil.stringFormatDate(time);
            }
        }
        // Reached when the chosen route gave null, including a null from TimeUtil.beforeDate.
        if (Objects.isNull(date)) {
            if (StringUtils.isNotBlank(format)) {
                date = stringFormatDate(time, format);
            } else {
                date = stringFormatDate(time, FORMAT);
            }
        }
        return date;
    }

    /**
     * 根据格式解析时间
     *
     * @param time   时间
     * @param format 格式, 为空时使用默认格式
     * @return 时间日期
     */
    public static Date stringFormatDate(String time, String format) {
        // Tries each parser in turn, and each step runs only when the previous one returned null.
        // Hutool's DateUtil.parse is the last resort, and its result is not checked for null here.
        if (StringUtils.isBlank(time)) {
            return null;
        }
        Date date = null;
        Long timeLong = null;
        // A blank format means the same as passing FORMAT, a '|'-separated list of patterns handed
        // to AdaptedTimeParser.
        if (StringUtils.isNotBlank(format)) {
            timeLong = AdaptedTimeParser.parseFormatTime(time, format);
        } else {
            timeLong = AdaptedTimeParser.parseFormatTime(time, FORMAT);
        }
        if (Objects.isNull(timeLong)) {
            timeLong = AdaptedTimeParser.parseTimestamp(time);
        }
        if (Objects.isNull(timeLong)) {
            timeLong = AdaptedTimeParser.parseBeforeTime(time);
        }
        if (Objects.nonNull(timeLong)) {
            date = new Date(timeLong);
        } else {
            // toJdkDate turns hutool's DateTime into a plain java.util.Date, so callers never
            // receive the hutool subtype from this branch.
            date = DateUtil.parse(time).toJdkDate();
        }

        return date;
    }

    /**
     * 时间日期时间转化字符串
     *
     * @param date 时间日期
     * @return 字符型时间
     * @see #dateFormatString(Date, String)
     */
    public static String dateFormatString(Date date) {
        // Same pattern that the range methods use when they format their slice bounds.
        return dateFormatString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dateFormatString(Date date, String pattern) {
        return TimeUtil.dateFormatString(date, pattern);
    }

    /**
     * 根据开始时间和结束时间获取分割时间段的时间段
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param timeSkipType 分割类型
     * @param skip         步伐
     * @return Map
     * @throws DateTimeException 检查
     */
    public static Map<Date, Date> getTimeMapToDate(String start, String end, TimeSkipType timeSkipType, int skip) throws DateTimeException {
        // LinkedHashMap keeps slices in the order they are produced, which is chronological, from
        // start to end.
        Map<Date, Date> map = new LinkedHashMap<>();
        Date startDate = stringFormatDate(start);
        Date endDate = stringFormatDate(end);
        if (Objects.isNull(startDate)) {
            throw new DateTimeException("开始时间不符合时间格式, 请检查");
        }
        if (Objects.isNull(endDate)) {
            throw new DateTimeException("结束时间不符合时间格式, 请检查");
        }

        boolean f = true;
        // Each pass asks TimeUtil for the end of the current slice (offset -1) and for the next
        // slice start (offset 0). A slice end that reaches endDate is cut back to endDate, and
        // that slice is the last.
        while (f) {
            Date baseDate = TimeUtil.skipDate(startDate, timeSkipType, skip, -1);
            if (baseDate.after(endDate) || baseDate.equals(endDate)) {
                baseDate = startDate;
                map.put(baseDate, endDate);
                f = false;
            } else {
                map.put(startDate, baseDate);
                // The next slice starts at the step boundary. When that lies on or past endDate the
                // loop ends without adding another slice.
                baseDate = TimeUtil.skipDate(startDate, timeSkipType, skip, 0);
                if (baseDate.after(endDate) || baseDate.equals(endDate)) {
                    f = false;
                }
                startDate = baseDate;
            }
        }
        return map;
    }

    /**
     * 根据开始时间和结束时间获取分割时间段的时间段
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param timeSkipType 分割类型
     * @param skip         步伐
     * @return Map
     * @throws DateTimeException 检查
     */
    public static Map<String, String> getTimeMap(String start, String end, TimeSkipType timeSkipType, int skip) throws DateTimeException {
        // A HashMap is used here, so the returned pairs lose the chronological order that
        // getTimeMapToDate gave them.
        Map<String, String> map = new HashMap<>();
        Map<Date, Date> timeMap = getTimeMapToDate(start, end, timeSkipType, skip);
        timeMap.forEach((startDate, endDate) -> {
            map.put(dateFormatString(startDate, "yyyy-MM-dd HH:mm:ss"), dateFormatString(endDate, "yyyy-MM-dd HH:mm:ss"));
        });
        return map;
    }

    /**
     * 根据开始时间和结束时间获取分割时间段的时间段(分段起点按分割类型取整)
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param timeSkipType 分割类型
     * @param skip         步伐
     * @return Map
     * @throws DateTimeException 检查
     */
    public static Map<String, String> getTimeMapToSection(String start, String end, TimeSkipType timeSkipType, int skip) throws DateTimeException {
        Map<String, String> map = new HashMap<>();
        // As in getTimeMap, the string map does not keep slice order.
        Map<Date, Date> timeMap = getTimeMapToSectionToDate(start, end, timeSkipType, skip);
        timeMap.forEach((startDate, endDate) -> {
            map.put(dateFormatString(startDate, "yyyy-MM-dd HH:mm:ss"), dateFormatString(endDate, "yyyy-MM-dd HH:mm:ss"));
        });
        return map;
    }

    /**
     * 根据开始时间和结束时间获取分割时间段的时间段(分段起点按分割类型取整)
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param timeSkipType 分割类型
     * @param skip         步伐
     * @return Map
     * @throws DateTimeException 检查
     */
    public static Map<Date, Date> getTimeMapToSectionToDate(String start, String end, TimeSkipType timeSkipType, int skip) throws DateTimeException {
        // Works like getTimeMapToDate, except that slices are stepped from the date returned by
        // TimeUtil.makeUpTimeToFirstSecond instead of from the raw start.
        Map<Date, Date> map = new LinkedHashMap<>();
        Date startDate = stringFormatDate(start);
        Date endDate = stringFormatDate(end);
        if (Objects.isNull(startDate)) {
            throw new DateTimeException("开始时间不符合时间格式, 请检查");
        }
        if (Objects.isNull(endDate)) {
            throw new DateTimeException("结束时间不符合时间格式, 请检查");
        }

        // skipStartDate walks the stepping grid, while startDate records the key written for the
        // current slice.
        Date skipStartDate = TimeUtil.makeUpTimeToFirstSecond(startDate, timeSkipType);
        boolean f = true;
        while (f) {
            Date baseDate = TimeUtil.skipDate(skipStartDate, timeSkipType, skip, -1);
            if (baseDate.after(endDate) || baseDate.equals(endDate)) {
                // startDate only moves forward. When the grid date is at or before the original
                // start, the first slice keeps the original start as its key.
                if (skipStartDate.after(startDate)) {
                    startDate = skipStartDate;
                }
                baseDate = startDate;
                map.put(baseDate, endDate);
                f = false;
            } else {
                if (skipStartDate.after(startDate)) {
                    startDate = skipStartDate;
                }
                map.put(startDate, baseDate);
                baseDate = TimeUtil.skipDate(skipStartDate, timeSkipType, skip, 0);
                if (baseDate.after(endDate) || baseDate.equals(endDate)) {
                    f = false;
                }
                // The next step is taken from the grid date, never from startDate, so later slices
                // stay aligned even when the first slice began off-grid.
                skipStartDate = baseDate;
            }
        }
        return map;
    }

    /**
     * 比较时间差距
     *
     * @param startTime    起始时间
     * @param endTime      结束时间
     * @param timeSkipType 结果类型(天/小时/分种等)
     * @return 时间类型差距
     * @throws DateTimeException 参数是否正确
     */
    public static long timeDiff(String startTime, String endTime, TimeSkipType timeSkipType) throws DateTimeException {
        // Only blank input is rejected here. The parsed Dates are dereferenced directly, so a text
        // that parses to null ends in a NullPointerException.
        if (StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)) {
            throw new DateTimeException("开始时间或结束时间不能为空");
        }
        //将时间xx转为毫秒值
        long startLong = stringFormatDate(startTime).getTime();
        long endLong = stringFormatDate(endTime).getTime();
        // The int result of the long overload is widened to long.
        return timeDiff(startLong, endLong, timeSkipType);
    }

    /**
     * 比较时间差距
     *
     * @param startLong    起始时间
     * @param endLong      结束时间
     * @param timeSkipType 结果类型(天/小时/分种等)
     * @return 时间类型差距
     * @throws DateTimeException 参数是否正确
     */
    public static int timeDiff(long startLong, long endLong, TimeSkipType timeSkipType) throws DateTimeException {
        // Reversed order is rejected, while equal instants give 0.
        if (startLong > endLong) {
            throw new DateTimeException("开始时间不能大于结束时间");
        }
        // Holding the difference as a double makes the divisions floating-point, so Math.ceil
        // rounds any partial unit up. For example, 90 minutes in HOUR is 5,400,000 / 3,600,000 =
        // 1.5, which rounds to 2. YEAR counts fixed 365-day years and MONTH counts 30-day months.
        // The 1000L keeps the year divisor, 31,536,000,000, from overflowing int arithmetic.
        double diff = endLong - startLong;
        if (TimeSkipType.YEAR.equals(timeSkipType)) {
            return (int) Math.ceil(diff / (1000L * 60 * 60 * 24 * 365));
        } else if (TimeSkipType.MONTH.equals(timeSkipType)) {
            return (int) Math.ceil(diff / (1000L * 60 * 60 * 24 * 30));
        } else if (TimeSkipType.DAY.equals(timeSkipType)) {
            return (int) Math.ceil(diff / (1000L * 60 * 60 * 24));
        } else if (TimeSkipType.HOUR.equals(timeSkipType)) {
            return (int) Math.ceil(diff / (1000L * 60 * 60));
        } else if (TimeSkipType.MINUTE.equals(timeSkipType)) {
            return (int) Math.ceil(diff / 60000.0);
        } else if (TimeSkipType.SECOND.equals(timeSkipType)) {
            return (int) Math.ceil(diff / 1000.0);
        } else {
            // Any TimeSkipType other than the six listed throws.
            throw new DateTimeException("此时间分割不支持处理");
        }
    }

    /**
     * 比较两个日期相差的天数，精确到天
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 时间类型差距
     * @throws DateTimeException 参数是否正确
     */
    public static int dayDiff(String startTime, String endTime) throws DateTimeException {
        if (StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)) {
            throw new DateTimeException("开始时间或结束时间不能为空");
        }
        //将时间xx转为毫秒值
        long startLong = Objects.requireNonNull(stringFormatDate(startTime)).getTime();
        long endLong = Objects.requireNonNull(stringFormatDate(endTime)).getTime();
        return dayDiff(startLong, endLong);
    }

    /**
     * 比较两个日期相差的天数，精确到天
     *
     * @param startLong 起始时间
     * @param endLong   结束时间
     * @return 时间类型差距
     * @throws DateTimeException 参数是否正确
     */
    public static int dayDiff(long startLong, long endLong) throws DateTimeException {
        // Counts calendar-day boundaries in the JVM default time zone, not elapsed 24-hour
        // periods, so 23:59 to 00:01 on the next day gives 1.
        if (startLong > endLong) {
            throw new DateTimeException("开始时间不能大于结束时间");
        }
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(startLong);
        cal2.setTimeInMillis(endLong);
        //获取两个时间的天数，在一年中的位置(1-366)
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        //获取两个时间的年份
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        //如果不是同一年中
        if (year1 != year2) {
            int timeDistance = 0;

            // Adds the full length of each year from year1 up to, but not including, year2. For
            // example, starting on day 365 of a common year and ending on day 1 of the next gives
            // 365 + (1 - 365) = 1.
            for (int i = year1; i < year2; i++) {
                //闰年366天 平年365天
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            //如果在同一年中
            return day2 - day1;
        }
    }

    /**
     * 类型转化
     *
     * @param type 字符类型
     * @return 数字类型
     */
    public static Integer timeToInt(String type){
        // The returned numbers are Calendar field constants. Blank or unlisted input gives null.
        if(StringUtils.isNotBlank(type)){
            // The switch on a String is case-sensitive, so "YYYY" or "hh" fall to default and give
            // null.
            switch (type){
                case "yyyy":
                    return Calendar.YEAR;
                case "MM":
                    return Calendar.MONTH;
                case "dd":
                    return Calendar.DAY_OF_MONTH;
                case "HH":
                    return Calendar.HOUR;
                case "mm":
                    return Calendar.MINUTE;
                case "ss":
                    return Calendar.SECOND;
                default:
                    break;
            }
        }
        return null;
    }
}
