/*
 * Builds the header bar from a "Header_Name" argument of the form "<title>~<drawable name>". It
 * sets the title, an optional page icon, a cart icon that reflects the cart count, and the slide
 * button's state. A search box, submitted by the keyboard or by the search button, posts the text
 * to the searchProduct endpoint. A non-empty reply is wrapped as {"productsList": ...} and opened
 * in FragShop, and an empty or null reply shows a "No product found" toast. The cart icon is
 * chosen from the local cart count, both in setupBindings and whenever refreshCartQuantity is
 * called again.
 */
package com.tds.raneeperfumer.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.model.ProductModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class HeaderFragment extends BaseFragment {

	private Button slide_btn;
	private ImageView sideIcon, pageImg, searchNavIcon;
	private String header_name, icon_name;
	private TextView headerText;
	private EditText edt_home_searchbox;
	private ImageButton btn_home_search;
	private Button button;

	@Override
	int getLayoutId() {
		return R.layout.header;
	}

	@Override
	void addListeners() {

		// The side icon doubles as the cart button and opens FragCart without a model.
		sideIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				openEditPopupFragment(CART, null , new FragCart());
			}
		});

		searchNavIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the search dialog; if it is INVISIBLE, neither branch matches and
				// nothing changes.
				if (view.findViewById(R.id.searchDialog).getVisibility() == View.GONE) {
					view.findViewById(R.id.searchDialog).setVisibility(
							View.VISIBLE);

				} else if (view.findViewById(R.id.searchDialog).getVisibility() == View.VISIBLE) {
					view.findViewById(R.id.searchDialog).setVisibility(
							View.GONE);
					// Hides the keyboard when the dialog closes, so it does not stay over the
					// page.
					closeKeyboard() ;
				}

			}
		});

		edt_home_searchbox
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// A hardware Enter key or the IME Done action both trigger the search.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					closeKeyboard() ;
					TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader (getParentActivity (), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
						
						@Override
						public void onPostExecute(Object result) throws Exception {
							
							// The box is cleared only when the reply arrives; the query text was
							// already copied into the request body before execute.
							edt_home_searchbox.setText("");
							
							if (result != null && !result.toString ().equalsIgnoreCase("")) {
								// Wraps the returned array under a key, e.g. "[{...}]" becomes
								// {"productsList":[{...}]}, which is the form FragShop receives as
								// OBJECT_JSON.
								String objectJson = "{\"productsList\":" + result.toString () + "}" ;
								Bundle bundle = new Bundle () ;
								bundle.putString("Header_Name", header_name);
								bundle.putString("OBJECT_JSON", objectJson);
								openFragment(bundle, new FragShop());
								view.findViewById(R.id.searchDialog).setVisibility(
										View.GONE);

								} else {
									Toast.makeText(getParentActivity(), "No product found", Toast.LENGTH_SHORT).show() ;
								}
						}
					});
					
					taskLoader.setUrl("https://api.store.example/api/searchProduct") ;
					ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
					headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
					taskLoader.setRequestHeaderList(headerList);
					
					ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
					requestBodyList.add(new BasicNameValuePair("value",edt_home_searchbox.getText().toString()));
					taskLoader.setRequestBodyList(requestBodyList);
					
					taskLoader.setMethodType(POST);
					taskLoader.execute();




				}

				// Returning false leaves the editor action unconsumed, so default handling still
				// runs.
				return false;
			}
		});

		// Runs the same search as the keyboard action, but without any key check.
		btn_home_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				closeKeyboard() ;
				TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader (getParentActivity (), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
					
					@Override
					public void onPostExecute(Object result) throws Exception {
						edt_home_searchbox.setText("");
						if (result != null && !result.toString ().equalsIgnoreCase("")) {
							String objectJson = "{\"productsList\":" + result.toString () + "}" ;
							Bundle bundle = new Bundle () ;
							bundle.putString("Header_Name", header_name);
							bundle.putString("OBJECT_JSON", objectJson);
							openFragment(bundle, new FragShop());
							view.findViewById(R.id.searchDialog).setVisibility(
									View.GONE);

							} else {
								Toast.makeText(getParentActivity(), "No product found", Toast.LENGTH_SHORT).show() ;
							}
					}
				});
				
				taskLoader.setUrl("https://api.store.example/api/searchProduct") ;
				ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
				headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
				taskLoader.setRequestHeaderList(headerList);
				
				ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
				requestBodyList.add(new BasicNameValuePair("value",edt_home_searchbox.getText().toString()));
				taskLoader.setRequestBodyList(requestBodyList);
				
				taskLoader.setMethodType(POST);
				taskLoader.execute();
			}
		});


	}

	@Override
	void getExtras() {
		// The fragment depends on this argument; setupBindings splits it on "~".
		header_name = getArguments().getString("Header_Name");
	}

	@Override
	void setupBindings() {

		// header name has the form "<title>~<drawable name>"
		headerText.setText(header_name.split("~")[0]);
		// The icon name is the second "~" part; for example "Offers~offer_icon" gives the title
		// "Offers" and the icon name "offer_icon".
		icon_name = header_name.split("~")[1];

		if (icon_name.equals(NULL)) {
			pageImg.setVisibility(View.GONE);
		} else {
			pageImg.setVisibility(View.VISIBLE);
			// Resolves the drawable by name at runtime, so the name must match a drawable resource
			// in this package.
			pageImg.setImageResource(getParentActivity().getResources()
					.getIdentifier(icon_name, "drawable",
							getParentActivity().getPackageName()));
		}

		// These checks compare the whole argument string, not just the title part.
		if (header_name.equals(HOME) || header_name.equals(SHOP) || header_name.equals(TODAY_DEALS)) {
			sideIcon.setVisibility(View.VISIBLE);

			// On the home header the page icon is hidden and the title is replaced with fixed text
			// in the Harlow font.
			if (header_name.equals(HOME)) {
				pageImg.setVisibility(View.GONE);
				headerText.setText("Scent House") ;
				headerText.setTextSize(22) ;
				headerText.setTypeface(DataUtil.getHarlowsFont(getParentActivity ()));
				
			} else {
				pageImg.setVisibility(View.VISIBLE);
			}

		} else {

			sideIcon.setVisibility(View.GONE);
		}
		
		// On the no-network header the slide button is hidden and pane sliding is turned off.
		// Every other header turns sliding back on, so the state follows whichever header was
		// bound last.
		if (header_name.equals(NO_NETWORK)) {
			slide_btn.setVisibility(View.GONE);
			getParentActivity().getSlidingPaneLayout().setSlidingEnabled(false);
		} else {
			slide_btn.setVisibility(View.VISIBLE);
			getParentActivity().getSlidingPaneLayout().setSlidingEnabled(true);
		}
		
		// The cart icon is set during binding, so it reflects the cart as it stands when the
		// header is built.
		refreshCartQuantity();
	}

	@Override
	void initializeViews() {
		headerText = (TextView) view.findViewById(R.id.headerText);
		sideIcon = (ImageView) view.findViewById(R.id.sideNavIcon);
		pageImg = (ImageView) view.findViewById(R.id.pageImg);
		slide_btn = (Button) view.findViewById(R.id.btnSlide);
		searchNavIcon = (ImageView) view.findViewById(R.id.searchNavIcon);
		btn_home_search = (ImageButton) view.findViewById(R.id.btn_home_search);
		edt_home_searchbox = (EditText) view.findViewById(R.id.edt_home_searchbox);

	}

	private ArrayList<ProductModel> readData() {
		return getDbHelper().getAllCartRecords();
	}

	/**
	 * It is public so the cart badge can be refreshed without rebuilding the header.
	 */
	public void refreshCartQuantity() {
		Integer cartItemCount = getDbHelper().getTotalCartItems();

		// Maps the count to a badge: 0 to 5 each have their own drawable, 6 to 10 show cart5plus,
		// and above 10 cart10plus. For example, 7 items give cart5plus; a negative count leaves
		// the icon unchanged.
		if (cartItemCount == 0) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart));
		} else if (cartItemCount == 1) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart1));
		} else if (cartItemCount == 2) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart2));

		} else if (cartItemCount == 3) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart3));

		} else if (cartItemCount == 4) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart4));

		} else if (cartItemCount == 5) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart5));

		} else if (cartItemCount > 5 && cartItemCount <= 10) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart5plus));

		} else if (cartItemCount > 10) {
			sideIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.cart10plus));

		}
	}
}
