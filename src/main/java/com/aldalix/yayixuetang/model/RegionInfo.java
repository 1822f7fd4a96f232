/*
 * Plain holder for one region level from the API. Its field names match the underscored JSON keys,
 * so name-based parsing can fill them. All values are strings, including the level and the child
 * flag.
 */
package com.aldalix.yayixuetang.model;

/**
 * 省市区Model，字段名与接口返回的一致
 */
public class RegionInfo {
    /**
     * 地区id
     */
    private String region_id;
    /**
     * 地区名称
     */
    private String region_name;
    /**
     * 层级
     */
    private String layer_id;
    /**
     * 是否有下一级 0没有
     */
    private String is_have_child;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    /**
     * The level is a string, so comparing levels numerically needs parsing.
     */
    public String getLayer_id() {
        return layer_id;
    }

    public void setLayer_id(String layer_id) {
        this.layer_id = layer_id;
    }

    public String getIs_have_child() {
        return is_have_child;
    }

    public void setIs_have_child(String is_have_child) {
        this.is_have_child = is_have_child;
    }
}
