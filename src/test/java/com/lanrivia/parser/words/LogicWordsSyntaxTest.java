/*
 * Checks that LogicWordsSyntax.analysis expands a word expression, where a space joins words and |
 * separates alternatives, into a set of word combinations, and that a malformed expression raises
 * ParseCancellationException quoting the sentence.
 */
package com.lanrivia.parser.words;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.junit.jupiter.api.Test;

class LogicWordsSyntaxTest {

    @Test
    void expandsCombinations() {
        assertEquals(List.of("a b", "c"), List.copyOf(LogicWordsSyntax.analysis("a b|c")));
        assertEquals(List.of("a b", "a c"), List.copyOf(LogicWordsSyntax.analysis("a (b|c)")));
        // Parentheses distribute, so (a|b) (c|d) yields a c, a d, b c and b d in that order, and e
        // follows as its own alternative.
        assertEquals(List.of("a c", "a d", "b c", "b d", "e"), List.copyOf(LogicWordsSyntax.analysis("(a|b) (c|d)|e")));
        // 词序不同的重复组合只保留一个
        assertEquals(Set.of("a b"), LogicWordsSyntax.analysis("a b|b a"));
    }

    @Test
    void syntaxErrorNamesSentence() {
        ParseCancellationException e = assertThrows(ParseCancellationException.class, () -> LogicWordsSyntax.analysis("a (b"));
        assertTrue(e.getMessage().contains("\"a (b\""));
    }
}
