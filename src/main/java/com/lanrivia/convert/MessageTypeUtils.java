/*
 * Classifies a URL into a MessageBaseObject. It starts from
 * SyPlatformEnum.PlatformEnum.getPlatform(url). If a caller-supplied iStar or Gs tag list shares
 * an entry with a MessageTypeEnum constant's list, the first such constant in values() order
 * refines that result through revisePlatform. reviseRealSource then supplies a 网媒 default when
 * nothing matched and may reclassify web media as 自媒体 based on the source text. Finally the site
 * name replaces generic source labels. The public overloads pass null for the lists they do not
 * take, and judgeIntersection is false on null, so matchSyPlatform(url) never enters the
 * refinement branch.
 */
package com.lanrivia.convert;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MessageTypeUtils {

    public static MessageBaseObject matchSyPlatform(String url) {
        return matchSyPlatform(url, null, null);
    }

    public static MessageBaseObject matchSyPlatform(String url, String siteName, String source) {
        return matchSyPlatform(url, null, null, siteName, source);
    }

    public static MessageBaseObject matchSyPlatformByiStar(String url, List<String> iStarPlatforms) {
        return matchSyPlatformByiStar(url, iStarPlatforms, null, null);
    }

    public static MessageBaseObject matchSyPlatformByiStar(String url, List<String> iStarPlatforms, String siteName, String source) {
        return matchSyPlatform(url, iStarPlatforms, null, siteName, source);
    }

    public static MessageBaseObject matchSyPlatformByGs(String url, List<String> gsPlatforms) {
        return matchSyPlatformByGs(url, gsPlatforms, null, null);
    }

    public static MessageBaseObject matchSyPlatformByGs(String url, List<String> gsPlatforms, String siteName, String source) {
        return matchSyPlatform(url, null, gsPlatforms, siteName, source);
    }

    private static MessageBaseObject matchSyPlatform(String url, List<String> iStarPlatforms, List<String> gsPlatforms, String siteName, String source) {
        // A null site name becomes ""; otherwise only the text before the first "-" is kept, e.g.
        // "Daily-News Channel" becomes "Daily".
        siteName = Objects.isNull(siteName) ? "" : siteName.split("-")[0];
        MessageBaseObject findDataMatch = SyPlatformEnum.PlatformEnum.getPlatform(url);
        for (SyPlatformEnum.MessageTypeEnum messageTypeEnum : SyPlatformEnum.MessageTypeEnum.values()) {
            List<String> iStarPlatformList = messageTypeEnum.getiStarPlatforms();
            List<String> gsPlatformList = messageTypeEnum.getGsPlatforms();
            SyPlatformEnum.PlatformEnum dataMatch = messageTypeEnum.getPlatformEnum();
            boolean iStarMatch = judgeIntersection(iStarPlatforms, iStarPlatformList);
            boolean gsMatch = judgeIntersection(gsPlatforms, gsPlatformList);
            // The break means only the first matching message type counts, so the order of
            // MessageTypeEnum constants decides ties.
            if (iStarMatch || gsMatch) {
                if (Objects.isNull(findDataMatch)) {
                    // With no URL match, the tag-derived platform serves both as the base and as
                    // the reference passed to revisePlatform.
                    findDataMatch = new MessageBaseObject(dataMatch);
                }
                findDataMatch = revisePlatform(url, findDataMatch, new MessageBaseObject(dataMatch));
                break;
            }
        }
        MessageBaseObject finalMessageBaseObject = reviseRealSource(findDataMatch, siteName, source);
        // Runs after reviseRealSource, so it also covers 平媒-typed results, which reviseRealSource
        // returns without changes.
        if (StringUtils.isNotBlank(siteName) && ("网媒".equals(finalMessageBaseObject.getRealSource()) || "平媒".equals(finalMessageBaseObject.getRealSource()))) {
            finalMessageBaseObject.setRealSource(siteName);
        }
        return finalMessageBaseObject;
    }


    /**
     * findPlatformEnum is the URL-derived result and platformEnum is the tag-derived one. The
     * origin is set on the URL result first, so any later replacement object carries its own
     * constant's origin instead.
     */
    private static MessageBaseObject revisePlatform(String url, MessageBaseObject findPlatformEnum, MessageBaseObject platformEnum) {
        // 处理OCR图片文字标识
        url = url.replace("#ocr", "");
        if (Objects.isNull(platformEnum)) return findPlatformEnum;
        if ("客户端".equals(platformEnum.getType())) {
            findPlatformEnum.setOrigin("APP");
        } else {
            findPlatformEnum.setOrigin("PC");
        }
        //类型为微信公众号或新浪微博但网址不属于对应平台时，统一改为网媒
        if ("微信公众号".equals(findPlatformEnum.getType()) && !url.contains("mp.weixin.qq.com")) {
            findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.网媒);
        }
        if ("新浪微博".equals(findPlatformEnum.getType()) && !url.contains("weibo.com") && !url.contains("weibo.cn")) {
            findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.网媒);
        }
        // When the URL says 平媒, 论坛 or 客户端 and the tags say something else, the tag-derived object
        // replaces the result entirely.
        if (("平媒".equals(findPlatformEnum.getType()) && !"平媒".equals(platformEnum.getType())) ||
                ("论坛".equals(findPlatformEnum.getType()) && !"论坛".equals(platformEnum.getType())) ||
                ("客户端".equals(findPlatformEnum.getType()) && !"客户端".equals(platformEnum.getType()))) {
            findPlatformEnum = platformEnum;
        }
        if (("视频".equals(platformEnum.getType()) || "短视频".equals(platformEnum.getType())) && url.matches(".*weixin.qq.com/\\d+")) {
            findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.微信视频号);
        }
        // Tests the result after the replacements above, so a 网媒 or 微信视频号 substitution is checked
        // here too.
        if ("小红书".equals(findPlatformEnum.getRealSource())) {
            findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.小红书文章);
            if ("视频".equals(platformEnum.getType()) || "短视频".equals(platformEnum.getType())) {
                findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.小红书视频);
            }
        } else if ("雪球问答".equals(findPlatformEnum.getRealSource())) {
            if (!"论坛".equals(platformEnum.getType())) {
                findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.雪球);
            }
        } else if ("今日头条".equals(findPlatformEnum.getRealSource())) {
            if ("视频".equals(platformEnum.getType()) || "短视频".equals(platformEnum.getType())) {
                findPlatformEnum = new MessageBaseObject(SyPlatformEnum.PlatformEnum.今日头条视频);
            }
        }
        return findPlatformEnum;
    }

    /**
     * Also receives null from matchSyPlatform when neither the URL lookup nor any tag list
     * matched.
     */
    private static MessageBaseObject reviseRealSource(MessageBaseObject messageBaseObject, String siteName, String source) {
        if (Objects.isNull(messageBaseObject)) {
            // The default result takes the normalised site name as its source, which is "" when no
            // site name was given.
            messageBaseObject = new MessageBaseObject(SyPlatformEnum.PlatformEnum.网媒);
            messageBaseObject.setRealSource(siteName);
        }
        if ("平媒".equals(messageBaseObject.getType())) return messageBaseObject;

        // A blank source leaves the object unchanged apart from the earlier null default.
        if (StringUtils.isNotBlank(source)) {
            // A source that equals the site name, holds a byline keyword, or contains a number run
            // like "10:30" keeps a 网媒 result exactly as it is.
            if ((source.equals(siteName) || source.contains("作者") || source.contains("记者") || source.contains("编辑")
                    || source.contains("来源") || matchTime(source)) && messageBaseObject.getType().equals("网媒")) {
                return messageBaseObject;
            } else if ((!"平媒".equals(messageBaseObject.getRealSource()) && !"电视".equals(messageBaseObject.getRealSource()) && !"雪球".equals(messageBaseObject.getRealSource()) && !"央视网".equals(messageBaseObject.getRealSource())) && messageBaseObject.getType().equals("网媒")) {
                messageBaseObject.setDataPlatform(DataPlatform.自媒体);
            }
            //若网媒过来的类型是网媒 改成siteName
            if (StringUtils.isNotBlank(siteName) && ("网媒".equals(messageBaseObject.getRealSource())
                    || "视频".equals(messageBaseObject.getRealSource()) || "短视频".equals(messageBaseObject.getRealSource())
                    || "论坛".equals(messageBaseObject.getRealSource()))) {
                messageBaseObject.setRealSource(siteName);
            }
        }
        return messageBaseObject;
    }

    /**
     * Returns true when the lists share at least one element by equals(). It returns false when
     * either list is null or empty. list1 is copied so retainAll leaves the caller's list intact.
     */
    public static boolean judgeIntersection(List<String> list1, List<String> list2) {
        boolean flag = false;
        if (Objects.nonNull(list1) && Objects.nonNull(list2)) {
            List<String> origin = new ArrayList<>(list1);
            origin.retainAll(list2);
            if (!origin.isEmpty()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Matches two or more digit runs separated by one or two non-digits. "10:30" matches, while "1
     * - 2" fails because its separator is three characters.
     */
    private static final Pattern pattern = Pattern.compile("(\\d+[^\\d]{1,2})+\\d+");

    private static boolean matchTime(String sourceStr) {
        if (StringUtils.isNotBlank(sourceStr)) {
            Matcher matcher = pattern.matcher(sourceStr);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }
}
