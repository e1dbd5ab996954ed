/*
 * Checks WeiBoVType lookups by numeric id, by type label and by verified flag, with an unknown id
 * giving null, and its export as one JSONObject per constant, in declaration order, carrying id,
 * name, type and vtype fields.
 */
package com.lanrivia.weibo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class WeiBoVTypeTest {

    @Test
    void looksUpTypes() {
        assertEquals(WeiBoVType.媒体, WeiBoVType.fromId(3));
        assertNull(WeiBoVType.fromId(9));
        assertEquals(8, WeiBoVType.fromType("蓝V").size());
        assertEquals(List.of(WeiBoVType.普通用户), WeiBoVType.fromVType(false));
        List<JSONObject> list = WeiBoVType.toJsonObjectList();
        assertEquals(WeiBoVType.values().length, list.size());
        JSONObject first = list.get(0);
        // The first constant is the ordinary user, whose id is -1.
        assertEquals(-1, first.getIntValue("id"));
        assertEquals("普通用户", first.getString("name"));
        assertEquals("黄V", list.get(1).getString("type"));
        assertEquals(true, list.get(1).getBoolean("vtype"));
    }
}
