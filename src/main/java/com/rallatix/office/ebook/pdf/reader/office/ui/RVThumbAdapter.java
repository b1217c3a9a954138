/*
 * Supplies a RecyclerView with thumbnail rows. Each row inflates thumbnail_item and shows an
 * ItemThumb's bitmap. Its frame is painted in the accent colour when the item reports itself
 * selected, and white otherwise. Each holder keeps the item it was last bound to, so a tap on the
 * row reports that item to the listener. The list is held by reference, so changes to it show only
 * after the caller notifies the adapter.
 */
package com.rallatix.office.ebook.pdf.reader.office.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.ArrayList;

public class RVThumbAdapter extends RecyclerView.Adapter {

    public ArrayList<ItemThumb> mValues;
    public Context mContext;
    public ItemListener mListener;

    /**
     * The list is a raw ArrayList, but onBindViewHolder reads each element as an ItemThumb, so any
     * other element type fails there with a ClassCastException.
     */
    public RVThumbAdapter(Context context, ArrayList values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.thumbnail_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        ItemThumb i = mValues.get(position);
        viewHolder.setData(i);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface ItemListener {
        void onItemClick(ItemThumb i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemThumb item;

        public ImageView ivImagePic;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click listener is attached once per holder and survives recycling; setData swaps
            // the item it reports.
            itemView.setOnClickListener(this);
            ivImagePic = itemView.findViewById(R.id.thumbImage);
            linearLayout = itemView.findViewById(R.id.ll_select);
        }

        public void setData(ItemThumb item) {
            this.item = item;
            // Both branches set a colour, so a recycled row never keeps the previous item's
            // selection highlight.
            linearLayout.setBackgroundColor(item.isSelect() ? mContext.getResources().getColor(R.color.colorAccent) : Color.WHITE);
            ivImagePic.setImageBitmap(item.getBitmap());

        }


        @Override
        public void onClick(View view) {
            // With no listener, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

}
