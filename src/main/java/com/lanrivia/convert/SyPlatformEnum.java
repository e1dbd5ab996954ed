/*
 * Classifies a URL into a source platform and maps message types onto platform defaults.
 * `PlatformEnum` pairs each platform with a category, a display source, a list of host substrings,
 * an origin tag and a foreign flag. `getPlatform` walks the constants in declaration order and
 * wraps the first whose host list matches the URL, using `matchUrl` for the substring test.
 * `MessageTypeEnum` links each message type to one `PlatformEnum` constant and to two lists of
 * string codes. Every field on both enums has a public setter, so the data is shared, mutable
 * state held by singleton constants.
 */
package com.lanrivia.convert;

import cn.hutool.core.util.StrUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Holds only the two nested enums; it declares no methods of its own.
 */
public interface SyPlatformEnum {
    /**
     * Declaration order is the matching priority, so a narrower pattern must sit above any broader
     * pattern that also contains it, or the broader constant will claim its URLs first.
     */
    enum PlatformEnum {
        /**
         * These patterns sit above `微信公众号`, whose ".weixin.qq.com" would also be found in URLs
         * containing "channels.weixin.qq.com/mobile/commonFinderJsApi" or
         * "mp.weixin.qq.com/recweb/clientjump?feed_id".
         */
        微信视频号(DataPlatform.视频号, "视频号", Arrays.asList("wxapp.tc.qq.com", "finder.video.qq.com", "mp.weixin.qq.com/recweb/clientjump?feed_id", "weixin.qq.com/sph/", "channels.weixin.qq.com/mobile/commonFinderJsApi"), "PC", 0),

        百度知道(DataPlatform.自媒体, "百度知道", Arrays.asList("zhidao.baidu.com/question/"), "PC", 0),

        /**
         * A URL containing "://xueqiu.com/S/" also contains "://xueqiu.com", so it resolves here
         * only because this constant is checked before `雪球问答`.
         */
        雪球PGC(DataPlatform.自媒体, "雪球", Arrays.asList(".xueqiu.com/S/", "://xueqiu.com/S/"), "PC", 0),

        /**
         * Catches any xueqiu URL that the "/S/" patterns of `雪球PGC` did not match.
         */
        雪球问答(DataPlatform.其他, "雪球问答", Arrays.asList(".xueqiu.com", "://xueqiu.com"), "PC", 0),

        /**
         * `新浪微博视频` and `新浪专栏` must stay above `新浪微博`, whose ".weibo.com" and "://weibo.com"
         * patterns are substrings of every pattern listed here.
         */
        新浪微博视频(DataPlatform.短视频, "新浪微博视频", Arrays.asList(".weibo.com/tv/", "://weibo.com/tv/", ".video.weibo.com", "://video.weibo.com"), "PC", 0),
        新浪专栏(DataPlatform.自媒体, "新浪专栏", Arrays.asList(".weibo.com/ttarticle", "://weibo.com/ttarticle", ".weibo.com/article/", "://weibo.com/article"), "PC", 0),
        /**
         * `小红书文章` and `小红书动态` repeat these hosts, so a URL containing ".xiaohongshu.com" resolves
         * to this constant.
         */
        小红书视频(DataPlatform.小红书, "小红书", Arrays.asList(".xiaohongshu.com", "://xiaohongshu.com", "xhslink.com"), "PC", 0),
        /**
         * "b23.tv" is also listed under `BILIBILI动态` and `BILIBILI视频`, but this constant comes
         * first, so any URL containing "b23.tv" resolves here.
         */
        BILIBILI专栏(DataPlatform.自媒体, "bilibili专栏", Arrays.asList(".bilibili.com/read/", "://bilibili.com/read/", "b23.tv"), "PC", 0),
        微头条(DataPlatform.今日头条, "微头条", Arrays.asList("www.toutiao.com/w/", "m.toutiao.com/w/"), "PC", 0),
        豆瓣广播(DataPlatform.自媒体, "豆瓣", Arrays.asList(".douban.com/people/", "://douban.com/people/"), "PC", 0),

