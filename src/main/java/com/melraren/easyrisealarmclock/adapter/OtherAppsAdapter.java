/*
 * Shows a fixed list of other apps, each with an asset icon, a title and a subtitle from
 * resources, and a link. A click sends the link for that row to the hosting OtherAppsActivity. Row
 * data is spread over parallel arrays that are matched by index.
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
import com.melraren.easyrisealarmclock.activity.OtherAppsActivity;
import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.news.utils.NewsUtils;

public class OtherAppsAdapter extends BaseAdapter {

    private Context mContext;
    private String[] images;
    private String[] title;
    private String[] subTitle;
    private String[] urls;
    private LayoutInflater inflater;

    public OtherAppsAdapter(Context context)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        // This array sets the row count, so the title, subtitle and url arrays must hold at least
        // this many entries in the same order.
        images = new String[]{"serenity_icon.png", "ic_home.png", "ic_meditation.png", "kegel_trainer.png", "ic_relaxation.png", "escape.png", "sleep.png" };

        // These resource arrays are read by position, so a shorter array throws on the missing
        // rows.
        title = mContext.getResources().getStringArray(R.array.other_apps_title);
        subTitle = mContext.getResources().getStringArray(R.array.other_apps_sub_title);
        // The first link is built at run time by NewsUtils. The last one adds the current locale
        // as its lang parameter, which is fixed when the adapter is created.
        urls = new String[]{NewsUtils.buildURL(),
                "https://play.google.com/store/apps/details?id=com.example.apps.fiveminutehomeworkouts",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiveminutemeditation",
                "https://play.google.com/store/apps/details?id=com.example.devstudio.pfei",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiverelax.enesja",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiveminuteescapes",
                "http://apps.example/Apps/Sleep.html?lang=" + LocaleResolver.getLocale()
        };
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public String getItem(int position) {
        return images[position];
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
            convertView = inflater.inflate(R.layout.other_item, parent, false);
            holder.root = convertView.findViewById(R.id.other_item_image);
            holder.title = convertView.findViewById(R.id.other_item_title);
            holder.subtitle = convertView.findViewById(R.id.other_item_sub_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.title.setText(title[position]);
        holder.subtitle.setText(subTitle[position]);
        // The icon is read from the assets folder "other/". For example, row 0 loads
        // "other/serenity_icon.png".
        ImageLoaderUtil.getInstance().loadAssets("other/" + getItem(position), holder.root);

        // The whole row is clickable. The context must be an OtherAppsActivity for the cast inside
        // to succeed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OtherAppsActivity) mContext).openPlayStore(urls[position]);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        ImageView root;
        TextView title;
        TextView subtitle;
    }
}
