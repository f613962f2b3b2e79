/*
 * Binds today's-special products to rows showing title, discounted price and image, with the same
 * model-cached image download, detail-on-tap and add-to-cart behaviour as the main product list,
 * but with no tag or category labels. A placeholder entry with id -1 and the title "See More"
 * hides the product part of its row and shows a link that opens FragTodaysOffer instead. The cart
 * helper is looked up from DataPersistence on each click rather than held in a field.
 */
package com.tds.raneeperfumer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.DownloadImageTask;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.components.TDSMessageIndicator;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragProductDetail;
import com.tds.raneeperfumer.fragments.FragTodaysOffer;
import com.tds.raneeperfumer.model.ProductModel;

import java.util.List;

public class TDSTodaySpecialAdapter extends ArrayAdapter<ProductModel> {

	private LayoutInflater mInflater;
	private List<ProductModel> list;
	private int layout;
	private Context context;
	private BaseFragment baseFragment;
	
	public TDSTodaySpecialAdapter(Context context, int layout,
			List<ProductModel> objects, BaseFragment baseFragment) {
		super(context, layout, 0, objects);
		mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.layout = layout;
		this.context = context;
		this.baseFragment = baseFragment;
	}


	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ProductModel singleObj = getItem(pos);
		
		// A new row is inflated on every call, so the defaults set below always apply to fresh
		// views.
		convertView = mInflater.inflate(layout, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.parentLayout = (LinearLayout)convertView.findViewById(R.id.llsingle_item_col1);
		holder.productImage = (ImageView)convertView.findViewById(R.id.ivSingle_product_image);
		holder.productName = (TextView)convertView.findViewById(R.id.tvSingle_product_name);
		holder.productPrice = (TextView)convertView.findViewById(R.id.tvSingle_product_price);
		holder.btnAddToCart = (Button)convertView.findViewById(R.id.tvShop_add_to_cart);
		holder.llSeeMore = (LinearLayout)convertView.findViewById(R.id.llSeeMore);
		convertView.setTag(holder);
		
		holder.productName.setText("");
		holder.productPrice.setText("");
		holder.productImage.setImageResource(R.drawable.default_product);
		holder.productName.setText(singleObj.getProductTitle());
		holder.productName.setTypeface(DataUtil.getCalibriFont(context));
		holder.productPrice.setText(DataUtil.getFormattedPrice(singleObj.getDiscountedPrice()));
		if(singleObj.isLoaded()){
			BitmapDrawable bd = new BitmapDrawable(DataPersistence.getInstance().getApplicationContext().getResources(), singleObj.getImageBitmap());
			holder.productImage.setImageDrawable(bd);
		}else{
			new DownloadImageTask(holder.productImage, true){
				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// The bitmap is stored on the entry found at pos in the constructor's list
					// when the download finishes, not on the captured singleObj.
					list.get(pos).setImageBitmap(result);
					list.get(pos).setLoaded(true);
				}
			}.execute("http://www.shop.example/image/" + singleObj.getImageUrl1());
		}
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseFragment.openEditFragment(KEYIID.HOME, getItem(pos), new FragProductDetail());	
			}
		});
		holder.btnAddToCart.setOnClickListener(new Button.OnClickListener(){
																			  
			@Override
			public void onClick(View v) {
				TDSMessageIndicator indicator = new TDSMessageIndicator(context);
				indicator.show(baseFragment.getHeaderLayout(), "Product Added to your Cart");
				// The helper is fetched from the singleton on each click, so a helper replaced
				// later is still used.
				DataPersistence.getInstance().getDbHelper().saveCartRecord(getItem(pos));
				
			}
		});
		holder.llSeeMore.setOnClickListener(new LinearLayout.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The placeholder item itself is passed along with the TODAY_DEALS key when the
				// offers screen is opened.
				baseFragment.openFragment(KEYIID.TODAY_DEALS, getItem(pos), new FragTodaysOffer());
			}
		});
		
		// A placeholder item (id -1, "See More") shows the link instead of a product
		if(singleObj.getProductID() == -1 && singleObj.getProductTitle().equalsIgnoreCase("See More")){
			// Each branch sets both visibilities, so exactly one of the product layout and the
			// link is shown. An entry with id -1 and a null title throws a NullPointerException
			// here, because equalsIgnoreCase is called on the title.
			holder.parentLayout.setVisibility(View.GONE);
			holder.llSeeMore.setVisibility(View.VISIBLE);
		}else{
			holder.parentLayout.setVisibility(View.VISIBLE);
			holder.llSeeMore.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Groups the views of one row; the holder is also stored as the row's tag.
	 */
	private class ViewHolder{
		LinearLayout parentLayout;
		LinearLayout llSeeMore;
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		Button btnAddToCart;
	}
}