        微信公众号(DataPlatform.微信, "微信公众号", Arrays.asList(".weixin.qq.com", "://weixin.qq.com"), "PC", 0),
        今日头条(DataPlatform.今日头条, "今日头条", Arrays.asList("www.toutiao.com", "m.toutiao.com"), "PC", 0),
        今日头条视频(DataPlatform.今日头条, "今日头条", Arrays.asList("www.toutiao.com", "m.toutiao.com"), "PC", 0),
        百家号(DataPlatform.自媒体, "百家号", Arrays.asList("baijiahao.baidu.com", "mbd.baidu.com", "cpu.baidu.com"), "PC", 0),
        企鹅号(DataPlatform.自媒体, "企鹅号", Arrays.asList("new.qq.com", "xw.qq.com", "page.om.qq"), "PC", 0),
        搜狐号(DataPlatform.自媒体, "搜狐号", Arrays.asList(".sohu.com", "://sohu.com"), "PC", 0),
        网易号(DataPlatform.自媒体, "网易号", Arrays.asList("dy.163.com", "3g.163.com/dy/", "c.m.163.com"), "PC", 0),
        大风号(DataPlatform.自媒体, "大风号", Arrays.asList("feng.ifeng.com", "ishare.ifeng.com", "fashion.ifeng.com"), "PC", 0),
        大鱼号(DataPlatform.自媒体, "大鱼号", Arrays.asList("a.mp.uc.cn", "mparticle.uc.cn", "m.uczzd.cn", "iflow.uc.cn/webview"), "PC", 0),
        一点资讯(DataPlatform.自媒体, "一点资讯", Arrays.asList(".yidianzixun.com", "://yidianzixun.com"), "PC", 0),
        知乎专栏(DataPlatform.自媒体, "知乎专栏", Arrays.asList("zhuanlan.zhihu.com/p"), "PC", 0),
        雪球(DataPlatform.自媒体, "雪球", Arrays.asList(".xueqiu.com", "://xueqiu.com"), "PC", 0),
        快资讯(DataPlatform.自媒体, "快资讯", Arrays.asList(".360kuai.com", "://360kuai.com"), "PC", 0),
        知道日报(DataPlatform.自媒体, "知道日报", Arrays.asList("zhidao.baidu.com"), "PC", 0),
        环球号(DataPlatform.自媒体, "环球号", Arrays.asList("3w.huanqiu.com"), "PC", 0),
        人民号(DataPlatform.自媒体, "人民号", Arrays.asList("wap.peopleapp.com/article/rmh", "rmh.pdnews.cn"), "PC", 0),
        思客(DataPlatform.自媒体, "思客", Arrays.asList("sike.news.cn"), "PC", 0),
        虎嗅(DataPlatform.自媒体, "虎嗅", Arrays.asList(".huxiu.com", "://huxiu.com"), "PC", 0),
        _36Kr(DataPlatform.自媒体, "36Kr", Arrays.asList(".36kr.com", "://36kr.com"), "PC", 0),
        澎湃号(DataPlatform.自媒体, "澎湃号", Arrays.asList("thepaper.cn/newsDetail_forward"), "PC", 0),
        钛媒体(DataPlatform.自媒体, "钛媒体", Arrays.asList(".tmtpost.com", "://tmtpost.com"), "PC", 0),
        懂车帝文章(DataPlatform.自媒体, "懂车帝", Arrays.asList("dongchedi.com/article/", "dcdapp.com/article"), "PC", 0),
        小红书文章(DataPlatform.小红书, "小红书", Arrays.asList(".xiaohongshu.com", "://xiaohongshu.com"), "PC", 0),
        豆瓣(DataPlatform.自媒体, "豆瓣", Arrays.asList(".douban.com", "://douban.com"), "PC", 0),
        简书(DataPlatform.自媒体, "简书", Arrays.asList(".jianshu.com", "://jianshu.com"), "PC", 0),
        界面新闻(DataPlatform.自媒体, "界面新闻", Arrays.asList(".jiemian.com", "://jiemian.com"), "PC", 0),
        QQ看点(DataPlatform.自媒体, "QQ看点", Arrays.asList("post.mp.qq.com"), "PC", 0),
        ZAKER(DataPlatform.自媒体, "ZAKER", Arrays.asList(".myzaker.com", "://myzaker.com"), "PC", 0),
        博客中国(DataPlatform.自媒体, "博客中国", Arrays.asList("blogchina.com", "://blogchina.com"), "PC", 0),
        北京时间(DataPlatform.自媒体, "北京时间", Arrays.asList("item.btime.com", "://item.btime.com"), "PC", 0),
        触电新闻(DataPlatform.自媒体, "触电新闻", Arrays.asList(".itouchtv.cn", "://itouchtv.cn"), "PC", 0),
        财经头条(DataPlatform.自媒体, "财经头条", Arrays.asList(".cj.sina", "://cj.sina"), "PC", 0),

