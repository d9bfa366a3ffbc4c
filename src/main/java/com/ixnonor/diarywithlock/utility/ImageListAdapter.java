/*
 * RecyclerView adapter that shows each image path as a 192 by 192 thumbnail. Taps always go to the
 * click listener with the holder's current position. Long presses reach the long-click listener
 * only in edit mode. The adapter keeps the list reference it was given, so the owner must notify
 * inserts and removals here to keep positions in step.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.diarywithlock.R;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ImageItemListener {
        void onImageItemClick(View view, int position);

        void onImageItemLongClick(View view, int position);
    }

    private Context context;
    private List<String> imagePathList;
    private ImageItemListener itemClickListener;
    private ImageItemListener itemLongClickListener;
    private boolean editMode;

    public ImageListAdapter(Context context, List<String> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;
    }

    public void setItemClickListener(ImageItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ImageItemListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)) {
        };
        // The position is read when the click happens, so a holder that has shifted after removals
        // reports where it is now, not where it was bound.
        holder.itemView.setOnClickListener(v -> itemClickListener.onImageItemClick(v, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            if (editMode) {
                itemLongClickListener.onImageItemLongClick(v, holder.getAdapterPosition());
            }
            // Returning editMode consumes the long press only when it was handled; outside edit
            // mode the press is not consumed.
            return editMode;
        });
        return holder;
    }

    /**
     * The item layout's root must be an ImageView. Each bind decodes the full file and crops it,
     * centred, to 192 by 192 pixels.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePathList.get(position)), 192, 192));
    }

    @Override
    public int getItemCount() {
        return imagePathList.size();
    }
}
