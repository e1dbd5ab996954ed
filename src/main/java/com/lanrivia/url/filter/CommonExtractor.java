/*
 * Pulls a post or note id out of a share URL, with one static method per platform, and most
 * methods return on the first URL shape that matches. The segment-based lookups work on a full URL
 * and on the scheme-less form LinkNormalizer produces, because the id lands at the same index in
 * both. Exceptions raised inside each method's try block are logged and turned into null. Null is
 * also returned when no shape matches.
 */
package com.lanrivia.url.filter;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpUtil;

import com.lanrivia.tools.CommonTools;
import com.lanrivia.weibo.WeiboTool;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class CommonExtractor {

    public static String extractorDyMid(String url){
        try {
            if (StrUtil.isBlank(url)){
                return null;
            }
            // On a scheme-less URL such as iesdouyin.com/share/video/123, the whole text before
            // the query is the path, so splitting gives [iesdouyin.com, share, video, 123]. With a
            // scheme, the path /share/video/123 gives ["", share, video, 123], so the id is at
            // index 3 either way.
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            //抖音分享
            if (url.contains("iesdouyin.com/share/video")){
                return segments.length > 3 ? segments[3] : null;
            }
            //抖音分享
            if (url.contains("douyin.com/video")){
                return  segments.length > 2 ? segments[2] : null;
            }
            //抖音分享
            if ((url.contains("douyin.com/user") || url.contains("douyin.com/discover")) && url.contains("modal_id=")){
                // Reads modal_id from the query part of the URL, and gives null when that
                // parameter is absent.
                return  HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8).get("modal_id");
            }
            //抖音分享
            // The normalizer passes the URL without its scheme; the id is segments[2] either way.
            if (url.contains("douyin.com/note/")){
                return  segments.length > 2 ? segments[2] : null;
            }

        }catch (Exception e){
            log.error("抖音id获取失败",e);
            return null;
        }
        return null;
    }

    /**
     * Uses the same segment indexing as the Douyin method, so kuaishou.com/short-video/abc yields
     * abc at index 2. Exceptions are logged together with the URL and give null.
     */
    public static String extractorKsMid(String url){
        try {
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            //快手分享
            if (url.contains("kuaishou.com/short-video/")){
                return segments.length > 2 ? segments[2] : null;
            }
            //快手分享
            if (url.contains("live.kuaishou.com/u")){
                return segments.length > 3 ? segments[3] : null;
            }
            //快手分享
            if (url.contains("kuaishou.cn/short-video/")){
                return  segments.length > 2 ? segments[2] : null;
            }
        } catch (Exception exception){
            log.error("快手id解析失败{}",url,exception);
        }
        return null;
    }

    public static String extractorZhiHuMid(String url){
        try {
            URLUtil.getPath(url);
            //知乎回答
            if (url.contains("zhihu.com") && url.contains("answer/")){
                // Takes the text after answer/, cuts it at the query and deletes every slash, so
                // 2/?x=1 becomes 2.
                String answerId = url.split("answer/")[1].split("\\?")[0].replaceAll("/", "");
                if (StrUtil.isNotBlank(answerId)){
                    return answerId;
                }
            }
            //知乎问题
            if (url.contains("zhihu.com") && url.contains("question")){
                // Keeps only the text up to the next slash, so question/1/log?x=1 gives 1.
                String questionId = url.split("question/")[1].split("\\?")[0].replaceAll("/.*", "");
                if (StrUtil.isNotBlank(questionId)){
                    return questionId;
                }
            }
            //知乎分享
            if (url.contains("zhuanlan.zhihu.com/p")){
                String pId = url.split("zhuanlan.zhihu.com/p/")[1].split("\\?")[0].replaceAll("/.*", "");
                if (StrUtil.isNotBlank(pId)){
                    return pId;
                }
            }
        }catch (Exception e){
            log.info("提取知乎id失败",e);
        }
        return null;
    }

    /**
     * Only URLs containing weixin.qq.com are parsed. eid is preferred over feed_id, and a feed_id
     * loses its finder_ prefix, so feed_id=finder_abc gives abc.
     */
    public static String extractorWechatVideoMid(String url){
        //微信视频号分享
        if (url.contains("weixin.qq.com")) {
            try {
                String path = URLUtil.getPath(url);
                String[] segments = path.split("/");
                if (url.contains("eid")) {
                    return  HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8).get("eid");
                }
                if (url.contains("feed_id")) {
                    return  HttpUtil.decodeParamMap(url, StandardCharsets.UTF_8).get("feed_id").replace("finder_", "");
                }
                //https://weixin.qq.com/270021158787326
                if (ReUtil.isMatch(".*weixin\\.qq\\.com/\\d+$", url) ) {
                    // For weixin.qq.com/123 the digits sit at index 1, with or without a scheme.
                    return segments.length > 1 ? segments[1] : null;
                }
                //微信视频号主页获取
                if (url.contains("channels.weixin.qq.com/mobile/commonFinderJsApi.html")&&url.contains("feedID") ) {
                    // Captures the feedID value that sits between percent-encoded quotes in the
                    // URL, using group 1 of the pattern.
                    return CommonTools.regexString("feedID%22%3A%20%22(.*?)%22%7D", url, 1);
                }

            }catch (Exception e){
                log.error("提取微信视频id失败",e);
            }
        }
        return null;
    }
    public static String extractorXhsNoteId(String url) {
        //小红书id。无需提取平台
        if (StrUtil.isBlank(url)) {
            return null;
        }
        String mid = null;

        try {
            String path = URLUtil.getPath(url);
            String[] segments = path.split("/");
            //小红书,除去评论id。精准到 note
            url = url.split("#")[0];
            if (!url.contains("xiaohongshu.com")){
                return mid;
            }
            if (url.contains("discovery/item/")) {
                mid = segments.length > 3 ? segments[3] : null;
            }
            // This check runs after discovery/item/, so a URL matching both keeps the explore/
            // result at index 2. For example, xiaohongshu.com/explore/abc gives abc.
            if (url.contains("explore/")) {
                mid = segments.length > 2 ? segments[2] : null;
            }
            if (Objects.nonNull(mid) && mid.length() != 24) {
                return mid;
            }

        }catch (Exception e){
            log.error("小红书获取itemId失败 ",e);
        }

        return mid;
    }

    /**
     * @Desc: 提取微博的mid值
     */
    public static String extractorWeiboMid(String url) {
        try {
            //长微博
            if (url.contains("/ttarticle/p/show?id=")) {
                // Takes the id value up to the next &, so show?id=123&from=x gives 123.
                return url.split("show\\?id=")[1].replaceAll("&.*", "");
            }
            //微博文章独立页 https://card.weibo.com/article/m/show/id/2309405219318165569875?refer_flag=1028033010_
            if (url.contains("card.weibo.com/article/m/show/id/")) {
                return url.split("/id/")[1].replaceAll("\\?.*", "");
            }
            //微博长视频独立页 https://weibo.com/tv/show/1034:4974719157448719?from=old_pc_videoshow
            if (url.contains("weibo.com/tv/show/")) {
                // Keeps everything after show/ up to the query, so an id such as 1034:123 keeps
                // its colon-prefixed form.
                return url.split("show/")[1].replaceAll("\\?.*", "");
            }
            //微博长视频v2 http://video.weibo.com/show?fid=1034:4868225232154637&scheme=sinaweibo
            if (url.contains("video.weibo.com/show?fid=")) {
                return url.split("fid=")[1].replaceAll("&.*", "");
            }
            // Any URL that matches none of the shapes above is handed to WeiboTool.urlToMid, and
            // its result is returned unchanged.
            return WeiboTool.urlToMid(url);
        } catch (Exception e) {
            // Failures are logged only at debug level and yield null.
            log.debug("错误链接{}链接转换mid出错", url, e);
            return  null;
        }
    }




}
