/*
 * Binds TextDto items into item_horizal_layout rows, showing each item's name and showing the
 * image view only when the item is marked selected.
 */
package com.cylavel.web_albums.photos.application.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.BaseViewHolder;
import com.cylavel.web_albums.photos.application.base.recyclerview.RecyclerAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.TextDto;

import java.util.List;

public class HorizalBannerAdapter extends RecyclerAdapter<TextDto> {

    public HorizalBannerAdapter(List<TextDto> list) {
        super(list, R.layout.item_horizal_layout);
    }

    /**
     * viewType is ignored, so every row gets the same holder.
     */
    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<TextDto> {
        ImageView imageView;
        TextView nameView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name);
        }

        @Override
        public void build(TextDto item, int position) {
            // GONE rather than INVISIBLE means an unselected row does not reserve space for the
            // image. Both branches set visibility, so a recycled row never keeps the previous
            // item's state.
            if (item.select) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            nameView.setText(item.name);
        }
    }
}
