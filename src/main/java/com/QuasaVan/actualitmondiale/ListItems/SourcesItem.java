/*
 * Plain pair of a source's display name and its URL string, both set in the constructor and
 * replaceable through setters; SourcesItemAdapter reads both to fill its rows and its name filter.
 */
package com.QuasaVan.actualitmondiale.ListItems;

public class SourcesItem {

    String SourceName, SourceUrl;

    public SourcesItem(String sourceName, String sourceUrl) {
        SourceName = sourceName;
        SourceUrl = sourceUrl;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public String getSourceUrl() {
        return SourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        SourceUrl = sourceUrl;
    }
}
