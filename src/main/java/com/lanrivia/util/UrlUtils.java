/*
 * Link helpers. dealWithUrl cleans a raw link and turns it into LinkNormalizer's platform-aware
 * key, getDomain returns the parsed host, and getAuthorHomeUrl builds a profile URL from an author
 * id.
 */
package com.lanrivia.util;

import cn.hutool.core.util.URLUtil;

import com.lanrivia.convert.DataPlatform;
import com.lanrivia.url.filter.LinkNormalizer;

import java.net.URL;
import java.util.Objects;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class UrlUtils {

    private static final String XHS_HOME_DOMAIN = "https://www.xiaohongshu.com/user/profile/";

    private static final String DY_HOME_DOMAIN = "https://www.douyin.com/user/";

    private static final String WB_HOME_DOMAIN = "https://weibo.com/u/";

    public static String dealWithUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // Only an https scheme becomes http. Every "#ocr" and "#asr" is removed anywhere in the URL.
        url = url.replaceAll("&amp;", "&").replaceFirst("^https", "http").replaceAll("#ocr", "").replaceAll("#asr", "");
        return LinkNormalizer.normalize(url,true);
    }

    public static String getDomain(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }

        try {
            URL urlObj = URLUtil.toUrlForHttp(url);
            return urlObj.getHost();
        } catch (Exception e) {
            log.error("获取域名失败, url:{}", url, e);
            return null;
        }
    }

    /**
     * @desc 获取作者主页地址
     *
     */
    public static String getAuthorHomeUrl(String authorId, DataPlatform platform, String authorHomeUrl) {
        if (StringUtils.isNotBlank(authorHomeUrl)) {
            return authorHomeUrl;
        }
        if (StringUtils.isBlank(authorId)) {
            return null;
        }
        if (Objects.isNull(platform)) {
            return null;
        }
        if ("小红书".equals(platform.name())) {
            return XHS_HOME_DOMAIN + authorId;
        }
        if ("抖音".equals(platform.name())) {
            return DY_HOME_DOMAIN + authorId;
        }
        if ("微博".equals(platform.name())) {
            return WB_HOME_DOMAIN + authorId;
        }
        return null;
    }


}
