/*
 * Normalizes and simplifies search keyword expressions in which a space joins AND terms and |
 * joins OR groups, and rewrites them with spelled-out AND/OR or +/, connectors. analysis is the
 * main path: initWord cleans and lowercases the text, then dealBasicWord drops redundant terms
 * with dealKeepPublicData. It hides special characters behind digest tokens with charsToMd5,
 * factors shared terms out of OR groups through wordDealOne and simplifiedWords, and restores them
 * with md5ToChars. A result whose adjacent OR groups meet on one-character terms is rebuilt by
 * extractSingleWords, and an exception is thrown if that still happens. All methods are static,
 * and each call builds its own placeholder maps; analysisToIstar, analysisToGs and
 * addQuotesAndAdjustBrackets run analysis first and then rewrite the connectors.
 */
package com.lanrivia.parser;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ReUtil;

import com.lanrivia.entity.SpecialCharacters;
import com.lanrivia.parser.words.LogicWordsSyntax;
import com.lanrivia.tools.ChineseUtils;
import com.lanrivia.tools.CommonTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 通用逻辑解析
 * */
public class LogicWordParser {
    private static final Logger logger = LogManager.getLogger(LogicWordParser.class);
    /**
     * This negated class matches one character outside CJK, ASCII letters, digits, the listed
     * private-use ranges and the listed punctuation, which holds every symbol SpecialCharacters
     * restores.
     */
    private static final String regExcludeEx = "[^a-zA-Z0-9\\u4e00-\\u9fa5" +
            "\\uE101-\\uE15A" +
            "\\uE201-\\uE253" +
            "\\uE301-\\uE34D" +
            "\\uE401-\\uE44C" +
            "\\uE501-\\uE537" +
            "`-~!@#$%&*()\\\\-_+={}':;'\\\"\\\",\\[\\].<>/?！￥（）【】《》；：”“‘’。，、？～·\\|©、·………… —＋－％／＼＝＊＿\\-]";
    /**
     * Matches Unicode space separators, zero-width space, zero-width non-joiner and the text
     * &nbsp; or bare nbsp; initWord turns each match into one plain space.
     */
    private final static String SPACES_REGEX = "\\p{Zs}|\u200b|\u200c|&nbsp;|nbsp";
    /**
     * Marker that addQuotesAndAdjustBrackets puts between the characters of each quoted term and
     * removes at the end; it holds no space or |, so the connector rewrite there leaves it intact.
     */
    private static final String REPLACE_STR = "HA_HA_HA_HA_HA";

    /**
     * 检索词个数
     */
    public static int getWordsCount(String words) {
        // Blank input has no terms.
        if (StringUtils.isBlank(words)) {
            return 0;
        }
        // AND NOT is counted like AND, so its operand counts as a term. With spelled-out
        // connectors terms are split on OR and then AND, e.g. "(a) AND (b OR c)" gives 3;
        // otherwise | and spaces separate terms, e.g. "ab c|d" gives 3.
        String newWords = words.replaceAll(" AND NOT ", " AND ");
        if (newWords.contains(" OR ") || newWords.contains(" AND ")) {
            return Arrays.stream(newWords.split(" OR "))
                    .mapToInt(x -> Math.toIntExact(Arrays.stream(x.split(" AND "))
                            .filter(StringUtils::isNotBlank)
                            .count()))
                    .sum();
        }
        return Arrays.stream(newWords.split("\\|"))
                .mapToInt(x -> Math.toIntExact(Arrays.stream(x.split(" "))
                        .filter(StringUtils::isNotBlank)
                        .count()))
                .sum();
    }

    /**
     * 获取中文字数
     */
    public static int getWordsLength(String words){
        if (StringUtils.isBlank(words)) {
            return 0;
        }
        // Brackets are removed first so they add nothing to the length.
        String newWords = words.replaceAll(" AND NOT ", " AND ")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "");
        
