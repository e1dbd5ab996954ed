/*
 * Checks how MessageTypeUtils assigns a platform, a type and a real source to a record from its
 * URL, list codes, site name and source text, and how judgeIntersection compares two code lists.
 */
package com.lanrivia.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MessageTypeUtilsTest {

    @Test
    void classifiesByUrl() {
        MessageBaseObject result = MessageTypeUtils.matchSyPlatform("https://www.toutiao.com/article/7301234567890123456/");
        assertEquals(DataPlatform.今日头条, result.getDataPlatform());
        assertEquals("今日头条", result.getRealSource());
    }

    @Test
    void listCodeOverridesUrlAndTakesSiteName() {
        // The list code "5" decides the platform even though the URL is a plain web page, and the
        // real source is the part of the site name before the hyphen.
        MessageBaseObject result = MessageTypeUtils.matchSyPlatformByiStar("https://www.example.com/news/1.html", List.of("5"), "人民日报-要闻", null);
        assertEquals(DataPlatform.平媒, result.getDataPlatform());
        assertEquals("人民日报", result.getRealSource());
    }

    @Test
    void webRecordWithOwnSourceBecomesSelfMedia() {
        // A web record whose own source text is a plain name becomes self-media, while its real
        // source still comes from the site name.
        MessageBaseObject selfMedia = MessageTypeUtils.matchSyPlatform("https://www.example.com/a.html", "新华网-财经", "张三的号");
        assertEquals(DataPlatform.自媒体, selfMedia.getDataPlatform());
        assertEquals("新华网", selfMedia.getRealSource());
        // 署名类来源保持网媒
        MessageBaseObject byline = MessageTypeUtils.matchSyPlatform("https://www.example.com/a.html", "新华网-财经", "来源：新华网");
        assertEquals(DataPlatform.网媒, byline.getDataPlatform());
    }

    @Test
    void wechatTypeOutsideOfficialAccountsIsWeb() {
        // The "wx" type code alone is not enough: a weixin.qq.com link outside the
        // official-account path stays web media, both as platform and as type text.
        MessageBaseObject result = MessageTypeUtils.matchSyPlatformByGs("https://weixin.qq.com/g/abc", List.of("wx"));
        assertEquals(DataPlatform.网媒, result.getDataPlatform());
        assertEquals("网媒", result.getType());
    }

    @Test
    void judgeIntersection() {
        assertTrue(MessageTypeUtils.judgeIntersection(List.of("1", "5"), List.of("5")));
        assertFalse(MessageTypeUtils.judgeIntersection(List.of("1"), List.of("5")));
        // A null first list counts as no overlap instead of failing.
        assertFalse(MessageTypeUtils.judgeIntersection(null, List.of("5")));
    }
}
