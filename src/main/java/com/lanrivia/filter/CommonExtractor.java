/*
 * Turns a link from one of several social platforms into the id of the post, video or article it
 * points to, and builds an author's home page URL from an author id. Each extractor first tests
 * the raw URL for host and path substrings, then takes the id from a fixed path segment, a query
 * parameter or a regex match. A URL that fits no pattern gives null. The only state the methods
 * share is three home-page prefixes. LinkNormalizer and LinkNormalizerOld call several extractors
 * and prefix a non-blank result with the platform name.
 */
package com.lanrivia.filter;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpUtil;

import com.lanrivia.convert.DataPlatform;
import com.lanrivia.tools.CommonTools;
import com.lanrivia.weibo.WeiboTool;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.log4j.Log4j2;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;

/**
 * 公共提取器, 用于提取社交平台url的唯一id
 */
@Log4j2
public class CommonExtractor {


    private static final String XHS_HOME_DOMAIN = "https://www.xiaohongshu.com/user/profile/";
    private static final String DY_HOME_DOMAIN = "https://www.douyin.com/user/";
    private static final String WB_HOME_DOMAIN = "https://weibo.com/u/";

    /**
     * A non-blank authorHomeUrl is returned unchanged and wins over the id. Otherwise a blank id
     * or null platform gives null.
     */
    public static String getAuthorHomeUrl(String authorId, DataPlatform platform, String authorHomeUrl) {

        if (StringUtils.isNotBlank(authorHomeUrl)) {
            return authorHomeUrl;
        }

        if (StringUtils.isBlank(authorId)) return null;

        if (Objects.isNull(platform)) return null;

        return switch (platform.name()) {
            case "小红书" -> XHS_HOME_DOMAIN + authorId;
            case "抖音" -> DY_HOME_DOMAIN + authorId;
            case "微博" -> WB_HOME_DOMAIN + authorId;
            default -> null;
        };


    }

