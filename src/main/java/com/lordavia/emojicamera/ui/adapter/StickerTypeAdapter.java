/*
 * Lists sticker categories. The constructor reads the entries under the assets folder "stickers"
 * once, cuts each down to its first path segment and keeps each name once, in the order first
 * seen. Each row shows a folder name, and a tap asks the owning StickerFragment to load that
 * folder by its assets path.
 */
package com.lordavia.emojicamera.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.edit.StickerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴图分类列表：assets/stickers 下的每个文件夹一项
 */
public class StickerTypeAdapter extends RecyclerView.Adapter<StickerTypeAdapter.TypeHolder> {
    private final StickerFragment fragment;
    private final List<String> folders = new ArrayList<>();

    public StickerTypeAdapter(StickerFragment fragment) {
        this.fragment = fragment;
        try {
            // An entry may come as a folder or as a path inside one
            for (String entry : fragment.getActivity().getAssets().list("stickers")) {
                // For an entry such as "animals/cat.png" this gives "animals". A plain "animals"
                // stays as it is.
                String folder = entry.split("/")[0];
                if (!folders.contains(folder)) {
                    folders.add(folder);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        // Declared final so the click listener can capture it. Rebinding a recycled row replaces
        // that row's listener.
        final String folder = folders.get(position);
        holder.name.setText(folder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.loadEmojiFolder("stickers/" + folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TypeHolder(View itemView) {
            super(itemView);
            // The item_sticker_type root must itself be a TextView, or this cast fails.
            name = (TextView) itemView;
        }
    }
}
