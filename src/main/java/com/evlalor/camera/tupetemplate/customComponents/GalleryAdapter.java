/*
 * Feeds the settings screen's sticker grid. The count is read once from a string resource, and
 * each cell is an ImageView whose drawable is looked up by name every time it is bound. getItem
 * gives the one-based sticker number that HomeActivity._SelectedStickerRes holds.
 */
package com.evlalor.camera.tupetemplate.customComponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlalor.camera.tupetemplate.R;

/**
 * Adapter za GridView sa nalepnicama. Stavka p prikazuje drawable sticker_(p+1).
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final int numOfStickers;

    public GalleryAdapter(Context context) {
        this.context = context;
        // Integer.parseInt throws NumberFormatException if the resource is not a plain number. The
        // count is fixed for this adapter's life.
        this.numOfStickers = Integer.parseInt(context.getResources().getString(R.string.maxNumberOfStickers));
    }

    @Override
    public int getCount() {
        return numOfStickers;
    }

    @Override
    public Object getItem(int position) {
        // Position 2 gives 3, which matches the drawable sticker_3 that getView shows for the same
        // cell.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new view gets setAdjustViewBounds; a view the grid hands back for reuse already
        // has it.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
        }
        imageView.setImageResource(context.getResources().getIdentifier("sticker_" + (position + 1), "drawable", context.getPackageName()));
        return imageView;
    }
}
