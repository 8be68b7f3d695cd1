/*
 * Models a province for a picker from the com.contrarywind library. It holds a name and a list of
 * nested CityModel entries, each with its own name and list of area names.
 */
package com.fk189.fkcloud.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements IPickerViewData, Serializable {

    private String name;
    /**
     * Starts null, like name, so getCityList returns null until setCityList runs.
     */
    private List<CityModel> city;

    public List<CityModel> getCityList() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCityList(List<CityModel> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class CityModel implements Serializable {
        private String name;
        private List<String> area;

        public List<String> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public String getPickerViewText() {
        // The picker labels each province with this text, so the label is exactly the stored name,
        // or null if the name was never set.
        return this.name;
    }
}
