package com.lanrivia.filter;

import cn.hutool.core.util.URLUtil;

import com.lanrivia.filter.bean.FilterPlatform;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.log4j.Log4j2;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;

/**
 * 链接标准化处理的主类，用于对输入的URL进行清理和标准化。
 * <p>
 * 该类提供了多个方法，能够根据不同的需求对URL进行标准化，支持移除片段、过滤平台、生成复合键等功能。
 * </p>
 */
@Log4j2
public class LinkNormalizer {

    /**
     * 对给定的URL进行标准化，去除片段，过滤平台。
     *
     * @param url 需要标准化的URL
     * @return 标准化后的URL
     * @see #normalize(String, boolean, boolean)
     */
    public static String normalize(String url) {
        return normalize(url, true, true);
    }

    /**
     * 对给定的URL进行标准化，支持选择是否移除片段。
     *
     * @param url            需要标准化的URL
     * @param isRemoveFragment 是否移除URL中的片段
     * @return 标准化后的URL
     * @see #normalize(String, boolean, boolean)
     */
    public static String normalize(String url, boolean isRemoveFragment) {
        return normalize(url, true, isRemoveFragment);
    }

    /**
     * 对给定的URL进行标准化，支持选择是否移除片段及过滤平台。
     *
     * @param url            需要标准化的URL
     * @param isFilterPlatform 是否进行平台过滤
     * @param isRemoveFragment 是否移除URL中的片段
     * @return 标准化后的URL
     */
    public static String normalize(String url, boolean isFilterPlatform, boolean isRemoveFragment) {

        // A blank URL, or one URIUtils.validateURL rejects, is returned unchanged. The
        // replacements below are plain substring edits over the whole string. They also touch the
        // path and query, so http/https and www variants collapse into one key.
        if (StringUtils.isNotBlank(url) && URIUtils.validateURL(url)) {
            url = url.replace("&amp;", "&")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&quot;", "\"")
                    .replace("&#39;", "'")
                    .replace("https", "http")
                    .replace("www.", "")
                    .replace("#ocr", "")
                    .replace("#asr", "");

            // Percent-decoding runs after the HTML entities are unescaped, so each link is
            // unescaped in a fixed order. The query is left to cleanURL, which decodes each key
            // and value on its own, so an encoded '&', '=' or '#' in a value stays data.
            int queryStart = url.indexOf('?');
            url = queryStart < 0 ? URLUtil.decode(url, StandardCharsets.UTF_8)
                    : URLUtil.decode(url.substring(0, queryStart), StandardCharsets.UTF_8) + url.substring(queryStart);

            String cleanerUrl = URIUtils.cleanURL(url, isRemoveFragment);

            // HttpUrl.get throws for a cleaned result that is not http/https, and that exception
            // is not caught here.
            String host = HttpUrl.get(cleanerUrl).host();

            if (isFilterPlatform) {
                FilterPlatform platform = FilterPlatform.getPlatformByHost(host);
                // Recognised platforms are reduced to "<platform>-<id>" so that different URLs for
                // the same post compare equal.
                if (FilterPlatform.NORMALIZE != platform) { // 处理其他平台链接只保留唯一的帖子id
                    return extractUniqueId(platform, cleanerUrl);
                }
                return cleanerUrl; //正常标准化处理的链接
            }
            return cleanerUrl;
        }

        return url;
    }

    /**
     * 从给定的平台和URL中提取唯一标识符，根据平台类型调用相应的提取方法。
     *
     * @param platform 平台类型
     * @param url      提取唯一标识符的URL
     * @return 提取到的唯一标识符或原始URL
     */
    private static String extractUniqueId(FilterPlatform platform, String url) {
        // The key is the platform's string form, "-", and the id. A blank id falls back to the
        // cleaned URL, so no key ends in an empty id.
        switch (platform) {
            case XIAO_HONG_SHU -> {
                String uniqueId = CommonExtractor.extractorXhsNoteId(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            case DOU_YIN -> {
                String uniqueId = CommonExtractor.extractorDyMid(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            case WEIBO -> {
                String uniqueId = CommonExtractor.extractorWeiboMid(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            case TOU_TIAO -> {
                String uniqueId = CommonExtractor.extractorToutiaoMid(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            case KUAI_SHOU -> {
                String uniqueId = CommonExtractor.extractorKsMid(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            case BILIBILI -> {
                String uniqueId = CommonExtractor.extractBiliId(url);
                if (StringUtils.isBlank(uniqueId)) {
                    return url;
                }
                return platform + "-" + uniqueId;
            }
            default -> {
                return url;
            }

        }
    }

    /**
     * 生成当前Url和信息的复合键，使用默认的标准化规则。
     *
     * @param url            需要处理的URL
     * @param additionalInfo 与URL相关的附加信息
     * @return 生成的复合键
     */

    public static String generateCompositeKey(String url, Map<String, String> additionalInfo) {
        return generateCompositeKey(url, true, true, additionalInfo);
    }

    /**
     * 生成当前Url和信息的复合键，支持选择是否移除片段。
     *
     * @param url             需要处理的URL
     * @param isRemoveFragment 是否移除URL中的片段
     * @param additionalInfo   与URL相关的附加信息
     * @return 生成的复合键
     * @see #generateCompositeKey(String, boolean, boolean, Map)
     */
    public static String generateCompositeKey(String url, boolean isRemoveFragment, Map<String, String> additionalInfo) {
        return generateCompositeKey(url, true, isRemoveFragment, additionalInfo);
    }

    /**
     * 生成当前Url和信息的复合键，支持平台过滤、片段移除等选项。
     * <p>
     * 该方法会首先标准化URL，然后根据提供的附加信息生成复合键。
     * </p>
     *
     * @param url             需要处理的URL
     * @param isFilterPlatform 是否进行平台过滤
     * @param isRemoveFragment 是否移除URL中的片段
     * @param additionalInfo   与URL相关的附加信息
     * @return 生成的复合键
     */
    public static String generateCompositeKey(String url, boolean isFilterPlatform, boolean isRemoveFragment, Map<String, String> additionalInfo) {
        // An empty or null map returns the normalized value alone.
        String keyBase = normalize(url, isFilterPlatform, isRemoveFragment);
        if (Objects.isNull(additionalInfo) || additionalInfo.isEmpty()) {
            return keyBase;
        }
        // URL keys get the extra fields merged by URIUtils.appendParams. Id keys get "?" plus
        // pairs sorted by key: {b=2,a=1} on "DOU_YIN-7301" gives "DOU_YIN-7301?a=1&b=2". Sorting
        // keeps the key independent of map iteration order. Values are joined unencoded.
        if (keyBase.startsWith("http")) {
            return URIUtils.appendParams(keyBase, additionalInfo);
        } else {
            String sortedAdditionalInfo = additionalInfo.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .map(entry -> entry.getKey() + "=" + entry.getValue())
                    .collect(Collectors.joining("&"));
            return keyBase + "?" + sortedAdditionalInfo;
        }
    }

    /**
     * 提取给定URL的主机名。
     *
     * @param url 需要提取主机名的URL
     * @return 提取到的主机名
     */
    public static String getDomain(String url) {
        // HttpUrl.get throws for input that is not an absolute http/https URL.
        return HttpUrl.get(url).host();
    }
}