        第一观点(DataPlatform.自媒体, "第一观点", Arrays.asList(".1stgd.com", "://1stgd.com"), "PC", 0),
        格隆汇(DataPlatform.自媒体, "格隆汇", Arrays.asList(".gelonghui.com", "://gelonghui.com"), "PC", 0),
        连线家(DataPlatform.自媒体, "连线家", Arrays.asList(".lianxianjia.com", "://lianxianjia.com"), "PC", 0),
        脉脉(DataPlatform.自媒体, "脉脉", Arrays.asList(".maimai.com", "://maimai.com"), "PC", 0),
        趣头条(DataPlatform.自媒体, "趣头条", Arrays.asList(".qktoutiao.com", "://qktoutiao.com"), "PC", 0),
        汽车头条(DataPlatform.自媒体, "汽车头条", Arrays.asList(".qctt.cn", "://qctt.cn"), "PC", 0),
        人人都是产品经理(DataPlatform.自媒体, "人人都是产品经理", Arrays.asList(".woshipm.com", "://woshipm.com"), "PC", 0),
        看点快报(DataPlatform.自媒体, "看点快报", Arrays.asList("kuaibao.qq.com", "kandianshare.html5.qq.com"), "PC", 0),
        新闻头条(DataPlatform.自媒体, "新闻头条", Arrays.asList("api.shjy18.com"), "PC", 0),

        东方头条(DataPlatform.自媒体, "东方头条", Arrays.asList("mini.eastday.com", "fashion.eastday", ".m1.tt.cn", "://m1.tt.cn"), "PC", 0),
        北京头条(DataPlatform.自媒体, "北京头条", Arrays.asList(".bjtitle.com", "://bjtitle.com"), "PC", 0),
        _58同城(DataPlatform.自媒体, "58同城", Arrays.asList(".tznew.58", "://tznew.58"), "PC", 0),
        车家号(DataPlatform.自媒体, "车家号", Arrays.asList(".chejiahao.autohome", "://chejiahao.autohome"), "PC", 0),
        财新博客(DataPlatform.自媒体, "财新博客", Arrays.asList("blog.caixin.com"), "PC", 0),
        网通社(DataPlatform.自媒体, "网通社", Arrays.asList("auto.news18a.com"), "PC", 0),
        驱动中国(DataPlatform.自媒体, "驱动中国", Arrays.asList(".qudong.com", "://qudong.com"), "PC", 0),
        老虎社区(DataPlatform.自媒体, "老虎社区", Arrays.asList(".laohu8.com", "://laohu8.com"), "PC", 0),
        财视Media(DataPlatform.自媒体, "财视Media", Arrays.asList(".caishimv.com", "://caishimv.com"), "PC", 0),
        金十数据(DataPlatform.自媒体, "金十数据", Arrays.asList("xnews.jin10.com"), "PC", 0),
        驱动号(DataPlatform.自媒体, "驱动号", Arrays.asList("hao.qudong.com"), "PC", 0),
        金评媒(DataPlatform.自媒体, "金评媒", Arrays.asList(".jpm.cn", "://jpm.cn"), "PC", 0),

        TMT观察网(DataPlatform.自媒体, "TMT观察网", Arrays.asList(".looktmt.com", "://looktmt.com"), "PC", 0),
        一鸣网(DataPlatform.自媒体, "一鸣网", Arrays.asList(".ymtmt.com", "://ymtmt.com"), "PC", 0),
        上游号(DataPlatform.自媒体, "上游号", Arrays.asList(".cqcb.com", "://cqcb.com"), "PC", 0),
        V百科(DataPlatform.自媒体, "V百科", Arrays.asList("baike.baidu.com"), "PC", 0),
        新浪看点(DataPlatform.自媒体, "新浪看点", Arrays.asList(".k.sina", "mp.sina.com.cn", "://k.sina"), "PC", 0),
        维科号(DataPlatform.自媒体, "维科号", Arrays.asList("mp.ofweek.com"), "PC", 0),

