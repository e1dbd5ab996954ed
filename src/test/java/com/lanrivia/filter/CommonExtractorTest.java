/*
 * Checks the per-platform post-id extractors in CommonExtractor and WeiboTool against typical
 * links, the null result for links without an id, and building an author home URL.
 */
package com.lanrivia.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanrivia.convert.DataPlatform;
import com.lanrivia.weibo.WeiboTool;

import org.junit.jupiter.api.Test;

class CommonExtractorTest {

    @Test
    void extractsPostIds() {
        assertEquals("7301234567890123456", CommonExtractor.extractorDyMid("https://www.douyin.com/video/7301234567890123456"));
        assertEquals("3xabc", CommonExtractor.extractorKsMid("https://www.kuaishou.com/short-video/3xabc"));
        assertEquals("222", CommonExtractor.extractorZhiHuMid("https://www.zhihu.com/question/111/answer/222"));
        assertEquals("64f0c0c0000000001e00aaaa", CommonExtractor.extractorXhsNoteId("https://www.xiaohongshu.com/explore/64f0c0c0000000001e00aaaa"));
        // The base62 id z0JH2lOMb is split from the right into groups of four, z, 0JH2 and lOMb,
        // worth 35, 175648 and 5200075; every group but the leftmost is padded to seven digits,
        // giving 35 + 0175648 + 5200075.
        assertEquals("3501756485200075", CommonExtractor.extractorWeiboMid("https://weibo.com/1642909335/z0JH2lOMb"));
        assertEquals("7301234567890123456", CommonExtractor.extractorToutiaoMid("https://www.toutiao.com/article/7301234567890123456/?x=1"));
        assertEquals("BV1xx411c7mD", CommonExtractor.extractBiliId("https://www.bilibili.com/video/BV1xx411c7mD"));
        assertEquals("1234567890", CommonExtractor.extractorTwitterId("https://x.com/user/status/1234567890/"));
        assertEquals("7301", CommonExtractor.extractorTiktokId("https://www.tiktok.com/@user/video/7301/"));
        assertEquals("dQw4w9WgXcQ", CommonExtractor.extractorYoutubeId("https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
        assertEquals("abc123", CommonExtractor.extractorRedditId("https://www.reddit.com/r/sub/comments/abc123/title/"));
        assertEquals("CxYz123", CommonExtractor.extractorInstagramId("https://www.instagram.com/p/CxYz123/"));
        // The id is expected from the feedID field of the percent-encoded JSON object in the data
        // parameter.
        assertEquals("12345", CommonExtractor.extractorWechatVideoMid(
                "https://channels.weixin.qq.com/mobile/commonFinderJsApi.html?data=%7B%22feedID%22%3A%20%2212345%22%7D"));
        assertEquals("https://weibo.com/u/42", CommonExtractor.getAuthorHomeUrl("42", DataPlatform.微博, null));
    }

    /**
     * No scheme is needed because the pattern only looks for weibo.com or weibo.cn followed by a
     * numeric user segment, and a query stops the id because only letters and digits are captured.
     */
    @Test
    void weiboMidRules() {
        // base62 id, numeric id, no post id
        assertEquals("3501756485200075", WeiboTool.urlToMid("weibo.com/1642909335/z0JH2lOMb?refer_flag=1001"));
        // An id that is already all digits comes back unchanged, and the fragment is cut off by
        // the same character class.
        assertEquals("4567890123456789", WeiboTool.urlToMid("https://m.weibo.cn/status/4567890123456789#comment"));
        // With no segment after the user id the pattern finds nothing, so the result is null.
        assertNull(WeiboTool.urlToMid("https://weibo.com/1642909335"));
        assertEquals("2309404567890123", CommonExtractor.extractorWeiboMid("https://weibo.com/ttarticle/p/show?id=2309404567890123&x=1"));
        // Video links keep the colon-joined form as the mid.
        assertEquals("1034:4974719157448719", CommonExtractor.extractorWeiboMid("https://weibo.com/tv/show/1034:4974719157448719?from=old_pc_videoshow"));
    }

    @Test
    void unknownFormsGiveNull() {
        assertNull(CommonExtractor.extractorToutiaoMid("https://www.example.com/a/7301234567890123456"));
        assertNull(CommonExtractor.extractorToutiaoMid("https://www.toutiao.com/a12/"));
        assertNull(CommonExtractor.extractorTwitterId("https://x.com/"));
        assertNull(CommonExtractor.extractorRedditId("https://www.reddit.com/r/sub/"));
        assertNull(CommonExtractor.extractorZhiHuMid("https://www.zhihu.com/answer"));
        assertNull(CommonExtractor.getAuthorHomeUrl("42", DataPlatform.网媒, null));
    }
}
