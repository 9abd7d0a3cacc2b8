/*
 * Lists Music entries by name, with a remove button on every row. Removal is handed to the hosting
 * MusicActivity, so this adapter never changes the list itself.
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
import com.melraren.easyrisealarmclock.activity.MusicActivity;
import com.melraren.easyrisealarmclock.models.Music;

import java.util.List;

public class MusicAdapter extends BaseAdapter {

    private Context mContext;
    private List<Music> mTitleList;
    private LayoutInflater inflater;

    public MusicAdapter(Context context, List<Music> strings)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Keeps the caller's list rather than a copy, so removals made by MusicActivity change
        // this adapter's data.
        mTitleList = strings;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public Music getItem(int position) {
        return mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.music_item, parent, false);
            holder.title = convertView.findViewById(R.id.music_item_title);
            holder.remove = convertView.findViewById(R.id.music_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.title.setText(getItem(position).getName());
        // The button is set visible on every bind, so recycled rows always show it.
        holder.remove.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind, so a recycled row removes its current position.
        // The context must be a MusicActivity, or the cast inside fails.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicActivity)mContext).removeItem(position);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        ImageView remove;
        TextView title;
    }
}
