/*
 * RecyclerView adapter that shows each string in products as one row inflated from
 * collagecustomproductlist. The row count is the list's size, and onBindViewHolder writes the
 * string at that position into the row's text view. ProductListHolder looks up the row's views
 * once when the holder is created.
 */
package com.evnonex.plankworkout.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.plankworkout.R;

import java.util.List;

public class ProductListBilling extends RecyclerView.Adapter<ProductListBilling.ProductListHolder> {
    /**
     * Stored as passed in, so changes the caller makes to this list show up only after the adapter
     * is notified.
     */
    public List<String> products;
    private List<String> appsLists;
    public ProductListBilling(Context applicationContext, List<String> products) {
        this. products = products;
    }

    @Override
    public int getItemCount() {

        // products must be non-null; an empty list shows no rows.
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder holder, int position) {
        holder.productTextView.setText(products.get(position));
    }

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to parent itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.collagecustomproductlist, parent,false);
        return new ProductListHolder(view);
    }

    /**
     * Caches the row's text view so binding does not repeat findViewById for every position.
     */
    public class ProductListHolder extends RecyclerView.ViewHolder {
        public TextView productTextView;

        public ProductListHolder(View itemView) {
            super(itemView);
            ImageView productImageView = itemView.findViewById(R.id.prdlistimgview);
            productTextView = itemView.findViewById(R.id.prdlisttxtview);
        }
    }
}
