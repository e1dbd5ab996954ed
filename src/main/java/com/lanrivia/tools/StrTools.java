/*
 * Finds every regex match in a text and returns each match together with a window of up to a fixed
 * number of characters around it: on both sides, before it only, or after it only. One shared
 * instance holds an upper-case flag. isUpCase sets that flag and every later extraction reads it,
 * so the setting stays in force for all callers until it is changed. The three public extractors
 * differ only in the mode string they pass to the private worker.
 */
package com.lanrivia.tools;

import cn.hutool.core.lang.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 字符串工具
 */
public class StrTools {
    private static StrTools instance;
    /**
     * Null until isUpCase is first called; the worker treats null the same as true.
     */
    protected Boolean upCase;
    private StrTools() {
    }
    public static StrTools getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new StrTools();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same shared instance so calls can chain, e.g.
     * getInstance().isUpCase(false).textSubstring(...).
     */
    public StrTools isUpCase(boolean upCase) {
        this.upCase = upCase;
        return this;
    }

    /**
     *@Description: 根据文字分割长度分割文本
     *@Param [str 处理内容, matchWord 分割依据, splitLength 文字分割长度]
     *@Return java.util.List<java.lang.String>
     */
    public List<String> textSubstring(String str, String matchWord, int splitLength){
        return this.textSubstring(str, matchWord, splitLength, "all");
    }
    public List<String> textSubstringSuffix(String str, String matchWord, int splitLength){
        return this.textSubstring(str, matchWord, splitLength, "suffix");
    }
    public List<String> textSubstringPrefix(String str, String matchWord, int splitLength){
        return this.textSubstring(str, matchWord, splitLength, "prefix");
    }
    /**
     * Example: "abcdefgh", "d", 2 with the flag unset is upper-cased to "ABCDEFGH" and the match
     * spans 3 to 4, so "all" yields "BCDEF", "prefix" yields "BCD" and "suffix" yields "DEF".
     * Returned slices come from the upper-cased text. Windows of nearby matches may overlap and
     * are returned separately.
     */
    private List<String> textSubstring(String str, String matchWord, int splitLength, String splitType){
        if(StringUtils.isBlank(splitType)){
            splitType = "all";
        }
        // A length of 0 means the default window of 10 characters.
        if (splitLength == 0){
            splitLength = 10;
        }
        if (StringUtils.isBlank(str) || StringUtils.isBlank(matchWord)){
            return Collections.emptyList();
        }

        // Unset (null) counts as true, so by default the text is upper-cased and matching ignores
        // case. The pattern keeps its case, so escapes such as \d keep their meaning.
        int flags = 0;
        if(Objects.isNull(upCase) || upCase){
            str = str.toUpperCase();
            flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }

        List<String> resultList = new ArrayList<>();
        // 创建一个模式，这里使用的是正则表达式
        Pattern pattern = Pattern.compile(matchWord, flags);
        // 创建一个匹配器
        Matcher matcher = pattern.matcher(str);
        // 使用匹配器的find()方法查找所有匹配的子串
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 截取关键词前后的字符
            int substringStart = Math.max(0, start - splitLength);
            // Clamping keeps windows near either end inside the text, so a match at index 0 gets
            // an empty prefix rather than an exception.
            int substringEnd = Math.min(str.length(), end + splitLength);
            // 根据类型截取
            if("prefix".equals(splitType)){
                substringStart = Math.max(0, start - splitLength);
                substringEnd = end;
            }else if("suffix".equals(splitType)){
                substringStart = start;
                substringEnd = Math.min(str.length(), end + splitLength);
            }
            String result = str.substring(substringStart, substringEnd);
            resultList.add(result);
        }
        return resultList;
    }

}
