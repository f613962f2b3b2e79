/*
 * Binds each ProductModel to a freshly inflated list row that shows its title, discounted price,
 * image, a "hot"/"new"/text tag and a category label. Images come from the bitmap cached on the
 * model once it is loaded; otherwise a DownloadImageTask fetches the image and stores it back on
 * the model so later rows reuse it. Category names are read from the shared DataPersistence cache,
 * and when it cannot resolve them getCategories requests the full list, refills the cache and then
 * fills the label. Tapping the row opens FragProductDetail through the BaseFragment, and the cart
 * button shows a message and then saves the item through DBHelper.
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
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSMessageIndicator;
import com.tds.raneeperfumer.datamanagement.DBHelper;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragProductDetail;
import com.tds.raneeperfumer.model.CategoriesModel;
import com.tds.raneeperfumer.model.ProductModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class TDSProductAdapter extends ArrayAdapter<ProductModel> {

	private LayoutInflater mInflater;
	private List<ProductModel> list;
	private int layout;
	private Context context;
	private BaseFragment baseFragment;
	private DBHelper dbHelper;
	
	public TDSProductAdapter(Context context, int layout,
			List<ProductModel> objects, BaseFragment baseFragment) {
		super(context, layout, 0, objects);
		mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.layout = layout;
		this.context = context;
		this.baseFragment = baseFragment;
		// The helper is taken from the DataPersistence singleton once, at construction, and every
		// later cart save in this adapter goes through that same instance.
		dbHelper = DataPersistence.getInstance().getDbHelper();
	}


	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ProductModel singleObj = getItem(pos);
		
		// A new row is inflated on every call and convertView is never reused, so the resets below
		// always start from freshly inflated views.
		convertView = mInflater.inflate(layout, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.parentLayout = (LinearLayout)convertView.findViewById(R.id.llsingle_item_col1);
		holder.productImage = (ImageView)convertView.findViewById(R.id.ivshop_single_image1);
		holder.hotImage = (ImageView)convertView.findViewById(R.id.ivshop_single_banner_hot1);
		holder.newImage = (ImageView)convertView.findViewById(R.id.ivshop_single_banner_new1);
		holder.productName = (TextView)convertView.findViewById(R.id.tvshop_single_name1);
		holder.productPrice = (TextView)convertView.findViewById(R.id.tvshop_single_price1);
		holder.btnAddToCart = (Button)convertView.findViewById(R.id.tvShop_add_to_cart);
		holder.productTags = (TextView)convertView.findViewById(R.id.tvshop_single_stock1);
		holder.tvProductCategory = (TextView)convertView.findViewById(R.id.tvCategory);
		
		// Every row starts blank, with the default image and with the banners, tag text and
		// category hidden; only the branches further down make any of them visible.
		holder.productName.setText("");
		holder.productPrice.setText("");
		holder.productImage.setImageResource(R.drawable.default_product);
		holder.hotImage.setVisibility(View.INVISIBLE);
		holder.newImage.setVisibility(View.INVISIBLE);
		holder.productTags.setVisibility(View.INVISIBLE);
		holder.tvProductCategory.setVisibility(View.INVISIBLE);
		holder.productTags.setText("");
		holder.productName.setText(singleObj.getProductTitle());
		holder.productName.setTypeface(DataUtil.getCalibriFont(context));
		holder.productPrice.setText(DataUtil.getFormattedPrice(singleObj.getDiscountedPrice()));
		if(singleObj.isLoaded()){
			// The loaded bitmap is wrapped with the application's resources rather than this
			// adapter's context.
			BitmapDrawable bd = new BitmapDrawable(DataPersistence.getInstance().getApplicationContext().getResources(), singleObj.getImageBitmap());
			holder.productImage.setImageDrawable(bd);
		}else{
			// The URL is the shop image path joined with getImageUrl1, for example "a.jpg" gives
			// ".../image/a.jpg".
			new DownloadImageTask(holder.productImage, true){
				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// The row's own model: a sort or refresh may have emptied the list meanwhile.
					singleObj.setImageBitmap(result);
					singleObj.setLoaded(true);
				}
			}.execute("http://www.shop.example/image/" + singleObj.getImageUrl1());
		}
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is looked up by position when the click happens, not captured when the
				// row was built, so it is whatever the adapter holds at pos at that moment.
				baseFragment.openEditFragment(KEYIID.HOME, getItem(pos), new FragProductDetail());	
			}
		});
		holder.btnAddToCart.setOnClickListener(new Button.OnClickListener(){
																			  
			@Override
			public void onClick(View v) {
				TDSMessageIndicator indicator = new TDSMessageIndicator(context);
				indicator.show(baseFragment.getHeaderLayout(), "Product Added to your Cart");
				// The confirmation is shown before the save, so it appears even if saveCartRecord
				// fails.
				dbHelper.saveCartRecord(getItem(pos));
				
			}
		});
		
		String tags = singleObj.getSpecialText();
		// A null or empty tag skips this block and leaves all three markers hidden from the reset.
		// Matching is case-insensitive: "HOT" shows the hot banner, while any other text, such as
		// "Sale", is shown as plain text in productTags.
		if(tags != null && !tags.equalsIgnoreCase("")){
			if(tags.equalsIgnoreCase("hot")){
				holder.hotImage.setVisibility(View.VISIBLE);
				holder.newImage.setVisibility(View.INVISIBLE);
				holder.productTags.setVisibility(View.INVISIBLE);
			}else if(tags.equalsIgnoreCase("new")){
				holder.hotImage.setVisibility(View.INVISIBLE);
				holder.newImage.setVisibility(View.VISIBLE);
				holder.productTags.setVisibility(View.INVISIBLE);
			}else{
				holder.hotImage.setVisibility(View.INVISIBLE);
				holder.newImage.setVisibility(View.INVISIBLE);
				holder.productTags.setVisibility(View.VISIBLE);
				holder.productTags.setText(tags);
			}
		}
		// A null or empty category id leaves the label hidden and sends no request.
		if(singleObj.getCategories()!=null && !singleObj.getCategories().equalsIgnoreCase("") ){
			String categoryName = "null";
			if(DataPersistence.getInstance().getCategories() == null){
				categoryName="null";
			}else{
				categoryName = DataPersistence.getInstance().getCategoryName(singleObj.getCategories());
			}
			// "null" means the categories are not cached yet and must be fetched
			if("null".equals(categoryName)){
				getCategories(holder.tvProductCategory, singleObj.getCategories());
			}else{
				holder.tvProductCategory.setVisibility(View.VISIBLE);
				// A null name still makes the label visible, but its text stays as the layout set
				// it.
				if(categoryName!=null)
					holder.tvProductCategory.setText(categoryName.trim());
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the views found in one row; a new holder is built on every getView and only used
	 * within that call.
	 */
	private class ViewHolder{
		LinearLayout parentLayout;
		ImageView productImage;
		ImageView hotImage;
		ImageView newImage;
		TextView productName;
		TextView productPrice;
		TextView productTags;
		TextView tvProductCategory;
		Button btnAddToCart;
	}
	
	/**
	 * Sends a POST with a form content type and an empty body. Each row drawn while the cache
	 * cannot resolve its category starts its own request, until a response refills the shared
	 * cache.
	 */
	private void getCategories(final TextView tvCategory, final String categoryId){
		TDSAsyncTaskLoader loaderTask = new TDSAsyncTaskLoader(context, new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
			
			@Override
			public void onPostExecute(Object result) throws Exception {
				
				// The raw response is wrapped as the value of a "categories" key, so a body such
				// as [..] becomes {"categories":[..]} and parses into CategoriesModel.
				String json = "{\"categories\":"+result.toString()+"}";
			
				CategoriesModel categoriesModel = (CategoriesModel)DataUtil.stringToObject(json,CategoriesModel.class);
				// This replaces the shared category cache that every adapter row reads.
				DataPersistence.getInstance().setCategories(categoriesModel.getCategories());
				// If the id is still not found after the refresh, the label stays hidden.
				if(DataPersistence.getInstance().getCategoryName(categoryId)!=null){
					tvCategory.setText(DataPersistence.getInstance().getCategoryName(categoryId).trim());
					tvCategory.setVisibility(View.VISIBLE);
				}
			}
		}, false);
		loaderTask.setUrl("http://api.catalog.example/api/GetAllCategories");
		List<NameValuePair> headerList = new ArrayList<NameValuePair>();
		headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
		loaderTask.setRequestHeaderList(headerList);
		List<NameValuePair> requestList = new ArrayList<NameValuePair>();
		loaderTask.setRequestBodyList(requestList);
		loaderTask.setMethodType(KEYIID.POST);
		loaderTask.execute();
	}
}
