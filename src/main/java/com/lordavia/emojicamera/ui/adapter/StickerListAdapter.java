/*
 * RecyclerView adapter for the sticker grid whose item count is always zero, so the list is empty.
 * The fragment given to the constructor is not kept. A holder, when created, only wraps an
 * inflated item_emoji_gridview row and nothing is bound to it.
 */
package com.lordavia.emojicamera.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.edit.StickerFragment;

/**
 * 贴图列表（没有项目）
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerHolder> {

    public StickerListAdapter(StickerFragment fragment) {
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
