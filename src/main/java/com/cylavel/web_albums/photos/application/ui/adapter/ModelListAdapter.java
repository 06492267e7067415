/*
 * Shows MaterialBean entries in item_model_layout rows. Each row's image height is scaled from the
 * screen width given to the constructor, and each row is labelled with its 1-based position
 * followed by "P".
 */
package com.cylavel.web_albums.photos.application.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.BaseViewHolder;
import com.cylavel.web_albums.photos.application.base.recyclerview.RecyclerAdapter;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.utils.GlideUtil;

import java.util.List;

public class ModelListAdapter extends RecyclerAdapter<MaterialDto.MaterialBean> {

    /**
     * Width in pixels that every row's image height is derived from; it is fixed for the adapter's
     * lifetime.
     */
    private int screenWidth;

    public ModelListAdapter(List<MaterialDto.MaterialBean> list, int screenWidth) {
        super(list, R.layout.item_model_layout);
        this.screenWidth = screenWidth;
    }

    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<MaterialDto.MaterialBean> {
        ImageView imageView;
        TextView nameView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name);
        }

        @Override
        public void build(MaterialDto.MaterialBean item, int position) {
            // Casting truncates toward zero. For example, a width of 1080 and a ratio of 1.5 give
            // a height of 1620, and a ratio of 0.333 gives 359.
            int height = (int) (screenWidth * item.ratio);
            // The height is written into the view's existing LayoutParams before the picture is
            // loaded.
            imageView.getLayoutParams().height = height;

            GlideUtil.loadPicture(item.cover, imageView);

            // The label comes from the adapter position, not from the item, so position 0 shows
            // "1P".
            nameView.setText((position + 1) + "P");
        }
    }
}
