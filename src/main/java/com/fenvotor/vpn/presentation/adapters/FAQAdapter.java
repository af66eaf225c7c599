/*
 * Supplies list rows for a list of question-and-answer pairs. Each row shows only the question, in
 * a custom font, and the answer stays in the pair for whoever reads the selected item. getView
 * reaches the data through getItem, so every position below getCount must exist in the list given
 * to the constructor.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallezo.core.views.RalleZoViewsUtils;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.FAQPair;

import java.util.List;

public class FAQAdapter extends BaseAdapter
{
    private Context context = null;
    private List<FAQPair> pairs = null;
    private LayoutInflater lInflater = null;

    public FAQAdapter(Context context,  List<FAQPair> pairs)
    {
        this.context = context;
        this.pairs = pairs;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private FAQPair getFAQItem(int position)
    {
        return ((FAQPair) getItem(position));
    }

    private List<FAQPair> getPairs()
    {
        return this.pairs;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows no rows.
        return getPairs() != null ? getPairs().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getPairs().get(position);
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
            // A new row is inflated only when no recycled row is offered; a recycled row keeps its
            // layout and gets its text overwritten.
            view = lInflater.inflate(R.layout.item_faq, parent, false);

        }
        FAQPair pair = getFAQItem(position);
        TextView tvQuestion = view.findViewById(R.id.tvQuestion);
        tvQuestion.setText(pair.question);
        RalleZoViewsUtils.setCustomFont(context, tvQuestion, "fonts/OpenSans-Regular.ttf");
        // The row index replaces any index left on the view from its earlier use.
        tvQuestion.setTag(position);

        return view;
    }
}
