package com.tds.raneeperfumer.components;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tds.raneeperfumer.R;

/**
 *
 * This class shows an error message in a popup window.
 *
 */
public class TDSErrorIndicator
{

	private ViewGroup itemContainer;

	PopupWindow popupWindow;

	TextView textView;

	View parentView = null;

	Context context = null;

	LayoutInflater inflater = null;

	WindowManager windowManager = null;

	public TDSErrorIndicator(Context context)
	{

		this.context = context;
		// One PopupWindow is made per indicator and reused by every show call on it.
		popupWindow = new PopupWindow(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Inflating the layout here sets parentView, so show only throws if setContentView was
		// later given null.
		setRootViewId(R.layout.error_indicator);
	}

	/**
	 * Set xml as a content view of popup window in our case it return nothing.
	 *
	 * @param layoutResourceId
	 *            xml id
	 */
	public void setRootViewId(int layoutResourceId)
	{

		// The layout must contain R.id.textView1, or setText fails when show runs.
		parentView = inflater.inflate(layoutResourceId, null);
		itemContainer = (ViewGroup) parentView.findViewById(R.id.parent);
		textView = (TextView) parentView.findViewById(R.id.textView1);
		setContentView(parentView);
	}

	/**
	 * Set view as a content view of popup window in our case it return nothing.
	 *
	 * @param view
	 *            content view in our case it is passed view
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
	 *            the resource identifier of the layout for the content view.
	 */
	public void setContentView(int layoutResID)
	{

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	/**
	 * Show the popup window below the anchor view and dismiss it after 3 seconds.
	 *
	 * @param anchor
	 *            view on which the popup window is to be anchored
	 * @param textMessage
	 *            message to show in the popup
	 *
	 */
	public void show(View anchor, String textMessage)
	{

		if (parentView == null)
		{
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		setText(textMessage);
		// screenWidthDp is in dp, so it is turned back into pixels to make the popup as wide as
		// the screen.
		int screenWidthDp = context.getApplicationContext().getResources().getConfiguration().screenWidthDp;
		popupWindow.setWidth(DataUtil.getPxFromDip(context, screenWidthDp));
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Neither touchable nor focusable, so taps and key focus stay with the screen underneath.
		popupWindow.setTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(parentView);

		// position.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		onTranslateAnim(popupWindow.getContentView());
		// Places the popup's top-left corner at the anchor's left edge, just below its bottom
		// edge, in screen coordinates.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);

		// The Handler binds to the calling thread's Looper, so show must be called on such a
		// thread. The popup is dismissed 3000 ms later whether or not it is still showing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				popupWindow.dismiss();
			}
		}, 3000);

	}

	/**
	 * Sets the text which is to be show while popup window.
	 *
	 * @param text
	 *            a String for showing upon popup.
	 */
	public void setText(String text)
	{

		textView.setText(text);
	}
	
	/*
	 * Animation to give popup indication to side. 
	 * 
	 */
	private void onTranslateAnim(View view)
	{

		// With CycleInterpolator(10) the fraction swings between -1 and 1 ten times in 100 ms. The
		// x offset is 20 + 80 * fraction, so it shakes between -60 and 100 px.
		TranslateAnimation animation = new TranslateAnimation(20, 100, 0, 0);
		animation.setDuration(100);
		animation.setInterpolator(new CycleInterpolator(10));
		view.startAnimation(animation);

	}

}
