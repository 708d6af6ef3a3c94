/*
 * Models a province holding its cities, each with a list of area names. No setter or constructor
 * sets the fields, so a reflective JSON parser has to fill them, and the field names must match
 * the JSON keys.
 */
package com.garnovex.haoxue.bean;

import java.util.List;

/**
 * 省市区数据（assets/province.json）
 */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    /**
     * Gives the province name as the text the picker displays.
     */
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
