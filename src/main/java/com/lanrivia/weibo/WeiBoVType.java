/*
 * Lists account verification kinds, each with a numeric id, a badge label and a flag for whether
 * it carries a badge. Kinds can be looked up by any of these or exported together as JSON objects.
 * The lookups scan values() in declaration order. The setters change the shared constant itself,
 * so a changed id or label alters every later lookup.
 */
package com.lanrivia.weibo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博标识
 *
 */
public enum WeiBoVType {
    普通用户(-1,"普通用户", false),
    名人(0,"黄V", true),
    政府(1,"蓝V", true),
    企业(2,"蓝V", true),
    媒体(3,"蓝V", true),
    校园(4,"蓝V", true),
    网站(5,"蓝V", true),
    应用(6,"蓝V", true),
    团体(7,"蓝V", true),
    待审企业(8,"蓝V", true),
    微博女郎(10,"达人", true),
    初级达人(200,"达人", true),
    中高级达人(220,"达人", true),
    已故名人(400,"黄V", true),
    ;

    private int id;
    private String type;
    private boolean vtype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public boolean isVtype() {
        return vtype;
    }

    public void setVtype(boolean vtype) {
        this.vtype = vtype;
    }

    WeiBoVType(int id, String type, boolean vtype) {
        this.id = id;
        this.type = type;
        this.vtype = vtype;
    }

    /**
     * Returns null for an id that no constant has, such as 9.
     */
    public static WeiBoVType fromId(int id) {
        for (WeiBoVType weiBoVType : WeiBoVType.values()) {
            if(id == weiBoVType.getId()){
                return weiBoVType;
            }
        }
        return null;
    }

    /**
     * The type must not be null, because equals is called on it. "蓝V" matches the eight constants
     * with ids 1 to 8; an unknown label gives an empty list.
     */
    public static List<WeiBoVType> fromType(String type) {
        List<WeiBoVType> typeList = new ArrayList<>();
        for (WeiBoVType weiBoVType : WeiBoVType.values()) {
            if(type.equals(weiBoVType.getType())){
                typeList.add(weiBoVType);
            }
        }
        return typeList;
    }

    /**
     * false yields only 普通用户; true yields the other thirteen.
     */
    public static List<WeiBoVType> fromVType(boolean vtype) {
        List<WeiBoVType> typeList = new ArrayList<>();
        for (WeiBoVType weiBoVType : WeiBoVType.values()) {
            if(vtype == weiBoVType.isVtype()){
                typeList.add(weiBoVType);
            }
        }
        return typeList;
    }

    public static List<JSONObject> toJsonObjectList() {
        List<JSONObject> dataList = new ArrayList<>();
        for (WeiBoVType weiBoVType : WeiBoVType.values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", weiBoVType.getId());
            jsonObject.put("type", weiBoVType.getType());
            jsonObject.put("vtype", weiBoVType.isVtype());
            // toString is not overridden here, so name holds the constant's identifier.
            jsonObject.put("name", weiBoVType.toString());
            dataList.add(jsonObject);
        }
        return dataList;
    }
}