        BILIBILI动态(DataPlatform.自媒体, "bilibili", Arrays.asList("t.bilibili.com/", "m.bilibili.com/dynamic/", "b23.tv"), "PC", 0),
        小红书动态(DataPlatform.小红书, "小红书", Arrays.asList(".xiaohongshu.com", "://xiaohongshu.com"), "PC", 0),
        TWITTER(DataPlatform.自媒体, "TWITTER", Arrays.asList(".twitter.com", "://twitter.com"), "PC", 0),
        新浪微博(DataPlatform.微博, "新浪微博", Arrays.asList(".weibo.com", "://weibo.com", ".weibo.cn", "://weibo.cn"), "PC", 0),
        央视网(DataPlatform.短视频, "央视网", Arrays.asList(".cctv.com", "://cctv.com"), "PC", 0),
        电视(DataPlatform.短视频, "电视", Arrays.asList(".tvmcloud.com", "://tvmcloud.com"), "PC", 0),
        懂车帝视频(DataPlatform.短视频, "懂车帝", Arrays.asList(".dongchedi.com", ".dcdapp.com", "dcd.zjbyte.cn", "://dongchedi.com", "://dcdapp.com"), "PC", 0),

        BILIBILI视频(DataPlatform.短视频, "bilibili", Arrays.asList("bilibili.com/video/", "b23.tv"), "PC", 0),
        /**
         * "douyin.com" is matched anywhere in the URL, so it also covers hosts that merely end in
         * it, such as the "iesdouyin.com" entry.
         */
        抖音(DataPlatform.抖音, "抖音", Arrays.asList("iesdouyin.com", "douyin.com", "aweme.snssdk.com"), "PC", 0),
        快手(DataPlatform.短视频, "快手", Arrays.asList("kuaishou.com", "m.gifshow.com"), "PC", 0),
        好看视频(DataPlatform.短视频, "好看视频", Arrays.asList("haokan.baidu.com"), "PC", 0),
        微视(DataPlatform.短视频, "微视", Arrays.asList("weishi.qq.com"), "PC", 0),
        秒拍(DataPlatform.短视频, "秒拍", Arrays.asList(".miaopai.com", "://miaopai.com"), "PC", 0),
        美拍(DataPlatform.短视频, "美拍", Arrays.asList(".meipai.com", "://meipai.com"), "PC", 0),
        火山小视频(DataPlatform.短视频, "火山小视频", Arrays.asList(".huoshan.com", "://huoshan.com"), "PC", 0),
        全民小视频(DataPlatform.短视频, "全民小视频", Arrays.asList("quanmin.baidu.com"), "PC", 0),
        第一视频(DataPlatform.短视频, "第一视频", Arrays.asList(".v1.cn/video", "://v1.cn/video"), "PC", 0),

        央视影音(DataPlatform.短视频, "央视影音", Arrays.asList("tv.cctv.com"), "PC", 0),
        西瓜视频(DataPlatform.短视频, "西瓜视频", Arrays.asList(".ixigua.com", "://ixigua.com"), "PC", 0),
        阳光宽频网(DataPlatform.短视频, "阳光宽频网", Arrays.asList(".365yg.com", "://365yg.com"), "PC", 0),
        梨视频(DataPlatform.短视频, "梨视频", Arrays.asList(".pearvideo.com", "://pearvideo.com"), "PC", 0),
        /**
         * The only site-specific constant with foreign set to 1; the only other constant with 1 is
         * `外媒`.
         */
        YouTube(DataPlatform.短视频, "YouTube", Arrays.asList(".youtube.com", "://youtube.com"), "PC", 1),
        搜狐视频(DataPlatform.短视频, "搜狐视频", Arrays.asList("tv.sohu.com"), "PC", 0),
        乐视视频(DataPlatform.短视频, "乐视视频", Arrays.asList(".le.com", "://le.com"), "PC", 0),
        优酷(DataPlatform.短视频, "优酷", Arrays.asList(".youku.com", "://youku.com"), "PC", 0),
        爱奇艺(DataPlatform.短视频, "爱奇艺", Arrays.asList(".iqiyi.com", "://iqiyi.com"), "PC", 0),
        腾讯视频(DataPlatform.短视频, "腾讯视频", Arrays.asList(".v.qq.com", "://v.qq.com"), "PC", 0),

