package com.lanrivia.convert;

/**
 * description Instruction:平台枚举
 *
 */
public enum DataPlatform {
    /**
     * 网媒
     */
    网媒,
    /**
     * 平媒
     */
    平媒,
    /**
     * 微博
     */
    微博,
    /**
     * 微信
     */
    微信,
    /**
     * 今日头条
     */
    今日头条,
    /**
     * 抖音
     */
    抖音,
    /**
     * 小红书
     */
    小红书,
    /**
     * 视频号
     */
    视频号,
    /**
     * 自媒体
     */
    自媒体,
    /**
     * 短视频
     */
    短视频,
    /**
     * description Instruction:其他
     */
    其他,

}
