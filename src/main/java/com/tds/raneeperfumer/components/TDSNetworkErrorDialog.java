/*
 * Shows a modal, untitled network-error dialog that can be closed only through its try-again
 * button. onCreate inflates the layout, registers this dialog as the button's click listener and
 * sizes the window from the screen width. A click runs the subclass's onClickBtn and then
 * dismisses the dialog.
 */
package com.tds.raneeperfumer.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tds.raneeperfumer.R;

/**
 *
 * This class show network error dialog
 *
 */
public abstract class TDSNetworkErrorDialog extends Dialog implements android.view.View.OnClickListener
{

	public Context activity;

	public Button tryAgain;

	public TDSNetworkErrorDialog(Context activity)
	{
		super(activity ,R.style.DialogSlideAnim);
		this.activity = activity;
	}

	@Override
	public void show() {

		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView on the next line, because
		// window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_error_dialog);
		setCanceledOnTouchOutside(false);
		
		tryAgain = (Button) findViewById(R.id.tryAgain);
		tryAgain.setOnClickListener(this);
		int screenWidthDp = activity.getApplicationContext().getResources().getConfiguration().screenWidthDp;
		// DataUtil.getPxFromDip turns the screen width in dp into pixels, and 50 pixels are taken
		// off so the dialog leaves a margin. The height wraps the content.
		getWindow().setLayout(DataUtil.getPxFromDip(activity,screenWidthDp) - 50, WindowManager.LayoutParams.WRAP_CONTENT);
		final View dialogLayout=  findViewById(R.id.DialogLayout);
		dialogLayout.setBackgroundDrawable(DataUtil.getRoundedCornerDrawable(Color.parseColor("#FFFFFF"), 0, 10, new float[]{10.0f,10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f}));
		// With a transparent window, only the rounded-corner drawable set on DialogLayout is
		// visible, so its corners show.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	@Override
	public void onBackPressed() {
		// Back press is ignored; the dialog closes only through its button.
	}

	@Override
	public void onClick(View view)
	{
		// The subclass callback runs before dismiss, so it still sees the dialog on screen.
		onClickBtn();
		dismiss();
	}
	
	public abstract void onClickBtn();
}
