/*
 * Backs a list-style view of news sources, inflating one row per item with its name and URL.
 * Filtering by name goes through a lazily created CustomFilters: matches are searched in
 * filterList, which keeps the list given at construction, while publishResults swaps the displayed
 * list reference to the result, so getCount, getItem and getView follow the latest search.
 */
package com.QuasaVan.actualitmondiale.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.QuasaVan.actualitmondiale.ListItems.SourcesItem;
import com.QuasaVan.actualitmondiale.R;

import java.util.ArrayList;
import java.util.List;

public class SourcesItemAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<SourcesItem> lists;
    /**
     * Starts as the same object as lists; publishResults only reassigns lists, so this keeps
     * pointing at the full list and every search starts from all sources.
     */
    List<SourcesItem> filterList;
    private LayoutInflater inflater ;
    CustomFilters customFilters;

    public SourcesItemAdapter(Context context, List<SourcesItem> lists) {
        this.lists = lists;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.filterList = lists;
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public SourcesItem getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, whatever convertView holds, and with no parent so
        // the layout's root parameters are not applied from the list.
        convertView = inflater.inflate(R.layout.source_item , null);

        SourcesItem sourcesItem = getItem(position);
        String SourceName = sourcesItem.getSourceName();
        String SourceUrl = sourcesItem.getSourceUrl();

        ((TextView)convertView.findViewById(R.id.sourcesss_name)).setText(SourceName);
        ((TextView)convertView.findViewById(R.id.sourcesss_url)).setText(SourceUrl);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (customFilters == null) {
            customFilters = new CustomFilters();
        }
        return customFilters;
    }

    class CustomFilters extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                // Both sides are uppercased, so "bbc" becomes "BBC" and matches "BBC News"; unlike
                // the country filter, the query is not trimmed.
                constraint = constraint.toString().toUpperCase();
                List<SourcesItem> filteredList = new ArrayList<>();
                for(int i = 0 ; i < filterList.size() ; i++){
                    if (filterList.get(i).getSourceName().toUpperCase().contains(constraint)){
                        SourcesItem sourcesItem = new SourcesItem(filterList.get(i).getSourceName() , filterList.get(i).getSourceUrl());
                        filteredList.add(sourcesItem);
                    }

                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // An empty query hands back filterList itself, putting the full list back on
                // display.
                results.count = filterList.size();
                results.values = filterList;

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            lists = (List<SourcesItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
