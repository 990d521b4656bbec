package com.QuasaVan.actualitmondiale.ListItems;

import java.util.Comparator;

/**
 * Row model for one country; city_id is the value handed to MainActivity when the row is tapped.
 */
public class CountriesItem {

    String name , city_id , FlagUrl;

    public CountriesItem(String name, String city_id, String flagUrl) {
        this.name = name;
        this.city_id = city_id;
        FlagUrl = flagUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlagUrl() {
        return FlagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        FlagUrl = flagUrl;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }


    /**
     * Plain String.compareTo, so the order is case-sensitive (every uppercase initial before any
     * lowercase one), and a null name throws.
     */
    public static Comparator<CountriesItem> countriesAZcomparator = new Comparator<CountriesItem>() {
        @Override
        public int compare(CountriesItem o1, CountriesItem o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

}
