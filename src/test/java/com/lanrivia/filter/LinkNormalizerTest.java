/*
 * Checks LinkNormalizer and URIUtils: folding scheme and www, dropping tracking parameters and
 * fragments, sorting parameters, turning platform links into PLATFORM-id keys, composite keys with
 * extra parameters, parameter editing and invalid input.
 */
package com.lanrivia.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanrivia.filter.bean.FilterPlatform;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LinkNormalizerTest {

    @Test
    void dropsTrackingAndSortsParams() {
        // https and www fold to http and the bare host; utm_source and the fragment are dropped
        // and the rest are sorted by name, so b=2&a=1 becomes a=1&b=2.
        assertEquals("http://example.com/news/1.html?a=1&b=2",
                LinkNormalizer.normalize("https://www.example.com/news/1.html?b=2&a=1&utm_source=x#top"));
        assertEquals("example.com", LinkNormalizer.getDomain("https://example.com/a"));
        // 参数值中编码的 & = 仍属于该值
        assertEquals("http://example.com/r?id=5&q=a%26b%3Dc", LinkNormalizer.normalize("https://www.example.com/r?q=a%26b%3Dc&id=5"));
    }

    @Test
    void platformLinksBecomeIdKeys() {
        assertEquals("DOU_YIN-7301234567890123456",
                LinkNormalizer.normalize("https://www.douyin.com/video/7301234567890123456?previous_page=app"));
        // Any Douyin host, here the mobile one, maps to the same platform.
        assertEquals(FilterPlatform.DOU_YIN, FilterPlatform.getPlatformByHost("m.douyin.com"));
        // 平台过滤关闭时保留链接
        assertEquals("http://douyin.com/video/7301", LinkNormalizer.normalize("https://www.douyin.com/video/7301", false, true));
    }

    @Test
    void fragmentKeptOnlyWhenAsked() {
        assertEquals("http://example.com/a#section-2", LinkNormalizer.normalize("https://www.example.com/a#section-2", false));
        assertEquals("http://example.com/a", LinkNormalizer.normalize("https://www.example.com/a#section-2"));
    }

    @Test
    void compositeKeys() {
        // The extra parameters are sorted and appended to the platform key as a query.
        assertEquals("DOU_YIN-7301?a=1&b=2",
                LinkNormalizer.generateCompositeKey("https://www.douyin.com/video/7301", Map.of("b", "2", "a", "1")));
        // With this flag the link is kept, and projectId is merged into its existing query in name
        // order.
        assertEquals("http://example.com/x?a=1&projectId=9",
                LinkNormalizer.generateCompositeKey("https://www.example.com/x?a=1", false, Map.of("projectId", "9")));
        // A null parameter map leaves the plain normalized link.
        assertEquals("http://example.com/x", LinkNormalizer.generateCompositeKey("https://example.com/x", null));
    }

    @Test
    void appendParamsReplacesAndAddsBeforeAnchor() {
        // An existing parameter gets its new value in place, a new one is added after it, and the
        // anchor stays at the end.
        assertEquals("http://example.com/x?a=2&b=3#top", URIUtils.appendParams("http://example.com/x?a=1#top", "a", "2", "b", "3"));
        assertEquals("http://example.com/x?id=5&projectId=p1", URIUtils.cleanerMarkURL("http://example.com/x?spm=1&id=5#top", "p1"));
        // Only the parameter named exactly id is replaced; pid, which ends in the same letters,
        // keeps its value.
        assertEquals("http://example.com/x?pid=1&id=9", URIUtils.appendParams("http://example.com/x?pid=1&id=2", "id", "9"));
        // Keys and values come in pairs, so an odd number of them is rejected.
        assertThrows(IllegalArgumentException.class, () -> URIUtils.appendParams("http://example.com/x", "a"));
    }

    @Test
    void invalidUrls() throws Exception {
        // Text that is not a URL comes back unchanged.
        assertEquals("not a url", LinkNormalizer.normalize("not a url"));
        assertFalse(URIUtils.validateURL("ftp://example.com/a"));
        assertEquals(null, URIUtils.extractDomain("not a url"));
        assertThrows(IllegalArgumentException.class, () -> URIUtils.cleanURL(" "));
        assertEquals("a+b%26c", URIUtils.urlEncode("a b&c", StandardCharsets.UTF_8));
    }
}
