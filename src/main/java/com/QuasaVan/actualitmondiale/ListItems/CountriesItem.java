/*
 * Holds one country row: a display name, an id string and a flag image URL, each readable and
 * replaceable through getters and setters, plus a shared comparator that orders rows by name.
 */
package com.QuasaVan.actualitmondiale.ListItems;

import java.util.Comparator;

/**
 * Row model for one country; country_id is the value handed to MainActivity when the row is tapped.
 */
public class CountriesItem {

    String name , country_id , FlagUrl;

    public CountriesItem(String name, String country_id, String flagUrl) {
        this.name = name;
        this.country_id = country_id;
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

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }


    /**
     * Orders by String.compareTo on the raw names, so it is case-sensitive: "Zambia" sorts before
     * "algeria" because 'Z' is 90 and 'a' is 97; a null name throws.
     */
    public static Comparator<CountriesItem> countriesAZcomparator = new Comparator<CountriesItem>() {
        @Override
        public int compare(CountriesItem o1, CountriesItem o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

}
