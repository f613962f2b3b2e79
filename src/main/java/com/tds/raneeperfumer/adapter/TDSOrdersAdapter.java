/*
 * Adapter for the order history list with one row per order. Its items are the keys of a map from
 * an order key to that order's lines, and the first line supplies the order number, total, product
 * title and picture. The details text names the first product and counts the rest. The status
 * label comes from DataPersistence's shipping detail map, looked up with the same key, and is
 * decoded from a one-letter code.
 */
package com.tds.raneeperfumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.DownloadImageTask;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TDSOrdersAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;

    private int layout;
    private Context context;
    private HashMap<String, ArrayList<OrderModel>> orderMap;

    public TDSOrdersAdapter(Context context, int layout,
                                    HashMap<String, ArrayList<OrderModel>> orderMap) {
        // The keys are copied once at construction, so keys added to the map later never appear.
        // Rows follow the HashMap's iteration order, which is unspecified.
        super(context, layout, 0, new ArrayList<>(orderMap.keySet()));
        this.mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.context = context;
        this.orderMap = orderMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each key must map to a non-empty list, because the first line stands for the whole
        // order.
        ArrayList<OrderModel> orders = orderMap.get(getItem(position));
        final OrderModel item = orders.get(0);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();

            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvProductOrderNo = (TextView) convertView.findViewById(R.id.tvProductOrderNo);
            holder.ivItemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
            holder.tvItemDetails = (TextView) convertView.findViewById(R.id.tvItemDetails);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(item.getOrderNo() != null)
        {
            holder.tvProductName.setText(item.getOrderNo());
            holder.tvProductName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvProductName.setVisibility(View.INVISIBLE);
        }

        if(item.getTotalAmnt() != null)
        {
            // The row's second text view shows the order total, formatted by DataUtil, rather than
            // a quantity.
            holder.tvProductOrderNo.setText(DataUtil.getFormattedPrice(item.getTotalAmnt()));
            holder.tvProductOrderNo.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvProductOrderNo.setVisibility(View.INVISIBLE);
        }

        if(item.getProductTitle() != null)
        {
            // Example: three lines whose first title is "Rose" show "Rose + 2 more"; one line
            // shows only "Rose".
            if(orders.size() == 1)
            {
                holder.tvItemDetails.setText(item.getProductTitle());
            }
            else if(orders.size() > 1)
            {
                holder.tvItemDetails.setText(item.getProductTitle() + " + " + (orders.size() - 1) + " more");
            }

            holder.tvItemDetails.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvItemDetails.setVisibility(View.INVISIBLE);
        }
        if(item.getImageUrl1() != null)
        {
            new DownloadImageTask(holder.ivItemPic).execute("https://www.shop.example/image/" + item.getImageUrl1());
        }
        else
        {
            // A recycled row drops the previous order's picture.
            holder.ivItemPic.setBackgroundResource(R.drawable.default_product);
        }

        // The shipping details are keyed like orderMap. The status shows only when the map, this
        // order's entry and a non-empty status code all exist.
        if(DataPersistence.getInstance().getShippingDetailMap() != null
                && DataPersistence.getInstance().getShippingDetailMap().get(getItem(position)) != null
                && DataPersistence.getInstance().getShippingDetailMap().get(getItem(position)).getStatus() != null
                        && DataPersistence.getInstance().getShippingDetailMap().get(getItem(position)).getStatus() != "")
        {
            String status = DataPersistence.getInstance().getShippingDetailMap().get(getItem(position)).getStatus();
            String flag = "";
            // Codes ignore case: Y is Active, X Cancelled, R Refund, S Shipped, C Completed and F
            // Payment Failed.
            if(status.equalsIgnoreCase("Y"))
            {
                flag = "Active";
            }
            else if(status.equalsIgnoreCase("X"))
            {
                flag = "Cancelled";
            }
            else if(status.equalsIgnoreCase("R"))
            {
                flag = "Refund";
            }
            else if(status.equalsIgnoreCase("S"))
            {
                flag = "Shipped";
            }
            else if(status.equalsIgnoreCase("C"))
            {
                flag = "Completed";
            }
            else if(status.equalsIgnoreCase("F"))
            {
                flag = "Payment Failed";
            }

            // An unrecognised code leaves the flag empty, which hides the status view.
            if(flag != "")
            {
                holder.tvStatus.setText(flag);
                holder.tvStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tvStatus.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            holder.tvStatus.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvProductName;
        private TextView tvProductOrderNo;
        private ImageView ivItemPic;
        private TextView tvItemDetails;
        private TextView tvStatus;
    }
}
