/*
 * Checks that UniqueFilter gives one fixed-length key to every written form of the same link, a
 * different key once a project id is mixed in, and composite keys built from host, title, site or
 * source and publish time.
 */
package com.lanrivia.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class UniqueFilterTest {

    /**
     * Fixed publish time in epoch milliseconds, so the composite keys never depend on the clock.
     */
    private static final long TIME = 1709620200000L;

    @Test
    void oneKeyForTwoFormsOfOneLink() {
        String key = UniqueFilter.getUniqueKey("https://www.example.com/a?b=2&a=1");
        assertEquals(key, UniqueFilter.getUniqueKey("http://example.com/a?a=1&b=2&utm_source=x"));
        // Keys are 32 characters long whatever the link length.
        assertEquals(32, key.length());
        assertNotEquals(key, UniqueFilter.getMarkUniqueKey("p1", "https://www.example.com/a?b=2&a=1"));
        // Scheme, www and the fragment make no difference for a Weibo link either.
        assertEquals(UniqueFilter.getUniqueKey("https://weibo.com/1642909335/z0JH2lOMb"),
                UniqueFilter.getUniqueKey("http://www.weibo.com/1642909335/z0JH2lOMb#comment"));
        // webUrl 优先于 url
        assertEquals(key, UniqueFilter.getUniqueKey("https://other.com/x", "https://www.example.com/a?b=2&a=1", null));
        assertEquals(UniqueFilter.markDateKeyOld("p1", "https://example.com/a", null, null),
                UniqueFilter.markDateKeyOld("p1", "https://www.example.com/a", null, null));
    }

    @Test
    void compositeKeyIgnoresPunctuation() {
        String key = UniqueFilter.getCompositeUniqueKey("https://news.example.com/a/1", "华为发布新手机！", "站点", "来源", TIME);
        // Paths a/1 and a/2 on one host give the same key, and the full-width and half-width
        // exclamation marks are both ignored.
        assertEquals(key, UniqueFilter.getCompositeUniqueKey("https://news.example.com/a/2", "华为发布新手机!", "站点", "来源", TIME));
        assertNotEquals(key, UniqueFilter.getCompositeUniqueKey("https://news.example.com/a/1", "华为发布旧手机", "站点", "来源", TIME));
        // 来源为空时使用站点名
        assertEquals(key, UniqueFilter.getCompositeUniqueKey("https://news.example.com/a/1", "华为发布新手机", "来源", null, TIME));
        assertNotEquals(key, UniqueFilter.getMarkCompositeUniqueKey("p1", "https://news.example.com/a/1", "华为发布新手机", "站点", "来源", TIME));
    }

    @Test
    void missingValuesThrow() {
        assertThrows(IllegalArgumentException.class, () -> UniqueFilter.getUniqueKey(" ", null, null));
        // With site name and source both missing there is nothing to key on, so it throws.
        assertThrows(IllegalArgumentException.class, () -> UniqueFilter.getCompositeUniqueKey("https://a.com", "t", null, null, TIME));
        assertThrows(IllegalArgumentException.class, () -> UniqueFilter.getCompositeUniqueKey("https://a.com", "t", "站点", "来源", null));
        // The old project key requires a project id.
        assertThrows(IllegalArgumentException.class, () -> UniqueFilter.markDateKeyOld(null, "https://a.com", null, null));
    }
}
