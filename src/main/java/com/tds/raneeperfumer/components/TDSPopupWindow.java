/*
 * Shows the shopping cart in a focusable popup below an anchor view: a header row, one row per
 * product, and a footer with shipping, subtotal, total and a checkout button. show stores the
 * product list, preShow configures the window, and fillData rebuilds all rows. Each row's buttons
 * write quantity changes and deletions to the cart database through DBHelper and then read the
 * totals back from it. Checkout casts the context to MainActivity, so the popup needs that
 * activity as its context.
 */
package com.tds.raneeperfumer.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.datamanagement.DBHelper;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.FragConfirmOrder;
import com.tds.raneeperfumer.fragments.FragLoginRegister;
import com.tds.raneeperfumer.model.ProductModel;

import java.util.List;

/**
 *
 * This class shows the cart items in a popup window.
 *
 */
public class TDSPopupWindow
{

	private PopupWindow popupWindow;

	private View parentView = null;

	private Context context = null;

	private LayoutInflater inflater = null;

	private ImageView upArrow = null;

	private ImageView downArrow = null;

	private WindowManager windowManager = null;

	private ViewGroup itemContainer;

	/**
	 * Products drawn by fillData. It is set by show or recreateData and must be non-null before
	 * fillData iterates it.
	 */
	List<ProductModel> items = null;

	/**
	 * Taken from the DataPersistence singleton. It is the source of cart records and of the
	 * subtotal shown in the footer.
	 */
	private DBHelper dbHelper;
	/**
	 * Default constructor which initialise the crucial components
	 *
	 * @param context
	 *            of view which is used to display the popup.
	 */
	public TDSPopupWindow(Context context)
	{
		this.context = context;
		popupWindow = new PopupWindow(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Inflating here means parentView is non-null from construction, so the check in preShow
		// passes unless a caller later replaces the view.
		setRootViewId(R.layout.popup_layout);
		dbHelper = DataPersistence.getInstance().getDbHelper();
	}

	/**
	 * Set xml as a content view of popup window in our case it return nothing.
	 * Initialise xml in this method.
	 *
	 * @param layoutResourceId
	 *            : xml id
	 */
	public void setRootViewId(int layoutResourceId)
	{

		// Inflated with a null root, so the XML root gets no layout params; show assigns
		// WRAP_CONTENT params explicitly before measuring.
		parentView = inflater.inflate(layoutResourceId, null);
		itemContainer = (ViewGroup) parentView.findViewById(R.id.itemsContainer);

		downArrow = (ImageView) parentView.findViewById(R.id.arrow_up);
		upArrow = (ImageView) parentView.findViewById(R.id.arrow_up);
		setContentView(parentView);
	}

	/**
	 * Set view as a content view of popup window in our case it return nothing.
	 * Initialise xml in this method.
	 *
	 * @param view
	 *            : content view in our case it is passed view
	 */
	public void setContentView(View view)
	{

		parentView = view;
		popupWindow.setContentView(parentView);
	}

	/**
	 * Sets the content view to the LayoutInflater with specific resources id.
	 *
	 * @param layoutResID
	 *            : the resource identifier of the layout for the content view.
	 */
	public void setContentView(int layoutResID)
	{

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	/**
	 * Show the popup window below the anchor view.
	 * 
	 * @param anchor
	 *            : view on which the popup window is to be anchored
	 * @param listItem
	 *            : products to list in the popup
	 *
	 */
	public void show(View anchor, List<ProductModel> listItem)
	{

		this.items = listItem;
		preShow();
		// position.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		// Measuring here gives the views inside parentView a measured size, which showArrow reads
		// from the arrow image.
		parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		showArrow(anchor);
		// Rows are rebuilt on every show, so the popup reflects the latest items before it
		// appears.
		fillData();
		// The popup's top-left corner is placed at the anchor's left edge and bottom edge in
		// screen coordinates. For example, an anchor at y=100 that is 56 px high puts the popup at
		// y=156.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
	}

	/**
	 * Fill all the listed item in popup window of cartitem.
	 * 
	 */
	public void fillData()
	{

		LinearLayout main = (LinearLayout) parentView.findViewById(R.id.itemsContainer);
		// Clearing first makes repeated calls rebuild the list instead of appending duplicate
		// rows.
		main.removeAllViews();
		final LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.cart_row_header, null);
		main.addView(headerLayout);
		final LinearLayout footerLayout = (LinearLayout) inflater.inflate(R.layout.cart_summary, null);
		TextView shippingCharges = ((TextView) footerLayout.findViewById(R.id.shippingCharges));

		shippingCharges.setText(DataUtil.getFormattedPrice(DataPersistence.getInstance().getShippingCharges().toString()));
		final TextView cartSubTotal = ((TextView) footerLayout.findViewById(R.id.cartSubTotal));
		cartSubTotal.setText(DataUtil.getFormattedPrice(dbHelper.getSubTotalAmount() + ""));
		// Shipping plus the database subtotal as a Float. For example, 50 and 1200 give 1250.0,
		// passed to getFormattedPrice as the string "1250.0".
		final Float cartTotalAmount = DataPersistence.getInstance().getShippingCharges() + dbHelper.getSubTotalAmount();
		final TextView cartTotal = (TextView) footerLayout.findViewById(R.id.cartTotal);
		cartTotal.setText(DataUtil.getFormattedPrice(cartTotalAmount + ""));
		for (final ProductModel detail : items)
		{

			final LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.cart_row, null);
			TextView txtProductName = (TextView) childLayout.findViewById(R.id.productname);
			txtProductName.setText(detail.getProductTitle());
			// The product name view takes the product ID as its view id.
			txtProductName.setId(detail.getProductID());
			txtProductName.setBackgroundColor(context.getResources().getColor(android.R.color.white));

			final TextView productPrice = (TextView) childLayout.findViewById(R.id.productprice);
			productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));

