/*
 * Normalizes URLs so that equivalent links compare equal, and edits their query strings. cleanURL
 * sends a URL through trimUrl, which splits off the query, drops known tracking keys, decodes and
 * re-encodes the rest, and sorts it. It also drops a short router-style anchor on request.
 * appendParams adds or overwrites query parameters and keeps such an anchor at the end. Both paths
 * use getUrlFragment and isStrictValidAnchor to decide what counts as an anchor. The only shared
 * state is a fixed tracking-key set and an encoder, both built once in static initialization.
 */
package com.lanrivia.filter;

import cn.hutool.core.codec.PercentCodec;
import cn.hutool.core.net.RFC3986;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;

public class URIUtils {

    /**
     * Keys are compared after lowercasing, and every entry here is lowercase, so matching ignores
     * case: "UTM_Source" is dropped like "utm_source".
     */
    private static final Set<String> TRACKING_PARAMS = ConcurrentHashMap.newKeySet();

    static {
        TRACKING_PARAMS.addAll(Arrays.asList(
                "clickfrom",
                "utm_source", "utm_medium", "utm_campaign", "poc_token",
                "utm_term", "utm_content",
                "from", "source", "ref", "spm",
                "_fm", "_origin", "timestamp", "rnd", "v", "version", "sessionid",
                "share", "shared", "weixin", "wx", "callback", "cb",
                "_t", "t", "time", "d", "date",
                "affiliate", "partner", "campaign", "medium", "term",
                "fbclid", "gclid", "msclkid", "ttclid", "vd_source", "spm_id_from"
        ));
    }

    /**
     * Characters that RFC 3986 allows unescaped in a path stay literal, except '&' and '=', which
     * are percent-encoded.
     */
    private static final PercentCodec QUERY_PARAM_CODEC = PercentCodec.of(RFC3986.PATH).removeSafe('&').removeSafe('=');

    private URIUtils() {

    }

    /**
     * URI标准化
     *
     * @param url 文章URL
     * @return 标准化后的URL
     */
    public static String cleanURL(String url) {
        return cleanURL(url, true);
    }


