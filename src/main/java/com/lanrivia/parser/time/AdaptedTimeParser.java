/*
 * Converts time text into epoch-millisecond timestamps, returning null when a parse fails.
 * tryCombineParse chains the public parsers: a '|'-separated format list drives parseFormatTime,
 * digit runs of 10 or 13 characters go through parseTimestamp, and phrases such as '3天前',
 * 'yesterday' or '刚刚' go through parseBeforeTime. parseFormatTime strips a time-zone marker into a
 * TimeZoneInfo, matches format tokens against digit groups one by one, falls back to matching the
 * concatenated digits, then shifts the result by the gap between the text's offset and the JVM's
 * raw offset. All lookup tables are static and filled once during class initialisation.
 */
package com.lanrivia.parser.time;

import com.lanrivia.util.CachedRegex;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析从网页中提取的时间文本.
 */
@SuppressWarnings({"DuplicatedCode", "RegExpRedundantEscape", "RegExpUnnecessaryNonCapturingGroup", "RegExpSimplifiable"})
public class AdaptedTimeParser {
    private static final Logger logger = LoggerFactory.getLogger(AdaptedTimeParser.class);
    /**
     * 中国 RPC 元年 (1949 年 10 月 1 日 00:00 东八区), 早于或等于这个时间的时间戳均视为错误时间戳
     */
    private static final long CHINA_RPC_TIME = -639129600000L;
    /**
     * 当前时区偏移中不足一小时的分钟数
     */
    private static final int CURRENT_TIMEZONE_MINUTE_OFFSET;
    /**
     * 当前时区偏移的小时数
     */
    private static final int CURRENT_TIMEZONE_HOUR_OFFSET;
    /**
     * 时区简写映射
     */
    private static final Map<String, TimeZoneInfo> SHORT_TIMEZONE_MAP = new HashMap<>();
    /**
     * 英文月份简写映射
     */
    private static final Map<String, String> ENGLISH_MONTH_MAP = new HashMap<>();
    /**
     * 时间格式化字符对应的时间小单位的映射
     */
    private static final Map<Character, Map.Entry<ChronoUnit,
            Predicate<Integer>>> TIME_FORMAT_CHAR_UNIT_MAP = Stream.of(
            new AbstractMap.SimpleEntry<>('y', new AbstractMap.SimpleEntry<>(ChronoUnit.YEARS, (Predicate<Integer>) o -> true)),
            new AbstractMap.SimpleEntry<>('M', new AbstractMap.SimpleEntry<>(ChronoUnit.MONTHS, (Predicate<Integer>) o -> o >= 1 && o <= 12)),
            new AbstractMap.SimpleEntry<>('d', new AbstractMap.SimpleEntry<>(ChronoUnit.DAYS, (Predicate<Integer>) o -> o >= 1 && o <= 31)),
            new AbstractMap.SimpleEntry<>('H', new AbstractMap.SimpleEntry<>(ChronoUnit.HOURS, (Predicate<Integer>) o -> o >= 0 && o < 24)),
            new AbstractMap.SimpleEntry<>('h', new AbstractMap.SimpleEntry<>(ChronoUnit.HOURS, (Predicate<Integer>) o -> o >= 0 && o < 24)),
            new AbstractMap.SimpleEntry<>('m', new AbstractMap.SimpleEntry<>(ChronoUnit.MINUTES, (Predicate<Integer>) o -> o >= 0 && o < 60)),
            new AbstractMap.SimpleEntry<>('s', new AbstractMap.SimpleEntry<>(ChronoUnit.SECONDS, (Predicate<Integer>) o -> o >= 0 && o < 60)),
            new AbstractMap.SimpleEntry<>('S', new AbstractMap.SimpleEntry<>(ChronoUnit.MILLIS, (Predicate<Integer>) o -> o >= 0 && o < 1000))
    ).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    /**
     * 大写数字串
     */
    private static final String BIG_HAN_DIGITAL_STR = "〇零一二两三四五六七八九十";
    /**
     * 大写数字映射
     */
    private static final List<Map.Entry<String, String>> BIG_HAN_DIGITAL_MAP_LIST = Arrays.asList(
            new AbstractMap.SimpleEntry<>("〇", "0"),
            new AbstractMap.SimpleEntry<>("零", "0"),
            new AbstractMap.SimpleEntry<>("一", "1"),
            new AbstractMap.SimpleEntry<>("二", "2"),
            new AbstractMap.SimpleEntry<>("两", "2"),
            new AbstractMap.SimpleEntry<>("三", "3"),
            new AbstractMap.SimpleEntry<>("四", "4"),
            new AbstractMap.SimpleEntry<>("五", "5"),
            new AbstractMap.SimpleEntry<>("六", "6"),
            new AbstractMap.SimpleEntry<>("七", "7"),
            new AbstractMap.SimpleEntry<>("八", "8"),
            new AbstractMap.SimpleEntry<>("九", "9"),
            new AbstractMap.SimpleEntry<>("十", "10")
    );
    /**
     * 正则类型与偏移单位的简单映射集合
     */
    private static final List<Map.Entry<ChronoUnit, Pattern>> BEFORE_TIME_TYPES = Arrays.asList(
            new AbstractMap.SimpleEntry<>(ChronoUnit.YEARS, Pattern.compile("\\d+(年|years|year|y)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.MONTHS, Pattern.compile("\\d+个?(月|months|month|mon)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.WEEKS, Pattern.compile("\\d+(周|weeks|week|w)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.DAYS, Pattern.compile("\\d+(天|days|day|d)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.HOURS, Pattern.compile("\\d+(小时|时|hours|hour|h)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.MINUTES, Pattern.compile("\\d+(分钟|分|minutes|minute|mins|min)")),
            new AbstractMap.SimpleEntry<>(ChronoUnit.SECONDS, Pattern.compile("\\d+(秒钟|秒|seconds|second|secs|sec|s)"))
    );

    static {
        // Keys are lowercase regex alternations, not literal words; replaceEnglishMonth wraps each
        // in non-letter boundaries, so 'june?' accepts both 'jun' and 'june', and a short form
        // such as 'sep' is only taken as a whole word.
        ENGLISH_MONTH_MAP.put("january|jan", "01");
        ENGLISH_MONTH_MAP.put("february|feb", "02");
        ENGLISH_MONTH_MAP.put("march|mar", "03");
        ENGLISH_MONTH_MAP.put("april|apr", "04");
        ENGLISH_MONTH_MAP.put("may", "05");
        ENGLISH_MONTH_MAP.put("june?", "06");
        ENGLISH_MONTH_MAP.put("july?", "07");
        ENGLISH_MONTH_MAP.put("august|aug", "08");
        ENGLISH_MONTH_MAP.put("september|sept|sep", "09");
        ENGLISH_MONTH_MAP.put("october|oct", "10");
        ENGLISH_MONTH_MAP.put("november|nov", "11");
        ENGLISH_MONTH_MAP.put("december|dec", "12");

        // getRawOffset leaves out daylight saving, so these constants hold the zone's standard
        // offset. Taking the absolute minutes and then reapplying the sign keeps hour and minute
        // on the same side of zero: a raw offset of -03:30 gives -210 minutes, then hour -3 and
        // minute -30, the same split parseTimeZoneOffset produces for '-0330'.
        int timeZoneMinutes = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        int timeZoneType = 1;
        if (timeZoneMinutes < 0) {
            timeZoneType = -1;
            timeZoneMinutes *= -1;
        }
        CURRENT_TIMEZONE_HOUR_OFFSET = timeZoneMinutes / 60 * timeZoneType;
        CURRENT_TIMEZONE_MINUTE_OFFSET = timeZoneMinutes % 60 * timeZoneType;

        // Each entry passes the abbreviation itself as the source text, and parseShortTimeZone
        // later uses that stored source to delete the abbreviation from the input. Because every
        // offset here is an explicit number, TimeZoneInfo's null defaults do not apply to these
        // entries. Each abbreviation has exactly one value, e.g. 'CST' is -0600 and 'IST' is
        // +0530.
        SHORT_TIMEZONE_MAP.put("ACST", parseTimeZoneOffset("+0930", "ACST"));
        SHORT_TIMEZONE_MAP.put("ACSST", parseTimeZoneOffset("+1030", "ACSST"));
        SHORT_TIMEZONE_MAP.put("ACT", parseTimeZoneOffset("+0930", "ACT"));
        SHORT_TIMEZONE_MAP.put("ADT", parseTimeZoneOffset("-0300", "ADT"));
        SHORT_TIMEZONE_MAP.put("AET", parseTimeZoneOffset("+1000", "AET"));
        SHORT_TIMEZONE_MAP.put("AEST", parseTimeZoneOffset("+1000", "AEST"));
        SHORT_TIMEZONE_MAP.put("AFT", parseTimeZoneOffset("+0430", "AFT"));
        SHORT_TIMEZONE_MAP.put("AGT", parseTimeZoneOffset("-0300", "AGT"));
        SHORT_TIMEZONE_MAP.put("AKST", parseTimeZoneOffset("-0900", "AKST"));
        SHORT_TIMEZONE_MAP.put("ART", parseTimeZoneOffset("+0200", "ART"));
        SHORT_TIMEZONE_MAP.put("AST", parseTimeZoneOffset("-0400", "AST"));
        SHORT_TIMEZONE_MAP.put("AESST", parseTimeZoneOffset("+1100", "AESST"));
        SHORT_TIMEZONE_MAP.put("AWSST", parseTimeZoneOffset("+0900", "AWSST"));
        SHORT_TIMEZONE_MAP.put("AWST", parseTimeZoneOffset("+0800", "AWST"));
        SHORT_TIMEZONE_MAP.put("BET", parseTimeZoneOffset("-0300", "BET"));
        SHORT_TIMEZONE_MAP.put("BHT", parseTimeZoneOffset("+0600", "BHT"));
        SHORT_TIMEZONE_MAP.put("BRT", parseTimeZoneOffset("-0300", "BRT"));
        SHORT_TIMEZONE_MAP.put("BT", parseTimeZoneOffset("+0300", "BT"));
        SHORT_TIMEZONE_MAP.put("BST", parseTimeZoneOffset("+0600", "BST"));
        SHORT_TIMEZONE_MAP.put("CADT", parseTimeZoneOffset("+1030", "CADT"));
        SHORT_TIMEZONE_MAP.put("CAST", parseTimeZoneOffset("+0930", "CAST"));
        SHORT_TIMEZONE_MAP.put("CAT", parseTimeZoneOffset("+0200", "CAT"));
        SHORT_TIMEZONE_MAP.put("CCT", parseTimeZoneOffset("+0800", "CCT"));
        SHORT_TIMEZONE_MAP.put("CDT", parseTimeZoneOffset("-0500", "CDT"));
        SHORT_TIMEZONE_MAP.put("CET", parseTimeZoneOffset("+0100", "CET"));
        SHORT_TIMEZONE_MAP.put("CETDST", parseTimeZoneOffset("+0200", "CETDST"));
        SHORT_TIMEZONE_MAP.put("CHAST", parseTimeZoneOffset("+1245", "CHAST"));
        SHORT_TIMEZONE_MAP.put("CNT", parseTimeZoneOffset("-0330", "CNT"));
        SHORT_TIMEZONE_MAP.put("CST", parseTimeZoneOffset("-0600", "CST"));
        SHORT_TIMEZONE_MAP.put("CT", parseTimeZoneOffset("-0600", "CT"));
        SHORT_TIMEZONE_MAP.put("CTT", parseTimeZoneOffset("+0800", "CTT"));
        SHORT_TIMEZONE_MAP.put("CVT", parseTimeZoneOffset("-0100", "CVT"));
        SHORT_TIMEZONE_MAP.put("DNT", parseTimeZoneOffset("+0100", "DNT"));
        SHORT_TIMEZONE_MAP.put("EAST", parseTimeZoneOffset("+1000", "EAST"));
        SHORT_TIMEZONE_MAP.put("EAT", parseTimeZoneOffset("+0300", "EAT"));
        SHORT_TIMEZONE_MAP.put("ECT", parseTimeZoneOffset("+0100", "ECT"));
        SHORT_TIMEZONE_MAP.put("EDT", parseTimeZoneOffset("-0400", "EDT"));
        SHORT_TIMEZONE_MAP.put("EET", parseTimeZoneOffset("+0200", "EET"));
        SHORT_TIMEZONE_MAP.put("EETDST", parseTimeZoneOffset("+0300", "EETDST"));
        SHORT_TIMEZONE_MAP.put("EST", parseTimeZoneOffset("-0500", "EST"));
        SHORT_TIMEZONE_MAP.put("FNT", parseTimeZoneOffset("-0200", "FNT"));
        SHORT_TIMEZONE_MAP.put("FST", parseTimeZoneOffset("+0100", "FST"));
        SHORT_TIMEZONE_MAP.put("FWT", parseTimeZoneOffset("+0200", "FWT"));
        SHORT_TIMEZONE_MAP.put("GST", parseTimeZoneOffset("+0400", "GST"));
        SHORT_TIMEZONE_MAP.put("GB", parseTimeZoneOffset("+0000", "GB"));
        SHORT_TIMEZONE_MAP.put("HDT", parseTimeZoneOffset("-0900", "HDT"));
        SHORT_TIMEZONE_MAP.put("HST", parseTimeZoneOffset("-1000", "HST"));
        SHORT_TIMEZONE_MAP.put("ICT", parseTimeZoneOffset("+0700", "ICT"));
        SHORT_TIMEZONE_MAP.put("IDLE", parseTimeZoneOffset("+1200", "IDLE"));
        SHORT_TIMEZONE_MAP.put("IDLW", parseTimeZoneOffset("-1200", "IDLW"));
        SHORT_TIMEZONE_MAP.put("IET", parseTimeZoneOffset("-0500", "IET"));
        SHORT_TIMEZONE_MAP.put("IRST", parseTimeZoneOffset("+0330", "IRST"));
        SHORT_TIMEZONE_MAP.put("IST", parseTimeZoneOffset("+0530", "IST"));
        SHORT_TIMEZONE_MAP.put("IT", parseTimeZoneOffset("+0330", "IT"));
        SHORT_TIMEZONE_MAP.put("JST", parseTimeZoneOffset("+0900", "JST"));
        SHORT_TIMEZONE_MAP.put("JT", parseTimeZoneOffset("+0730", "JT"));
        SHORT_TIMEZONE_MAP.put("KST", parseTimeZoneOffset("+0900", "KST"));
        SHORT_TIMEZONE_MAP.put("LHST", parseTimeZoneOffset("+1030", "LHST"));
        SHORT_TIMEZONE_MAP.put("LIGT", parseTimeZoneOffset("+1000", "LIGT"));
        SHORT_TIMEZONE_MAP.put("LINT", parseTimeZoneOffset("+1400", "LINT"));
        SHORT_TIMEZONE_MAP.put("MDT", parseTimeZoneOffset("-0700", "MDT"));
        SHORT_TIMEZONE_MAP.put("METDST", parseTimeZoneOffset("+0200", "METDST"));
        SHORT_TIMEZONE_MAP.put("MEST", parseTimeZoneOffset("+0200", "MEST"));
        SHORT_TIMEZONE_MAP.put("MET", parseTimeZoneOffset("+0100", "MET"));
        SHORT_TIMEZONE_MAP.put("MEWT", parseTimeZoneOffset("+0100", "MEWT"));
        SHORT_TIMEZONE_MAP.put("MEZ", parseTimeZoneOffset("+0100", "MEZ"));
        SHORT_TIMEZONE_MAP.put("MIT", parseTimeZoneOffset("-0930", "MIT"));
        SHORT_TIMEZONE_MAP.put("MMT", parseTimeZoneOffset("+0630", "MMT"));
        SHORT_TIMEZONE_MAP.put("MSK", parseTimeZoneOffset("+0300", "MSK"));
        SHORT_TIMEZONE_MAP.put("MST", parseTimeZoneOffset("-0700", "MST"));
        SHORT_TIMEZONE_MAP.put("MT", parseTimeZoneOffset("+0830", "MT"));
        SHORT_TIMEZONE_MAP.put("NDT", parseTimeZoneOffset("-0230", "NDT"));
        SHORT_TIMEZONE_MAP.put("NET", parseTimeZoneOffset("+0400", "NET"));
        SHORT_TIMEZONE_MAP.put("NFT", parseTimeZoneOffset("-0330", "NFT"));
        SHORT_TIMEZONE_MAP.put("NOR", parseTimeZoneOffset("+0100", "NOR"));
        SHORT_TIMEZONE_MAP.put("NPT", parseTimeZoneOffset("+0545", "NPT"));
        SHORT_TIMEZONE_MAP.put("NST", parseTimeZoneOffset("-0330", "NST"));
        SHORT_TIMEZONE_MAP.put("NZ", parseTimeZoneOffset("+1200", "NZ"));
        SHORT_TIMEZONE_MAP.put("NZ-CHATS", parseTimeZoneOffset("+1245", "NZ-CHATS"));
        SHORT_TIMEZONE_MAP.put("NZDT", parseTimeZoneOffset("+1300", "NZDT"));
        SHORT_TIMEZONE_MAP.put("NZST", parseTimeZoneOffset("+1200", "NZST"));
        SHORT_TIMEZONE_MAP.put("NZT", parseTimeZoneOffset("+1200", "NZT"));
        SHORT_TIMEZONE_MAP.put("PDT", parseTimeZoneOffset("-0700", "PDT"));
        SHORT_TIMEZONE_MAP.put("PHOT", parseTimeZoneOffset("+1300", "PHOT"));
        SHORT_TIMEZONE_MAP.put("PKT", parseTimeZoneOffset("+0500", "PKT"));
        SHORT_TIMEZONE_MAP.put("PRC", parseTimeZoneOffset("+0800", "PRC"));
        SHORT_TIMEZONE_MAP.put("ROK", parseTimeZoneOffset("+0900", "ROK"));
        SHORT_TIMEZONE_MAP.put("PLT", parseTimeZoneOffset("+0500", "PLT"));
        SHORT_TIMEZONE_MAP.put("PNT", parseTimeZoneOffset("-0700", "PNT"));
        SHORT_TIMEZONE_MAP.put("PRT", parseTimeZoneOffset("-0400", "PRT"));
        SHORT_TIMEZONE_MAP.put("PST", parseTimeZoneOffset("-0800", "PST"));
        SHORT_TIMEZONE_MAP.put("PT", parseTimeZoneOffset("-0800", "PT"));
        SHORT_TIMEZONE_MAP.put("SAST", parseTimeZoneOffset("+0930", "SAST"));
        SHORT_TIMEZONE_MAP.put("SAT", parseTimeZoneOffset("+0930", "SAT"));
        SHORT_TIMEZONE_MAP.put("SADT", parseTimeZoneOffset("+1030", "SADT"));
        SHORT_TIMEZONE_MAP.put("SET", parseTimeZoneOffset("+0100", "SET"));
        SHORT_TIMEZONE_MAP.put("SST", parseTimeZoneOffset("-1100", "SST"));
        SHORT_TIMEZONE_MAP.put("SWT", parseTimeZoneOffset("+0100", "SWT"));
        SHORT_TIMEZONE_MAP.put("UCT", parseTimeZoneOffset("+0000", "UCT"));
        SHORT_TIMEZONE_MAP.put("UTC", parseTimeZoneOffset("+0000", "UTC"));
        SHORT_TIMEZONE_MAP.put("VST", parseTimeZoneOffset("+0700", "VST"));
        SHORT_TIMEZONE_MAP.put("VUT", parseTimeZoneOffset("+1100", "VUT"));
        SHORT_TIMEZONE_MAP.put("WAT", parseTimeZoneOffset("-0100", "WAT"));
        SHORT_TIMEZONE_MAP.put("W-SU", parseTimeZoneOffset("+0300", "W-SU"));
        SHORT_TIMEZONE_MAP.put("WDT", parseTimeZoneOffset("+0900", "WDT"));
        SHORT_TIMEZONE_MAP.put("WET", parseTimeZoneOffset("+0000", "WET"));
        SHORT_TIMEZONE_MAP.put("WETDST", parseTimeZoneOffset("+0100", "WETDST"));
        SHORT_TIMEZONE_MAP.put("WST", parseTimeZoneOffset("+0800", "WST"));
        SHORT_TIMEZONE_MAP.put("YDT", parseTimeZoneOffset("-0800", "YDT"));
        SHORT_TIMEZONE_MAP.put("YST", parseTimeZoneOffset("-0900", "YST"));
    }
    /**
     * 昨天的正则
     */
    private static final String REGEX_STR_YESTERDAY = "(昨(天|日)?|yesterday|ytd|yday)";
    /**
     * 前天的正则
     */
    private static final String REGEX_STR_DAY_BEFORE_YESTERDAY = "前(天|日)";

    // No instances are created; every member is static.
    private AdaptedTimeParser() {}

    /**
     * 尝试从一段字符串中提取出时间文本
     *
     * @param source 文本
     * @return 提取时间文本
     */
    public static String tryExtractTimeText(String source) {
        // The regex needs at least two digit runs, each pair joined by one or two characters that
        // are neither digits nor line breaks, so a lone number yields null. For '发布 10:20:30 来源'
        // the first match is '10:20:30'; the words around it are dropped because they do not sit
        // between digits.
        String text = null;
        final Matcher matcher = Patterns.matcher(source, "(\\d+[^\\d\r\n]{1,2})+\\d+");
        if (matcher.find()) {
            text = matcher.group();
        }
        return text;
    }

    /**
     * 联合使用解析方式, 根据条件自动匹配, 试图得到一个时间戳.
     *
     * @param timeString 时间字符串
     * @param pattern    时间的格式化
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    public static Long tryCombineParse(String timeString, String pattern) {
        // Without a format only the format-free parsers run: a raw timestamp wins, otherwise the
        // relative-phrase parser decides.
        if (StringUtils.isBlank(pattern)) {
            Long timestamp = parseTimestamp(timeString);
            if (Objects.nonNull(timestamp)) {
                return timestamp;
            } else {
                return parseBeforeTime(timeString);
            }
        }
        // With a format the order is formatted parse, then raw timestamp digits, then relative
        // phrases. The validity test here works like a null check, because parseTimestamp returns
        // only values that already passed isValidTimestamp, or null.
        Long timestamp = parseFormatTime(timeString, pattern);
        if (Objects.isNull(timestamp)) {
            timestamp = parseTimestamp(timeString);
            if (!isValidTimestamp(timestamp)) {
                timestamp = parseBeforeTime(timeString);
            }
        }
        // Last resort: cut out the first digit-separator-digit span with tryExtractTimeText and
        // parse only that, so stray digits elsewhere in the text cannot upset the one-to-one
        // pairing of format tokens and digit groups. If nothing is extracted, parseFormatTime gets
        // a null text and returns null.
        if (Objects.isNull(timestamp)) {
            String timeText = tryExtractTimeText(timeString);
            timestamp = parseFormatTime(timeText, pattern);
        }
        return timestamp;
    }

    /**
     * 转换几x前, 昨天, 前天这种格式的时间字符串转换成时间戳
     *
     * @param source 时间字符串
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    public static Long parseBeforeTime(String source) {
        // A null source also counts as blank here, so it returns null before normalisation.
        if (StringUtils.isBlank(source)) {
            return null;
        }

        // 删除空格, 并转换小写
        source = StringUtils.deleteWhitespace(source.toLowerCase());

        // 替换英文月份简写
        source = replaceEnglishMonth(source);

        // 大写数字x前转阿拉伯数字
        source = beforeTimeStringToLowerCase(source);

        // 若只有昨天或前天, 则不进行后续处理
        if (Patterns.matcher(source, REGEX_STR_YESTERDAY).matches()) {
            // This shortcut applies only when the whole normalised text is a yesterday token. It
            // returns local midnight of the previous day in the default zone, whereas the relative
            // path below truncates to days in UTC.
            return ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS).plusDays(-1).toInstant().toEpochMilli();
        }
        if (Patterns.matcher(source, REGEX_STR_DAY_BEFORE_YESTERDAY).matches()) {
            // Same shortcut two days back, for '前天' or '前日' standing alone.
            return ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS).plusDays(-2).toInstant().toEpochMilli();
        }

        // 替换英文
        source = StringUtils.replace(source, "ago", "前");

        // 例如 刚刚, 几秒前, 转为 5秒
        source = Patterns.replaceAll(source, "[^\u4e00-\u9fef]*刚刚[^\u4e00-\u9fef]*|几秒前", "5秒");

        // 例如 几分钟前, 转换后 5分钟
        source = Patterns.replaceAll(source, "几分钟?前?", "5分钟");

        // 半分钟, 转换后为 30秒
        source = Patterns.replaceAll(source, "半个?分钟?", "30秒");

        // 一刻钟, 转后 15分钟
        source = Patterns.replaceAll(source, "[一1]刻钟前?", "15分钟");

        // 半个小时, 转后 30分钟
        source = Patterns.replaceAll(source, "半个?小时", "30分钟");

        // 例如 几小时, 转换后 1小时
        source = Patterns.replaceAll(source, "几小时?前?", "1小时");

        // 昨天, 转换后 1天
        source = Patterns.replaceAll(source, "昨天", "1天");

        // 前天, 转换后 2天
        source = Patterns.replaceAll(source, "前天", "2天");

        // 半个月, 转换后 15天
        source = Patterns.replaceAll(source, "半个?月", "15天");

        // 半年, 转换后 6个月
        source = Patterns.replaceAll(source, "半年", "6个月");

        // From here on only '<number><unit>' fragments are read, so wording the replacements above
        // did not rewrite into that shape contributes nothing.
        try {
            String input = StringUtils.deleteWhitespace(source).toLowerCase();

            // The clock is read once, and every matched unit is subtracted from this same value.
            Instant instant = Instant.ofEpochMilli(System.currentTimeMillis());
            // 是否命中了
            boolean hit = false;
            ChronoUnit minUnit = null;

            // BEFORE_TIME_TYPES runs from years down to seconds, and each pattern uses find, so
            // only the first occurrence per unit counts and minUnit ends as the finest unit
            // present. Example: '1小时30分钟前' subtracts 1 hour, then 30 minutes; minUnit is MINUTES,
            // giving now minus 90 minutes truncated to the minute.
            for (Map.Entry<ChronoUnit, Pattern> beforeTimeType : BEFORE_TIME_TYPES) {
                final Matcher matcher = beforeTimeType.getValue().matcher(input);
                if (matcher.find()) {
                    // Stripping non-digits from the matched token leaves the count, e.g. '15分钟'
                    // gives 15. A count beyond int range makes parseInt throw, and the catch below
                    // turns that into null.
                    int count = Integer.parseInt(Patterns.replaceAll(matcher.group(), "[^0-9]*", ""));
                    // Instant alone has no weeks, months or years, so the step runs on its UTC date.
                    instant = instant.atZone(ZoneOffset.UTC).plus(-1 * count, beforeTimeType.getKey()).toInstant();
                    if (!hit) {
                        hit = true;
                    }
                    minUnit = beforeTimeType.getKey();
                }
            }
            // Text with no recognisable '<number><unit>' token is not read as a relative time, so
            // null is returned instead of the current moment.
            if (!hit) {
                return null;
            }
            if (Objects.nonNull(minUnit)) {
                // Instant truncates to days at most, so weeks, months and years end at UTC midnight.
                instant = instant.truncatedTo(minUnit.compareTo(ChronoUnit.DAYS) > 0 ? ChronoUnit.DAYS : minUnit);
            }
            return instant.toEpochMilli();
        } catch (Exception e) {
            logger.debug("解析时间出错: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 将大写数字字符串改为阿拉伯数字. 例如 "三天前" 转换为 "3天前".
     *
     * @param source 正则时间字符串
     * @return 替换结果
     */
    private static String beforeTimeStringToLowerCase(String source) {
        // The regex wants one Han numeral directly followed by a unit, with optional '个' and '前'.
        // Multi-character numerals are not matched as a whole: in '十五天' only '五天' matches. Only
        // the first match in the text is rewritten, via replaceFirst.
        final String bigHanDigitalRegex =
                "[" + BIG_HAN_DIGITAL_STR + "](个?[年月周天日]|(小时|分钟|秒钟?))前?";
        final Matcher matcher = Patterns.matcher(source, bigHanDigitalRegex);
        if (matcher.find()) {
            String oldValue = matcher.group();
            String newValue = oldValue;
            // Entries are tried in list order and the loop stops at the first one that changes the
            // matched text. Since the match holds a single numeral, one replacement is enough:
            // '三天前' becomes '3天前', '两周' becomes '2周' and '十天' becomes '10天'.
            for (Map.Entry<String, String> mapEntry : BIG_HAN_DIGITAL_MAP_LIST) {
                newValue = StringUtils.replace(newValue, mapEntry.getKey(), mapEntry.getValue());
                if (!newValue.equals(oldValue)) {
                    break;
                }
            }
            source = matcher.replaceFirst(newValue);
            return source;
        }
        return source;
    }

    /**
     * 判断时间是合法的.
     *
     * @param timestamp 毫秒级时间戳
     * @return 有效值
     */
    private static boolean isValidTimestamp(Long timestamp) {
        // Null is rejected, and so is any value at or before CHINA_RPC_TIME. parseTimestamp,
        // parsePureNumberTime, parseFormatTime and tryCombineParse all use this as their
        // acceptance test.
        return Objects.nonNull(timestamp) && timestamp > CHINA_RPC_TIME;
    }

    /**
     * 尝试解析 10 位秒级或 13 位毫秒级的时间戳.
     *
     * @param source 源字符串
     * @return 时间戳
     */
    public static Long parseTimestamp(String source) {
        try {
            // 按照非数字切割, 切割的字符串长度必须为 10 或 13
            for (String item : Patterns.split(source, "\\D+")) {
                if (item.length() != 13 && item.length() != 10) {
                    continue;
                }
                long timestamp = Long.parseLong(item);
                if (item.length() == 10) {
                    timestamp = timestamp * 1000L;
                }
                // A run that reaches this point is non-negative, so it passes this check, and the
                // loop returns the first qualifying run.
                if (isValidTimestamp(timestamp)) {
                    return timestamp;
                }
            }
        } catch (Exception e) {
            logger.debug("解析时间戳出错: {}", e.getMessage(), e);
        }
        return null;
    }

    /**
     * 解析纯数字的格式化的时间, 例如 20171202, 171202, 11:53:56
     *
     * @param rules 时间识别规则, 例如 yyyy|yy|MM|dd|HH|hh|mm|ss
     * @param list  纯数字的字符串列表
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    private static Long parsePureNumberTime(final List<String> rules, final List<String> list, boolean isPm) {
        // The digit groups are joined, so '11:53:56' arrives as ['11','53','56'] and becomes
        // '115356'. Rules are then tried in order until one yields a valid timestamp.
        String source = String.join("", list);
        for (String rawRule : rules) {
            // 去除不合法的字符
            rawRule = Patterns.replaceAll(rawRule,
                    "[^yyyy|yy|MM|dd|HH|hh|mm|ss|SSS|SS|S]", "");
            String newRule = rawRule;
            // 过滤不需要的时间
            if (newRule.length() != source.length()) {
                continue;
            }
            boolean checkPass = true;
            Character key = null, curKey;
            int beginIndex = 0;
            // Walks the rule in runs of one letter and range-checks each run against
            // TIME_FORMAT_CHAR_UNIT_MAP, using the digits at the same positions, once the next
            // different letter begins. For 'yyyyMMdd' on '20171313', MM reads 13, fails the 1–12
            // test, and the rule is abandoned. The run that ends the rule is not checked here and
            // is left to FastDateFormat. A letter with no map entry passes.
            for (int i = 0; i < rawRule.length(); i++) {
                curKey = rawRule.charAt(i);
                if (curKey.equals(key)) {
                    continue;
                }
                if (Objects.isNull(key)) {
                    beginIndex = i;
                    key = curKey;
                } else {
                    // 获得上一个相同的时间单位
                    final Map.Entry<ChronoUnit, Predicate<Integer>>
                            entry = TIME_FORMAT_CHAR_UNIT_MAP.get(key);
                    final int value = Integer.parseInt(source.substring(beginIndex, i));
                    // 判断合法性
                    if (Objects.isNull(entry) || entry.getValue().test(value)) {
                        beginIndex = i;
                        key = curKey;
                    } else {
                        checkPass = false;
                        logger.debug("非法的时间单位与数值: {} -> {}", entry.getKey(), value);
                        break;
                    }
                }
            }
            if (!checkPass) {
                continue;
            }

            // Missing date parts are filled from the current date in the default zone. The value
            // is appended after the source digits and the matching letters after the rule, so
            // 'HHmmss' on '115356' is parsed with 'HHmmssyyyyMMdd'. The month is zero-padded to
            // two digits.
            ZonedDateTime dateTime = ZonedDateTime.now();
            StringBuilder builder = new StringBuilder(source);
            // 补全当年, 当月, 当天
            if (!newRule.contains("yy") && !newRule.contains("YY")) {
                builder.append(dateTime.getYear());
                newRule = newRule + "yyyy";
            }
            if (!newRule.contains("MM")) {
                int month = dateTime.getMonthValue();
                builder.append(month < 10 ? "0" : "").append(month);
                newRule = newRule + "MM";
            }
            if (!newRule.contains("dd")) {
                builder.append(dateTime.getDayOfMonth());
                newRule = newRule + "dd";
            }
            try {
                // For an 'hh' rule in afternoon text, ' PM' and the half-day letter 'a' are
                // appended so that FastDateFormat moves the hour into the afternoon.
                if (newRule.contains("hh") && isPm) {
                    builder.append(" PM");
                    newRule = newRule + " a";
                }
                // FastDateFormat parses in the JVM default time zone, which is the zone
                // parseFormatTime assumes when it later corrects for the text's own offset. A
                // parse failure is logged and the next rule is tried.
                long timestamp = FastDateFormat.getInstance(newRule).parse(builder.toString()).getTime();
                if (isValidTimestamp(timestamp)) {
                    return timestamp;
                }
            } catch (Exception e) {
                logger.debug("简单时间解析出错: {}", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 将格式化的时间字符串转换为时间戳.
     *
     * @param source  文本
     * @param pattern 时间格式化
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    public static Long parseFormatTime(String source, String pattern) {
        if (StringUtils.isAnyBlank(source, pattern)) {
            return null;
        }

        // The zone marker is removed before digits are extracted, so offset digits such as '0800'
        // are not taken as time fields. The remaining text comes back uppercased and is lowercased
        // here for the month and afternoon tests.
        TimeZoneInfo timezone = parseTimeZoneInfo(source);
        String input = timezone.source.toLowerCase();

        // 替换英文月份简写
        input = replaceEnglishMonth(input);

        try {
            // 判断是否为下午, 若不是为上午
            boolean isPm = Patterns.matcher(input, "[\\s\\S]*(pm|下午)[\\s\\S]*").matches();

            // Format alternatives are separated by '|' and blank ones are dropped; digit groups
            // come from splitting on any run of non-digits. Example: 'yyyy-MM-dd HH:mm|MM-dd
            // HH:mm' with '10-09 14:00' gives two rules and the groups ['10','09','14','00'].
            final List<String> rules = Stream.of(pattern.split("\\|"))
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.toList());
            final List<String> list = Stream.of(input.split("[^0-9]+"))
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.toList());
            if (list.isEmpty() || rules.isEmpty()) {
                return null;
            }

            // The unit-by-unit parser runs first. Its exceptions (an unknown token, an
            // out-of-range field, an unsupported truncation) are logged and swallowed so that the
            // pure-number parser still gets a turn.
            Long timestamp = null;
            try {
                timestamp = parseFormatUnitTime(rules, list, input, isPm);
            } catch (Exception e) {
                logger.debug("尝试单位时间解析失败: {}", e.getMessage(), e);
            }
            if (!isValidTimestamp(timestamp)) {
                timestamp = parsePureNumberTime(rules, list, isPm);
            }
            // The parsers read the wall-clock text as local time, and adding (local offset − text
            // offset) moves it to the instant the text meant. Example: with local +08:00, a text
            // ending '+0000' gives hourBias 8, so 8 hours are added. With local +08:00 and 'IST'
            // (+05:30), hourBias is 3 and minuteBias -30, adding 2 h 30 min. A text with no zone
            // gives both biases 0.
            if (Objects.nonNull(timestamp)) {
                int hourBias = CURRENT_TIMEZONE_HOUR_OFFSET - timezone.hourOffset;
                int minuteBias = CURRENT_TIMEZONE_MINUTE_OFFSET - timezone.minuteOffset;
                timestamp = timestamp + Duration.ofHours(1).toMillis() * hourBias;
                timestamp = timestamp + Duration.ofMinutes(1).toMillis() * minuteBias;
            }
            return timestamp;
        } catch (Exception e) {
            logger.debug("解析格式化的时间出错: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 英文月份替换为数字.
     *
     * @param input 文本
     * @return 替换结果
     */
    private static String replaceEnglishMonth(String input) {
        // Month names are tried in HashMap order, and the method returns after the first one it
        // finds, so at most one month is converted per call. A name must sit between non-letters:
        // in '5 dec' the match is ' dec', which becomes ' 12', and every occurrence of that exact
        // matched text in the input is replaced.
        for (Map.Entry<String, String> entry : ENGLISH_MONTH_MAP.entrySet()) {
            String regex = entry.getKey();
            final Matcher matcher = Patterns.matcher(input, "(^|[^a-z])(" + regex + ")($|[^a-z])");
            if (matcher.find()) {
                String target = matcher.group();
                String replacement = Patterns.replaceFirst(target, regex, entry.getValue());
                return StringUtils.replace(input, target, replacement);
            }
        }
        return input;
    }

    /**
     * 按照单位解析时间, 例如 2D-09[空格]14:00. 要求各时间项之间必须是一对一, 即大部分内容是正则内容字符, 变量内容是索引到时间变量符号上.
     *
     * @param rules 格式符集合
     * @param list  时间变量数值集合
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    private static Long parseFormatUnitTime(final List<String> rules, final List<String> list, String source,
                                            boolean isPm) {
        // Each rule is cut into unit tokens by splitting on everything except the letters
        // yMdHhmsSa, so 'MM-dd HH:mm' yields ['MM','dd','HH','mm'], which parseTimeFragments pairs
        // by position with the digit groups. A rule whose token count differs from the group count
        // gives null and is filtered out. Each survivor is then moved back by any yesterday words
        // in the text.
        final List<Long> timestamps = rules.stream()
                .filter(StringUtils::isNotBlank)
                // 格式化串转时间字符列表
                .map(rule -> Patterns.split(rule, "[^yMdHhmsSa]+"))
                // 将解析后的时间单位字符串理解为 Integer.
                .map(rule -> parseTimeFragments(rule, list, isPm))
                // 空值过滤.
                .filter(Objects::nonNull)
                // 解决被视为相对时间的格式化时间.
                .map(timestamp -> fixRelativeTimeDays(timestamp, source))
                .collect(Collectors.toList());
        // No candidate gives null, and a single candidate is returned without comparison.
        if (timestamps.isEmpty()) {
            return null;
        }
        if (timestamps.size() == 1) {
            return timestamps.get(0);
        }
        // With several candidates, the one nearest to now that is not in the future and lies
        // within 365 days (31,536,000,000 ms) is preferred. Failing that, the candidate nearest to
        // now in either direction wins, provided its distance is below now itself. Ties keep the
        // earlier rule. Example: candidates 2 hours ago and 3 hours ahead give the first;
        // candidates 3 and 5 hours ahead give the 3-hour one.
        Long resultHistory = null, resultAbs = null;
        long now = System.currentTimeMillis();
        long biasHistory = 365 * 24 * 3600 * 1000L, biasAbs = now;
        for (Long target : timestamps) {
            long tempBias = now - target;
            // 允许 1 毫秒的时差
            if (tempBias > -1 && tempBias < biasHistory) {
                resultHistory = target;
                biasHistory = tempBias;
            }
            long tempBiasAbs = Math.abs(tempBias);
            if (biasAbs > tempBiasAbs) {
                resultAbs = target;
                biasAbs = tempBiasAbs;
            }
        }
        Long result = resultHistory;
        if (Objects.isNull(result)) {
            result = resultAbs;
        }
        return result;
    }

    /**
     * 解析时间格式单位的数值空间, 并返回毫秒单位的时间戳, 失败返回 null.
     *
     * @param rules 格式单位
     * @param list  数值
     * @param isPm  下午
     * @return 毫秒单位的时间戳, 失败返回 null
     */
    private static Long parseTimeFragments(final String[] rules, final List<String> list, boolean isPm) {
        // Tokens and digit groups must pair one to one; any other count means the rule does not
        // fit this text.
        if (rules.length != list.size()) {
            return null;
        }
        // Starts from the current moment, so fields the rule omits keep today's values: 'HH:mm' on
        // '14:00' yields today at 14:00 in the default zone. minUnit ends as the finest unit among
        // the tokens, and truncating to it zeroes the smaller fields, here seconds and
        // nanoseconds.
        ZonedDateTime dateTime = ZonedDateTime.now();
        ChronoUnit minUnit = ChronoUnit.YEARS;
        for (int i = 0; i < rules.length; i++) {
            String formatUnit = rules[i];
            String rawValue = list.get(i);
            // A group may be shorter than its token ('5' for 'dd') but not longer, so '2017'
            // cannot fill 'yy'.
            if (rawValue.length() > formatUnit.length()) {
                return null;
            }
            int value;
            try {
                value = Integer.parseInt(rawValue);
            } catch (Exception e) {
                return null;
            }
            final Map.Entry<ChronoUnit, Predicate<Integer>>
                    entry = TIME_FORMAT_CHAR_UNIT_MAP.get(formatUnit.charAt(0));
            if (Objects.nonNull(entry)) {
                final ChronoUnit unit = entry.getKey();
                if (!entry.getValue().test(value)) {
                    logger.debug("非法的时间单位与数值: {} -> {}", entry.getKey(), rawValue);
                    return null;
                }
                // Comparing durations keeps the smaller unit; 'HH' and 'hh' both map to HOURS and
                // compare equal.
                if (unit.getDuration().toNanos() < minUnit.getDuration().toNanos()) {
                    minUnit = unit;
                }
            }
            dateTime = modifyTimeByFormatUnit(dateTime, isPm, rules[i], value);
        }
        // ZonedDateTime cannot truncate to units longer than a day, so a rule whose finest token
        // is a month or year, such as 'yyyy-MM', throws here. parseFormatTime catches that and
        // moves on to the pure-number parser.
        return dateTime.truncatedTo(minUnit).toInstant().toEpochMilli();
    }

    /**
     * 因为昨天前天被认为是相对时间, 因此需要根据相对时间单位调整.
     *
     * @param timestamp 时间戳
     * @param source    源
     * @return 调整时间
     */
    private static long fixRelativeTimeDays(long timestamp, String source) {
        // A yesterday token anywhere in the text subtracts 24 hours; otherwise a '前天' or '前日'
        // token subtracts 48. If both appear, the yesterday branch wins. Example: '昨天 14:30' with
        // rule 'HH:mm' parses to today 14:30 and is then moved back one day.
        int subDays = 0;
        if (Patterns.matcher(source, "[\\s\\S]*" + REGEX_STR_YESTERDAY + "[\\s\\S]*").matches()) {
            subDays = 1;
        } else if (Patterns.matcher(source, "[\\s\\S]*" + REGEX_STR_DAY_BEFORE_YESTERDAY + "[\\s\\S]*").matches()) {
            subDays = 2;
        }
        if (subDays > 0) {
            timestamp -= TimeUnit.DAYS.toMillis(subDays);
        }
        return timestamp;
    }

    /**
     * 根据时间格式单位调整时间.
     *
     * @param dateTime   时间
     * @param isPm       是否为下午
     * @param formatUnit 单位
     * @param value      数值
     * @return 调整后的时间
     */
    private static ZonedDateTime modifyTimeByFormatUnit(ZonedDateTime dateTime, boolean isPm,
                                                        String formatUnit, int value) {
        // Fields are applied in token order to the running value. Each withX call rejects values
        // outside its field's range, and withDayOfMonth also rejects a day the current month
        // lacks, so a 'dd' that comes before 'MM' is checked against the month still in effect.
        // For 'yy', a value of 1000 or less has 2000 added.
        switch (formatUnit) {
            case "yyyy":
                dateTime = dateTime.withYear(value);
                break;
            case "yy":
                dateTime = dateTime.withYear(value > 1000 ? value : value + 2000);
                break;
            case "MM":
                dateTime = dateTime.withMonth(value);
                break;
            case "dd":
                dateTime = dateTime.withDayOfMonth(value);
                break;
            case "HH":
                dateTime = dateTime.withHour(value);
                break;
            case "hh":
                // In the afternoon, an 'hh' value below 12 gets 12 added (3 becomes 15) and 12 or
                // more stays as it is. Otherwise the value is used as a 24-hour hour.
                if (isPm) {
                    dateTime = dateTime.withHour(value > 11 ? value : value + 12);
                } else {
                    dateTime = dateTime.withHour(value);
                }
                break;
            case "mm":
                dateTime = dateTime.withMinute(value);
                break;
            case "ss":
                dateTime = dateTime.withSecond(value);
                break;
            case "S":
            case "SS":
            case "SSS":
                dateTime = dateTime.with(ChronoField.MILLI_OF_SECOND, value);
                break;
            // '-' is accepted as a no-op token. Any other unknown token throws, which
            // parseFormatTime catches as a failed unit parse.
            case "-":
                break;
            default:
                throw new IllegalArgumentException("不支持的时间 formatUnit: " + formatUnit);
        }
        return dateTime;
    }

    /**
     * 区域时间.
     */
    private static class TimeZoneInfo {
        /**
         * Offsets carry the zone's sign on both parts, so -03:30 is stored as hour -3 and minute
         * -30. source holds the text with the zone marker removed, or, for SHORT_TIMEZONE_MAP
         * entries, the abbreviation itself.
         */
        private final int minuteOffset;
        private final int hourOffset;
        private final String source;

        private TimeZoneInfo(Integer hourOffset, Integer minuteOffset, String source) {
            // A null offset means no zone was found. Defaulting to the JVM's own offsets makes the
            // later correction in parseFormatTime zero.
            if (Objects.isNull(hourOffset)) {
                this.hourOffset = CURRENT_TIMEZONE_HOUR_OFFSET;
            } else {
                this.hourOffset = hourOffset;
            }
            if (Objects.isNull(minuteOffset)) {
                this.minuteOffset = CURRENT_TIMEZONE_MINUTE_OFFSET;
            } else {
                this.minuteOffset = minuteOffset;
            }
            this.source = source;
        }
    }

    /**
     * 解析时区信息, 得到时间偏移量, 并去除时区信息. 例如: +0800, GMT+8. 作用是用于将不同时区的时间校准到同一时区的对应时间.
     *
     * @param source 文本
     * @return 时区对象, 包含小时与分钟偏移量以及去除时区信息后的时间文本
     */
    private static TimeZoneInfo parseTimeZoneInfo(String source) {
        // The text is trimmed and uppercased, so abbreviation lookups and the 'Z' test ignore
        // case, and the returned source is uppercase. Four-digit runs starting with 2–9 are
        // deleted from a test copy only, so they cannot be read as '+hhmm' offsets; the match is
        // then removed once from the unmodified input.
        String input = StringUtils.trim(source.toUpperCase());
        final String standTestInput = Patterns.replaceAll(input, "[+-]?[2-9]\\d{3}", "");
        // First pass: a signed hhmm or hh:mm offset (the colon may be full-width) with hours 00–19
        // and minutes ending in 0 or 5, followed only by non-digits up to the end; or '+' with
        // four digits starting 0 or 1 anywhere. Trailing non-digits belong to the match and are
        // deleted with it. Example: '10:20 +0800' gives +8:00 and the text '10:20 '.
        Matcher matcher = Patterns.matcher(standTestInput,
                "[+-][01]\\d[:：]?[0-5][05]\\D*$|\\+[01]\\d{3}\\D*");
        if (matcher.find()) {
            final String timeZoneStr = matcher.group();
            return parseTimeZoneOffset(timeZoneStr, StringUtils.replace(input, timeZoneStr, "", 1));
        }
        // Second pass, on the full input: '+8' or '+08:00' style offsets, or 'UTC'/'GMT' followed
        // by a signed hour or hhmm. The match must end at the end of the text or take one
        // following character that is neither a colon nor a digit, and that character is removed
        // too. Example: 'GMT+8 10:20' matches 'GMT+8 ', giving +8 hours and the text '10:20'.
        matcher = Patterns.matcher(input,
                "\\+[01]?[0-9]([:：][0-5][05])?($|[^:：\\d])|(UTC|GMT) *?[+-]([0-9]|[01]?\\d[:：]?[0-5][05])($|[^:：\\d])");
        if (matcher.find()) {
            final String timeZoneStr = matcher.group();
            return parseTimeZoneOffset(timeZoneStr, StringUtils.replace(input, timeZoneStr, "", 1));
        }
        // UTC 时间
        if (Patterns.matcher(input, "\\dZ$").find()) {
            return new TimeZoneInfo(0, 0, input);
        }
        // GMT 或时区简写
        TimeZoneInfo timeZoneInfo = parseShortTimeZone(input);
        if (Objects.nonNull(timeZoneInfo)) {
            return timeZoneInfo;
        }
        return new TimeZoneInfo(null, null, input);
    }

    /**
     * 从新闻文本中解析简单时区, 如 UTC, CST 等等.
     *
     * @param source 文本
     * @return 时区对象
     */
    private static TimeZoneInfo parseShortTimeZone(String source) {
        // Any 'GMT' claims the text. 'GMT+9' or 'GMT-10' (one or two hour digits) is parsed, and
        // all such matches are removed. A 'GMT' or 'GMT0' with no signed hour means offset 0 and
        // is deleted.
        if (source.contains("GMT")) {
            final Matcher matcher = Patterns.matcher(source, "GMT[+-]\\d{1,2}");
            if (matcher.find()) {
                return parseGmtTimeZoneOffset(matcher.group(), matcher.replaceAll(""));
            }
            return new TimeZoneInfo(0, 0, Patterns.replaceAll(source, "GMT0?", ""));
        }
        TimeZoneInfo timeZoneInfo = null;
        // Abbreviations are tried in HashMap iteration order, and the first one found as a whole
        // uppercase word is used; the contains test is a cheap filter before the regex. The letter
        // boundaries keep 'CST' from matching inside 'ACST'. If a text holds two known
        // abbreviations, the one taken depends on that iteration order.
        for (Map.Entry<String, TimeZoneInfo> entry : SHORT_TIMEZONE_MAP.entrySet()) {
            String timeZone = entry.getKey();
            if (source.contains(timeZone) && Patterns.matcher(source,
                    "(^|[^A-Z])" + timeZone + "($|[^A-Z])").find()) {
                timeZoneInfo = entry.getValue();
                break;
            }
        }
        if (Objects.nonNull(timeZoneInfo)) {
            // A new TimeZoneInfo is built because the table entry's source is the abbreviation,
            // and replacing it removes every occurrence from the text. Example: '10:00 JST' gives
            // +9:00 and the text '10:00 '.
            timeZoneInfo = new TimeZoneInfo(
                    timeZoneInfo.hourOffset, timeZoneInfo.minuteOffset,
                    StringUtils.replace(source, timeZoneInfo.source, ""));
        }
        return timeZoneInfo;
    }

    /**
     * 解析格式化的时间偏移量.
     *
     * @param timezone              偏移量
     * @param sourceWithoutTimezone 无时间偏移的时间文本
     * @return 时区对象
     */
    private static TimeZoneInfo parseTimeZoneOffset(String timezone, String sourceWithoutTimezone) {
        // The sign is positive only when a '+' is present, so a text without one is treated as
        // negative. Once only digits remain, 1–2 digits are hours only, 3 digits split as h plus
        // mm, and 4 or more as hh plus the rest. Examples: '+8' gives 8:00, '+830' gives 8:30,
        // '-0330' gives hour -3 and minute -30, '+1245' gives 12:45.
        int timeZoneType = timezone.contains("+") ? 1 : -1;
        // 只保留时区的数字值
        timezone = Patterns.replaceAll(timezone, "\\D+", "");
        int offsetHour;
        int offsetMinute;
        if (timezone.length() != 1 && timezone.length() != 2) {
            final int hourLength = (timezone.length() == 3) ? 1 : 2;
            offsetHour = Integer.parseInt(timezone.substring(0, hourLength));
            offsetMinute = Integer.parseInt(timezone.substring(hourLength));
        } else {
            offsetHour = Integer.parseInt(timezone);
            offsetMinute = 0;
        }
        offsetHour = offsetHour * timeZoneType;
        offsetMinute = offsetMinute * timeZoneType;
        return new TimeZoneInfo(offsetHour, offsetMinute, sourceWithoutTimezone);
    }

    /**
     * 解析 GMT 格式的时区.
     *
     * @param gmtTimeZone           GMT 格式的时区
     * @param sourceWithoutTimezone 无时间偏移的时间文本
     * @return 时区对象
     */
    private static TimeZoneInfo parseGmtTimeZoneOffset(String gmtTimeZone, String sourceWithoutTimezone) {
        // As in parseTimeZoneOffset, a '+' yields a positive hour offset. The minute offset is
        // always 0.
        int timeZoneType = gmtTimeZone.contains("+") ? 1 : -1;
        // 'GMT+10' leaves '10', giving +10 hours; 'GMT-5' gives -5.
        final String offsetStr = Patterns.replaceAll(gmtTimeZone, "\\D+", "");
        final int offsetHour = Integer.parseInt(offsetStr) * timeZoneType;
        return new TimeZoneInfo(offsetHour, 0, sourceWithoutTimezone);
    }

    /**
     * 正则工具, 复用缓存中已编译的正则.
     */
    private static class Patterns {
        /**
         * Each helper gets the Pattern for the regex string from CachedRegex.getOrElseCreate and
         * applies the java.util.regex operation of the same name. Callers can therefore pass plain
         * regex strings, including ones built at run time such as the month and abbreviation
         * patterns.
         */
        public static String replaceAll(CharSequence input, String regex, String replacement) {
            return CachedRegex.getOrElseCreate(regex).matcher(input).replaceAll(replacement);
        }

        public static String replaceFirst(CharSequence input, String regex, String replacement) {
            return CachedRegex.getOrElseCreate(regex).matcher(input).replaceFirst(replacement);
        }

        /**
         * Returns a new Matcher, and the caller picks find or matches: the yesterday shortcuts in
         * parseBeforeTime need the whole text to match, while replaceEnglishMonth and
         * parseShortTimeZone only need a match somewhere.
         */
        public static Matcher matcher(CharSequence input, String regex) {
            return CachedRegex.getOrElseCreate(regex).matcher(input);
        }

        public static String[] split(CharSequence input, String regex) {
            return CachedRegex.getOrElseCreate(regex).split(input);
        }
    }

}