    public static String extractorDyMid(String url) {

        try {
            if (StrUtil.isBlank(url)) return null;
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            String mid = null;


            // The share form is tested before the plainer "douyin.com/video" form, because a share
            // link also contains that text: "/share/video/7301" splits to ["", "share", "video",
            // "7301"], so index 3.
            if (url.contains("iesdouyin.com/share/video")) {
                mid = segments.length > 3 ? segments[3] : null;

            } else if (url.contains("douyin.com/video")) {

                mid = segments.length > 2 ? segments[2] : null;


            } else if ((url.contains("douyin.com/user") || url.contains("douyin.com/discover")) && url.contains("modal_id=")) {
                // On user and discover pages the post id is only in the modal_id query parameter,
                // not in the path.
                Map<String, String> paramsMap = HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8);

                mid = paramsMap.get("modal_id");

            } else if (url.contains("douyin.com/note/")) {

                // With or without a scheme the note id is segments[2]: "douyin.com/note/7301"
                // splits to ["douyin.com", "note", "7301"].
                mid = segments.length > 2 ? segments[2] : null;

            }
            return mid;
        } catch (Exception e) {
            // Any parse error is logged and turned into null, so callers only need a null check.
            log.error("抖音id获取失败,url={}", url, e);
            return null;
        }
    }

    public static String extractorKsMid(String url) {

        try {
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            String mid = null;

            // "/short-video/3xabc" splits to ["", "short-video", "3xabc"], so the id is at index
            // 2.
            if (url.contains("kuaishou.com/short-video/")) {
                mid = segments.length > 2 ? segments[2] : null;

            } else if (url.contains("live.kuaishou.com/u")) {

                // Takes the fourth split element, the segment two places after "u": "/u/a/b" gives
                // "b".
                mid = segments.length > 3 ? segments[3] : null;

            } else if (url.contains("kuaishou.cn/short-video/")) {


                mid = segments.length > 2 ? segments[2] : null;
            }


            return mid;

        } catch (Exception e) {
            log.error("快手id解析失败,url={}", url, e);
            return null;
        }
    }

    /**
     * The answer branch is tested first, so "question/1/answer/2" yields "2". A URL holding
     * "answer" without "answer/", such as "question/1?sort=answer", yields the question id.
     */
    public static String extractorZhiHuMid(String url) {
        try {
            URLUtil.getPath(url);

            // The id is the text after "answer/", cut at '?' with slashes dropped:
            // "zhihu.com/question/1/answer/2/?x" gives "2". If that is blank, as for
            // ".../answer/", control falls through to the question branch and returns "1".
            if (url.contains("zhihu.com") && url.contains("answer/")) {
                String aId = url.split("answer/")[1].split("\\?")[0].replace("/", "");
                if (StrUtil.isNotBlank(aId)) {
                    return aId;
                }
            }

            if (url.contains("zhihu.com") && url.contains("question")) {
                // replaceAll("/.*", "") keeps only the first segment after "question/", so
                // "question/1/log?x" gives "1".
                String qId = url.split("question/")[1].split("\\?")[0].replaceAll("/.*", "");
                if (StrUtil.isNotBlank(qId)) {
                    return qId;
                }
            }

            if (url.contains("zhuanlan.zhihu.com/p")) {
                // "zhuanlan.zhihu.com/p/123/?a=b" gives "123". Column links reach this branch when
                // they contain neither "answer/" nor "question".
                String pId = url.split("zhuanlan.zhihu.com/p/")[1].split("\\?")[0].replaceAll("/.*", "");
                if (StrUtil.isNotBlank(pId)) {
                    return pId;
                }
            }
            return null;
        } catch (Exception e) {
            // Failures here are logged at info level and give null.
            log.info("提取知乎id失败,url={}", url, e);
            return null;
        }
    }

    public static String extractorWechatVideoMid(String url) {
        // Only weixin.qq.com links are examined; every other link returns null.
        if (url.contains("weixin.qq.com")) {
            try {
                String path = URLUtil.getPath(url);
                String[] segments = path.split("/");

                // The test is a plain substring check, so any URL containing "eid" anywhere takes
                // this branch and returns the eid query parameter, or null if there is none.
                if (url.contains("eid")) {
                    Map<String, String> paramsMap = HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8);
                    return paramsMap.get("eid");
                }

                if (url.contains("feed_id")) {
                    Map<String, String> paramsMap = HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8);
                    // The "finder_" prefix is stripped, so feed_id=finder_abc gives "abc".
                    return paramsMap.get("feed_id").replace("finder_", "");
                }

                // Matches a URL that ends in weixin.qq.com/ followed only by digits; the path
                // "/12345" splits to ["", "12345"], so index 1 holds the id.
                if (ReUtil.isMatch(".*weixin\\.qq\\.com/\\d+$", url)) {
                    return segments.length > 1 ? segments[1] : null;
                }

                if (url.contains("channels.weixin.qq.com/mobile/commonFinderJsApi.html")) {
                    if (url.contains("feedID")) {
                        // Matches the percent-encoded form of the feedID value as it appears in
                        // the URL and returns capture group 1, without decoding.
                        String regex = "feedID%22%3A%20%22(.*?)%22%7D";
                        return CommonTools.regexString(regex, url, 1);
                    }
                }


            } catch (Exception e) {
                log.error("提取微信视频id失败,url={}", url, e);
                return null;
            }
        }

        return null;
    }

    public static String extractorXhsNoteId(String url) {


        if (StrUtil.isBlank(url)) return null;

        String mid = null;

        try {
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            // Drops the fragment so the domain and path checks below look only at the part before
            // '#'.
            url = url.split("#")[0];

            // 定义域名变量，去掉了 http:// 和 https:// 前缀，以便同时适配
            String domain = "xiaohongshu.com";

            if (!url.contains(domain)) return mid;

            // "/discovery/item/<id>" splits to ["", "discovery", "item", "<id>"], hence index 3.
            if (url.contains("discovery/item/")) {
                mid = segments.length > 3 ? segments[3] : null;

            }
            // Tested after the discovery form, so a URL that contains both markers takes its id
            // from index 2.
            if (url.contains("explore/")) {
                mid = segments.length > 2 ? segments[2] : null;
            }

            if (Objects.nonNull(mid) && mid.length() == 24) {
                return mid;
            }

            return mid;


        } catch (Exception e) {
            log.error("小红书获取itemId失败,url={}", url, e);
            return mid;
        }
    }

    public static String extractorWeiboMid(String url) {

        try {

            if (url.contains("/ttarticle/p/show?id=")) {
                // Branches are tried in order and each cuts the id out of the raw string:
                // "/ttarticle/p/show?id=123&x=1" gives "123".
                return url.split("show\\?id=")[1].replaceAll("&.*", "");
            } else if (url.contains("card.weibo.com/article/m/show/id/")) {
                // "card.weibo.com/article/m/show/id/456?from=a" gives "456".
                return url.split("/id/")[1].replaceAll("\\?.*", "");
            } else if (url.contains("weibo.com/tv/show/")) {
                // The text after "show/" up to '?' is returned whole, so ".../tv/show/1034:abc?x"
                // gives "1034:abc".
                return url.split("show/")[1].replaceAll("\\?.*", "");
            } else if (url.contains("video.weibo.com/show?fid=")) {
                // The id is the fid value up to the next '&'.
                return url.split("fid=")[1].replaceAll("&.*", "");
            } else {
                return WeiboTool.urlToMid(url);
            }

        } catch (Exception e) {
            // Logged only at debug level; a null URL also ends here as null.
            log.debug("提取微博mid失败,url={}", url, e);
            return null;
        }
    }

    public static String extractorToutiaoMid(String url) {

        // 必须是特定域名才尝试提取ID
        boolean isToutiaoDomain = StringUtils.isNotBlank(url) && (url.contains("toutiao.com/w/") ||
                url.contains("toutiao.com/a") ||
                url.contains("toutiao.com/i") ||
                url.contains("toutiao.com/video/") ||
                url.contains("toutiao.com/answer/") ||
                url.contains("weitoutiao.zjurl.cn/ugc/share/thread") ||
                url.contains("toutiao.com/group/"));

        // Non-blank input that matches none of the listed path prefixes is refused before any
        // parsing.
        if (StringUtils.isBlank(url) || !isToutiaoDomain) {
            log.warn("提取头条ID失败: URL为空或不属于头条域名,url={}", url);
            return null;
        }

        try {
            // 验证URL格式
            HttpUrl.get(url);

            // 移除查询参数，保留路径部分
            String processedUrl = url.replaceAll("\\?.*", "");

            // 使用正则匹配连续数字
            String aId = CommonTools.regexString("\\d+", processedUrl, 0);

            // 验证提取的ID有效性
            if (StringUtils.isNotBlank(aId) && aId.length() > 4) {
                return aId;
            }

            log.warn("提取头条ID失败: 未找到数字ID或ID长度不足, URL={}", url);
        } catch (Exception e) {
            log.error("提取头条ID异常, URL={}", url, e);
        }
        return null;
    }

    public static String extractBiliId(String url) {
        if (StringUtils.isBlank(url)) {
            log.warn("提取B站ID失败: URL为空");
            return null;
        }
        // Only parsing happens outside the bilibili.com check; ids are taken solely for
        // bilibili.com links.
        String path = URLUtil.getPath(url);
        String[] segments = path.split("/");
        String mid = null;

        if (url.contains("bilibili.com")) {
            if (url.contains("video/") || url.contains("opus/") || url.contains("read/")) {
                // "/video/BV1xx/" splits to ["", "video", "BV1xx"], so index 2; read and opus
                // pages use the same layout.
                mid = segments.length > 2 ? segments[2] : null;
            } else if (url.contains("t.bilibili.com")) {
                // Dynamic links put the id directly after the host: "t.bilibili.com/123" splits to
                // ["", "123"].
                mid = segments.length > 1 ? segments[1] : null;
            } else if (url.contains("bangumi/play/")) {
                // "/bangumi/play/ep123" splits to ["", "bangumi", "play", "ep123"], so index 3.
                mid = segments.length > 3 ? segments[3] : null;
            }
        }

        return mid;
    }

    /**
     * twitter id
     */
    public static String extractorTwitterId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            // The platform test is a substring check on the whole URL, not on the parsed host.
            if (!(url.contains("x.com") || url.contains("twitter.com"))) {
                return null;
            }
            List<String> segments = httpUrl.pathSegments();

            // The last non-empty path segment is returned, so a trailing slash is skipped. A path
            // with no segments yields null.
            return segments.stream().filter(StringUtils::isNotEmpty).reduce((first, last) -> last).orElse(null);

        } catch (Exception e) {
            log.error("推特链接解析失败 url {}", url, e);
            return null;

        }

    }

    public static String extractorTiktokId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (!url.contains("tiktok.com")) {
                return null;
            }
            List<String> segments = httpUrl.pathSegments();

            // "/@user/video/123" gives "123", the last non-empty path segment.
            return segments.stream().filter(StringUtils::isNotEmpty).reduce((first, last) -> last).orElse(null);

        } catch (Exception e) {
            log.error("Tiktok链接解析失败 url {}", url, e);
            return null;
        }
    }

    public static String extractorYoutubeId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (!url.contains("youtube.com")) {
                return null;
            }
            // Only watch links carry the id in the v parameter: "youtube.com/watch?v=abc" gives
            // "abc", and a URL without v gives null.
            return httpUrl.queryParameter("v");


        } catch (Exception e) {
            log.error("Youtube链接解析失败 url {}", url, e);
            return null;
        }
    }

    public static String extractorRedditId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (!url.contains("reddit.com")) {
                return null;
            }

            List<String> segments = httpUrl.pathSegments();
            // "/r/sub/comments/abc123/title/" gives "abc123", the segment right after "comments".
            int commentsIndex = segments.indexOf("comments");
            // Null when "comments" is absent or is the last segment, so get() below stays in
            // range.
            if (commentsIndex == -1 || commentsIndex + 1 >= segments.size()) {
                return null;
            }
            return segments.get(commentsIndex + 1);

        } catch (Exception e) {
            log.error("Reddit链接解析失败 url {}", url, e);
            return null;

        }
    }

    public static String extractorInstagramId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (!url.contains("instagram.com")) {
                return null;
            }
            List<String> segments = httpUrl.pathSegments();

            // "/p/Cxyz/" returns "Cxyz": OkHttp keeps an empty segment after a trailing slash, which
            // is skipped.
            return segments.stream().filter(StringUtils::isNotEmpty).reduce((first, last) -> last).orElse(null);

        } catch (Exception e) {
            log.error("Instagram链接解析失败 url {}", url, e);
            return null;
        }
    }
}
