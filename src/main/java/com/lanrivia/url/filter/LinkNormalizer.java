package com.lanrivia.url.filter;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class LinkNormalizer {
    /**
     * URL 标准化
     * 包含功能
     *  1. 去掉协议头和 www，保留端口、路径、query 参数和锚点
     *  2. 需要时按平台提取唯一 ID
     *
     * @param originalUrl 原始 URL
     * @param isFilterPlatform 是否过滤平台 ID
     * @return 标准化和解析后的 URL
     */
    public static String normalize(String originalUrl, boolean isFilterPlatform) {
        URL urlObj = URLUtil.toUrlForHttp(originalUrl);
        String cleanerUrl = cleanURLBody(urlObj);
        String host = urlObj.getHost().toLowerCase();
        if (isFilterPlatform) {
            // 获取平台信息
            FilterPlatform platform = FilterPlatform.getPlatformByHost(host);
            if (FilterPlatform.NORMALIZE != platform) {
                return extractUniqueId(platform, cleanerUrl);
            }
        }
        return cleanerUrl;
    }

    /**
     * 根据平台信息提取唯一标识符
     */
    private static String extractUniqueId(FilterPlatform platform, String url) {
        switch (platform) {
            case XIAOHONGSHU:
                return uniqueKey(platform, CommonExtractor.extractorXhsNoteId(url), url);
            case DOUYIN:
                return uniqueKey(platform, CommonExtractor.extractorDyMid(url), url);
            case WEIBO:
                return uniqueKey(platform, CommonExtractor.extractorWeiboMid(url), url);
            default:
                return url;
        }
    }

    /**
     * A blank id falls back to the URL, so links without an id do not all become "<platform>-null".
     */
    private static String uniqueKey(FilterPlatform platform, String uniqueId, String url) {
        // The key uses the constant name, as in WEIBO-123.
        return StrUtil.isBlank(uniqueId) ? url : platform + "-" + uniqueId;
    }

    /**
     * 生成符合去重的复合键
     */
    public static String generateCompositeKey(String url, boolean isFilterPlatform, Map<String, String> additionalInfo) {
        String keyBase = normalize(url, isFilterPlatform);
        // 生成排序的额外信息字符串
        String sortedAdditionalInfo = additionalInfo.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining(","));

        // For {b=2, a=1} the key ends in |a=1,b=2, and an empty map leaves a trailing |.
        return keyBase + "|" + sortedAdditionalInfo;
    }

    // clean url: drop the scheme and a leading "www.", keep port, path, query and fragment
    private static String cleanURLBody(URL url) {
        StringBuilder sb = new StringBuilder();
        String host = url.getHost().toLowerCase();
        if (host.startsWith("www.")) {
            host = host.replaceFirst("www\\.", "");
        }

        sb.append(host);
        // getPort is -1 when the URL names no port. Only an explicit port is kept, even a default
        // one such as :80.
        sb.append(url.getPort() == -1 ? "" : ":" + url.getPort());
        sb.append(url.getPath());
        if (StrUtil.isNotEmpty(url.getQuery())) {
            sb.append("?");
            sb.append(sortQuery(url.getQuery()));
        }
        if (StrUtil.isNotEmpty(url.getRef())) {
            sb.append("#");
            sb.append(url.getRef());
        }
        return sb.toString();
    }

    // 规范化 query 参数
    private static String sortQuery(String query) {
        if (query.isEmpty()) {
            return "";
        }
        // 解析并按参数名排序后重新拼接 query 参数
        Map<String, String> paramMap = new TreeMap<>(HttpUtil.decodeParamMap(query, StandardCharsets.UTF_8));
        return HttpUtil.toParams(paramMap);
    }
}
