package com.lanrivia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanrivia.tools.ChineseUtils;

import org.junit.jupiter.api.Test;

class DictionaryTest {

    @Test
    void convertsTraditionalCharacters() {
        assertEquals('华', Dictionary.TS_MAP.get('華'));
        assertEquals('華', Dictionary.ST_MAP.get('华'));
        assertEquals('啟', Dictionary.TWT_MAP.get('啓'));
        assertEquals('兑', Dictionary.HKT_MAP.get('兌'));
        assertEquals("华为手机 abc", ChineseUtils.toSimplified("華為手機 abc"));
        assertNull(ChineseUtils.toSimplified(null));
    }
}
