package com.tds.raneeperfumer.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.activities.MainActivity;

/**
 *
 * This class shows the horizontal progress bar and can cancel the running async task on back press. 
 *
 */
public abstract class TDSProgressBar extends ProgressDialog
{

	private Context context = null;

	private boolean isBackPressCancel;

	private TDSAsyncTaskLoader asyncTaskLoader;

	private int backPressCount = 0;

	/**
	 * This initializes progressbar with context and allows user to cosigned
	 * taskloader. Also boolean to set if user want to terminate the request in
	 * between
	 *
	 * @param context
	 *            : context of the Activity
	 * @param isBackPressCancel
	 *            : where user want to be terminate api call.
	 * @param asyncTaskLoader
	 *            : to assign api nad its parameters
	 */
	public TDSProgressBar(Context context, boolean isBackPressCancel, TDSAsyncTaskLoader asyncTaskLoader)
	{
		super(context);
		this.context = context;
		this.isBackPressCancel = isBackPressCancel;
		this.asyncTaskLoader = asyncTaskLoader;
	}

	/**
	 * Constructor which allow to pass context of the Activity
	 *
	 * @param context
	 */
	public TDSProgressBar(Context context)
	{
		// Defaults to no back-press cancelling and no task.
		this(context, false, null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		// The horizontal style is set after super.onCreate and the custom layout.
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Outside touches never cancel the dialog; only back press can, when allowed.
		setCanceledOnTouchOutside(false);
	}

	/*
	 * If cancelling is allowed, dismiss the dialog, cancel the unfinished task
	 * and pass the back press on to MainActivity.
	 */
	@Override
	public void onBackPressed()
	{
		// When cancelling is not allowed, back press does nothing and the dialog stays.
		if (isBackPressCancel)
		{
			// Dialog.cancel also goes through dismiss, so onDismiss can run twice on this path;
			// subclasses should allow for that.
			cancel();
			dismiss();
			// Only an unfinished task is cancelled; true interrupts its worker thread if it is
			// running.
			if (asyncTaskLoader != null && asyncTaskLoader.getStatus() != AsyncTask.Status.FINISHED)
			{
				asyncTaskLoader.cancel(true);
			}
			// The back press is passed on so MainActivity also navigates back.
			if (context instanceof MainActivity)
			{
				((MainActivity) context).onBackPressed();
			}
		}
	}
	
	/**
	 * Override dismiss method of TDSProgressbar class by onDismiss 
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the window is gone, on every dismiss that goes through this method.
		onDismiss();
	}

	/**
	 * Called each time the dialog is dismissed.
	 */
	public abstract void onDismiss();
}