    /**
     * URI标准化
     *
     * @param url              文章URL
     * @param isRemoveFragment 是否移除Fragment
     * @return 标准化后的URL
     */
    public static String cleanURL(String url, boolean isRemoveFragment) {
        url = trimUrl(url, isRemoveFragment);
        if (Objects.nonNull(url) && url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }


    public static String cleanerMarkURL(String url, String projectId) {
        url = cleanURL(url);
        return appendParams(url, "projectId", projectId);
    }


    /**
     * 对 url 的合法性进行校验
     *
     * @param url URL
     * @return 是否符合规范
     */
    public static boolean validateURL(String url) {
        // OkHttp's parse returns null for malformed input and for schemes other than http and
        // https, so such URLs fail here.
        HttpUrl httpUrl = HttpUrl.parse(url);
        return null != httpUrl;
    }

    /**
     * 提取 url 的主机名
     *
     * @param url URL
     * @return 主机名，无法解析时为 null
     */
    public static String extractDomain(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return null != httpUrl ? httpUrl.host() : null;
    }

    /**
     * 添加URL参数
     *
     * @param url    url
     * @param params 可变参数，必须是K-V类型，即必须是二的倍数
     * @return 追加参数后的结果
     */
    public static String appendParams(String url, Object... params) {
        if (Objects.nonNull(params) && params.length > 0) {
            // An odd count would leave a key without a value, so it is rejected before any pair is
            // read.
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params 必须是偶数个，组成若干个 K-V，当前参数数量: " + params.length);
            }
            // For a repeated key, the later value wins. Iteration order is not fixed, so the order
            // of appended keys may vary.
            Map<Object, Object> map = new HashMap<>();
            for (int i = 0; i < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
            return appendParams(url, map);
        }
        return url;
    }


    /**
     * 追加key, value到url上
     *
     * @param url    url
     * @param params 参数
     * @return 追加后的url
     */
    public static String appendParams(String url, Map params) {
        if (Objects.isNull(params) || params.isEmpty()) {
            return url;
        }

        // 1、获取 Fragment，并先从 url 中去掉，最后再追加到末尾
        String fragment = getUrlFragment(url);
        if (Objects.nonNull(fragment)) {
            url = url.substring(0, url.lastIndexOf('#'));
        }

        // 2、新建 StringBuilder 作为非存在 URL 参数
        StringBuilder builder = new StringBuilder();
        // isFirst is true only when "?" was just written, so the first new pair gets no leading
        // '&'.
        boolean isFirst = false;
        // 3、判断 url中是否含有参数
        if (url.indexOf('?') == -1) {
            builder.append("?");
            isFirst = true;
        }

        // 4、每个参数需要进行本地存在判断
        HttpUrl httpUrl = HttpUrl.parse(url);
        Set<Map.Entry<Object, Object>> entrySet = params.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            String key = String.valueOf(entry.getKey());

            // A null value produces a bare key with no '='.
            String equalValue = Objects.isNull(entry.getValue()) ? "" : "=" + entry.getValue();

            assert httpUrl != null;
            // Keys missing from the parsed query are appended through the builder. Keys already
            // present are rewritten in place inside url, so the order of existing parameters is
            // kept.
            if (Objects.isNull(httpUrl.queryParameter(key))) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append("&");
                }
                builder.append(key).append(equalValue);
            } else {
                url = replaceExistsParams(url, key, equalValue);
            }

        }

        if (Objects.nonNull(fragment)) {
            builder.append('#').append(fragment);
        }
        return url + builder.toString();
    }

    /**
     * 替换原来存在的Value
     *
     * @param url        url
     * @param key        传进来的URL存在的key
     * @param equalValue 传进来的key 对应的 value
     * @return 替换后的URL
     */
    private static String replaceExistsParams(String url, String key, String equalValue) {
        // Quoting makes regex characters in the key literal. The match runs from an optional '?'
        // or '&' through the key's value up to the next '&' or the end. The key must follow a '?'
        // or '&', so "id" does not match inside "pid".
        String quotedKey = Pattern.quote(key);
        Matcher matcher = Pattern.compile(
                StringUtils.join("\\??&?(?<=[?&])", quotedKey, "=.*?&|\\??&?(?<=[?&])", quotedKey, "=.*?$")
        ).matcher(url);
        while (matcher.find()) {
            String target = matcher.group();
            // Everything from the first '=' of the match onward is replaced, including the '&'
            // that ".*?&" consumed, which is why it is added back. For example, "&id=5&" with "=9"
            // becomes "&id=9&". quoteReplacement keeps '$' and '\' in the value literal.
            String replacement = target.replaceAll("=.*", Matcher.quoteReplacement(equalValue));
            if (target.endsWith("&")) {
                replacement = replacement + "&";
            }
            // String.replace swaps every literal occurrence of the matched text, not only the
            // position the matcher found.
            url = url.replace(target, replacement);
        }
        return url;
    }

    /**
     * 获取 url 的 Fragment
     *
     * @param url URL
     * @return 合法的 Fragment，否则为 null
     */
    private static String getUrlFragment(String url) {
        // The last '#' is used. A '#' as the final character gives null, because there is nothing
        // to check.
        int lastIndex = url.lastIndexOf("#");
        if (lastIndex != -1 && lastIndex != url.length() - 1) {
            String fragment = url.substring(lastIndex + 1);
            if (!isStrictValidAnchor(fragment)) {
                return null;
            }
            return fragment;
        }
        return null;
    }

    /**
     * 是否是单页面应用的Router地址
     *
     * @param anchor SPA 路由地址
     * @return true 是，反之 false
     */
    private static boolean isStrictValidAnchor(String anchor) {
        // 长度校验（SPA锚点通常较短）
        if (anchor.length() > 64) {
            // Together with the final pattern, an accepted anchor has 1 to 64 characters, all
            // letters, digits, ':', '_' or '-'. "top" and "section-2" pass; "/home" and "a=b" do
            // not.
            return false;
        }
        // 拒绝明显路径/查询格式
        if (anchor.startsWith("/") ||
                anchor.contains("/") ||
                anchor.contains("?") ||
                anchor.contains("=") ||
                anchor.contains("&")) {
            return false;
        }
        // 拒绝可疑编码内容
        if (anchor.contains("%") || anchor.contains("..")) {
            return false;
        }
        // 拒绝 HTML 标签等非安全内容
        if (anchor.contains("<") || anchor.contains(">") || anchor.contains("\"") || anchor.contains("'")) {
            return false;
        }
        // 只允许字母、数字、下划线、减号、冒号
        return anchor.matches("^[a-zA-Z0-9:_-]+$");
    }


    /**
     * 清理 URL 中的查询参数和锚点
     *
     * @param url              原始 URL
     * @param isRemoveFragment 是否移除fragment
     * @return 清理后的 URL
     */
    private static String trimUrl(String url, boolean isRemoveFragment) {
        if (Objects.isNull(url) || StringUtils.isBlank(url)) {
            // Null or blank input throws, so both cleanURL overloads and cleanerMarkURL throw on
            // it too.
            throw new IllegalArgumentException("url: " + url);
        }
        String newUrl = url;

        // 1、获取第一个问号的指标
        int p = url.indexOf('?');
        if (p > -1) {
            // 2、从标识开始找到末尾，寻找#锚点的位置
            int endP = url.indexOf('#', p);
            // The query runs from the first '?' to the first '#' after it, or to the end when
            // there is none.
            if (endP == -1) {
                endP = url.length();
            }

            StringBuilder builder = new StringBuilder(url.substring(0, p));
            String query = url.substring(p, endP);
            // Runs of '&' collapse to one, and every '?' inside the query is removed, including
            // the leading one. "?a=1&&b=2?" becomes "a=1&b=2".
            query = query.replaceAll("&+", "&").replaceAll("\\?", "");
            if (query.endsWith("&")) {
                query = query.substring(0, query.length() - 1);
            }
            query = filterTrackingParams(query);
            builder.append('?').append(query);
            String fragment = getUrlFragment(url);
            // When a query was present, a fragment that fails the anchor check is not copied, so
            // it is dropped here. Without a query, it stays in the URL unchanged.
            if (Objects.nonNull(fragment)) {
                builder.append('#').append(fragment.replace("#", ""));
            }
            newUrl = builder.toString();
        }

        // 3、处理 SPA 锚点
        String fragment = getUrlFragment(newUrl);
        if (Objects.nonNull(fragment) && isRemoveFragment) {
            newUrl = newUrl.substring(0, newUrl.lastIndexOf('#'));
            // For input ending in "##top", cutting at the last '#' leaves one '#' behind, which
            // this step removes.
            if (newUrl.endsWith("#")) {
                newUrl = newUrl.substring(0, newUrl.length() - 1);
            }
        }
        return newUrl;
    }

    private static String filterTrackingParams(String query) {
        Map<String, List<String>> params = parseQueryParams(query);
        // 1. 关键操作：过滤已知的跟踪参数
        Set<String> allTrackingParams = new HashSet<>(TRACKING_PARAMS);
        // The map keeps first-seen key order, but this order does not survive, because
        // buildQueryString sorts whole pairs.
        params = params.entrySet().stream()
                .filter(entry -> !allTrackingParams.contains(entry.getKey().toLowerCase()))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue,
                        (v1, v2) -> v1,
                        LinkedHashMap::new
                ));
        for (List<String> values : params.values()) {
            // Repeated values for one key are sorted, so "a=2&a=1" and "a=1&a=2" clean to the same
            // text.
            values.sort(String::compareTo);
        }
        return buildQueryString(params);
    }

    private static String buildQueryString(Map<String, List<String>> params) {
        List<String> paramList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            // Path encoding, but '&' and '=' are escaped too, so a decoded value stays one parameter.
            String key = QUERY_PARAM_CODEC.encode(entry.getKey(), StandardCharsets.UTF_8);
            for (String value : entry.getValue()) {
                String encodedValue = QUERY_PARAM_CODEC.encode(value, StandardCharsets.UTF_8);
                paramList.add(key + "=" + encodedValue);
            }
        }
        // 对参数进行排序
        Collections.sort(paramList);
        return String.join("&", paramList);
    }

    /**
     * 解析查询参数（处理重复key）
     */
    private static Map<String, List<String>> parseQueryParams(String query) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        // Empty pieces from leading or doubled '&' are skipped. A piece without '=' becomes a key
        // with an empty value, which is later written back as "k=".
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (StrUtil.isBlank(pair)) {
                continue;
            }
            // The limit of 2 keeps any further '=' inside the value, so "q=a=b" gives key "q" and
            // value "a=b".
            String[] kv = pair.split("=", 2);
            String key = URLUtil.decode(kv[0], StandardCharsets.UTF_8); // 解码key
            String value = kv.length > 1 ? URLUtil.decode(kv[1], StandardCharsets.UTF_8) : "";
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }


    /**
     * An alias to {@link URLEncoder#encode(String, String)}.
     */
    public static String urlEncode(String string, Charset charset) throws UnsupportedEncodingException {
        // Null arguments fail at once with a NullPointerException that carries these messages.
        Objects.requireNonNull(string, "URL encode string is null");
        Objects.requireNonNull(charset, "URL encode charset is null");
        // This is form encoding, so a space becomes '+', not "%20".
        return URLEncoder.encode(string, charset.name());
    }
}
