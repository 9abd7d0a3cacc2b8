/*
 * Feeds a list widget with affirmation rows: the constructor copies the given list, and getView
 * inflates or recycles a row and binds the item's title and lock icon. Each row keeps its
 * looked-up child views in a ViewHolder stored as the view's tag.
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
import com.melraren.easyrisealarmclock.models.Affirmation;

import java.util.ArrayList;
import java.util.List;

public class AffirmationAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor, so later changes to the caller's list do not show here.
     */
    private List<Affirmation> mData = new ArrayList<>();
    private LayoutInflater inflater;

    public AffirmationAdapter(Context context, List<Affirmation> list) {
        inflater = LayoutInflater.from(context);
        mData.clear();
        mData.addAll(list);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Affirmation getItem(int position) throws IndexOutOfBoundsException {
        // A position outside the list makes List.get throw IndexOutOfBoundsException.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.affirmation_item, parent, false);
            holder.text = convertView.findViewById(R.id.affirmation_text);
            holder.lock = convertView.findViewById(R.id.affirmation_lock);
            // The tag lets a recycled row skip findViewById on its next use.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Affirmation item = getItem(position);

        holder.text.setText(item.getTitle());
        // The lock is visible only on locked items and takes no layout space on unlocked ones.
        holder.lock.setVisibility(item.isUnlocked() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private class ViewHolder{
        TextView text;
        ImageView lock;
    }
}
