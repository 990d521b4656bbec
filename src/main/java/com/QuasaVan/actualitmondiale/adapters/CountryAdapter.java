/*
 * Shows countries in a RecyclerView, each row with its name and a flag loaded by Glide, and opens
 * MainActivity with the row's id when tapped. The constructor takes the caller's list as the live,
 * displayed list and copies it once into a full snapshot. Searching goes through getFilter:
 * performFiltering matches names against that snapshot off the UI thread, and publishResults
 * empties the live list in place, refills it with the matches and redraws every row.
 */
package com.QuasaVan.actualitmondiale.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.MainActivity;
import com.QuasaVan.actualitmondiale.ListItems.CountriesItem;
import com.QuasaVan.actualitmondiale.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> implements Filterable {

    FirebaseAnalytics mFirebaseAnalytics;

    private Context context;
    List<CountriesItem> countriesList;
    /**
     * Full list copied at construction and never changed afterwards; filtering always searches it,
     * so clearing the live list cannot lose rows.
     */
    List<CountriesItem> ALL_countries_list;

    public CountryAdapter(Context context, List<CountriesItem> countriesList) {
        this.context = context;
        // Kept by reference, not copied: publishResults clears and refills this same list object,
        // so the caller's list changes with every search.
        this.countriesList = countriesList;
        this.ALL_countries_list = new ArrayList<>(countriesList);
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CountriesItem countriesItem = countriesList.get(position);
        holder.countryname.setText(countriesItem.getName());
        // A new listener is set on each bind, replacing the recycled holder's old one so a tap
        // opens the country now shown.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // The next screen receives country_id under "COUNTRY_ID".
                intent.putExtra("COUNTRY_ID", countriesItem.getCountry_id());
                context.startActivity(intent);

            }
        });
        holder.loadImageInBackground(countriesItem.getFlagUrl());
    }

    @Override
    public int getItemCount() {
        return countriesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView countryname;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            countryname = itemView.findViewById(R.id.country_name);
            imageView = itemView.findViewById(R.id.flag_image);
        }

        /**
         * An empty URL skips loading and clears the previous row's flag from a recycled holder. A
         * null URL throws.
         */
        public void loadImageInBackground(String url) {
            if (!url.equals(""))
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.logocarre)
                        .centerCrop()
                        .into(imageView);
            else
                Glide.with(context).clear(imageView);
        }
    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CountriesItem> filterItems = new ArrayList<>();

            // An empty or null query restores every country from the snapshot.
            if(constraint == null || constraint.length() == 0) {
                filterItems.addAll(ALL_countries_list);
            } else {
                // Only the query is trimmed; names are lowercased but not trimmed, so "  FRA "
                // becomes "fra" and matches "France" as a substring anywhere in the name.
                String pattern = constraint.toString().toLowerCase().trim();

                for (CountriesItem item : ALL_countries_list) {
                    if (item.getName().toLowerCase().contains(pattern)) {
                        filterItems.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filterItems;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the live list is emptied before refilling so old matches
            // never linger, and getItemCount follows its new size.
            countriesList.clear();
            countriesList.addAll((List)results.values);
            // Redraws every row, since the change is not tracked per position.
            notifyDataSetChanged();

        }
    };
}
