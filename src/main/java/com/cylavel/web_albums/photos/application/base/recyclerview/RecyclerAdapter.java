package com.cylavel.web_albums.photos.application.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds each item of the given list (kept, not copied) to a row inflated from layoutId; a tap on a
 * row goes to the item listener with its position.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * The caller's list itself: after changing it, call the matching notify method or the counts
     * shown go stale.
     */
    private List<T> list;
    private int layoutId;
    private OnItemListener onItemListener;

    public RecyclerAdapter(List<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract BaseViewHolder holder(View view, int viewType);

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent, so mContext stays null until the first row is created.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return holder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // position is fixed at bind time; the click handler rereads it because later inserts or
        // removals shift rows without a rebind.
        holder.build(list.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row still shown after its list changed has no position until the next layout.
                int position = holder.getAdapterPosition();
                if (onItemListener != null && position != RecyclerView.NO_POSITION) {
                    onItemListener.onItem(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
