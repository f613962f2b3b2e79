/*
 * Adapter for a list of categories: each row shows one category's main menu name. Tapping a row
 * asks the hosting fragment to open a FragShop for that category under the SHOP key. Rows are
 * recycled with a holder kept in the view tag, and the click listener is set on every bind so a
 * reused row always opens the category it currently shows.
 */
package com.tds.raneeperfumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragShop;
import com.tds.raneeperfumer.model.CategoryItemModel;

import java.util.ArrayList;
import java.util.List;

public class TDSFilterAdapter extends ArrayAdapter<CategoryItemModel> {

    private LayoutInflater mInflater;

    private List<CategoryItemModel> list;
    private int layout;
    private Context context;
    private BaseFragment baseFragment;

    public TDSFilterAdapter(Context context, int layout, ArrayList<CategoryItemModel> list, BaseFragment baseFragment) {
        super(context, layout, 0, list);
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.layout = layout;
        this.context = context;
        this.baseFragment = baseFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener opens the category shown in this row.
        final CategoryItemModel item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.headerTxtView = (TextView) convertView.findViewById(R.id.headerTxtView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.headerTxtView.setText(item.getMainMenu());

        // The listener is attached to the whole row and replaced on each bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFragment.openFragment(KEYIID.SHOP, item, new FragShop());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView headerTxtView;
    }
}
