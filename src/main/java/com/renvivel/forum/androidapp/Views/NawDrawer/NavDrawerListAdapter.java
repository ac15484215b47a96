/*
 * Feeds a ListView with NavDrawerItem rows, inflating a header layout or an item layout depending
 * on each item's isHeader flag. getView reuses recycled row views through a MenuItemViewHolder
 * stored as the view's tag. The holder records which layout it was built for, so a recycled header
 * view is never filled as an item, or the reverse. Active items get their active icon and the
 * color_white color, and other items get the inactive icon and color_gray_menu. Counts other than
 * "0" are shown. The constructor stores the caller's list without copying it, so later edits to
 * that list show after the ListView redraws.
 */
package com.renvivel.forum.androidapp.Views.NawDrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private int itemActive;
    private int itemInactive;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.mContext = context;
        this.navDrawerItems = navDrawerItems;
        // Both base colors are resolved once here; the count colors in getView are still looked up
        // on every bind.
        itemActive = mContext.getResources().getColor(R.color.color_white);
        itemInactive = mContext.getResources().getColor(R.color.color_gray_menu);
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = navDrawerItems.get(position);
        MenuItemViewHolder holder;

        // A null convertView means the ListView has no recycled row to offer, so a layout matching
        // this item's type is inflated.
        if(convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(navDrawerItems.get(position).isHeader()){
                convertView = mInflater.inflate(R.layout.lv_item_menu_drawer_header, null);
                holder=new MenuItemViewHolder();
                // Header holders carry only txtTitle, and imgIcon and txtCount stay null. For this
                // reason the binding code reaches them only when the holder is not a header.
                holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
                holder.isHeader = true;
                convertView.setTag(holder);
            }else{
                convertView = mInflater.inflate(R.layout.lv_item_menu_drawer, null);
                holder=new MenuItemViewHolder();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.iconInActive);
                holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
                holder.txtCount = (TextView) convertView.findViewById(R.id.counter);
                holder.isHeader = false;
                convertView.setTag(holder);
            }
        }else {
            // A recycled view carries the holder it was tagged with when it was first inflated.
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        // The adapter does not report separate view types, so the ListView may hand back a view
        // inflated for the other kind of row. Binding happens here only when the holder's type
        // matches the item. Otherwise a new view is built in the else branch.
        if(holder.isHeader == item.isHeader()) {
            if(holder.isHeader){
                holder.txtTitle.setText(item.getTitle());
            }else{
                // The active state chooses the icon and the base color for both the title and the
                // count.
                if(item.isActive()){
                    holder.imgIcon.setImageResource(item.getIconActive());
                    holder.txtTitle.setTextColor(itemActive);
                    holder.txtCount.setTextColor(itemActive);
                }
                else{
                    holder.imgIcon.setImageResource(item.getIconInActive());
                    holder.txtTitle.setTextColor(itemInactive);
                    holder.txtCount.setTextColor(itemInactive);
                }
                holder.txtTitle.setText(item.getTitle());

                // A count of "0" clears the text, so a recycled row never keeps an older number. A
                // nonzero count overrides the base color just set. For example, an active item
                // with count "3" shows "3" in color_divider_background while its title stays
                // color_white.
                if(!item.getCount().equals("0")) {
                    holder.txtCount.setText(item.getCount());
                    if(item.isActive())
                        holder.txtCount.setTextColor(mContext.getResources().getColor(R.color.color_divider_background));
                    else
                        holder.txtCount.setTextColor(mContext.getResources().getColor(R.color.color_gray_menu));
                }
                else
                    holder.txtCount.setText("");
            }
        }
        else
        {
            // The recycled view is of the wrong kind, so it is discarded and a fresh view of the
            // right layout is inflated and bound with the same rules as above.
            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(navDrawerItems.get(position).isHeader()){
                convertView = mInflater.inflate(R.layout.lv_item_menu_drawer_header, null);
                MenuItemViewHolder newTabHolder=new MenuItemViewHolder();
                newTabHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);
                newTabHolder.isHeader = true;
                newTabHolder.txtTitle.setText(item.getTitle());

                // The new holder becomes the tag, so the next time this view is recycled its
                // recorded type matches its real layout.
                convertView.setTag(newTabHolder);
            }else{
                convertView = mInflater.inflate(R.layout.lv_item_menu_drawer, null);
                MenuItemViewHolder newTabHolder = new MenuItemViewHolder();
                newTabHolder.imgIcon = (ImageView) convertView.findViewById(R.id.iconInActive);
                newTabHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);
                newTabHolder.txtCount = (TextView) convertView.findViewById(R.id.counter);
                newTabHolder.isHeader = false;

                if(item.isActive()){
                    newTabHolder.imgIcon.setImageResource(item.getIconActive());
                    newTabHolder.txtTitle.setTextColor(itemActive);
                    newTabHolder.txtCount.setTextColor(itemActive);
                }
                else{
                    newTabHolder.imgIcon.setImageResource(item.getIconInActive());
                    newTabHolder.txtTitle.setTextColor(itemInactive);
                    newTabHolder.txtCount.setTextColor(itemInactive);
                }
                newTabHolder.txtTitle.setText(item.getTitle());
                if(!item.getCount().equals("0")) {
                    newTabHolder.txtCount.setText(item.getCount());
                    if(item.isActive())
                        newTabHolder.txtCount.setTextColor(mContext.getResources().getColor(R.color.color_divider_background));
                    else
                        newTabHolder.txtCount.setTextColor(mContext.getResources().getColor(R.color.color_gray_menu));
                }
                else
                    newTabHolder.txtCount.setText("");


                convertView.setTag(newTabHolder);
            }
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row. isHeader records which layout the row came from,
     * and so which fields are filled.
     */
    private class MenuItemViewHolder {
        boolean isHeader;
        TextView txtTitle;
        ImageView imgIcon;
        TextView txtCount;
    }
}
