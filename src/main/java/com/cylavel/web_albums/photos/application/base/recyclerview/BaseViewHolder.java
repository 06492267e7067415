/*
 * Row holder for RecyclerAdapter, which calls build with each row's item and position when it
 * binds that row.
 */
package com.cylavel.web_albums.photos.application.base.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void build(T item, int position);
}
