package com.lanrivia.filter;

import cn.hutool.core.convert.Convert;
import cn.hutool.crypto.digest.DigestUtil;

import com.lanrivia.parser.TimeParser;
import com.lanrivia.tools.CommonTools;

import java.util.Date;
import java.util.Objects;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;

/**
 * Keys are lower-case MD5 hex of a normalized URL, or of host, title, time and source; a non-blank
 * projectId prefix keeps tenants apart.
 */
public class UniqueFilter {
    /**
     * 唯一Key
     *
     * @param url URL
     * @return 唯一Key
     */
    public static String getUniqueKey(String url) {
        return getUniqueKey(url, null, null);
    }

    /**
     * 唯一Key
     *
     * @param url            URL
     * @param webUrl         WebUrl
     * @param microBlogType  微博类型
     * @return 唯一Key
     */
    public static String getUniqueKey(String url, String webUrl, Integer microBlogType) {
        // A null isRemoveFragment is later treated as true.
        return getUniqueKey(null, url, webUrl, microBlogType, null);
    }


    /**
     * 唯一Key
     *
     * @param projectId  租户ID
     * @param url        URL
     * @return 唯一Key
     */
    public static String getMarkUniqueKey(String projectId, String url) {
        return getMarkUniqueKey(projectId, url, null);
    }

    /**
     * 唯一Key
     *
     * @param projectId      租户ID
     * @param url            URL
     * @param microBlogType  微博类型
     * @return 唯一Key
     */
    public static String getMarkUniqueKey(String projectId, String url, Integer microBlogType) {
       return getMarkUniqueKey(projectId, url, null, microBlogType);
    }

    /**
     * 唯一Key
     *
     * @param projectId      租户ID
     * @param url            URL
     * @param webUrl         WebUrl
     * @param microBlogType  微博类型
     * @return 唯一key
     */
    public static String getMarkUniqueKey(String projectId, String url, String webUrl, Integer microBlogType) {
        return getUniqueKey(projectId, url, webUrl, microBlogType, true);
    }

    /**
     * 生成复合唯一Key
     *
     * @param url    URL
     * @param title  标题
     * @param source 来源
     * @param time   时间
     * @return 唯一Key
     */
    public static String getCompositeUniqueKey(String url, String title, String webName, String source, Long time) {
        return getCompositeUniqueKey(url, null, title, webName, source, time);
    }


    /**
     * 生成复合唯一Key
     *
     * @param url    URL
     * @param webUrl WebUrl
     * @param title  标题
     * @param source 来源
     * @param time   时间
     * @return 唯一Key
     */
    public static String getCompositeUniqueKey(String url, String webUrl, String title, String webName, String source, Long time) {
        return getCompositeUniqueKey(null, url, webUrl, title, webName, source, time);
    }

    /**
     * 生成复合唯一Key
     *
     * @param projectId 租户ID
     * @param url    URL
     * @param title  标题
     * @param webName 来源名
     * @param source  来源
     * @param time   时间
     * @return 唯一Key
     */
    public static String getMarkCompositeUniqueKey(String projectId, String url, String title, String webName, String source, Long time) {
        return getMarkCompositeUniqueKey(projectId, url, null, title, webName, source, time);
    }

    /**
     * 生成复合唯一Key
     *
     * @param projectId 租户ID
     * @param url    URL
     * @param webUrl WebUrl
     * @param title  标题
     * @param source 来源
     * @param time   时间
     * @return 唯一Key
     */
    public static String getMarkCompositeUniqueKey(String projectId, String url, String webUrl, String title, String webName, String source, Long time) {
        return getCompositeUniqueKey(projectId, url, webUrl, title, webName, source, time);
    }


