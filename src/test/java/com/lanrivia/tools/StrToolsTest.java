/*
 * Checks StrTools.textSubstring and its prefix and suffix variants, which cut out each keyword
 * match with up to n characters on both sides, only before, or only after it, uppercasing unless
 * isUpCase(false) is set; windows from neighbouring matches may overlap.
 */
package com.lanrivia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class StrToolsTest {

    @Test
    void cutsWindowsAroundKeyword() {
        StrTools tools = StrTools.getInstance();
        // 默认转大写, 忽略大小写匹配
        assertEquals(List.of("BCKEYDE"), tools.textSubstring("abcKEYdef", "key", 2));
        assertEquals(List.of("BCKEY"), tools.isUpCase(true).textSubstringPrefix("abcKEYdef", "key", 2));
        assertEquals(List.of("KEYDE"), tools.textSubstringSuffix("abcKEYdef", "key", 2));
        assertEquals(List.of("x key y", "y key"), tools.isUpCase(false).textSubstring("x key y key", "key", 2));
        assertEquals(List.of(), tools.textSubstring("abc", "KEY", 2));
        // A width of 0 takes every character before the match rather than none.
        assertEquals(List.of("0123456789key"), tools.textSubstringPrefix("0123456789key", "key", 0));
        // 正则转义不随大小写转换改变含义
        assertEquals(List.of("A1 "), tools.isUpCase(true).textSubstring("a1 b", "\\d", 1));
    }
}
