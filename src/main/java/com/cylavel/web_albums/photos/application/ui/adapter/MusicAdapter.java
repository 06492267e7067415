/*
 * Lists MusicDto tracks in item_music_layout rows. The row whose musicPath equals the shared
 * MediaHelper.playLink gets the suspend icon and main_color text. Every other row gets the play
 * icon and color_33 text. The comparison runs only while a row is built, so a change to playLink
 * shows only in rows bound afterwards.
 */
package com.cylavel.web_albums.photos.application.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.BaseViewHolder;
import com.cylavel.web_albums.photos.application.base.recyclerview.RecyclerAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.MusicDto;
import com.cylavel.web_albums.photos.application.utils.MediaHelper;

import java.util.List;

public class MusicAdapter extends RecyclerAdapter<MusicDto> {

    public MusicAdapter(List<MusicDto> list) {
        super(list, R.layout.item_music_layout);
    }

    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<MusicDto> {
        ImageView imageView;
        TextView nameView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name);
        }

        @Override
        public void build(MusicDto item, int position) {

            nameView.setText(item.name);

            // musicPath is dereferenced here, so each MusicDto needs a non-null path. A null
            // playLink simply matches no row.
            if (item.musicPath.equals(MediaHelper.playLink)) {
                imageView.setImageResource(R.drawable.b5_ic_music_suspend);
                nameView.setTextColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                imageView.setImageResource(R.drawable.b5_ic_music_play);
                nameView.setTextColor(mContext.getResources().getColor(R.color.color_33));
            }
        }
    }
}
