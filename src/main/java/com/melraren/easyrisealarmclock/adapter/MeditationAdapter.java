/*
 * Binds Meditation items to list rows that show a title, a lock icon when the item is still
 * locked, and a background image loaded from assets. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.melraren.easyrisealarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MeditationAdapter extends BaseAdapter {

    /**
     * The constructor copies the passed list, so later changes to the caller's list do not reach
     * this adapter.
     */
    private List<Meditation> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private StringBuilder imageBuild;

    public MeditationAdapter(Context context, List<Meditation> list) {
        inflater = LayoutInflater.from(context);
        mData.clear();
        mData.addAll(list);
        imageBuild = new StringBuilder();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the internal copy itself, so changes to it change what the adapter shows.
     */
    public List<Meditation> getList(){
        return mData;
    }

    @Override
    public Meditation getItem(int position) throws IndexOutOfBoundsException {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is nothing to recycle. Otherwise the saved holder
        // is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.meditation_item, parent, false);
            holder.root = convertView.findViewById(R.id.meditation_root);
            holder.text = convertView.findViewById(R.id.meditation_text);
            holder.lock = convertView.findViewById(R.id.meditation_lock);
            holder.unlock = convertView.findViewById(R.id.meditation_fee_unlock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Meditation item = getItem(position);

        holder.text.setText(item.getTitle());
        // GONE rather than INVISIBLE, so unlocked items free the lock's space.
        holder.lock.setVisibility(item.isUnlocked() ? View.GONE : View.VISIBLE);

        // The builder is shared and reset for each row. An image named "sea" gives the asset path
        // "slide/sea.png".
        imageBuild.setLength(0);
        imageBuild.append("slide/");
        imageBuild.append(item.getImage());
        imageBuild.append(".png");

        // The image is loaded into the root ImageView as its background picture.
        ImageLoaderUtil.getInstance().loadAssets(imageBuild.toString(), holder.root);

        return convertView;
    }

    private class ViewHolder{
        TextView text;
        ImageView root;
        TextView unlock;
        ImageView lock;
    }
}
