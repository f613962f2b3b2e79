/*
 * Adapter for the lines of one order, one OrderModel per row, showing title, quantity,
 * description, picture and price. Each text field is filled when its value is present and made
 * INVISIBLE when it is null, so rows keep the same layout whatever data is missing. Pictures load
 * asynchronously from the shop's image base URL, with a default product drawable when a line has
 * no image. The arrow view in the layout is hidden on every row.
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
import com.tds.raneeperfumer.model.OrderModel;

import java.util.ArrayList;

public class TDSOrderItemAdapter extends ArrayAdapter<OrderModel> {

    private LayoutInflater mInflater;

    private int layout;
    private Context context;

    public TDSOrderItemAdapter(Context context, int layout,
			ArrayList<OrderModel> arrayList) {
		// The text view id 0 passed to super is never used, because getView inflates and fills its
		// own layout.
		super(context, layout, 0, arrayList);
        this.mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderModel item = getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
			holder = new ViewHolder();

			holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.tvProductOrderNo = (TextView) convertView.findViewById(R.id.tvProductOrderNo);
			holder.ivItemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
			holder.tvItemDetails = (TextView) convertView.findViewById(R.id.tvItemDetails);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // INVISIBLE keeps the empty field's space so rows stay aligned, and VISIBLE is set again
        // because recycled rows may have been hidden.
        if(item.getProductTitle() != null)
        {
            holder.tvProductName.setText(item.getProductTitle());
            holder.tvProductName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvProductName.setVisibility(View.INVISIBLE);
        }
        
        if(item.getQuantity() != null)
        {
            // Example: a quantity of "2" shows as "Quantity: 2".
            holder.tvProductOrderNo.setText("Quantity: " + item.getQuantity());
            holder.tvProductOrderNo.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvProductOrderNo.setVisibility(View.INVISIBLE);
        }
        
        if(item.getProductDesc() != null)
        {
        	holder.tvItemDetails.setText(item.getProductDesc());
        	holder.tvItemDetails.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.tvItemDetails.setVisibility(View.INVISIBLE);
        }
        if(item.getImageUrl1() != null)
        {
            // The download fills the picture asynchronously using the first image name appended to
            // the image base URL.
            new DownloadImageTask(holder.ivItemPic).execute("https://www.shop.example/image/" + item.getImageUrl1());
        }
        else
        {
            // A recycled row drops the previous line's picture.
            holder.ivItemPic.setBackgroundResource(R.drawable.default_product);
        }
        
        // This list shows no drill-down arrow, so it is hidden on every bind.
        holder.ivArrow.setVisibility(View.GONE);
        if(item.getSellingPrice() != null)
        {
            // The selling price goes through DataUtil's price formatting after the "Price : "
            // label.
            holder.tvStatus.setText("Price : " + DataUtil.getFormattedPrice(item.getSellingPrice()));
            holder.tvStatus.setVisibility(View.VISIBLE);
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
    private ImageView ivArrow;
}
}
