/*
 * Shows purchasable items as list rows with price, description and title. getCount, getItem and
 * getView all read the list kept here rather than the ArrayAdapter's own storage. A holder cached
 * in each row's tag avoids repeated view lookups when rows are recycled.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvotor.R;

import java.util.ArrayList;

import ua.rallezo.in_app_billing.SkuDetails;

public class PaymentAdapter extends ArrayAdapter {

	ArrayList<SkuDetails> skuDetailsList;
	LayoutInflater inflater;

	public PaymentAdapter(Context context, int resource , ArrayList<SkuDetails> skuDetailsList) {
		// No list goes to the superclass, so its internal storage stays empty and the overrides
		// below supply all the data.
		super(context, resource);
		this.skuDetailsList = skuDetailsList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the constructor must be given a non-null list.
		return skuDetailsList.size();
	}

	@Override
	public SkuDetails getItem(int position) {
		return skuDetailsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A recycled row already carries the holder set when it was first inflated, so its child
		// views are not looked up again.
		if(convertView != null){
			holder = (ItemHolder)convertView.getTag();
		}else {
			// getView always inflates this fixed layout and never uses the resource passed to the
			// constructor.
			convertView = inflater.inflate(R.layout.item_payment_list, parent,false);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		}
		holder.price.setText(skuDetailsList.get(position).getPrice());
		holder.description.setText(skuDetailsList.get(position).getDescription());
		holder.title.setText(skuDetailsList.get(position).getTitle());
		return convertView;
	}

	/**
	 * Holds the three text views of one row and is stored as that row's tag.
	 */
	private class ItemHolder {
		TextView price ;
		TextView description ;
		TextView title ;

		public ItemHolder(View view){
			price = view.findViewById(R.id.price_text_view);
			description = view.findViewById(R.id.description_text_view);
			title = view.findViewById(R.id.title_text_view);
		}
	}


	

}
