package com.tds.raneeperfumer.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;

public class TDSAlertDialog extends Dialog implements  android.view.View.OnClickListener{

    // The dialog's title and message to be set
    public String title = "";
    public String message = "";
    public String callActivityOnConfirm = null;
    boolean isConfirmation = false;
    public boolean isSoftStop;

    // The view's & possible actions on the view
    public Button okButton;
    public Button cancelButton;

    // Context within which the dialog is being
    // used so that views can be found
    public Context activity;

    /**
     * Constructor not receiving isConfirmation, here we
     * set that flag to default, false and initialize everything
     * @param activity
     */
    public TDSAlertDialog(Context activity)
    {
        super(activity);
        this.activity = activity;
    }

    /**
     * isConfirmation is fixed here and read in onCreate, so it cannot be changed after the first
     * show.
     */
    public TDSAlertDialog(Context activity, boolean isConfirm)
    {
        super(activity);
        this.activity = activity;
        this.isConfirmation = isConfirm;
    }

    /**
     * As the alert is dynamic, it can have different messages and different dialog
     * types, if you're wanting to call an action if it is a confirmation dialog
     * or not, we have to call show on our class
     * @param title
     * @param message
     * @param isSoftStop
     */
    public void show(String title, String message, boolean isSoftStop)
    {
        // These must be set before super.show(), because onCreate reads title and message, and
        // Android runs onCreate only on a dialog's first show, so later calls do not refresh the
        // texts.
        this.title = title;
        this.message = message;
        this.isSoftStop = isSoftStop;
        super.show();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set to the alert layout, hide the title, customize the background
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must follow requestWindowFeature, since Android rejects feature requests once
        // content is set.
        setContentView(R.layout.activity_alta_alert_dialog);
        // With onBackPressed empty, this leaves the buttons as the only way to close the dialog.
        this.setCanceledOnTouchOutside(false);

        // Get the views
        okButton = (Button)findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // If it is confirmation dialog we're activating both buttons
        // for confirmation
        if(isConfirmation)
        {
            // onClick tells the buttons apart only by these tag strings, so they must match it
            // exactly.
            okButton.setTag("OK_CONF");
            cancelButton.setTag("CANCEL_CONF");

            findViewById(R.id.buttonDevider).setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // Set to OK, only
            okButton.setTag("OK_NOT_CONF");
        }


        // Set click listeners & backgrounds for both OK & Cancel
        okButton.setOnClickListener(this);
        okButton.setBackgroundDrawable(TDSDrawable.getButtonDrawableTheme(activity, "TRANSPARENT"));

        cancelButton.setBackgroundDrawable(TDSDrawable.getButtonDrawableTheme(activity, "TRANSPARENT"));

        cancelButton.setOnClickListener(this);

        // Set title (if provided)
        if(title != null && title.length() >= 1)
        {
            ((TextView)findViewById(R.id.titleText)).setText(title);
        }

        // Device Screen Width
        int widthDp = activity.getApplicationContext().getResources().getConfiguration().screenWidthDp;

        // Set Message

        ((TextView) findViewById(R.id.txt_alert_message)).setText(message);

        // The threshold is in pixels, not dp. For example, 360dp at density 1 is 360px, giving a
        // 310px width, but at density 3 it is 1080px, which takes the two-thirds branch and gives
        // 720px.
        if(DataUtil.getPxFromDip(activity, widthDp) <= 500){
            // Resize for devices
            this.getWindow().setLayout(DataUtil.getPxFromDip(activity, widthDp) - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else{
            // Resize for tablets
            this.getWindow().setLayout((DataUtil.getPxFromDip(activity, widthDp) * 2) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        float radii[] = {10, 10, 10, 10, 10, 10, 10, 10};
        findViewById(R.id.DialogLayout).setBackgroundDrawable(TDSDrawable.getRoundedCornerDrawable(Color.parseColor("#FFFFFF"), radii));

        // Change content view background
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * On the click of the OK or the Cancel button (Confirmation)
     * we're getting the view that was clicked and based on that
     * we are triggering the behaviour
     * @param view
     */
    public void onClick(View view) {

        if(isConfirmation)
        {
            // If we're in confirmation dialog
            if(view.getTag().toString().equals("CANCEL_CONF")) {
                // If it is cancel, we're dismissing
                dismiss();

            } else {
                // If it is ok, we're overriding the action
                dismiss();
                // The dialog is dismissed before onConfirmation runs, so an override sees it
                // already closed.
                onConfirmation();
            }
        }
        else
        {
            if(view.getTag().toString().equals("OK_NOT_CONF"))
            {
                // If it is regular dialog (just OK) we do the default action
                onDefault();
                // Here the order is reversed: onDefault runs while the dialog is still showing.
                this.dismiss();
            }
        }
    }

    /**
     * We override this method in order to force the customer
     * to use the dialog's buttons; the back key does nothing
     */
    public void onBackPressed()
    {
    }

    /**
     * If it's a confirmation and the user chose the emphasized
     * action, this function should be overidden
     */
    public void onConfirmation()
    {}

    /**
     * This is the default action of the app in case the customer
     * pressed the regular OK button
     */
    public void onDefault()
    {}



}
