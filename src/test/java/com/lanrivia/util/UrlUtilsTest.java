/*
 * Pins the keys that UrlUtils.dealWithUrl, LinkNormalizer and LinkNormalizerOld produce from
 * links: known platforms give a PLATFORM-id key, while other links lose the scheme and a leading
 * www, have their query parameters sorted and keep the fragment, and composite keys append the
 * sorted parameters after |.
 */
package com.lanrivia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanrivia.convert.DataPlatform;
import com.lanrivia.filter.LinkNormalizerOld;
import com.lanrivia.url.filter.FilterPlatform;
import com.lanrivia.url.filter.LinkNormalizer;

import java.util.Map;

import org.junit.jupiter.api.Test;

class UrlUtilsTest {

    @Test
    void earlierKeysStayAsTheyWere() {
        // The path's post code becomes the numeric id shown, and the refer_flag query does not
        // enter the key.
        assertEquals("WEIBO-3501756485200075", UrlUtils.dealWithUrl("https://weibo.com/1642909335/z0JH2lOMb?refer_flag=1001"));
        assertEquals("example.com/a?a=1&b=2#x", UrlUtils.dealWithUrl("https://www.example.com/a?b=2&a=1#x"));
        assertEquals("www.example.com", UrlUtils.getDomain("https://www.example.com/a"));
        assertEquals("https://www.douyin.com/user/42", UrlUtils.getAuthorHomeUrl("42", DataPlatform.抖音, null));
        assertNull(UrlUtils.dealWithUrl(" "));
    }

    @Test
    void earlierNormalizers() {
        assertEquals("DOUYIN-7301", LinkNormalizer.normalize("https://www.douyin.com/video/7301", true));
        assertEquals("DOUYIN-7301", LinkNormalizer.normalize("https://www.douyin.com/note/7301", true));
        // 无帖子 id 的平台链接保留链接本身
        assertEquals("douyin.com/user/abc", LinkNormalizer.normalize("https://www.douyin.com/user/abc", true));
        // Parameters given out of order come out sorted by key and joined with commas.
        assertEquals("example.com/a|a=1,b=2", LinkNormalizer.generateCompositeKey("https://www.example.com/a", false, Map.of("b", "2", "a", "1")));
        assertEquals(FilterPlatform.XIAOHONGSHU, FilterPlatform.getPlatformByHost("www.xiaohongshu.com"));
        assertEquals("WEIBO-3501756485200075", LinkNormalizerOld.dealWithUrl("https://weibo.com/1642909335/z0JH2lOMb"));
        // Unlike FilterPlatform's XIAOHONGSHU, the old normalizer's key prefix is XIAO_HONG_SHU,
        // followed by the note id and then |a=1.
        assertEquals("XIAO_HONG_SHU-64f0c0c0000000001e00aaaa|a=1",
                LinkNormalizerOld.generateCompositeKey("https://www.xiaohongshu.com/explore/64f0c0c0000000001e00aaaa", true, Map.of("a", "1")));
    }
}
