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
 * This class shows a message in a popup window with a green background.
 *
 */
public class TDSMessageIndicator
{

	private ViewGroup itemContainer;

	PopupWindow popupWindow;

	TextView textView;

	View parentView = null;

	Context context = null;

	LayoutInflater inflater = null;

	WindowManager windowManager = null;

	/**
	 * This is default constructor that initializes all components.
	 *
	 * @param context
	 *            context where to show the popup.
	 */
	public TDSMessageIndicator(Context context)
	{
		this.context = context;
		popupWindow = new PopupWindow(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Uses the same layout as the error indicator; only the background is changed below.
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

		parentView = inflater.inflate(layoutResourceId, null);
		// The layout must contain a ViewGroup with id R.id.parent, or the next line throws
		// NullPointerException.
		itemContainer = (ViewGroup) parentView.findViewById(R.id.parent);
		// Replaces the container's background with green_tab, which is what sets this popup apart
		// from the error one.
		itemContainer.setBackground(context.getResources().getDrawable(R.drawable.green_tab));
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
	 * @param text
	 *            is a message which has to show in popup
	 *
	 */
	public void show(View anchor, String text)
	{

		if (parentView == null)
		{
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		setText(text);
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
		// The popup's top-left corner goes at the anchor's left edge, just below the anchor, in
		// screen coordinates.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);

		// The Handler binds to the calling thread's Looper, so show must be called on such a
		// thread. The dismiss runs 3000 ms later even if the popup is already gone.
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
	 * Sets the text which is to be show while popup window. ie : Message
	 *
	 * @param text
	 *            this is a text which to be set as a text to textview of popup
	 *            window
	 */
	public void setText(String text)
	{

		textView.setText(text);
	}

	/*
	 * Animation to give popup indication to side. ie : Message
	 */
	private void onTranslateAnim(View view)
	{

		// The fraction swings between -1 and 1 ten times in 100 ms. The x offset is 20 + 80 *
		// fraction, so it moves between -60 and 100 px.
		TranslateAnimation animation = new TranslateAnimation(20, 100, 0, 0);
		animation.setDuration(100);
		animation.setInterpolator(new CycleInterpolator(10));
		view.startAnimation(animation);
	}
}