        新浪视频(DataPlatform.短视频, "新浪视频", Arrays.asList("video.sina.com.cn"), "PC", 0),
        _56视频(DataPlatform.短视频, "56视频", Arrays.asList(".56.com", "://56.com"), "PC", 0),
        土豆视频(DataPlatform.短视频, "土豆视频", Arrays.asList("video.tudou.com"), "PC", 0),
        AcFun(DataPlatform.短视频, "AcFun", Arrays.asList("acfun.cn/v"), "PC", 0),
        /**
         * Must stay above `知乎`, whose "zhihu.com/" pattern is contained in every zhihu pattern
         * here.
         */
        知乎视频(DataPlatform.短视频, "知乎", Arrays.asList("zhihu.com/zvideo/"), "PC", 0),

        百度贴吧(DataPlatform.其他, "贴吧论坛", Arrays.asList("tieba.baidu.com"), "PC", 0),
        知乎问答(DataPlatform.自媒体, "知乎问答", Arrays.asList("zhihu.com/question/", "zhihu.com/answer/"), "PC", 0),
        知乎想法(DataPlatform.自媒体, "知乎想法", Arrays.asList(".zhihu.com/pin/"), "PC", 0),
        /**
         * Acts as the catch-all for any URL containing "zhihu.com/" that no zhihu constant listed
         * earlier matched.
         */
        知乎(DataPlatform.自媒体, "知乎", Arrays.asList("zhihu.com/"), "PC", 0),
        天涯论坛(DataPlatform.其他, "天涯论坛", Arrays.asList("bbs.tianya.cn"), "PC", 0),
        太平洋汽车网论坛(DataPlatform.其他, "太平洋汽车网论坛", Arrays.asList("bbs.pcauto.com.cn"), "PC", 0),
        东方论坛(DataPlatform.其他, "东方论坛", Arrays.asList("bbs.cnool.net"), "PC", 0),
        妈妈网论坛(DataPlatform.其他, "妈妈网论坛", Arrays.asList(".mama.net", "://mama.net"), "PC", 0),
        心声社区(DataPlatform.其他, "心声社区", Arrays.asList("xinsheng.huawei.com"), "PC", 0),
        宝宝知道(DataPlatform.其他, "宝宝知道", Arrays.asList("baobao.baidu.com"), "PC", 0),
        宝宝树论坛(DataPlatform.其他, "宝宝树论坛", Arrays.asList("babytree.com/ask/"), "PC", 0),
        _360问答(DataPlatform.其他, "360问答", Arrays.asList("wenda.so.com"), "PC", 0),
        兴趣部落(DataPlatform.其他, "兴趣部落", Arrays.asList("buluo.qq.com"), "PC", 0),
        东方财富股吧(DataPlatform.其他, "东方财富股吧", Arrays.asList("guba.eastmoney.com"), "PC", 0),
        云plus社区(DataPlatform.其他, "云plus社区", Arrays.asList("cloud.tencent.com"), "PC", 0),

