/*
 * Maps a host name to a platform by substring match against each constant's domain list. It falls
 * back to NORMALIZE, which has no list and is never matched.
 */
package com.lanrivia.url.filter;

import cn.hutool.core.util.StrUtil;

import java.util.Arrays;
import java.util.List;

public enum FilterPlatform {

    /** 通用，不提取平台 ID */
    NORMALIZE(null),
    /** 微博 */
    WEIBO(Arrays.asList("weibo.com", "weibo.cn")),
    /** 小红书 */
    XIAOHONGSHU(Arrays.asList("xiaohongshu.com")),
    /** 抖音 */
    DOUYIN(Arrays.asList("douyin.com", "iesdouyin.com")),

    ;
    /** 平台包含的域名 */
    private List<String> domains;

    FilterPlatform(List<String> domains) {
        this.domains = domains;
    }

    public static FilterPlatform getPlatformByHost(String host) {
        if (StrUtil.isBlank(host)) {
            return NORMALIZE;
        }
        try {
            // Constants are tried in declaration order, and the first one with a domain occurring
            // anywhere in the host wins. For example, m.weibo.cn contains weibo.cn and maps to
            // WEIBO.
            return Arrays.stream(values())
                    .filter(p -> (p.getDomains() != null && p.getDomains().stream().anyMatch(host::contains)))
                    .findFirst()
                    .orElse(NORMALIZE);
        } catch (Exception e) {
            return NORMALIZE;
        }
    }

    public List<String> getDomains() {
        return domains;
    }

    /**
     * Constants are shared singletons, so this changes the lookup for every caller.
     */
    public void setDomains(List<String> domains) {
        this.domains = domains;
    }
}
