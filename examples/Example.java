/*
 * Runs one sample Douyin video link and a few sample texts through the library's public entry
 * points and prints each result: platform match, normalized link, unique key, parsed time,
 * converted query and an XPath read.
 */
import com.lanrivia.convert.MessageTypeUtils;
import com.lanrivia.filter.LinkNormalizer;
import com.lanrivia.filter.UniqueFilter;
import com.lanrivia.parser.CommonParser;
import com.lanrivia.parser.LogicWordParser;
import com.lanrivia.parser.TimeParser;

/**
 * 示例: 调用几个公开方法并打印结果
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String url = "https://www.douyin.com/video/7301234567890123456?previous_page=app";
        System.out.println("来源: " + MessageTypeUtils.matchSyPlatform(url));
        // The tests expect this link to collapse to DOU_YIN-7301234567890123456, with the query
        // dropped.
        System.out.println("标准化: " + LinkNormalizer.normalize(url));
        System.out.println("去重键: " + UniqueFilter.getUniqueKey(url));
        System.out.println("时间: " + TimeParser.dateFormatString(TimeParser.stringFormatDate("2024年3月5日 14:30")));
        System.out.println("检索式: " + LogicWordParser.analysisToIstar("华为 手机|华为 平板|苹果"));
        System.out.println("标题: " + CommonParser.getXpathOne("<html><body><h1>新品发布</h1></body></html>", "//h1/text()"));
    }
}
