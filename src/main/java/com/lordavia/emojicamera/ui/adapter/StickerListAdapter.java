package com.lordavia.emojicamera.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.edit.StickerFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图列表：点击一项即添加该贴图
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerHolder> {
    private final StickerFragment fragment;
    private final List<String> paths = new ArrayList<>();

    public StickerListAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        final String path = paths.get(position);
        ImageLoader.getInstance().displayImage("assets://" + path, holder.image, fragment.imageOptions);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addSticker(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