        // Sums term lengths found the same way as getWordsCount. A spelled-out term keeps its
        // inner spaces, so "ab cd AND e" gives 6, while "ab c|d" gives 4.
        if (newWords.contains(" OR ") || newWords.contains(" AND ")) {
            return Arrays.stream(newWords.split(" OR "))
                    .mapToInt(x -> Math.toIntExact(Arrays.stream(x.split(" AND "))
                            .filter(StringUtils::isNotBlank)
                            .mapToInt(String::length)
                            .sum()))
                    .sum();
        }
        return Arrays.stream(newWords.split("\\|"))
                .mapToInt(x -> Math.toIntExact(Arrays.stream(x.split(" "))
                        .filter(StringUtils::isNotBlank)
                        .mapToInt(String::length)
                        .sum()))
                .sum();
    }

    /**
     * 专业版检索词和简版不做区分时进行检索词检查以及简化
     */
    public static String vatWords(String words) throws Exception {
        // Blank input yields null, not an empty string.
        if (StringUtils.isBlank(words)) {
            return null;
        }
        //去掉半角双引号
        words = words.replaceAll("\"", "");
        //去除 BOM 字符
        String wordsUnicode = Convert.strToUnicode(words).replaceAll("\\\\ufeff", "");
        words = Convert.unicodeToStr(wordsUnicode);
        // ReUtil.contains finds any single character outside the allowed class, so one such
        // character anywhere rejects the whole input.
        if (ReUtil.contains(regExcludeEx, words)) {
            throw new Exception("字符串包含非中文、英文、数字的字符");
        }
        // Bracketed groups joined by AND or + are spelled-out input and only have their connectors
        // rewritten; anything else is simplified by vatBasicWord.
        if (words.contains(") AND (") || words.contains(")+(")) {
            return vatProWord(words);
        }
        return vatBasicWord(words);
    }

    /**
     * Rebuilds an expression so that groups holding a one-character term stay apart from the rest.
     * vatProWord first turns spelled-out connectors into spaces and |, vatWords checks and
     * simplifies, and dealKeepPublicData splits the result into OR groups. Groups with no term
     * shorter than two characters are simplified together by dealBasicWord. Every other group has
     * its terms ordered longest first and is bracketed on its own. Null is returned when no group
     * remains.
     */
    public static String extractSingleWords(String words) throws Exception {
        if(StringUtils.isBlank(words)) return null;
        String processedWords = vatWords(vatProWord(words));
        List<String> filteredWords = dealKeepPublicData(processedWords);

        // 使用partitioningBy分组（一次性处理单字词组和多字词组）
        Map<Boolean, List<String>> partitionedWords = filteredWords.stream()
                .collect(Collectors.partitioningBy(wordCombination -> {
                    // 检查是否包含单个字的词
                    return Arrays.stream(wordCombination.split(" ")).anyMatch(word -> word.length() <= 1);
                }));

        // 分别获取分组结果
        List<String> singleWordList = partitionedWords.get(true);  // 单字词组
        // partitioningBy always supplies both the true and the false list, possibly empty.
        List<String> multiWordList = partitionedWords.get(false);  // 多字词组
        String resultWords = null;
        // 处理多字词组
        if (Objects.nonNull(multiWordList) && !multiWordList.isEmpty()) {
            //多字词组转化为组合词组
            resultWords = "(" + SpecialCharacters.replaceZHToChart(dealBasicWord(String.join("|", multiWordList))) + ")";
        }
        // 处理单字词组（转化为组合词组）
        if (Objects.nonNull(singleWordList) && !singleWordList.isEmpty()) {
            // 单字词组使原单词由长到短拼接递增
            singleWordList = singleWordList.stream()
                    .map(word -> Arrays.stream(word.split(" "))
                            .sorted(Comparator.comparingInt(String::length).reversed())
                            .collect(Collectors.joining(" ")))
                    .collect(Collectors.toList());
            // E.g. single groups "a bc" and "d" become "(bc a)|(d)"; on their own they are wrapped
            // again as "((bc a)|(d))", and after a multi part they are appended with |.
            String singleWords = SpecialCharacters.replaceZHToChart("(" + String.join(")|(", singleWordList) + ")");
            if (StringUtils.isBlank(resultWords)) {
                resultWords = "(" + singleWords+")";
            } else {
                // 合并多字词组和单字词组结果
                resultWords += "|" + singleWords;
            }

        }
        return resultWords;
    }
    
    /**
     * 判断是否存在相邻的或关系词组，其相接两侧均为单字
     *
     * @param input 表达式内逻辑词
     * @return true:存在两侧均为单字的情况, false:不存在
     */
    public static boolean isBothSidesSingleChar(String input) {
        // Blank input is rejected with IllegalArgumentException instead of returning false.
        if (StringUtils.isBlank(input)) {
            throw new IllegalArgumentException("输入字符串不能为空");
        }
        // Brackets are dropped, so "(ab c)|(d ef)" is checked as "ab c" next to "d ef"; c and d
        // are both single characters and the result is true.
        input = input.replaceAll("\\(", "").replaceAll("\\)", "");
        String[] parts = input.split("\\|");
        // 如果分割后的数组长度小于2，说明输入字符串不包含'|'或格式不规范，返回false
        if (parts.length < 2) {
            return false;
        }
        boolean flag = false;
        // Stops at the first adjacent pair that qualifies; fewer than two groups give false.
        for (int i = 0; i < parts.length - 1; i++) {
            String leftPart = parts[i];
            String rightPart = parts[i + 1];
            flag = isSingleEffectiveChar(leftPart, true) && isSingleEffectiveChar(rightPart, false);
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * 获取字符串中的第一个非空白字符
     *
     * @param part 输入的字符串部分
     * @return 第一个非空白字符，如果字符串全是空白则返回null
     */
    private static Character getFirstNonSpaceChar(String part) {
        for (char c : part.toCharArray()) {
            if (!Character.isWhitespace(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * 判断是否为有效单字符（左侧取最后一个空分格后的字符串，右侧取第一个空分格后的字符串）
     *
     * @param part           输入的字符串部分
     * @param leftSingleChar 是否为左侧部分（true取最后一个词，false取第一个词）
     * @return true:是有效单字符, false:不是有效单字符
     */
    private static boolean isSingleEffectiveChar(String part, boolean leftSingleChar) {
        boolean flag;
        // Only the last term of the left group and the first term of the right group matter. A
        // group starting with a space splits into an empty first term, which has length zero and
        // so is not single.
        if (part.contains(" ")) {
            String[] andWords = part.split(" ");
            if (leftSingleChar) {
                flag = andWords[andWords.length - 1].length() == 1;
            } else {
                flag = andWords[0].length() == 1;
            }
        } else {
            flag = part.length() == 1;
        }
        return flag;
    }

    /**
     * 更改只有一个专业版连接词AND的文本。将 AND 替换为空格，将 OR 替换为 |
     * 当有含有 ") AND (", 表示当前是专业版
     */
    private static String vatProWord(String words) {
        if (StringUtils.isBlank(words)) {
            return null;
        }
        // ") AND (" marks the AND/OR form and ")+(" the +/, form; each is mapped to spaces and |,
        // and brackets stay, e.g. "(a) AND (b OR c)" becomes "(a) (b|c)".
        if (words.contains(") AND (")) {
            return words.replaceAll(" AND ", " ").replaceAll(" OR ", "|");
        } else if (words.contains(")+(")) {
            return words.replaceAll("\\+", " ").replaceAll(",", "|");
        }
        return words;
    }

    /**
     * 基础版检索词简化
     */
    private static String vatBasicWord(String words) {
        if (StringUtils.isBlank(words)) {
            return null;
        }
        // A single term needs no simplifying and only loses its brackets. With more terms, special
        // characters are hidden behind digest tokens per OR group, so LogicWordsSyntax.analysis
        // sees only CJK, letters, digits, brackets, | and spaces.
        if (getWordsCount(words) > 1) {
            String vatWords = SpecialCharacters.replaceChartToZH(vatProWord(words));
            Map<String, String> md5Map = new HashMap<>();
            assert vatWords != null;
            List<String> newWordList = charsToMd5(Arrays.asList(vatWords.split("\\|")), md5Map);
            StringJoiner stringJoiner = new StringJoiner("|");
            for (String word : LogicWordsSyntax.analysis(String.join("|", newWordList))) {
                // Tokens are restored before replaceZHToChart, which reverses the replaceChartToZH
                // applied before hiding.
                stringJoiner.add(SpecialCharacters.replaceZHToChart(md5ToChars(word, md5Map)));
            }
            return stringJoiner.toString();
        }
        return words.replaceAll("\\(", "").replaceAll("\\)", "");
    }

    /**
     * 简化检索词
     */
    public static String analysis(String words) throws Exception {
        // Blank input yields null.
        if (StringUtils.isBlank(words)) {
            return null;
        }
        // 检查检索词是否合法，并进行初始化（连接词全转为 |  AND 转为空格）
        String initWord = initWord(words);
        // 判断检索是否是专业版
        if (initWord.contains(") (")) {
            // initWord turns ") AND (" into ") (", so this marks spelled-out input, which is kept
            // as written apart from replaceZHToChart.
            words = SpecialCharacters.replaceZHToChart(initWord);
        } else {
            // 简化检索词
            words = SpecialCharacters.replaceZHToChart(dealBasicWord(initWord));
        }
        // 简化之后再一次判断是否包含单字词组
        if (isBothSidesSingleChar(words)) {
            // Retries from the cleaned input rather than the simplified one, so extractSingleWords
            // can put single-character groups in their own brackets; if they still touch, the
            // keywords are rejected.
            words = extractSingleWords(initWord);
            if (isBothSidesSingleChar(words)) {
                throw new Exception("关键词中存在多个或关系单字词组");
            }
        }

        return words;
    }

    /**
     * 初始化简化文本：AND转化成空格，统一表达式连接词为|
     * 判断是否包含非字符，汉字，中文
     */
    private static String initWord(String words) throws Exception {
        //去除 BOM 字符
        String wordsUnicode = Convert.strToUnicode(words).replaceAll("\\\\ufeff", "");
        // Same byte order mark removal as in vatWords.
        words = Convert.unicodeToStr(wordsUnicode);
        // ReUtil.isMatch tests the whole string against the one-character class, unlike the
        // contains check in vatWords.
        if (ReUtil.isMatch(regExcludeEx, words)) {
            throw new Exception("字符串包含非中文、英文、数字的字符");
        }
        // 将AND转化成空格
        words = words.replaceAll(" AND ", " ").replaceAll(" OR ", "|");
        // 表达式中字母或符号转为中文
        words = SpecialCharacters.replaceChartToZH(words);
        // 半角转化
        words = Convert.toDBC(words);
        // 繁体转为简体
        words = ChineseUtils.toSimplified(words);
        //空字符正则表达式
        words = words.replaceAll(SPACES_REGEX, StringUtils.SPACE);

        // 表达式中的全角 | 转为半角
        words = words.replaceAll("｜", "|");
        // 大写转为小写字母。
        words = getLowerCase(words);
        //去掉逻辑词两边的空格
        words = Arrays.stream(Objects.requireNonNull(words).split("\\|"))
                .map(x ->
                        Arrays.stream(x.split(" "))
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" "))

                ).filter(StringUtils::isNotBlank)
                .collect(Collectors.joining("|"));
        // The last step collapses runs of spaces and drops empty OR groups, e.g. groups "ab  c",
        // "" and " d" become "ab c|d".
        return words;
    }

    /**
     * 转小写
     */
    private static String getLowerCase(String word) {
        if (StringUtils.isBlank(word)) {
            return null;
        }
        // Tokens containing a digit keep their case, e.g. "ABC X1|Y" becomes "abc X1|y". split
        // drops trailing empty pieces, so a trailing space or | is lost.
        return Arrays.stream(word.split("\\|")).map(x ->
                Arrays.stream(x.split(" ")).map(y ->
                        // 含数字的词语保持原样。
                        y.matches(".*\\d.*") ? y : y.toLowerCase()
                ).collect(Collectors.joining(" "))
        ).collect(Collectors.joining("|"));
    }

    private static String md5ToChars(String data, Map<String, String> md5Map) {
        // With nothing hidden the text is returned unchanged.
        if (md5Map.isEmpty()) {
            return data;
        }

        for (Map.Entry<String, String> entry : md5Map.entrySet()) {
            // Only keys made of CJK, letters and digits are replaced. Digest tokens fit that
            // pattern and the stored special characters do not, so each token turns back into its
            // character and the reverse entries are skipped.
            if (entry.getKey().matches("[\\u4e00-\\u9fa5a-zA-Z0-9]+")) {
                data = data.replaceAll(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }

    /**
     * 将每行数据里非中文、英文、数字的字符统一转化为MD5值，然后记录进Map里用于后期还原，
     */
    private static List<String> charsToMd5(List<String> wordList, Map<String, String> md5Map) {
        // split("") cuts each string into single chars; CJK, letters, digits, brackets, | and
        // spaces pass unchanged.
        return wordList.stream().map(x ->
                Arrays.stream(x.split("")).map(da -> {
                    if (!da.matches("[\\u4e00-\\u9fa5a-zA-Z0-9()| ]+")) {
                        // A character already in the map reuses its token, so repeats share one. A
                        // new character gets the hex MD5 of itself plus the current time: 32
                        // lowercase hex characters that later steps treat as an ordinary term.
                        String mid = md5Map.containsKey(da) ? md5Map.get(da) : DigestUtils.md5Hex(da + "_" + System.currentTimeMillis());
                        // The map keeps both directions, and md5ToChars uses the
                        // token-to-character side.
                        md5Map.put(mid, da);
                        md5Map.put(da, mid);
                        return mid;
                    } else {
                        return da;
                    }
                }).collect(Collectors.joining(""))
        ).collect(Collectors.toList());
    }

    /**
     *
     * 设计语言 I* 术语转化
     *
     */
    public static String analysisToIstar(String words) throws Exception {
        // Quotes each term and spells out the connectors, e.g. "ab c|d" becomes "\"ab\" AND \"c\"
        // OR \"d\""; null when analysis gives a blank result.
        String istarWords = analysis(words);
        if (StringUtils.isNotBlank(istarWords)) {
            return dealProWord(addInvertedCommas(istarWords), true);
        }
        return null;
    }
    
    /**
     * 通用版术语转化
     */
    public static String analysisToGs(String words) throws Exception {
        // Like analysisToIstar but without quotes and with + and , connectors, e.g. "ab c|d"
        // becomes "ab+c,d".
        String gsWords = analysis(words);
        if (StringUtils.isNotBlank(gsWords)) {
            return dealProWord(gsWords, false);
        }
        return null;
    }

    /**
     * 设计语言 I* 中添加双引号
     */
    public static String addInvertedCommas(String data) {
        if (StringUtils.isBlank(data)) {
            return null;
        }
        // Works per char. Brackets, spaces and | are separators; any other char opens a quote when
        // it starts the string or follows a separator, and closes one when it ends the string or
        // precedes a separator. So "(ab c)" becomes "(\"ab\" \"c\")".
        String[] da = data.split("");
        Map<Integer, Boolean> dataMap = new HashMap<>();
        int length = da.length;
        for (int i = 0; i < length; i++) {
            String str = da[i];
            dataMap.put(i,
                    str.equals("(")
                            || str.equals(")")
                            || str.equals(" ")
                            || str.equals("|")
            );
        }


        for (int i = 0; i < length; i++) {
            if (dataMap.get(i)) {
                continue;
            }
            // The first char has no predecessor and is handled apart; a one-char string gets both
            // quotes here.
            if (i == 0) {
                da[i] = "\"" + da[i];
                if (length == 1 || dataMap.get(i + 1)) {
                    da[i] = da[i] + "\"";
                }
                continue;
            }

            // The last char has no successor, so it always closes a quote.
            if (i == length - 1) {
                da[i] = da[i] + "\"";
                if (dataMap.get(i - 1)) {
                    da[i] = "\"" + da[i];
                }
                continue;
            }
            if (dataMap.get(i - 1)) {
                da[i] = "\"" + da[i];
            }
            if (dataMap.get(i + 1)) {
                da[i] = da[i] + "\"";
            }
        }
        return StringUtils.join(da);
    }

    /**
     * isIstar 转化成设计语言为true，转化成其他时要更改连接词为+  ，
     */
    private static String dealProWord(String words, boolean isIstar) {
        if (StringUtils.isBlank(words)) {
            return null;
        }
        // Spaces are rewritten before |, so the spaces inside an inserted " OR " are not turned
        // into AND or +.
        if (isIstar) {
            return words.replaceAll(" ", " AND ").replaceAll("\\|", " OR ");
        } else {
            return words.replaceAll(" ", "+").replaceAll("\\|", ",");
        }
    }

    /**
     * 对检索词只保留公共部分
     */
    private static String dealBasicWord(String words) {
        if (StringUtils.isBlank(words)) {
            return null;
        }
        // Simplifies the redundancy-free OR groups that dealKeepPublicData returns.
        List<String> wordList = dealKeepPublicData(words);
        // md5Map用于存储特殊字符与其MD5值的双向映射，用于后续还原。
        Map<String, String> md5Map = new HashMap<>();
        // 将每个词语中非中文、英文、数字的字符转换为对应的MD5值，并更新md5Map以供后续使用。
        List<String> newWordList = charsToMd5(wordList, md5Map);
        // 简化词语组合。
        String newWords = simplifiedWords(newWordList);
        // 恢复字符的原始值。
        return md5ToChars(newWords, md5Map);
    }

    /**
     * 提取各或关系词组中的公共词进行简化，直到表达式不再变化
     */
    private static String simplifiedWords(List<String> wordList) {
        // 用于存储多个词语组合的映射关系
        Map<String, String> dataMap = new HashMap<>();
        // Each pass lets wordDealOne factor the groups into an expression with wordMapS
        // placeholders, then expands those. Each plain OR list is stored sorted and deduplicated
        // under a dataMap key. Passes repeat on LogicWordsSyntax.analysis of the result while new
        // lists appear; at the end, dataMap keys are expanded into bracketed OR lists.
        String firstWord;
        // Size of dataMap after the previous pass; a pass with no growth ends the loop.
        int dataMapSize = 0;
        while (true) {
            // 用于存储至多有一个且词组的或关系，可能包含嵌套的或关系(子表达式)
            Map<String, String> wordMap = new HashMap<>();
            // E.g. groups "a b" and "a c" give "a wordMapS0" with wordMapS0 holding "b|c"; the
            // loop below stores "b|c" as dataMap0 and leaves "a (dataMap0)".
            firstWord = wordDealOne(wordList, wordMap);
            if (StringUtils.isBlank(firstWord)) {
                return null;
            }
            // wordMap stores each placeholder in both directions, so half its size is the
            // placeholder count and this is the highest index.
            int count = wordMap.size() / 2 - 1;
            do {
                // Going from the highest index down replaces wordMapS12 before wordMapS1 could
                // match its first characters; a value that names another placeholder is inlined
                // and resolved in a later round of the do loop.
                for (int i = count; i >= 0; i--) {
                    String key = "wordMapS" + i;
                    String value = wordMap.get(key);
                    if (value.contains("|")) {
                        if (!value.contains("wordMapS")) {
                            // 通过 | 拆分字符串，转换为ArrayList 并去重和排序 然后拼接成新的字符串
                            String dataMapValue = new ArrayList<>(Arrays.asList(value.split("\\|"))).stream().distinct().sorted().collect(Collectors.joining("|"));
                            // A new list is keyed by dataMap plus the current map size, which
                            // grows by two per list; an identical list already stored reuses its
                            // key, found through the reverse entry.
                            String dataMapKey = "dataMap" + dataMap.size();
                            if (dataMap.containsValue(dataMapValue)) {
                                dataMapKey = dataMap.get(dataMapValue);
                            }
                            dataMap.put(dataMapKey, dataMapValue);
                            dataMap.put(dataMapValue, dataMapKey);
                            firstWord = firstWord.replaceAll(key, StringUtils.join("(", dataMapKey, ")"));
                        } else {
                            firstWord = firstWord.replaceAll(key, StringUtils.join("(", value, ")"));
                        }
                    } else {
                        firstWord = firstWord.replaceAll(key, value);
                    }
                }
                // 注：替换是从 i 开始，在wordDealOne 中Map的key是从0开始加。
            } while (Objects.requireNonNull(firstWord).contains("wordMapS"));

            // New OR lists were registered, so the expression is split again by
            // LogicWordsSyntax.analysis and factored once more.
            if (dataMapSize != dataMap.size()) {
                dataMapSize = dataMap.size();
                // 下一轮的检索词再次过滤空格处理，不能跳过，除非过滤之后表达式为空
                wordList = new ArrayList<>(LogicWordsSyntax.analysis(firstWord));
                if (StringUtils.isBlank(firstWord))
                    return null;
                continue;
            }
            break;
        }
        // Keys run dataMap0, dataMap2 and so on because each list adds two entries; starting at
        // the size and checking containsKey reaches each one, and going down keeps dataMap2 from
        // matching inside dataMap20.
        int dMapSize = dataMap.size();
        do {
            for (int i = dMapSize; i >= 0; i--) {
                String key = "dataMap" + i;
                if (dataMap.containsKey(key)) {
                    // getWord expands bare nested keys of a list; bracketed ones stay in the text
                    // and are handled later in the loop.
                    firstWord = firstWord.replaceAll(key, StringUtils.join("(", getWord(key, dataMap), ")"));
                }
            }
            // 替换是从 i 开始
        } while (firstWord.contains("dataMap"));
        return firstWord;
    }

    /**
     * 还原词
     */
    private static String getWord(String key, Map<String, String> dataMap) {
        // Parts of the stored list that are a bare key are expanded recursively and joined back
        // with |; parts holding a bracket are left as they are.
        return Arrays.stream(dataMap.get(key).split("\\|")).map(x -> {
            if (x.contains("dataMap") && !x.contains("(")) {
                return getWord(x, dataMap);
            }
            return x;
        }).collect(Collectors.joining("|"));
    }

    /**
     * 主要为了处理以空格分割的逻辑词，将同一个逻辑词组的数据分开处理。
     */
    private static String wordDealOne(List<String> wordList, Map<String, String> wMap) {
        // Returns null for no groups and the trimmed group for one.
        if (Objects.isNull(wordList) || wordList.isEmpty()) {
            return null;
        }
        if (wordList.size() == 1) {
            // wordList.get(0).trim() --> 去除可能存在的空格。
            return StringUtils.join(wordList.get(0).trim());
        }

        // 计算每个词语出现的次数，并返回出现频率最高的那个词语
        String maxWordStr = getMaxWord(wordList);
        // With a shared term t, the groups holding t become "t " plus their remaining terms. The
        // remainder is factored again when any part still has a space, or else stored as one OR
        // list behind a wordMapS placeholder.
        if (Objects.nonNull(maxWordStr)) {
            //获取取出最高频率的列表
            List<String> cList = wordList.stream().filter(orWord -> Arrays.asList(orWord.split(" ")).contains(maxWordStr)).collect(Collectors.toList());
            StringBuilder sb = new StringBuilder();
            // 如果有多个词组包含maxWordStr，则处理它们
            if (cList.isEmpty() || cList.size() <= 1) {
                sb.append(StringUtils.join(cList.get(0)));
            } else {
                sb.append(StringUtils.join(maxWordStr, " "));
                List<String> wordNoMaxList = cList.stream().map(x -> {
                    List<String> wwl = new ArrayList<>(Arrays.asList(x.split(" ")));
                    // List.remove drops only the first occurrence of the shared term in the group.
                    wwl.remove(maxWordStr);
                    return StringUtils.join(wwl, " ").trim();
                }).collect(Collectors.toList());
                if (wordNoMaxList.stream().anyMatch(x -> x.contains(" "))) {
                    String wo = wordDealOne(wordNoMaxList, wMap);
                    sb.append(wo);
                } else {
                    sb.append(setMap(StringUtils.join(wordNoMaxList, "|"), wMap));
                }
            }

            // 剩余未匹配部分继续转化
            String word = wordDealOne(wordList.stream().filter(x -> Arrays.stream(x.split(" ")).noneMatch(sss -> sss.equals(maxWordStr))).collect(Collectors.toList()), wMap);
            if (StringUtils.isNotBlank(word)) {
                // The factored part and the rest go back in as a two-group list, so a term shared
                // between them is factored out too; otherwise they become one OR list placeholder.
                return StringUtils.join(wordDealOne(Arrays.asList(sb.toString(), word), wMap));
            } else {
                return StringUtils.join(sb.toString());
            }

        } else {
            // No term is shared, so all groups become one OR list behind a single placeholder.
            String orWord = StringUtils.join(wordList, "|");
            return setMap(orWord, wMap);
        }
    }

    private static String setMap(String word, Map<String, String> wMap) {
        // Two entries are stored per list, so half the map size is the next index: wordMapS0,
        // wordMapS1 and so on.
        String w = "wordMapS" + wMap.size() / 2;
        String[] str = word.split("\\|");
        for (String s : str) {
            // AND groups inside the list are bracketed, e.g. "b c|d" becomes "(b c)|d".
            if (s.contains(" ")) {
                word = word.replaceAll(s, "(" + s + ")");
            }
        }
        // An identical bracketed list already registered returns its placeholder through the
        // reverse entry.
        if (wMap.containsKey(word)) {
            return wMap.get(word);
        }
        wMap.put(w, word);
        wMap.put(word, w);
        return w;
    }

    /**
     * 返回频率最高的词(该词语中的每一个字符不可切分，满足：词越长权值越高)，
     */
    private static String getMaxWord(List<String> orWordList) {
        Map<String, Integer> map = new HashMap<>();
        // Only terms from groups with a space are scored. A term enters the map when more than one
        // group contains it, and each occurrence then adds its length, so for "ab c", "ab d" and
        // "c e", ab scores 4 and c scores 2. The result is null when nothing is shared; ties
        // follow HashMap iteration order.
        orWordList.stream().filter(x -> x.contains(" ")).flatMap(words -> Arrays.stream(words.split(" ")))
                .filter(StringUtils::isNotBlank)
                .forEach(andWord -> {
                    //计算出现次数
                    long count = orWordList.stream().filter(x -> Arrays.asList(x.split(" ")).contains(andWord)).count();
                    if (map.containsKey(andWord) || count > 1) {
                        map.merge(andWord, andWord.length(), Integer::sum);
                    }
                });
        //查找权值最高的key
        return map.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
    }
    
    /**
     * 对关键词按自然排序，只保留公共部分
     */
    public static List<String> dealKeepPublicData(final String keyword) {
        if (StringUtils.isBlank(keyword)) {
            return Collections.emptyList();
        }
        // Terms in each group are sorted and compared pairwise with CommonTools.containsWord. When
        // it holds for the earlier and later term, the later one is blanked; when it holds the
        // other way, the earlier one is. Blank terms are dropped on rejoin.
        String lowerKeyword = Objects.requireNonNull(getLowerCase(keyword)).trim();
        String[] orWords = lowerKeyword.split("\\|");
        for (int i = 0; i < orWords.length; i++) {
            String[] andWords = orWords[i].split(" ");
            //按自然顺序排序
            Arrays.sort(andWords, Comparator.naturalOrder());
            for (int j = 0; j < andWords.length; j++) {
                for (int k = j + 1; k < andWords.length; k++) {
                    if (CommonTools.containsWord(andWords[j], andWords[k])) {
                        andWords[k] = StringUtils.EMPTY;
                    } else if (CommonTools.containsWord(andWords[k], andWords[j])) {
                        andWords[j] = StringUtils.EMPTY;
                    }
                }
            }
            orWords[i] = StringUtils.join(Arrays.stream(andWords).filter(StringUtils::isNotBlank).toArray(String[]::new), " ");
        }


        // 去重 orWords
        List<String> wordList = Arrays.stream(orWords.clone()).distinct().collect(Collectors.toList());

        // 根据词组间的包含关系去除冗余词组
        List<String> matchList = new ArrayList<>(wordList);
        // Distinct groups are compared the same way, and the group given as the first argument to
        // containsWord is removed when the check holds; removals go to a copy, so the indexes into
        // wordList stay valid.
        for (int i = 0; i < wordList.size(); i++) {
            String word = wordList.get(i).trim();
            for (int j = i + 1; j < wordList.size(); j++) {
                String matchWord = wordList.get(j).trim();
                if (CommonTools.containsWord(word, matchWord)) {
                    matchList.remove(word);
                } else if (CommonTools.containsWord(matchWord, word)) {
                    matchList.remove(matchWord);
                }
            }
        }
        return matchList;
    }

    /**
     * 用于给检索词组添加双引号
     */
    public static String addQuotesAndAdjustBrackets(String words) throws Exception {
        // Runs analysis, then quotes every whole term in the result, longest first, and spells out
        // the connectors.
        String vatWords = analysis(words);
        if (StringUtils.isBlank(vatWords)) {
            return null;
        }
        List<String> wordList = splitWord(vatWords);
        if (wordList.isEmpty()) {
            return null;
        }
        // Longest first, so each term is quoted before any shorter term it contains is tried.
        List<String> wList = wordList.stream()
                .map(x -> x.split(" "))
                .flatMap(Arrays::stream)
                .distinct()
                .sorted(Comparator.comparingInt(String::length).reversed())
                .collect(Collectors.toList());
        for (String str : wList) {
            // "ab" becomes "\"aHA_HA_HA_HA_HAb\"" here and "\"ab\"" after the final removal. Only a
            // whole term between start, end, space, | or a bracket is matched, taken literally.
            vatWords = vatWords.replaceAll("(?<=^|[ |(])" + Pattern.quote(str) + "(?=$|[ |)])",
                    Matcher.quoteReplacement(StringUtils.join("\"", StringUtils.join(str.split(""), REPLACE_STR), "\"")));
        }
        // Spaces become AND before | becomes OR, so the inserted OR keeps its spaces; the marker
        // is removed last, which joins the quoted characters back together.
        vatWords = vatWords.replaceAll(" ", " AND ").replace("|", " OR ").replace(REPLACE_STR, "");
        return vatWords;
    }

    /**
     * 检查并简化检索词后按 | 拆分为词组列表
     */
    public static List<String> splitWord(String expression) throws Exception {
        // vatWords throws on disallowed characters; a blank result gives an empty list.
        String words = vatWords(expression);
        if (StringUtils.isBlank(words)) {
            return Collections.emptyList();
        }
        return Arrays.asList(words.split("\\|"));
    }


}