        V2EX(DataPlatform.其他, "V2EX", Arrays.asList(".v2ex.com", "://v2ex.com"), "PC", 0),
        华声论坛(DataPlatform.其他, "华声论坛", Arrays.asList("bbs.voc.com"), "PC", 0),
        凯迪社区(DataPlatform.其他, "凯迪社区", Arrays.asList("club.kdnet.net"), "PC", 0),
        发展论坛(DataPlatform.其他, "发展论坛", Arrays.asList(".forum.home", "://forum.home"), "PC", 0),
        口子大神(DataPlatform.其他, "口子大神", Arrays.asList("wuyouxinyong.com", "://wuyouxinyong.com"), "PC", 0),
        黑猫投诉(DataPlatform.其他, "黑猫投诉", Arrays.asList("tousu.sina.com"), "PC", 0),
        聚投诉(DataPlatform.其他, "聚投诉", Arrays.asList("ts.21cn.com"), "PC", 0),
        悟空问答(DataPlatform.其他, "悟空问答", Arrays.asList(".wukong.com", "://wukong.com"), "PC", 0),
        TapTap(DataPlatform.其他, "taptap", Arrays.asList("taptap.com/moment/"), "PC", 0),
        /**
         * The generic fragment patterns from here through `客户端` act as fallbacks after every named
         * site. For example, a "bbs.tianya.cn" URL already matched `天涯论坛`, while an unlisted forum
         * URL containing "://bbs." lands on `论坛`.
         */
        平媒(DataPlatform.平媒, "平媒", Arrays.asList(".paper.", "://paper.", "/paper/", "://szb.", ".szb."), "PC", 0),
        论坛(DataPlatform.其他, "论坛", Arrays.asList(".bbs.", ".ask.", "/thread-", "://bbs.", "://ask."), "PC", 0),
        /**
         * The only constant whose origin is "APP". Its display source "网媒" is shared with the `网媒`
         * and `外媒` constants.
         */
        客户端(DataPlatform.网媒, "网媒", Arrays.asList(".m.", ".wap.", ".3g.", "://m.", "://wap.", "://3g."), "APP", 0),

        /**
         * Constants with a null host list are never returned by `getPlatform`, because `matchUrl`
         * rejects a null list. They are reached only by direct reference, for example through
         * `MessageTypeEnum`.
         */
        自媒体(DataPlatform.自媒体, "自媒体", null, "PC", 0),

        网媒(DataPlatform.网媒, "网媒", null, "PC", 0),

        短视频(DataPlatform.短视频, "短视频", null, "PC", 0),

        视频(DataPlatform.短视频, "视频", null, "PC", 0),

        外媒(DataPlatform.网媒, "网媒", null, "PC", 1);



        /**
         * Package-private and mutable, unlike most other fields, so code in this package can
         * reassign it without the setter.
         */
        DataPlatform platform;

        private String realSource;
        /**
         * The constructor never assigns this field, so it stays null until `setClientFrom` is
         * called.
         */
        String clientFrom;
        /**
         * May be null for the default constants; `getPlatform` reads this field on every call.
         */
        List<String> hostList;
        /**
         * Holds 0 or 1 across all declared constants.
         */
        private int foreign;

        private String origin;

        /**
         * The parameter order puts origin before foreign, which differs from the field order.
         */
        PlatformEnum(DataPlatform platform, String realSource, List<String> hostList, String origin, int foreign) {
            this.platform = platform;
            this.realSource = realSource;
            this.hostList = hostList;
            this.origin = origin;
            this.foreign = foreign;
        }


        // Constants are checked in declaration order; the first one whose host list matches wins.
        public static MessageBaseObject getPlatform(String url) {
            // A null or blank URL fails `matchUrl` for every constant, so the loop ends and null
            // is returned. Otherwise the scan stops at the first match.
            for (PlatformEnum dataMatch : PlatformEnum.values()) {
                List<String> hostList = dataMatch.hostList;
                boolean urlMatch = matchUrl(url, hostList);
                if (urlMatch) {
                    // A new `MessageBaseObject` is built for each successful call, wrapping the
                    // matched constant.
                    return new MessageBaseObject(dataMatch);
                }
            }
            // Also reached when the URL matches no host pattern at all, so callers must handle
            // null.
            return null;
        }

        /**
         * Returns true as soon as any entry of `hostList` occurs in the URL; otherwise returns
         * false.
         */
        public static boolean matchUrl(String url, List<String> hostList) {
            boolean f = false;

            // `StrUtil.isBlank` is true for null, empty and whitespace-only strings, so these
            // never match.
            if (StrUtil.isBlank(url)) {
                return f;
            }

            // Covers the default constants declared with a null host list.
            if (Objects.isNull(hostList) || hostList.isEmpty()) {
                return f;
            }

            for (String host : hostList) {
                // `String.contains` is case-sensitive and searches the whole URL, path and query
                // included. An upper-case host therefore fails to match, while a host string that
                // appears only in a query parameter still matches.
                if (url.contains(host)) {
                    f = true;
                    break;
                }
            }

            return f;
        }

