/*
 * Round-trip check for SpecialCharacters: masking must remove every listed half-width and
 * full-width symbol, and unmasking must restore the exact text, a backslash path included.
 */
package com.lanrivia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SpecialCharactersTest {

    @Test
    void masksAndRestores() {
        String text = "你好, world. 是吗? (a) 【标题】，结束。$5 a+b……";
        String masked = SpecialCharacters.replaceChartToZH(text);
        for (String symbol : new String[]{",", ".", "?", "【", "】", "，", "。", "$", "+", "…"}) {
            assertFalse(masked.contains(symbol), symbol);
        }
        assertEquals(text, SpecialCharacters.replaceZHToChart(masked));
        assertEquals("C:\\temp", SpecialCharacters.replaceZHToChart(SpecialCharacters.replaceChartToZH("C:\\temp")));
        // Blank input yields null, not an empty string.
        assertNull(SpecialCharacters.replaceChartToZH(" "));
    }
}
