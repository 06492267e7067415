/*
 * Binds TextDto items into item_text_layout rows, showing each item's context text in main_color
 * when it is selected and in black otherwise.
 */
package com.cylavel.web_albums.photos.application.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.BaseViewHolder;
import com.cylavel.web_albums.photos.application.base.recyclerview.RecyclerAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.TextDto;

import java.util.List;

public class TextAdapter extends RecyclerAdapter<TextDto> {

    public TextAdapter(List<TextDto> list) {
        super(list, R.layout.item_text_layout);
    }

    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<TextDto> {
        TextView nameView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
        }

        @Override
        public void build(TextDto item, int position) {
            nameView.setText(item.context);
            // Setting the colour in both branches stops a recycled row from keeping the previous
            // item's highlight.
            if (item.select) {
                nameView.setTextColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }
}
