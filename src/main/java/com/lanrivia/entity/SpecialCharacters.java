/*
 * Maps ASCII and full-width punctuation to placeholder tokens and back. replaceChartToZH applies
 * replaceAll for each constant in declaration order, using leftReplace as the regex and replace as
 * the replacement text. replaceZHToChart reverses this, using replace as the regex and
 * rightReplace as the replacement text. So leftReplace must be a valid regex and rightReplace
 * valid replacement text. Because constants run in order, ELLIPSIS turns "……" into two ELLIPSIS
 * tokens before ELLIPSIS_ZH is tried.
 */
package com.lanrivia.entity;

import org.apache.commons.lang3.StringUtils;

public enum SpecialCharacters {
    
    COMMAS(",","灵祇灵祇灵祇en", ",", ","),
    COMMAS_ZH("，","灵祇灵祇灵祇zh", "，", "，"),


    
    
    PERIOD(".","鼓鼓鼓鼓鼓en", "\\.", "."),
    PERIOD_ZH("。","鼓鼓鼓鼓鼓鼓zh", "。", "。"),
    
    
    QUESTION_MARK("?","英招英招英招en", "\\?", "?"),
    QUESTION_MARK_ZH("？","英招英招英招英招zh", "？", "？"),
    
    
    EXCLAMATION("!","枭阳国枭阳国枭阳国en", "!", "!"),
    EXCLAMATION_ZH("！","枭阳国枭阳国枭阳国枭阳国zh", "！", "！"),
    
    
    PLUS("+","陆吾陆吾陆吾en", "\\+", "+"),
    PLUS_ZH("＋","陆吾陆吾陆吾陆吾zh", "＋", "＋"),
    
    
    MINUS("-","帝江帝江帝江en", "-", "-"),
    MINUS_ZH("－","帝江帝江帝江帝江zh", "－", "－"),
    
    
    PERCenT("%","泰逢泰逢泰逢en", "\\%", "%"),
    PERCenT_ZH("％","泰逢泰逢泰逢泰逢zh", "％", "％"),
    
    
    SLASH("/","骄虫骄虫骄虫en", "/", "/"),
    SLASH_ZH("／","骄虫骄虫骄虫骄虫zh", "／", "／"),
    
    
    /**
     * Both forms escape the backslash, which escapes the next character in a regex and in
     * replacement text.
     */
    BACKSLASH("\\","计蒙计蒙计蒙en", "\\\\", "\\\\"),
    BACKSLASH_ZH("＼","计蒙计蒙计蒙计蒙zh", "＼", "＼"),
    
    
    EQUALS("=","刑天刑天刑天en", "=", "="),
    EQUALS_ZH("＝","刑天刑天刑天刑天zh", "＝", "＝"),
    
    
    LEFT_PARenTHESIS_ZH("（","蓐收蓐收蓐收蓐收en", "（", "（"),
    RIGHT_PARenTHESIS_ZH("）","烛阴烛阴烛阴烛阴en", "）", "）"),
    
    
    LEFT_SQUARE_BRACKET("[","相柳相柳相柳en", "\\[", "["),
    LEFT_SQUARE_BRACKET_ZH("【","相柳相柳相柳相柳zh", "【", "【"),
    RIGHT_SQUARE_BRACKET("]","奢比奢比奢比en", "\\]", "]"),
    RIGHT_SQUARE_BRACKET_ZH("】","奢比奢比奢比奢比zh", "】", "】"),
    
    
    LEFT_CURLY_BRACKET("{","天吴天吴天吴en", "\\{", "{"),
    RIGHT_CURLY_BRACKET("}","雨师妾雨师妾雨师妾en", "\\}", "}"),
    
    
    ASTERISK("*","贰负之臣贰负之臣贰负之臣en", "\\*", "*"),
    ASTERISK_ZH("＊","贰负之臣贰负之臣贰负之臣贰负之臣zh", "＊", "＊"),
    
    
    SINGLE_QUOTATION_MARK("'","雷神雷神雷神en", "'", "'"),
    LEFT_SINGLE_QUOTATION_MARK_ZH("‘","雷神雷神雷神雷神zh", "‘", "‘"),
    RIGHT_SINGLE_QUOTATION_MARK_ZH("’","雷神雷神雷神雷神雷神rightzh", "’", "’"),
    
    
    DOUBLE_QUOTATION_MARK("\"","九凤九凤九凤en", "\"", "\""),
    LEFT_DOUBLE_QUOTATION_MARK_ZH("“","九凤九凤九凤九凤leftzh", "“", "“"),
    RIGHT_DOUBLE_QUOTATION_MARK_ZH("”","九凤九凤九凤九凤九凤rightzh", "”", "”"),
    
    
    HASH("#","强良强良强良en", "#", "#"),
    
    
    WAVY_LINES("~","羽民国羽民国羽民国en", "~", "~"),
    WAVY_LINES_ZH("～","羽民国羽民国羽民国羽民国zh", "～", "～"),
    
    
    /**
     * $ marks a group reference in replacement text, so rightReplace escapes it to put back a
     * literal dollar sign.
     */
    DOLLAR("$","讙头国讙头国讙头国en", "\\$", "\\$"),
    DOLLAR_ZH("￥","讙头国讙头国讙头国讙头国zh", "￥", "￥"),
    
    
    AMPERSAND("&","厌火国厌火国厌火国en", "&", "&"),

    
    
