/*
 * Encodes and decodes strings for URLs, defaulting to UTF-8, and reads or rewrites the query
 * parameters of a URL. Parameter handling goes through getUrlParams, which turns everything after
 * the first "?" into a map of keys to raw, undecoded values. replaceUrlParams then changes one
 * entry in that map and rebuilds the query from it.
 */
package com.lanrivia.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class URLCodeUtil {
    private static final Logger log = LoggerFactory.getLogger(URLCodeUtil.class);

    public static String getURLEncode(String str){
        return getURLEncode(str, StandardCharsets.UTF_8);
    }
    public static String getURLEncode(String str, Charset charset){
        if (Objects.isNull(charset)){
            charset = StandardCharsets.UTF_8;
        }
        // On UnsupportedEncodingException the error is logged and the input string is returned as
        // given; the decode method below behaves the same way.
        try {
            str = URLEncoder.encode(str, charset.name());
        } catch (UnsupportedEncodingException e) {
            log.error("UnsupportedEncodingException: ", e);
        }
        return str;
    }


    public static String getURLDecode(String str){
        return getURLDecode(str, StandardCharsets.UTF_8);
    }
    public static String getURLDecode(String str, Charset charset){
        if (Objects.isNull(charset)){
            charset = StandardCharsets.UTF_8;
        }
        try {
            str = URLDecoder.decode(str, charset.name());
        } catch (UnsupportedEncodingException e) {
            log.error("UnsupportedDecodeException: ", e);
        }
        return str;
    }

    /*替换Url里面的指定参数*/
    public static String replaceUrlParams(String url, String paramKey, String paramValue) throws Exception{
        // The URL must contain "?"; without it indexOf gives -1 and substring throws.
        String baseUrl = url.substring(0, url.indexOf("?"));
        // 解析参数
        Map<String, String> split = getUrlParams(url);
        split.put(paramKey, paramValue);
        String paramStr = "";
        for (Map.Entry<String, String> entry : split.entrySet()) {
            paramStr += entry.getKey() + "=" + entry.getValue() + "&";
        }
        if (paramStr.endsWith("&")) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        return baseUrl + "?" + paramStr;
    }
    /*获取Url里面的指定参数的值*/
    public static String getUrlParamsValue(String url, String paramKey) throws Exception{
        Map<String, String> splitMap = getUrlParams(url);
        return splitMap.get(paramKey);
    }
    /*解析Url里面的参数*/
    public static Map<String, String> getUrlParams(String url){
        Map<String, String> split = new HashMap<>();
        if (StringUtils.isBlank(url)) {
            return split;
        }
        url = url.substring(url.indexOf("?") + 1);
        String[] paramArray = url.split("&");
        for (String param : paramArray) {
            if (StringUtils.isNotBlank(param)) {
                // Only the first "=" splits, so "a=b=c" keeps "b=c". A bare "a" yields one
                // element and maps to "".
                String[] valueArray = param.split("=", 2);
                // 防止参数值为空
                if (valueArray.length > 1) {
                    split.put(valueArray[0], valueArray[1]);
                }else {
                    split.put(valueArray[0], "");
                }
            }
        }
        return split;
    }
}
