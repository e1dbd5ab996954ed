package com.lanrivia.tools;

import cn.hutool.core.util.ReUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用工具
 */
public class CommonTools {

    /**
     * 标点与符号(半角、全角及中文)
     */
    private static final String SPECIAL_CHARACTER_REGEX = "[\\p{P}\\p{S}]";

    /**
     * 取正则首个匹配的指定分组
     *
     * @param regex 正则
     * @param input 文本
     * @param group 分组
     * @return 分组内容, 无匹配时为 null
     */
    public static String regexString(String regex, String input, int group) {
        return ReUtil.get(regex, input, group);
    }

    /**
     * 去除标点与符号, 保留字母、数字、汉字和空格
     *
     * @param text 文本
     * @return 去除后的文本
     */
    public static String filterSpecialCharacter(String text) {
        return ReUtil.delAll(SPECIAL_CHARACTER_REGEX, text);
    }

    /**
     * part 中以空格分隔的每个词都包含在 word 的某个词中
     *
     * @param word 词组
     * @param part 被包含的词组
     * @return 是否包含
     */
    public static boolean containsWord(String word, String part) {
        String[] words = StringUtils.split(word, " ");
        return Arrays.stream(StringUtils.split(part, " "))
                .allMatch(term -> Arrays.stream(words).anyMatch(w -> w.contains(term)));
    }
}
