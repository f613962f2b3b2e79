package com.tds.raneeperfumer.components;

import android.content.Intent;

import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.UserDetailModel;

import payu.PaymentGatewayActivity;

/**
 * Starts the payment gateway for the order; MainActivity.onActivityResult gets its answer
 * (request code 100).
 */
public class PayuManager {

    public void sendToPaymentGateway(String amount, UserDetailModel user, String txnId) {
        // MainActivity keeps itself in DataPersistence when it is created.
        MainActivity activity = (MainActivity) DataPersistence.getInstance().getApplicationContext();
        Intent intent = new Intent(activity, PaymentGatewayActivity.class);
        intent.putExtra("key", KEYIID.PAYU_KEY_ALIAS);
        intent.putExtra("txnid", txnId);
        intent.putExtra("amount", amount);
        intent.putExtra("productinfo", "Perfumes");
        intent.putExtra("firstname", user.getFName());
        intent.putExtra("email", user.getEmail());
        intent.putExtra("phone", user.getMobile());
        activity.startActivityForResult(intent, 100);
    }
}