			final Button btnQuantityDecrease = (Button) childLayout.findViewById(R.id.btnQunatityDecrease);
			final Button btnQuantityIncrease = (Button) childLayout.findViewById(R.id.btnQunatityIncrease);
			final TextView totalQuantity = (TextView) childLayout.findViewById(R.id.txtTotalQuantity);
			totalQuantity.setText(detail.getQuantity() + "");
			ImageView deleteItem = (ImageView) childLayout.findViewById(R.id.deleteItem);
			deleteItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The row is animated out of main, and the record is then removed from the
					// database. Totals are read back from the database, so they reflect the stored
					// cart.
					SlideOutAnimation.slideOutLeftAnimation(childLayout, main);

					dbHelper.deleteElementFromCartDB(detail.getProductID());
					cartSubTotal.setText(DataUtil.getFormattedPrice(dbHelper.getSubTotalAmount() + ""));
					cartTotal.setText(DataUtil.getFormattedPrice((DataPersistence.getInstance().getShippingCharges() + dbHelper.getSubTotalAmount()) + ""));
				}
			});

			btnQuantityDecrease.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dbHelper.decreaseQuantityForCartRecord(detail);
					detail.setQuantity(detail.getQuantity() - 1);
					// The line total is the discounted price times the new quantity, e.g. "300" ×
					// 2 = 600. Long.valueOf needs the discounted price to be an integer string;
					// otherwise it throws NumberFormatException.
					final Long updatedTotal = Long.valueOf(detail.getDiscountedPrice()) * detail.getQuantity();
					detail.setTotalPrice(updatedTotal.toString());
					totalQuantity.setText(detail.getQuantity() + "");
					productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));

					// When the displayed quantity reaches 0, the row is removed exactly as the
					// delete button removes it.
					if (totalQuantity.getText().equals("0"))
					{
						SlideOutAnimation.slideOutLeftAnimation(childLayout, main);

						dbHelper.deleteElementFromCartDB(detail.getProductID());
					}

					cartSubTotal.setText(DataUtil.getFormattedPrice(dbHelper.getSubTotalAmount() + ""));
					final Float cartTotalAmount = DataPersistence.getInstance().getShippingCharges() + dbHelper.getSubTotalAmount();
					cartTotal.setText(DataUtil.getFormattedPrice(cartTotalAmount + ""));
				}
			});

			btnQuantityIncrease.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// This mirrors the decrease handler. The code shown sets no upper limit on
					// quantity.
					dbHelper.increaseQuantityForCartRecord(detail);
					detail.setQuantity(detail.getQuantity() + 1);
					final Long updatedTotal = Long.valueOf(detail.getDiscountedPrice()) * detail.getQuantity();
					detail.setTotalPrice(updatedTotal.toString());
					totalQuantity.setText(detail.getQuantity() + "");
					productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));

					cartSubTotal.setText(DataUtil.getFormattedPrice(dbHelper.getSubTotalAmount() + ""));
					final Float cartTotalAmount = DataPersistence.getInstance().getShippingCharges() + dbHelper.getSubTotalAmount();
					cartTotal.setText(DataUtil.getFormattedPrice(cartTotalAmount + ""));
				}
			});
			childLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tapping a row outside its buttons only closes the popup.
					popupWindow.dismiss();
				}
			});
			main.addView(childLayout);
		}
		final Button buttonCheckout = (Button) footerLayout.findViewById(R.id.btnCheckout);
		buttonCheckout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				checkout();
			}
		});

		// The footer is added last, so it sits below every product row.
		main.addView(footerLayout);
	}

	private void checkout()
	{
		// The popup is closed before branching, so it is gone whether the cart is empty or not.
		popupWindow.dismiss();
		// Emptiness is judged from the database, not from the items list drawn in the popup.
		List<ProductModel> products = dbHelper.getAllCartRecords();
		if (products.size() == 0)
		{
			TDSErrorIndicator indicator = new TDSErrorIndicator(context);
			// The error is anchored under MainActivity's header fragment view. The method returns
			// before the header or fragment changes.
			indicator.show(((MainActivity) context).findViewById(R.id.headerFragment), "Please add atleast on product in the cart");
			return;
		}

		MainActivity mActivity = (MainActivity) context;
		// Both branches use the confirm-order header. Whether a user exists in the database
		// decides between the login/register and confirm-order screens.
		mActivity.setHeader_name(KEYIID.CONFIRM_ORDER);
		if(!dbHelper.isUserExist())
		{
			mActivity.replaceFragment(new FragLoginRegister(), mActivity.getBundle());
		}else{
			mActivity.replaceFragment(new FragConfirmOrder(), mActivity.getBundle());
		}
	}

	/**
	 * Recreate the list items in popup window. Clear previously added list item
	 * and add again
	 */
	private void recreateData()
	{

		// Reloads the cart from the database and redraws the rows from that data.
		items = dbHelper.getAllCartRecords();
		fillData();
	}

	protected void preShow()
	{

		if (parentView == null)
		{
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		// A non-null background lets outside touches dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The width spans the full display, and the height is fixed at 415 dp converted to pixels.
		popupWindow.setWidth(DataUtil.getDisplayWidth((Activity) context));
		popupWindow.setHeight(DataUtil.getPxFromDip(context, 415));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(parentView);
	}

	/**
	 * Sets the left margin of the up arrow of the popup window according to the
	 * view which will be responsible to show the popup
	 *
	 * @param view
	 *            : the view which will be responsible to show the popup
	 */
	private void showArrow(View view)
	{

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		ImageView arrowUp = (ImageView) parentView.findViewById(R.id.arrow_up);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
		// leftMargin = popup width − anchor width + half the anchor width − half the arrow width.
		// For example, with a 1080 px popup, a 120 px anchor and a 40 px arrow: 1080 − 120 + 60 −
		// 20 = 1000. That centres the arrow under an anchor sitting flush against the right edge.
		param.leftMargin = popupWindow.getWidth() - view.getWidth() + view.getWidth() / 2 - parentView.findViewById(R.id.arrow_up).getMeasuredWidth() / 2;
	}

}
