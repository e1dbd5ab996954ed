/*
 * Checks LogicWordParser on keyword queries where a space means AND and | means OR: factoring out
 * shared words, output in two query syntaxes, traditional input, dropping covered terms,
 * single-character groups, quoting, splitting and word counts.
 */
package com.lanrivia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class LogicWordParserTest {

    @Test
    void simplifiesAndConverts() throws Exception {
        // The shared word 华为 is pulled out of the first two groups, the remaining words are ORed
        // in sorted order, and every word is quoted.
        assertEquals("((\"华为\" AND (\"平板\" OR \"手机\")) OR \"苹果\")", LogicWordParser.analysisToIstar("华为 手机|华为 平板|苹果"));
        // Same structure, written with + for AND and a comma for OR.
        assertEquals("((华为+(平板,手机)),苹果)", LogicWordParser.analysisToGs("华为 手机|华为 平板|苹果"));
        assertEquals("华为 (平板|手机)", LogicWordParser.analysis("华为 AND 手机 OR 华为 AND 平板"));
        // 专业版: AND 连接的括号组保持原样
        assertEquals("(华为|荣耀) (手机|平板)", LogicWordParser.analysis("(华为 OR 荣耀) AND (手机 OR 平板)"));
    }

    @Test
    void traditionalInputIsSimplified() throws Exception {
        assertEquals(LogicWordParser.analysis("华为 手机|华为 平板"), LogicWordParser.analysis("華為 手機|華為 平板"));
    }

    @Test
    void keepsOnlyPublicTerms() {
        // Within a group, 华为 is dropped because 华为手机 contains it.
        assertEquals(List.of("华为手机"), LogicWordParser.dealKeepPublicData("华为 华为手机"));
        // The group 华为 手机 goes because the group 华为 on its own already covers it.
        assertEquals(List.of("华为"), LogicWordParser.dealKeepPublicData("华为 手机|华为"));
        assertEquals(List.of("华为 手机", "苹果"), LogicWordParser.dealKeepPublicData("华为 手机|苹果"));
    }

    @Test
    void singleCharacterGroups() throws Exception {
        // Two OR groups made only of single characters are rejected.
        Exception e = assertThrows(Exception.class, () -> LogicWordParser.analysis("中 国|美 国"));
        assertEquals("关键词中存在多个或关系单字词组", e.getMessage());
        // Only the words touching the | are checked: c and d are each one character, while de in
        // the second case is not.
        assertTrue(LogicWordParser.isBothSidesSingleChar("ab c|d ef"));
        assertFalse(LogicWordParser.isBothSidesSingleChar("ab c|de f"));
        // 单字词组单独加括号, 词按长到短排列
        assertEquals("(华为)|(手机 中)", LogicWordParser.extractSingleWords("华为|中 手机"));
    }

    @Test
    void quotesAndSplits() throws Exception {
        assertEquals("\"华为\" AND (\"平板\" OR \"手机\")", LogicWordParser.addQuotesAndAdjustBrackets("华为 手机|华为 平板"));
        assertEquals("(\"ab\" \"c\")|\"d\"", LogicWordParser.addInvertedCommas("(ab c)|d"));
        assertEquals(List.of("华为 手机", "苹果"), LogicWordParser.splitWord("华为 手机|苹果"));
        // 专业版只转换连接词
        assertEquals("(华为) (手机)|(苹果)", LogicWordParser.vatWords("(华为) AND (手机) OR (苹果)"));
        assertNull(LogicWordParser.vatWords(" "));
        Exception e = assertThrows(Exception.class, () -> LogicWordParser.vatWords("华为 ★"));
        assertEquals("字符串包含非中文、英文、数字的字符", e.getMessage());
        // 单字词只替换整词, 不进入已加引号的长词
        assertEquals("((\"华\" AND \"平板\") OR (\"华为\" AND \"手机\"))", LogicWordParser.addQuotesAndAdjustBrackets("华为 手机|华 平板"));
    }


    @Test
    void countsWords() {
        assertEquals(3, LogicWordParser.getWordsCount("a AND NOT b OR c"));
        assertEquals(3, LogicWordParser.getWordsCount("a b|c"));
        // Word lengths are summed without operators or brackets: ab is 2 and c is 1.
        assertEquals(3, LogicWordParser.getWordsLength("(ab AND c)"));
        assertEquals(3, LogicWordParser.getWordsLength("a AND NOT b OR c"));
        assertEquals(0, LogicWordParser.getWordsLength(" "));
    }
}
