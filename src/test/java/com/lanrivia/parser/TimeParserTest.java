/*
 * Checks TimeParser and AdaptedTimeParser on absolute, epoch, day-word, twelve-hour and relative
 * time texts, on time zones written in the text and the China-time conversion, and on slicing a
 * range into per-unit segments. Results that depend on the current moment go through
 * assertNowBased.
 */
package com.lanrivia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrivia.parser.time.AdaptedTimeParser;
import com.lanrivia.parser.time.TimeSkipType;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class TimeParserTest {

    /**
     * The expected strings show the default pattern is yyyy-MM-dd HH:mm:ss.
     */
    private static String format(Date date) {
        return TimeParser.dateFormatString(date);
    }

    /**
     * Epoch milliseconds for a wall-clock time on the given day in the system time zone.
     */
    private static long at(LocalDate day, int hour, int minute) {
        return day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * 结果须等于调用前或调用后算出的值之一, 不受运行时刻影响
     */
    private static void assertNowBased(Supplier<Long> expected, Supplier<Date> actual) {
        // Reading the expected value on both sides of the call covers the clock crossing a minute,
        // hour or day boundary while the parser runs.
        long before = expected.get();
        long result = actual.get().getTime();
        assertTrue(result == before || result == expected.get(), "result: " + result);
    }

    @Test
    void readsWebTimeTexts() {
        assertEquals("2024-03-05 14:30:00", format(TimeParser.stringFormatDate("2024-03-05 14:30:00")));
        assertEquals("2024-03-05 14:30:00", format(TimeParser.stringFormatDate("2024/03/05 14:30")));
        assertEquals("2024-03-05 14:30:00", format(TimeParser.stringFormatDate("2024年3月5日 14:30")));
        // A custom pattern is used when given; here the fields are separated by spaces.
        assertEquals("2024-03-05 14:30:00", format(TimeParser.stringFormatDate("2024 03 05 14 30", "yyyy MM dd HH mm")));
        // A ten-digit number is read as epoch seconds.
        assertEquals(Instant.ofEpochSecond(1709620200L), TimeParser.stringFormatDate("1709620200").toInstant());
        assertEquals("2024-03-05", TimeParser.dateFormatString(TimeParser.stringFormatDate("2024-03-05"), "yyyy-MM-dd"));
        assertNull(TimeParser.stringFormatDate(" "));
        // 无 +08:00 标记的时间加 8 小时
        assertEquals("2024-03-05 14:00:00", format(TimeParser.stringFormatDateToChina("2024-03-05 06:00:00")));
        assertEquals("2024-03-05 14:00:00", format(TimeParser.stringFormatDateToChina("2024-03-05 14:00:00 +0800")));
        String weiboTime = "Tue Mar 05 14:30:00 +0800 2024";
        // A Weibo-style text already carries its zone, so both methods agree.
        assertEquals(TimeParser.stringFormatDate(weiboTime), TimeParser.stringFormatDateToChina(weiboTime));
    }

    @Test
    void dayWordsAndTwelveHourTexts() {
        // 昨天 is today's date at the given time minus 86,400,000 ms, and 前天 is two such days.
        assertNowBased(() -> at(LocalDate.now(), 14, 30) - 86_400_000L, () -> TimeParser.stringFormatDate("昨天 14:30"));
        assertNowBased(() -> at(LocalDate.now(), 8, 0) - 2 * 86_400_000L, () -> TimeParser.stringFormatDate("前天 08:00"));
        // 下午 moves the hour into the afternoon, so 3:05 becomes 15:05.
        assertNowBased(() -> at(LocalDate.now(), 15, 5), () -> TimeParser.stringFormatDate("下午3:05"));
        assertNowBased(() -> at(LocalDate.now(), 9, 5), () -> TimeParser.stringFormatDate("今天 09:05"));
    }

    @Test
    void relativeTexts() {
        // Hours ago are truncated to the whole hour and minutes ago to the whole minute; a Chinese
        // numeral such as 五 is read too.
        assertNowBased(() -> Instant.now().minus(3, ChronoUnit.HOURS).truncatedTo(ChronoUnit.HOURS).toEpochMilli(),
                () -> TimeParser.stringFormatDate("3小时前"));
        assertNowBased(() -> Instant.now().minus(5, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.MINUTES).toEpochMilli(),
                () -> TimeParser.stringFormatDate("五分钟前"));
        // 周、月、年按日历计算, 取到天
        assertNowBased(() -> LocalDate.now(ZoneId.of("UTC")).minusMonths(3).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli(),
                () -> TimeParser.stringFormatDate("3个月前"));
        assertNowBased(() -> LocalDate.now(ZoneId.of("UTC")).minusWeeks(1).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli(),
                () -> new Date(AdaptedTimeParser.parseBeforeTime("1 week ago")));
        assertNowBased(() -> AdaptedTimeParser.parseBeforeTime("2天前"), () -> new Date(AdaptedTimeParser.parseBeforeTime("两天前")));
        // Text without a number and unit gives null.
        assertNull(AdaptedTimeParser.parseBeforeTime("很久以前"));
    }

    @Test
    void adaptedParser() {
        // Only the date-time part is cut out of the surrounding words.
        assertEquals("2017-12-02 11:53", AdaptedTimeParser.tryExtractTimeText("发布于 2017-12-02 11:53 来源"));
        assertEquals(1512186836000L, AdaptedTimeParser.parseTimestamp("t=1512186836"));
        assertNull(AdaptedTimeParser.parseTimestamp("20171202"));
        // 文本中的时区: 同一时刻的不同写法结果相同
        Long utcNoon = AdaptedTimeParser.parseFormatTime("2024-03-05 12:00 +0000", "yyyy MM dd HH mm");
        // All four texts name 12:00 UTC: 20:00 at +0800 minus eight hours, and 02:00 at GMT-10
        // plus ten hours.
        assertEquals(utcNoon, AdaptedTimeParser.parseFormatTime("2024-03-05 20:00 +0800", "yyyy MM dd HH mm"));
        assertEquals(utcNoon, AdaptedTimeParser.tryCombineParse("Mar 5, 2024 12:00 UTC", "MM dd yyyy HH mm"));
        assertEquals(utcNoon, AdaptedTimeParser.parseFormatTime("2024-03-05 02:00 GMT-10", "yyyy MM dd HH mm"));
        // With no pattern, a ten-digit text is read as epoch seconds and returned in milliseconds.
        assertEquals(1709620200000L, AdaptedTimeParser.tryCombineParse("1709620200", null));
    }

    @Test
    void slicesTimeRange() {
        // Slices start at the range start and step one day; each ends one second before the next
        // one begins, and the last is cut at the range end.
        assertEquals(Map.of("2024-01-01 10:00:00", "2024-01-02 09:59:59",
                        "2024-01-02 10:00:00", "2024-01-03 09:59:59",
                        "2024-01-03 10:00:00", "2024-01-03 12:00:00"),
                TimeParser.getTimeMap("2024-01-01 10:00:00", "2024-01-03 12:00:00", TimeSkipType.DAY, 1));
        // Here slice boundaries after the first fall on midnight, so the first slice runs only to
        // 23:59:59 of its own day.
        assertEquals(Map.of("2024-01-01 10:00:00", "2024-01-01 23:59:59",
                        "2024-01-02 00:00:00", "2024-01-02 23:59:59",
                        "2024-01-03 00:00:00", "2024-01-03 12:00:00"),
                TimeParser.getTimeMapToSection("2024-01-01 10:00:00", "2024-01-03 12:00:00", TimeSkipType.DAY, 1));
        // From 10:00 on the 1st to 12:00 on the 3rd is 48 + 2 = 50 hours.
        assertEquals(50, TimeParser.timeDiff("2024-01-01 10:00:00", "2024-01-03 12:00:00", TimeSkipType.HOUR));
        // Two minutes across midnight still count as one day.
        assertEquals(1, TimeParser.dayDiff("2024-12-31 23:59:00", "2025-01-01 00:01:00"));
        assertEquals(5, TimeParser.timeToInt("dd"));
    }

    @Test
    void slicesFollowCalendarUnits() {
        Map<Date, Date> months = TimeParser.getTimeMapToSectionToDate("2024-01-15 08:00:00", "2024-03-10 00:00:00", TimeSkipType.MONTH, 1);
        // After the first slice, month slices begin on the first day of each month.
        assertEquals(Set.of("2024-01-15 08:00:00", "2024-02-01 00:00:00", "2024-03-01 00:00:00"),
                Set.copyOf(months.keySet().stream().map(TimeParserTest::format).toList()));
        // Indexing the values assumes the map keeps slices in time order; the second, February,
        // ends on the 29th because 2024 is a leap year.
        assertEquals("2024-02-29 23:59:59", format(months.values().stream().toList().get(1)));
        // 最后一段短于步长
        Map<Date, Date> hours = TimeParser.getTimeMapToDate("2024-01-01 10:00:00", "2024-01-01 12:30:00", TimeSkipType.HOUR, 2);
        // Two-hour steps from 10:00 give slices at 10:00 and 12:00, and the second is cut at
        // 12:30.
        assertEquals("2024-01-01 12:30:00", format(hours.get(TimeParser.stringFormatDate("2024-01-01 12:00:00"))));
        assertEquals(2, hours.size());
    }

    @Test
    void spanErrors() {
        // An end before the start is rejected with DateTimeException.
        assertThrows(DateTimeException.class, () -> TimeParser.timeDiff("2024-01-03 10:00:00", "2024-01-01 12:00:00", TimeSkipType.HOUR));
        assertThrows(DateTimeException.class, () -> TimeParser.dayDiff("2024-01-03", "2024-01-01"));
        assertThrows(DateTimeException.class, () -> TimeParser.dayDiff(" ", "2024-01-01"));
        assertThrows(DateTimeException.class, () -> TimeParser.getTimeMap(" ", "2024-01-01", TimeSkipType.DAY, 1));
        // 61,000 ms is one minute and one second; the partial minute counts as a whole one, giving
        // 2.
        assertEquals(2, TimeParser.timeDiff(0L, 61_000L, TimeSkipType.MINUTE));
    }
}
