/*
 * Checks CommonParser's one-shot XPath and JsonPath readers and the ParserBoot chains that pass
 * results between jsoup, XPath, regex and JsonPath steps, using one fixed HTML page and one JSON
 * document.
 */
package com.lanrivia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanrivia.parser.html.ParserBoot;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommonParserTest {

    /**
     * Two links of class link, a paragraph holding a number for regex steps, and a script whose
     * body is read as data rather than as text.
     */
    private static final String HTML = "<html><body><h1>标题</h1><a class='link' href='/x/1'>链接 1</a>"
            + "<a class='link' href='/x/2'>链接 2</a><p>价格 42 元</p><script>var a=1;</script></body></html>";
    private static final String JSON = "{\"data\":{\"title\":\"新闻\",\"tags\":[\"a\",\"b\"],\"items\":[{\"id\":1},{\"id\":2}]}}";

    @Test
    void readsHtmlAndJson() {
        assertEquals("标题", CommonParser.getXpathOne(HTML, "//h1/text()"));
        assertEquals("/x/1", CommonParser.getXpathOne(HTML, "//a", "href"));
        assertEquals(List.of("/x/1", "/x/2"), CommonParser.getXpathMany(HTML, "//a", "href"));
        // Texts of all matches are joined with no separator.
        assertEquals("链接 1链接 2", CommonParser.getXpathManyString(HTML, "//a/text()"));
        assertEquals("var a=1;", CommonParser.getXpathOneData(HTML, "//script"));
        assertEquals("新闻", CommonParser.getJsonPathOne(JSON, "$.data.title"));
        // Numeric JSON values come back as strings.
        assertEquals(List.of("1", "2"), CommonParser.getJsonPathMany(JSON, "$.data.items[*].id"));
        // The array elements are joined with commas.
        assertEquals("a,b", CommonParser.getJsonPathManyString(JSON, "$.data.tags"));
        assertEquals("a b", CommonParser.dealErrorUnicode("a\uffffb"));
    }

    @Test
    void blankOrMissingGivesNull() {
        assertNull(CommonParser.getXpathOne(" ", "//h1"));
        assertNull(CommonParser.getXpathOne(HTML, "//h2/text()"));
        assertNull(CommonParser.getXpathOne(HTML, "//h2", "href"));
        // A list read with no match gives null, not an empty list.
        assertNull(CommonParser.getXpathMany(HTML, "//b", "href"));
        assertNull(CommonParser.getJsonPathOne(JSON, "$.data.none"));
    }

    @Test
    void parserChains() {
        assertEquals(List.of("链接 1", "链接 2"), ParserBoot.html(HTML).jsoupAll("a.link").result().listTextString());
        assertEquals("链接 1", ParserBoot.html(HTML).jsoupFirst("a.link").result().firstText());
        // In the union //h2 matches nothing, so only the two href values remain.
        assertEquals(List.of("/x/1", "/x/2"), ParserBoot.html(HTML).xpathAll("//h2|//a/@href").result().listTextString());
        // The first paragraph's text goes to a regex step, which keeps the first run of digits.
        assertEquals("42", ParserBoot.html(HTML).xpathFirst("//p").toRegexParser().matchFirst("\\d+").result().firstText());
        assertEquals("新闻", ParserBoot.regex(JSON).toJsonParser().pathFirst("$.data.title").result().firstText());
        assertEquals(List.of("a", "b"), ParserBoot.json(JSON).pathAll("$.data.tags").result().listTextString());
        // The selected cell comes back wrapped in a table element, with the row element gone.
        assertEquals("<table><td>x</td></table>",
                ParserBoot.html("<table><tr><td>x</td></tr></table>").jsoupFirst("td").result().firstHtml());
    }

    @Test
    void regexChains() {
        assertEquals(List.of("123", "456"), ParserBoot.regex("id=123;id=456").matchAll("\\d+").result().listTextString());
        // With two inputs, matchFirst keeps only the first match overall, so b2 adds nothing.
        assertEquals(List.of("1"), ParserBoot.regex("a1", "b2").matchFirst("\\d").result().listTextString());
        assertEquals("id=N;id=N", ParserBoot.regex("id=123;id=456").replaceAll("\\d+", "N").result().firstText());
        // Likewise replaceFirst changes only the first occurrence across all inputs, leaving ba as
        // it was.
        assertEquals(List.of("xa", "ba"), ParserBoot.regex("aa", "ba").replaceFirst("a", "x").result().listTextString());
        assertEquals("xy", ParserBoot.regex("x1y2").deleteAll("\\d").result().firstText());
        assertEquals("xy2", ParserBoot.regex("x1y2").deleteFirst("\\d").result().firstText());
    }

    @Test
    void badJsonPathThrows() {
        // An invalid path expression ends the chain with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ParserBoot.json(JSON).pathAll("$.[[").result());
    }
}
