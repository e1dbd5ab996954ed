/*
 * Checks URLCodeUtil's UTF-8 form encoding, where a space becomes +, and its decoding, along with
 * parsing a URL query into a map, reading one parameter and replacing a parameter's value.
 */
package com.lanrivia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class URLCodeUtilTest {

    @Test
    void encodesAndEditsParams() throws Exception {
        String encoded = URLCodeUtil.getURLEncode("华为 手机");
        assertEquals("%E5%8D%8E%E4%B8%BA+%E6%89%8B%E6%9C%BA", encoded);
        assertEquals("华为 手机", URLCodeUtil.getURLDecode(encoded));
        String url = URLCodeUtil.replaceUrlParams("http://a.com/x?a=1&b=2", "a", "9");
        assertEquals(Map.of("a", "9", "b", "2"), URLCodeUtil.getUrlParams(url));
        assertEquals("2", URLCodeUtil.getUrlParamsValue(url, "b"));
        assertEquals(Map.of("a", "", "c", "3"), URLCodeUtil.getUrlParams("http://a.com/x?a=&c=3"));
        // A value that itself contains =, as in YWI=, is kept whole.
        assertEquals("YWI=", URLCodeUtil.getUrlParamsValue("http://a.com/x?s=YWI=&c=3", "s"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> URLCodeUtil.replaceUrlParams("http://a.com/x", "a", "1"));
    }
}
