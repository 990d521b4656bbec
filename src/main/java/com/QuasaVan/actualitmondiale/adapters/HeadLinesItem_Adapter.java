/*
 * Shows news headlines in a RecyclerView, each row with a title, category, date and an image
 * loaded by Glide. Tapping a row logs an analytics event carrying the title, then opens
 * ArticleAcitvity with the headline's fields passed as intent extras. The list is held by
 * reference, so the adapter shows whatever the caller's list holds when rows are bound.
 */
package com.QuasaVan.actualitmondiale.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.ArticleAcitvity;
import com.QuasaVan.actualitmondiale.ListItems.HeadLinesItem;
import com.QuasaVan.actualitmondiale.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class HeadLinesItem_Adapter extends RecyclerView.Adapter<HeadLinesItem_Adapter.ViewHolder> {
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Not copied; changes made to the caller's list appear only after the caller notifies the
     * adapter.
     */
    private List<HeadLinesItem> list;
    private Context context;

    public HeadLinesItem_Adapter(Context context, List<HeadLinesItem> list) {
        this.list = list;
        this.context = context;
    }


    @NonNull
    @Override
    public HeadLinesItem_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.headlines_item, parent, false);
        return new HeadLinesItem_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HeadLinesItem_Adapter.ViewHolder holder, int position) {
        // Captured final so the listener set below opens this headline; each rebind replaces the
        // listener with one for the new item.
        final HeadLinesItem headLinesItem = list.get(position);
        holder.titre.setText(headLinesItem.getTitle());
        holder.categoryfr.setText(headLinesItem.getCategory());
        holder.ladate.setText(headLinesItem.getDate());
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item click
                Intent intent = new Intent(context, ArticleAcitvity.class);
                // The analytics instance is fetched on each tap and stored in the field, so no
                // setup is needed before the first click.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                String text = headLinesItem.getTitle();
                Log.e("title_checker", text);
                Bundle bundle = new Bundle();
                bundle.putString("title", text);
                // Each tap sends one "Clicked_on_an_article" event whose only parameter is the
                // title under "title".
                mFirebaseAnalytics.logEvent("Clicked_on_an_article", bundle);
                // Extras use keys ending in 2 that the article screen must read back; the category
                // is passed under "SOURCE2", not a separate source field.
                intent.putExtra("TITRE2", headLinesItem.getTitle());
                intent.putExtra("DESCR2", headLinesItem.getDescription());
                intent.putExtra("SOURCE2", headLinesItem.getCategory());
                intent.putExtra("IMGURL2", headLinesItem.getImgUrl());
                intent.putExtra("URL2", headLinesItem.getArticleUrl());
                intent.putExtra("DATE2", headLinesItem.getDate());
                context.startActivity(intent);
            }
        });
        holder.loadImageInBackground(headLinesItem.getImgUrl());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titre;
        TextView categoryfr;
        TextView ladate;
        TextView desc;
        TextView Arturl;
        TextView cont;
        TextView imgURL;
        ImageView imageView;
        View parentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            titre = itemView.findViewById(R.id.ItemTitle);
            categoryfr = itemView.findViewById(R.id.ItemCategory);
            ladate = itemView.findViewById(R.id.ItemDate);
            // Only the title, category, date and image views are looked up; the row binds nothing
            // else.
            imageView = itemView.findViewById(R.id.imgSquare);
        }

        /**
         * Same rule as the country flags: an empty URL clears what the recycled view showed, and a
         * null URL throws.
         */
        public void loadImageInBackground(String url) {
            if (!url.equals(""))
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.logobanniere)
                        .centerCrop()
                        .into(imageView);
            else
                Glide.with(context).clear(imageView);
        }
    }
}