    NON("^","贯胸国贯胸国贯胸国zh", "\\^", "^"),
    UNDERLINE("_","交胫国交胫国交胫国en", "_", "_"),
    UNDERLINE_ZH("＿","交胫国交胫国交胫国交胫国zh", "＿", "＿"),
    
    
    LEFT_ANGLE_BRACKET("<","三首国三首国三首国en", "<", "<"),
    LEFT_ANGLE_BRACKET_ZH("《","三首国三首国三首国三首国zh", "《", "《"),
    RIGHT_ANGLE_BRACKET(">","长臂国长臂国长臂国en", ">", ">"),
    RIGHT_ANGLE_BRACKET_ZH("》","长臂国长臂国长臂国长臂国zh", "》", "》"),
    
    
    ELLIPSIS("…","三身国三身国三身国en", "…", "…"),
    ELLIPSIS_ZH("……","三身国三身国三身国三身国zh", "……", "……"),
    
    
    SEMICOLON(";","奇肱国奇肱国奇肱国en", ";", ";"),
    SEMICOLON_ZH("；","奇肱国奇肱国奇肱国奇肱国zh", "；", "；"),
    
    
    COLON(":","长股国长股国长股国en", ":", ":"),
    COLON_ZH("：","长股国长股国长股国长股国zh", "：", "："),
    
    
    COPY_AT("©","柔利国柔利国柔利国en", "©", "©"),
    
    
    COMMA("、","毛民国毛民国毛民国en", "、", "、"),
    
    
    INTERVAL("·","聂耳国聂耳国聂耳国en", "·", "·"),
    
    
    BACKTICK("`","氐人国氐人国氐人国en", "`", "`"),
    
    
    FRACTURE("—","一臂民一臂民一臂民en", "—", "—"),
    
    
    AT("@","一目国一目国一目国en", "@", "@"),



    
    ;

    /**
     * The literal character; neither replacement method reads it.
     */
    private String chart;
    private String leftReplace;
    private String rightReplace;
    /**
     * The token is used as replacement text going forward and as a regex in reverse, so it must
     * stay free of regex and replacement metacharacters.
     */
    private String replace;

    /**
     * Parameter order (chart, replace, leftReplace, rightReplace) differs from the field order, so
     * the second constant argument is the token.
     */
    SpecialCharacters(String chart, String replace, String leftReplace, String rightReplace) {
        this.chart = chart;
        this.replace = replace;
        this.leftReplace = leftReplace;
        this.rightReplace = rightReplace;
    }

    public static String replaceChartToZH(String sentence){
        // Blank input, including whitespace only, yields null rather than the input.
        if (StringUtils.isBlank(sentence)){
            return null;
        }
        for (SpecialCharacters specialCharacters:SpecialCharacters.values()){
            sentence = sentence.replaceAll(specialCharacters.getLeftReplace(), specialCharacters.getReplace());

        }
        return sentence;
    }


    public static String replaceZHToChart(String sentence){
        if (StringUtils.isBlank(sentence)){
            return null;
        }
        for (SpecialCharacters specialCharacters:SpecialCharacters.values()){
            try {
                // If one pattern throws, its token is printed and the sentence goes on to the next
                // constant without that replacement.
                sentence = sentence.replaceAll(specialCharacters.getReplace(), specialCharacters.getRightReplace());
            } catch (Exception e) {
                System.out.println(specialCharacters.getReplace());
            }


        }
        return sentence;
    }




    public String getChart() {
        return chart;
    }

    /**
     * Setters change the shared enum constants, which alters both replacement methods for every
     * caller.
     */
    public void setChart(String chart) {
        this.chart = chart;
    }

    public String getLeftReplace() {
        return leftReplace;
    }

    public void setLeftReplace(String leftReplace) {
        this.leftReplace = leftReplace;
    }

    public String getRightReplace() {
        return rightReplace;
    }

    public void setRightReplace(String rightReplace) {
        this.rightReplace = rightReplace;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }
}
