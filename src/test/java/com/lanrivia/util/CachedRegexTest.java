/*
 * Checks CachedRegex, which keeps compiled patterns keyed by their regex string and offers
 * replaceAll, replaceFirst, split, matches and matcher helpers over them; asking twice for the
 * same regex returns the very same instance.
 */
package com.lanrivia.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CachedRegexTest {

    @Test
    void compiledOnceAndReused() {
        assertSame(CachedRegex.getOrElseCreate("\\s+"), CachedRegex.getOrElseCreate("\\s+"));
        assertEquals("a b c", CachedRegex.replaceAll("a  b\tc", "\\s+", " "));
        assertEquals("a b\tc", CachedRegex.replaceFirst("a  b\tc", "\\s+", " "));
        assertArrayEquals(new String[]{"a", "b", "c"}, CachedRegex.split("a  b\tc", "\\s+"));
        assertTrue(CachedRegex.matches("abc", "[a-c]+"));
        assertTrue(CachedRegex.matcher("x1", "\\d").find());
    }

    @Test
    void invalidRegexThrows() {
        // An unbalanced regex surfaces as IllegalStateException, not the PatternSyntaxException
        // that Pattern.compile throws.
        assertThrows(IllegalStateException.class, () -> CachedRegex.getOrElseCreate("("));
    }
}
