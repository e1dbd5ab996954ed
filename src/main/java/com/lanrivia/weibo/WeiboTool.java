package com.lanrivia.weibo;

import com.lanrivia.tools.CommonTools;

import org.apache.commons.lang3.StringUtils;

/**
 * 微博工具
 */
public class WeiboTool {

    /**
     * 帖子 id: /status/ 或 /detail/ 之后的段, 或 weibo.com/用户id/ 之后的段
     */
    private static final String POST_ID_REGEX = "(?:/(?:status|detail)/|weibo\\.c(?:om|n)/\\d+/)([0-9a-zA-Z]+)";

    /**
     * 微博 base62 字母表
     */
    private static final String BASE62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 微博链接转 mid, 如 weibo.com/1642909335/z0JH2lOMb 为 3501756485200075
     *
     * @param url 微博链接, 可不带协议头
     * @return 数字 mid, 链接中没有帖子 id 时为 null
     */
    public static String urlToMid(String url) {
        String id = CommonTools.regexString(POST_ID_REGEX, url, 1);
        if (StringUtils.isBlank(id) || StringUtils.isNumeric(id)) {
            return id;
        }
        // 从右往左每 4 位一组按 base62 转十进制, 除最左一组外都补足 7 位
        StringBuilder mid = new StringBuilder();
        for (int end = id.length(); end > 0; end -= 4) {
            int start = Math.max(0, end - 4);
            long value = 0;
            for (char c : id.substring(start, end).toCharArray()) {
                value = value * 62 + BASE62.indexOf(c);
            }
            mid.insert(0, start > 0 ? String.format("%07d", value) : String.valueOf(value));
        }
        return mid.toString();
    }
}
