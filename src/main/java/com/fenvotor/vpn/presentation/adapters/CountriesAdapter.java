/*
 * Expandable list adapter over a map from country name to that country's servers. The constructor
 * builds the countries list, which maps each group position to a map key: region 0 countries
 * first, then region 100, each in alphabetical order. A group's children are that country's
 * servers, shown by city, and a country's region is read from its first server. Group clicks act
 * as an accordion for countries with several servers. A country with a single server is handed to
 * the Launcher instead of expanding.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.ServerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import presentation.Launcher;

public class CountriesAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

    /**
     * Caches the tv_name and item_container views of a group row and is stored as the view tag, so
     * recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        public TextView text;
        public LinearLayout container;

        public ViewHolder(View v) {
            text = v.findViewById(R.id.tv_name);
            container = v.findViewById(R.id.item_container);
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    /**
     * Stored as the tag of a child row. Its id is the child position at inflation time.
     */
    public static class ChildViewHolder {
        private long id;
        private TextView text;

        public ChildViewHolder(long id, TextView text) {
            super();
            setId(id);
            setText(text);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    /**
     * Each server list must be non-empty, because the region and the group color are read from
     * element 0.
     */
    private HashMap<String, ArrayList<ServerModel>> serverModelMap;
    /**
     * Group order, built once in the constructor. Keys added to the map later never become groups.
     */
    private ArrayList<String> countries = new ArrayList<String>();
    public LayoutInflater inflater;
    private Context context;

    public CountriesAdapter(Context context, HashMap<String, ArrayList<ServerModel>> serverModelMap) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.serverModelMap = serverModelMap;
        ArrayList<String> keys = new ArrayList<String>(this.serverModelMap.keySet());
        sortCountries(keys);
        this.context = context;
    }

    // Region 0 countries come first, then region 100, each sorted by name
    private void sortCountries(ArrayList<String> keys) {
        // A country whose first server has a region other than 0 or 100 lands in neither list and
        // gets no group. For example, Spain(0), Austria(0) and Japan(100) become Austria, Spain,
        // Japan.
        ArrayList<String> commonServers = getArrayByRegion(0, keys);
        ArrayList<String> premiumServers = getArrayByRegion(100, keys);
        sortByAlphabet(commonServers);
        sortByAlphabet(premiumServers);
        countries.addAll(commonServers);
        countries.addAll(premiumServers);
    }


    void sortByAlphabet(ArrayList<String> keys) {
        // String.compareTo is case-sensitive, so "Zambia" sorts before "austria".
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
    }

    ArrayList<String> getArrayByRegion(int region, ArrayList<String> keys) {
        ArrayList<String> temp = new ArrayList<String>();
        for (String country : keys) {
            // Classifies a country only by its first server's region; an empty server list throws
            // IndexOutOfBoundsException here.
            if (serverModelMap.get(country).get(0).getRegion() == region) {
                temp.add(country);
            }
        }
        return temp;
    }

    @Override
    public int getGroupCount() {
        return countries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return serverModelMap.get(countries.get(groupPosition)).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so the list cannot use ids to
        // track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Positions past the end fall back to the last country: with 3 countries, position 5
        // returns index 2. Negative positions still throw.
        if (groupPosition < countries.size()) {
            return countries.get(groupPosition);
        } else {
            return countries.get(countries.size() - 1);
        }
    }

    @Override
    public ServerModel getChild(int groupPosition, int childPosition) {
        return serverModelMap.get(countries.get(groupPosition)).get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_country, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getText().setText(getGroup(groupPosition));
        // Region 0 groups get button_color and all others get action_bar_color. The color is set
        // on every bind because a recycled row may carry the other color.
        if ( (getGroupChildren(groupPosition).get(0)).getRegion() == 0L) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.button_color));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.action_bar_color));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ArrayList<ServerModel> getGroupChildren(int groupPosition) {
        return serverModelMap.get(countries.get(groupPosition));
    }

    public ArrayList<ServerModel> getGroupChildren(String countryName) {
        return serverModelMap.get(countryName);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_server, parent, false);
            // The id is fixed to the position at creation and is not updated when the row is
            // reused for another child.
            holder = new ChildViewHolder(childPosition, convertView.findViewById(R.id.tv_text));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The text is rebound on every call from the current child's city, so recycled rows show
        // the right server.
        holder.getText().setText(getChild(groupPosition, childPosition).getCity());
        return convertView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Clicking an expanded group collapses it.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            // A country with more than one server expands with animation, and every other group
            // collapses, so at most one group stays open.
            if (getChildrenCount(groupPosition) > 1) {
                parent.expandGroup(groupPosition, true);
                for (int i = 0; i < getGroupCount(); i++) {
                    if (i != groupPosition)
                        parent.collapseGroup(i);
                }
            } else {
                // A country with a single server never expands. If the context is a Launcher, the
                // other groups collapse and the whole server list is passed to
                // onSingleCountryClick; otherwise the click does nothing.
                if (context instanceof Launcher) {
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i != groupPosition)
                            parent.collapseGroup(i);
                    }
                    ((Launcher) context).onSingleCountryClick(serverModelMap.get(countries.get(groupPosition)));
                }
            }
        }
        // Returning true consumes the click, so ExpandableListView does not also apply its default
        // expand or collapse.
        return true;
    }
}