    /**
     * 获取标识字符串
     *
     * @param projectId      租户ID
     * @param url            URL
     * @param webUrl         WebUrl
     * @param microBlogType  微博类型
     * @return 唯一Key
     */
    public static String getUniqueKey(String projectId, String url, String webUrl, Integer microBlogType, Boolean isRemoveFragment) {
        // Both blank throws; a non-blank webUrl always replaces url.
        if (StringUtils.isBlank(url) && StringUtils.isBlank(webUrl)) {
            throw new IllegalArgumentException("Simultaneous null values for url and webUrl are not allowed.");
        }
        if (StringUtils.isNotBlank(webUrl)) {
            url = webUrl;
        }

        isRemoveFragment = Objects.isNull(isRemoveFragment) || isRemoveFragment;

        //  针对微博
        if (Objects.nonNull(microBlogType) && (microBlogType == 4 || microBlogType == 5)) {
            url = LinkNormalizer.normalize(url, false, false);
        } else {
            url = LinkNormalizer.normalize(url, isRemoveFragment);
        }

        String urlUnique = url;
        // Joined with "_"; a blank projectId yields the same key as an unscoped call.
        if (StringUtils.isNotBlank(projectId)) {
            urlUnique = projectId + "_" + url;
        }
        return DigestUtil.md5Hex(urlUnique);
    }

    /**
     * 获取标识字符串
     *
     * @param projectId 租户ID
     * @param url       URL
     * @param webUrl    WebUrl
     * @param title     标题
     * @param source    来源
     * @param time      时间
     * @return 唯一Key
     */
    public static String getCompositeUniqueKey(String projectId, String url, String webUrl, String title, String webName, String source, Long time) {
        if (StringUtils.isBlank(url) && StringUtils.isBlank(webUrl)) {
            throw new IllegalArgumentException("Simultaneous null values for url and webUrl are not allowed.");
        }
        if (StringUtils.isNotBlank(webUrl)) {
            url = webUrl;
        }
        // From here source is non-blank: it falls back to webName, and both blank throws, so
        // source.trim() below cannot hit null.
        if (StringUtils.isBlank(source) && StringUtils.isBlank(webName)) {
            throw new IllegalArgumentException("Simultaneous null values for source and webName are not allowed.");
        }
        if (StringUtils.isBlank(source) && StringUtils.isNotBlank(webName)) {
            source = webName;
        }
        // Only the host enters the key, so URLs differing only in path or query collide when
        // title, time and source match.
        String host = HttpUrl.get(url).host();
        // A blank title is left as is, and a null title enters the key as the text "null".
        // Convert.toDBC turns full-width characters into half-width before filtering.
        if (StringUtils.isNotBlank(title)) {
            title = CommonTools.filterSpecialCharacter(Convert.toDBC(title)).trim().toLowerCase();
        }
        String timeStr = null;
        if (Objects.nonNull(time)) {
            // The pattern stops at seconds, so times within the same second give the same key.
            timeStr = TimeParser.dateFormatString(new Date(time), "yyyy-MM-dd HH:mm:ss");
            String compositeUnique = host + "_" + title + "_" + timeStr + "_" + source.trim();
            if (StringUtils.isNotBlank(projectId)) {
                compositeUnique = projectId + "_" + compositeUnique;
            }
            return DigestUtil.md5Hex(compositeUnique);
        }
        // A null time throws only after the url and source checks have passed.
        throw new IllegalArgumentException("time is not allowed null");
    }


    /**
     * 标注数据去重
     *
     * @param projectId      租户 ID
     * @param url            URL
     * @param webUrl         WebUrl
     * @param microBlogType  原始数据类型
     * @return 唯一key
     */
    public static String markDateKeyOld(String projectId, String url, String webUrl, Integer microBlogType) {
        // Unlike getMarkUniqueKey, a blank projectId throws here.
        if (StringUtils.isBlank(projectId)) {
            throw new IllegalArgumentException("projectId is null");
        }
        if (StringUtils.isBlank(url) && StringUtils.isBlank(webUrl)) {
            throw new IllegalArgumentException("url and webUrl is null all");
        }
        if (StringUtils.isNotBlank(webUrl)) {
            url = webUrl;
        }

        //  针对微博
        if (Objects.nonNull(microBlogType) && (microBlogType == 4 || microBlogType == 5)) {
            // Every "https" is replaced, including occurrences in path or query, and "&amp;" is
            // unescaped before normalizing.
            url = url.replaceAll("&amp;", "&").replaceAll("https", "http").replaceAll("#ocr", "").replaceAll("#asr", "");
            url = LinkNormalizerOld.normalize(url, false);
        } else {
            url = LinkNormalizerOld.normalize(url, true);
        }
        return DigestUtil.md5Hex(projectId + "_" + url);
    }
}
