/*
 * Extracts values from an HTML or JSON string by XPath or JSON path, parsing the input afresh
 * through ParserBoot on every call, so no state is shared between calls. Blank input or a blank
 * expression yields null rather than an empty result. Single-value methods read the first match,
 * while multi-value methods return a list or, in the String variants, join it with commas. The
 * shorter overloads delegate with a null attribute, and the data variants build on the
 * node-returning methods and read each element's script-style data instead of its text.
 */
package com.lanrivia.parser;

import com.lanrivia.parser.html.HtmlParser;
import com.lanrivia.parser.html.JsonParser;
import com.lanrivia.parser.html.Nodes.Node;
import com.lanrivia.parser.html.ParserBoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

@Log4j2
public class CommonParser {
    /**
     * Checked against each char in dealErrorUnicode, its only use in this class.
     */
    static final char EOF = '\uffff';

    /**
     * Returns null for a blank input or expression, or when no element matches; a blank attrKey
     * returns the first match's text instead of an attribute.
     */
    public static String getXpathOne(String inputStr, String xpath, String attrKey) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(xpath)) {
            return null;
        }

        HtmlParser htmlParser = ParserBoot.html(inputStr);
        if (StringUtils.isNotBlank(attrKey)) {
            // The first match may carry no element, so the null check below returns null instead
            // of reading an attribute.
            Element element = htmlParser.xpathFirst(xpath).result().first().element();
            return Objects.nonNull(element) ? element.attr(attrKey) : null;
        } else {
            return htmlParser.xpathFirst(xpath).result().firstText();
        }
    }

    public static Node getXpathOneToNode(String inputStr, String xpath) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(xpath)) {
            return null;
        }

        HtmlParser htmlParser = ParserBoot.html(inputStr);
        return htmlParser.xpathFirst(xpath).result().first();
    }

    public static String getXpathOne(String inputStr, String xpath) {
        return getXpathOne(inputStr, xpath, null);
    }

    /**
     * Returns the element's data, which jsoup fills from content such as script or style bodies
     * rather than visible text, or null when nothing matches.
     */
    public static String getXpathOneData(String inputStr, String xpath) {
        Node node = getXpathOneToNode(inputStr, xpath);
        if (Objects.nonNull(node)) {
            Element element = node.element();
            return Objects.nonNull(element) ? element.data() : null;
        }
        return null;

    }

    public static List<String> getXpathManyData(String inputStr, String xpath) {
        List<Node> nodeList = getXpathManyToNode(inputStr, xpath);
        // An empty match list is turned into null, matching the blank-input result.
        if(Objects.isNull(nodeList) || nodeList.isEmpty()){
            return null;
        }

        List<String> resultList = new ArrayList<>();
        nodeList.forEach(node -> {
            Element element = node.element();
            // Nodes without an element add a null entry, keeping the result aligned index by index
            // with the matched nodes.
            resultList.add(Objects.nonNull(element) ? element.data() : null);
        });

        return resultList;
    }

    public static String getXpathManyString(String inputStr, String xpath, String attr) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(xpath)) {
            return null;
        }

        HtmlParser htmlParser = ParserBoot.html(inputStr);
        if (StringUtils.isNotBlank(attr)) {
            List<String> resultList = new ArrayList<>();
            List<Node> nodes = htmlParser.xpathAll(xpath).result().list();
            if(Objects.isNull(nodes) || nodes.isEmpty()){
                return null;
            }

            nodes.forEach(node -> {
                // A matched node with no element makes requireNonNull throw NullPointerException,
                // ending the whole call.
                String attrValue = Objects.requireNonNull(node.element()).attr(attr);
                resultList.add(attrValue);
            });
            // jsoup's attr gives an empty string for a missing attribute, so values "a", missing,
            // "b" join to "a,,b".
            return String.join(",", resultList);
        } else {
            // Without an attribute, the matched texts are joined by the parser's joiningText
            // instead of the comma join above.
            return htmlParser.xpathAll(xpath).result().joiningText();
        }
    }

    public static String getXpathManyString(String inputStr, String xpath) {
        return getXpathManyString(inputStr, xpath, null);
    }

    public static List<String> getXpathMany(String inputStr, String xpath) {
        return getXpathMany(inputStr, xpath, null);
    }

    public static List<String> getXpathMany(String inputStr, String xpath, String attr) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(xpath)) {
            return null;
        }

        HtmlParser htmlParser = ParserBoot.html(inputStr);
        if (StringUtils.isNotBlank(attr)) {
            List<String> resultList = new ArrayList<>();
            List<Node> nodes = htmlParser.xpathAll(xpath).result().list();
            if(Objects.isNull(nodes) || nodes.isEmpty()){
                return null;
            }

            nodes.forEach(node -> {
                String attrValue = Objects.requireNonNull(node.element()).attr(attr);
                resultList.add(attrValue);
            });
            return resultList;
        } else {
            return htmlParser.xpathAll(xpath).result().listString();
        }
    }


    public static List<Node> getXpathManyToNode(String inputStr, String xpath){
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(xpath)) {
            return null;
        }

        HtmlParser htmlParser = ParserBoot.html(inputStr);
        return htmlParser.xpathAll(xpath).result().list();
    }


    /**
     * Unlike the XPath helpers there is no attribute mode: the first path match is read as text.
     */
    public static String getJsonPathOne(String inputStr, String jsonPath) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(jsonPath)) {
            return null;
        }

        JsonParser jsonParser = ParserBoot.json(inputStr);
        return jsonParser.pathFirst(jsonPath).result().firstText();
    }

    public static List<String> getJsonPathMany(String inputStr, String jsonPath) {
        if (StringUtils.isBlank(inputStr) || StringUtils.isBlank(jsonPath)) {
            return null;
        }

        JsonParser jsonParser = ParserBoot.json(inputStr);
        return jsonParser.pathAll(jsonPath).result().listString();
    }

    public static String getJsonPathManyString(String inputStr, String jsonPath) {
        List<String> resultList = getJsonPathMany(inputStr, jsonPath);
        // A null from getJsonPathMany passes through, and ["1","2"] becomes "1,2".
        return Objects.nonNull(resultList) ? String.join(",", resultList) : null;
    }

    /**
     * Replaces every U+FFFF character with a space.
     */
    public static String dealErrorUnicode(String data) {
        // Each char is copied or replaced one for one, so the output has the input's length and
        // the builder is sized exactly.
        int charsLength = data.length();
        StringBuilder buf = new StringBuilder(charsLength);
        for (int i = 0; i < charsLength; ++i) {
            char ch = data.charAt(i);
            if (ch == EOF) {
                buf.append(' ');
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }
}
