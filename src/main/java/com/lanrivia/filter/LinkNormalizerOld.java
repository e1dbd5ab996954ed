package com.lanrivia.filter;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpUtil;

import com.lanrivia.filter.bean.FilterPlatform;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LinkNormalizerOld {

  /**
   * Blank input returns null. Otherwise an https scheme is folded into http before normalizing with
   * platform filtering on.
   */
  public static String dealWithUrl(String url) {

    if (StringUtils.isBlank(url)) {
      return null;
    }
    // 处理奇怪数据
    url = url.replaceAll("&amp;", "&").replaceFirst("^https", "http").replaceAll("#ocr", "").replaceAll("#asr", "");

    // 进行url标准化处理，过滤平台唯一值
    return normalize(url, true);
  }

  /**
   * 处理url后的特征提取值
   */
  public static String normalize(String url, boolean isFilterPlatform) {
    URL urlObj = URLUtil.toUrlForHttp(url);
    String cleanerUrl = cleanURLBody(urlObj);

    // The host is lowercased before FilterPlatform maps it to a platform.
    String host = urlObj.getHost().toLowerCase();


    if (isFilterPlatform) {
      FilterPlatform platform = FilterPlatform.getPlatformByHost(host);

      if (FilterPlatform.NORMALIZE != platform) { //其他平台链接只保留唯一的帖子id
        return extractUniqueId(platform, cleanerUrl);

      }
      return cleanerUrl; //正常标准化处理的链接
    }

    return cleanerUrl;
  }

  /**
   * A URL whose id is not found stays as it is, rather than becoming e.g. "WEIBO-null".
   */
  private static String extractUniqueId(FilterPlatform platform, String url) {
    switch (platform) {
      case XIAO_HONG_SHU:
        return uniqueKey(platform, CommonExtractor.extractorXhsNoteId(url), url);
      case DOU_YIN:
        return uniqueKey(platform, CommonExtractor.extractorDyMid(url), url);
      case WEIBO:
        return uniqueKey(platform, CommonExtractor.extractorWeiboMid(url), url);
      default:
        return url;
    }
  }

  private static String uniqueKey(FilterPlatform platform, String uniqueId, String url) {
    // A blank id leaves the cleaned URL as the key.
    return StrUtil.isBlank(uniqueId) ? url : platform + "-" + uniqueId;
  }

  /**
   * 生成复合键
   */
  public static String generateCompositeKey(String url, boolean isFilterPlatform, Map<String, String> additionalInfo) {
    String keyBase = normalize(url, isFilterPlatform);
    // Entries are sorted by key so map order does not change the key: {b=2, a=1} on "x.com/p"
    // gives "x.com/p|a=1,b=2".
    String sortedAdditionalInfo = additionalInfo.entrySet().stream()
        .sorted(Map.Entry.comparingByKey())
        .map(entry -> entry.getKey() + "=" + entry.getValue())
        .collect(Collectors.joining(","));

    return keyBase + "|" + sortedAdditionalInfo;
  }


  private static String cleanURLBody(URL url) {
    StringBuilder sb = new StringBuilder();

    String host = url.getHost().toLowerCase();
    if (host.startsWith("www.")) {
      host = host.replaceFirst("www\\.", "");
    }

    sb.append(host);
    // getPort() is -1 only when the URL names no port, so an explicit port, even a default one,
    // stays in the key.
    sb.append(url.getPort() == -1 ? "" : ":" + url.getPort());
    sb.append(url.getPath());

    if (StrUtil.isNotEmpty(url.getQuery())) {
      sb.append("?");
      sb.append(sortQuery(url.getQuery()));
    }
    if (StrUtil.isNotEmpty(url.getRef())) {
      sb.append("#");
      sb.append(url.getRef());
    }
    return sb.toString();
  }

  private static String sortQuery(String query) {
    if (query.isEmpty()) {
      return "";
    }

    // Parameters are decoded as UTF-8 on every machine and rebuilt sorted by name.
    Map<String, String> paramMap = new TreeMap<>(HttpUtil.decodeParamMap(query, StandardCharsets.UTF_8));
    return HttpUtil.toParams(paramMap);
  }


}
