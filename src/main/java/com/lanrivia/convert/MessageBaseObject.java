/*
 * Holds one message's platform classification: the broad platform, the displayed source name, an
 * origin label, a foreign flag kept as an int, and a type name. The enum-based constructor fills
 * every field from one SyPlatformEnum.PlatformEnum constant. MessageTypeUtils then changes
 * instances in place through the setters or swaps in new ones.
 */
package com.lanrivia.convert;

import java.util.StringJoiner;

public class MessageBaseObject {

    /**
     * 数据平台
     */
    private DataPlatform dataPlatform;

    /**
     * 实际来源
     */
    private String realSource;

    /**
     * MessageTypeUtils.revisePlatform sets this to "APP" or "PC"; the enum constructor first
     * copies it from the constant.
     */
    private String origin;

    /**对应国外媒体*/
    private int foreign;

    /**数据来源的种类*/
    private String type;

    /**
     * Leaves the references null and foreign at 0, so getType() and getRealSource() return null
     * until they are set.
     */
    public MessageBaseObject() {
    }
    public MessageBaseObject(SyPlatformEnum.PlatformEnum platformEnum) {
        this.dataPlatform = platformEnum.getPlatform();
        this.realSource = platformEnum.getRealSource();
        this.origin = platformEnum.getOrigin();
        this.foreign = platformEnum.isForeign();
        // type holds the constant's name(), so the string checks on getType() in MessageTypeUtils
        // (such as "网媒" or "客户端") match enum constant names.
        this.type = platformEnum.name();
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", MessageBaseObject.class.getSimpleName() + "[", "]")
                .add("dataPlatform=" + dataPlatform)
                .add("realSource='" + realSource + "'")
                .add("origin=" + origin)
                .add("foreign=" + foreign)
                .add("type=" + type)
                .toString();
    }

    public DataPlatform getDataPlatform() {
        return dataPlatform;
    }

    public void setDataPlatform(DataPlatform dataPlatform) {
        this.dataPlatform = dataPlatform;
    }

    public String getRealSource() {
        return realSource;
    }

    public void setRealSource(String realSource) {
        this.realSource = realSource;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getForeign() {
        return foreign;
    }

    public void setForeign(int foreign) {
        this.foreign = foreign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
