package com.lanrivia.tools;

import com.lanrivia.util.Dictionary;

import java.util.Objects;

/**
 * 繁简转换
 */
public class ChineseUtils {

    /**
     * 繁体转简体, 词典中没有的字保持不变
     *
     * @param text 文本
     * @return 简体文本, null 时为 null
     */
    public static String toSimplified(String text) {
        if (Objects.isNull(text)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            builder.append(Dictionary.TS_MAP.getOrDefault(c, c));
        }
        return builder.toString();
    }
}
