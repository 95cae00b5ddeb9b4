/*
 * Holds one province for a picker view, with its name as the picker text and its cities, each with
 * a name and a list of area strings. Together they form a province, city and area tree.
 */
package com.sd.huoli20250208ent.interact;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProvinceBean implements IPickerViewData {
    private String name;
    private List<CityBean> city; // 城市

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> cityList) {
        this.city = cityList;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public static class CityBean {
        private String name;
        private List<String> area; // 街道、区县

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
