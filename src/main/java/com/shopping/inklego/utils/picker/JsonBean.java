/*
 * The field names match the JSON keys shown above, so a parser that maps fields by name, as Gson
 * does, needs them unchanged. The picker shows the province name, and each CityBean carries a
 * city's name and the names of its areas.
 */
package com.shopping.inklego.utils.picker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份, one entry of assets/province.json: {"name": ..., "city": [{"name": ..., "area": [...]}]}
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    // 选择器上显示的省份名
    @Override
    public String getPickerViewText() {
        return name;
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