        public DataPlatform getPlatform() {
            return platform;
        }

        /**
         * Enum constants are singletons, so this and every other setter here changes the value for
         * all code in the JVM that uses the constant.
         */
        public void setPlatform(DataPlatform platform) {
            this.platform = platform;
        }

        public String getClientFrom() {
            return this.clientFrom;
        }

        public void setClientFrom(String clientFrom) {
            this.clientFrom = clientFrom;
        }

        public List<String> getHostList() {
            return this.hostList;
        }

        /**
         * Replacing the list changes what `getPlatform` matches from then on, and passing null
         * makes this constant unmatchable.
         */
        public void setHostList(List<String> hostList) {
            this.hostList = hostList;
        }

        public String getRealSource() {
            return realSource;
        }

        public void setRealSource(String realSource) {
            this.realSource = realSource;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        /**
         * Returns the same value as `getForeign`.
         */
        public int isForeign() {
            return foreign;
        }

        public void setForeign(int foreign) {
            this.foreign = foreign;
        }

        public int getForeign() {
            return foreign;
        }

    }

    /**
     * Ties each message type to a representative `PlatformEnum` constant plus two code lists. No
     * lookup method is defined here, so the lists are only exposed through their getters.
     */
    enum MessageTypeEnum {
        /**
         * Codes are strings; `视频` and `网媒` each carry two codes in the first list.
         */
        自媒体(PlatformEnum.自媒体, Collections.singletonList("3"), Arrays.asList("blog", "media_sohu", "media_toutiao")),
        平媒(PlatformEnum.平媒, Collections.singletonList("5"), Collections.singletonList("journal")),
        客户端(PlatformEnum.客户端, Collections.singletonList("9"), Collections.singletonList("app")),
        /**
         * Unlike the other entries, `微信` and `微博` point at site constants (`微信公众号`, `新浪微博`) that
         * carry host lists, rather than at null-host defaults.
         */
        微信(PlatformEnum.微信公众号, Collections.singletonList("6"), Collections.singletonList("wx")),
        论坛(PlatformEnum.论坛, Collections.singletonList("2"), Arrays.asList("bbs", "aq")),
        视频(PlatformEnum.视频, Arrays.asList("7", "19"), Collections.singletonList("video")),
        /**
         * The second code list is null here, so `getGsPlatforms` returns null for this type.
         */
        短视频(PlatformEnum.短视频, Collections.singletonList("11"), null),
        微博(PlatformEnum.新浪微博, Collections.singletonList("4"), Collections.singletonList("weibo")),
        网媒(PlatformEnum.网媒, Arrays.asList("1", "99"), Arrays.asList("web", "other", "toutiao")),

        /**
         * Both code lists are null, so both getters return null for this type.
         */
        外媒(PlatformEnum.外媒, null, null);

        private List<String> iStarPlatforms;

        private List<String> gsPlatforms;

        private PlatformEnum platformEnum;

        MessageTypeEnum(PlatformEnum platformEnum,List<String> iStarPlatforms, List<String> gsPlatforms){
            this.platformEnum = platformEnum;
            this.iStarPlatforms = iStarPlatforms;
            this.gsPlatforms = gsPlatforms;
        }

        /**
         * Lists built with `Arrays.asList` are fixed-size and those from
         * `Collections.singletonList` are immutable. Calling add or remove on a returned list
         * throws `UnsupportedOperationException`.
         */
        public List<String> getiStarPlatforms() {
            return iStarPlatforms;
        }

        public void setiStarPlatforms(List<String> iStarPlatforms) {
            this.iStarPlatforms = iStarPlatforms;
        }

        public List<String> getGsPlatforms() {
            return gsPlatforms;
        }

        public void setGsPlatforms(List<String> gsPlatforms) {
            this.gsPlatforms = gsPlatforms;
        }

        public PlatformEnum getPlatformEnum() {
            return platformEnum;
        }

        /**
         * Repoints this message type for every user of the constant, because the enum instance is
         * shared.
         */
        public void setPlatformEnum(PlatformEnum platformEnum) {
            this.platformEnum = platformEnum;
        }
    }

}
