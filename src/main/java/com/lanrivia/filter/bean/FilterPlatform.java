/*
 * Maps a host string to the platform whose domain list has an entry contained in it. It falls back
 * to NORMALIZE for a blank host, no match or any exception.
 */
package com.lanrivia.filter.bean;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

public enum FilterPlatform {
    NORMALIZE(null),
    TOU_TIAO(CollUtil.newArrayList("toutiao.com", "weitoutiao.zjurl.cn")),
    KUAI_SHOU(CollUtil.newArrayList("kuaishou.com", "kuaishou.cn")),
    WEIBO(CollUtil.newArrayList("weibo.com", "weibo.cn", "video.weibo.com")),
    XIAO_HONG_SHU(CollUtil.newArrayList("xiaohongshu.com")),
    BILIBILI(CollUtil.newArrayList("bilibili.com")),
    DOU_YIN(CollUtil.newArrayList("douyin.com", "iesdouyin.com"));

    @Getter
    private List<String> domains;

    FilterPlatform(List<String> domains) {
        this.domains = domains;
    }

    /**
     * Matching is by substring, so "m.weibo.cn" hits WEIBO through "weibo.cn". Constants are
     * tested in declaration order and the first hit wins, while NORMALIZE's null list is skipped.
     */
    public static FilterPlatform getPlatformByHost(String host) {
        if (StrUtil.isBlank(host)) {
            return NORMALIZE;
        }

        try {
            return Arrays.stream(FilterPlatform.values())
                    .filter(platform -> platform.getDomains() != null &&
                            platform.getDomains().stream().anyMatch(host::contains))
                    .findFirst()
                    .orElse(NORMALIZE);
        } catch (Exception e) {
            return NORMALIZE;
        }
    }
}
