/*
 * Fills navigation drawer rows from a list of menu items, each row showing an icon resource and a
 * text label. getView reads the item through getItem from the list passed to the constructor. A
 * recycled row is refilled in place instead of being inflated again, so every field it shows must
 * be set on each call.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.NavigationDrawerMenuItem;

import java.util.List;

public class NavigationDrawerMenuAdapter extends BaseAdapter
{
    private Context context = null;
    private List<NavigationDrawerMenuItem> menu = null;
    private LayoutInflater lInflater = null;

    public NavigationDrawerMenuAdapter(Context context,  List<NavigationDrawerMenuItem> menu)
    {
        this.context = context;
        this.menu = menu;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private NavigationDrawerMenuItem getMenuItem(int position)
    {
        return ((NavigationDrawerMenuItem) getItem(position));
    }

    private List<NavigationDrawerMenuItem> getMenu()
    {
        return this.menu;
    }

    @Override
    public int getCount()
    {
        // A null menu is treated as empty, which keeps getItem from being reached with a null
        // list.
        return getMenu() != null ? getMenu().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getMenu().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            // Inflation happens only for the first use of a row; later calls reuse convertView.
            view = lInflater.inflate(R.layout.item_menu, parent, false);
        }
        NavigationDrawerMenuItem item = getMenuItem(position);
        ImageView ivIco = view.findViewById(R.id.menu_item_ico);
        // icoId must be a drawable resource id, because it goes straight to setImageResource.
        ivIco.setImageResource(item.icoId);
        ((TextView) view.findViewById(R.id.menu_item_text)).setText(item.menuItem);
        // The icon is tagged with its position, replacing the tag from any earlier position the
        // recycled row held.
        ivIco.setTag(position);

        return view;
    }
}
