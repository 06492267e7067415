/*
 * Binds ManagerDto items into rows built from a caller-chosen layout. Each row holds an icon, a
 * name, a size text and a colour swatch, and build decides from item.type which of these to show
 * and how to fill them. Types 1, 2, 3, 4, 6 and 8 each reveal a fixed subset of the views. Any
 * other type leaves the row with nothing visible.
 */
package com.cylavel.web_albums.photos.application.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.BaseViewHolder;
import com.cylavel.web_albums.photos.application.base.recyclerview.RecyclerAdapter;
import com.cylavel.web_albums.photos.application.bean.ManagerDto;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.utils.GlideUtil;

import java.util.List;

public class EditFontAdapter extends RecyclerAdapter<ManagerDto> {

    /**
     * The supplied layout must contain the ids icon, name, size and color_bg that CustomViewHolder
     * looks up.
     */
    public EditFontAdapter(List<ManagerDto> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new CustomViewHolder(view);
    }


    public class CustomViewHolder extends BaseViewHolder<ManagerDto> {

        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private LinearLayout colorBgView;

        public CustomViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            nameView = view.findViewById(R.id.name);
            sizeView = view.findViewById(R.id.size);
            colorBgView = view.findViewById(R.id.color_bg);
        }

        @Override
        public void build(ManagerDto item, int position) {
            // All four views are hidden first because holders are recycled. A view made visible
            // for an earlier item would otherwise stay on screen for a type that doesn't use it.
            iconView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
            colorBgView.setVisibility(View.GONE);

            if (item.type == 1) {
                iconView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                // The image URL is Http.host, then "attachment/", then the item's fontIcon value.
                GlideUtil.loadPicture(Http.host + "attachment/" + item.fontIcon, iconView);
                nameView.setText(item.fontName);
            } else if (item.type == 2) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText( "" + item.size);
            } else if (item.type == 3) {
                colorBgView.setVisibility(View.VISIBLE);
                // item.color must be a string Color.parseColor accepts, such as "#FF0000";
                // anything else throws IllegalArgumentException.
                colorBgView.setBackgroundColor(Color.parseColor(item.color));
            } else if (item.type == 4) {
                iconView.setVisibility(View.VISIBLE);
                // Only the three exact strings "center", "left" and "right" set a drawable.
                if ("center".equals(item.alianName)) {
                    iconView.setImageResource(R.drawable.b_ic_2);
                } else if ("left".equals(item.alianName)) {
                    iconView.setImageResource(R.drawable.b_ic_1);
                } else if ("right".equals(item.alianName)) {
                    iconView.setImageResource(R.drawable.b_ic_3);
                }
            } else if (item.type == 8) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText("" + item.content);
            } else if (item.type == 6) {
                iconView.setVisibility(View.VISIBLE);
                // The literal "add" selects a bundled drawable; any other value is handed to
                // GlideUtil.loadLocal as a local image source.
                if ("add".equals(item.localImage)) {
                    iconView.setImageResource(R.drawable.b5_ic_jia);
                } else {
                    GlideUtil.loadLocal(item.localImage, iconView, -1);
                }
            }
        }
    }
}
