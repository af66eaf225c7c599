/*
 * Feeds a RecyclerView carousel of countries that appears endless: getItemCount reports
 * Integer.MAX_VALUE for a non-empty list, and each position maps to a country by modulo. Each bind
 * plays a slide animation chosen by scroll direction and shows the name and flag. Unselected flags
 * are drawn at 80% scale. A click passes the row's layItemCountry view and its bound Country to
 * the listener. The mutators change the shared list and notify the view.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallezo.core.views.RalleZoViewsUtils;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.Country;

import java.util.List;

public class CountriesListAdapter extends RecyclerView.Adapter<CountriesListAdapter.CountriesListViewHolder> {

    public static class CountriesListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //Views
        private LinearLayout layItemCountry = null;

        private TextView tvName = null;
        private ImageView ivFlag = null;
        //Data
        private Country country = null;

        /**
         * The adapter's listener, which every holder receives through the constructor.
         */
        private final OnCountriesListAdapterListener onCountriesListAdapterListener;

        public CountriesListViewHolder(Context context, View itemView, OnCountriesListAdapterListener onCountriesListAdapterListener) {
            super(itemView);

            this.onCountriesListAdapterListener = onCountriesListAdapterListener;
            // The click listener is set on layItemCountry rather than the whole itemView, and that
            // layout is the view handed back to the listener.
            itemView.findViewById(R.id.layItemCountry).setOnClickListener(this);

            this.layItemCountry = itemView.findViewById(R.id.layItemCountry);
            this.tvName = itemView.findViewById(R.id.tvCountryName);
            RalleZoViewsUtils.setCustomFont(context, this.tvName, "fonts/OpenSans-Light.ttf");
            this.ivFlag = itemView.findViewById(R.id.ivCountryFlag);
        }

        @Override
        public void onClick(View view) {
            // country stays null until the first onBindViewHolder, so clicks before that are
            // ignored.
            if (country != null)
                onCountriesListAdapterListener.onCountriesListAdapterItemClick(layItemCountry, country);
        }
    }

    //Data
    private int mLastPosition = -1;
    private Context mContext = null;
    private List<Country> countries = null;
    RecyclerView mRecyclerView;

    //Listener
    private final OnCountriesListAdapterListener onCountriesListAdapterListener;

    public interface OnCountriesListAdapterListener {
        void onCountriesListAdapterItemClick(View view, Country country);
    }

    public CountriesListAdapter(List<Country> countries, OnCountriesListAdapterListener onCountriesListAdapterListener, Context context) {
        super();
        // The list is kept by reference, so add, remove and clear also change the caller's list.
        this.countries = countries;
        this.onCountriesListAdapterListener = onCountriesListAdapterListener;
        mContext = context;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }
    /**
     * Clears every item's selected flag and then sets the given country's flag, so at most one
     * list item stays selected. The full rebind updates every visible flag's scale.
     */
    public void setSelection(Country country) {
        for (Country countryInList : this.countries)
            countryInList.setSelected(false);

        country.setSelected(true);

        this.notifyDataSetChanged();
    }

    public void set(List<Country> countries) {
        this.countries = countries;
        this.notifyDataSetChanged();
    }

    public void add(Country country) {
        this.countries.add(country);
        this.notifyItemInserted(this.countries.size() - 1);
    }

    public void add(Country country, int position) {
        // Clamps the position into 0..size. With 4 items, 9 becomes 4 (an append) and -2 becomes
        // 0.
        position = Math.max(0, Math.min(this.countries.size(), position));

        this.countries.add(position, country);
        this.notifyItemInserted(position);
    }

    public void addAll(List<Country> countries) {
        this.countries.addAll(countries);
        this.notifyDataSetChanged();
    }

    public void remove(Country country) {
        this.countries.remove(country);
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are silently ignored: with 3 items, only 0 to 2 remove anything.
        if (position < 0 || position > this.countries.size() - 1)
            return;

        this.countries.remove(position);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.countries.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public CountriesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countries_list, parent, false);

        return new CountriesListViewHolder(this.mContext, view, this.onCountriesListAdapterListener);
    }

    @Override
    public void onBindViewHolder(CountriesListViewHolder holder, int position) {
        // This guard also prevents the modulo below from dividing by zero on an empty list.
        if (this.countries == null || this.countries.size() == 0)
            return;

        // The list is endless: positions wrap around the countries
        int indexCountry = position % this.countries.size();
        // Uses up_from_bottom when the position is past the last bound one (scrolling forward) and
        // down_from_top otherwise. mLastPosition starts at -1, so the first bind counts as
        // forward.
        Animation animation = AnimationUtils.loadAnimation(this.mContext, (position > mLastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        this.mLastPosition = position;

        // For example, with 5 countries, position 12 binds the country at index 2.
        holder.country = this.countries.get(indexCountry);
        holder.tvName.setText(holder.country.getCountryName());
        holder.ivFlag.setImageBitmap(holder.country.getFlag());
        // The selected country's flag is drawn at full size and every other flag at 0.8 scale, on
        // both axes.
        holder.ivFlag.setScaleX(holder.country.isSelected() ? 1 : 0.8f);
        holder.ivFlag.setScaleY(holder.country.isSelected() ? 1 : 0.8f);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since only onBindViewHolder checks for null.
        // Integer.MAX_VALUE lets the RecyclerView scroll almost without end over a short list.
        if (this.countries.size() == 0)
            return 0;
        else
            return Integer.MAX_VALUE;
    }


    @Override
    public void onViewDetachedFromWindow(CountriesListViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Stops any running slide animation, so a recycled view does not carry it into its next
        // bind.
        holder.itemView.clearAnimation();
    }
}
