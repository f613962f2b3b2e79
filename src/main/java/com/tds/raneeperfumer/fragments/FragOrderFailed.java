/*
 * Shows why a payment failed, with the transaction id from the payment response and the order id
 * kept in DataPersistence, and offers a retry or a return home. The response comes in as the
 * serializable "OBJECT" argument read by getExtras. initializeViews must find the views before
 * addListeners and setupBindings use them. Retry reuses the stored order id with a counter held in
 * DataPersistence, so each attempt for the same order goes to PayuManager under a new transaction
 * id.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.PayuManager;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.PaymentResponseModel;

public class FragOrderFailed extends BaseFragment{
    private TextView tvReason, tvOrderNumber, tvTransactionNumber;
    private Button btnRetry, btnCancel;
    private PaymentResponseModel transactionResponse;

    @Override
    void getExtras() {
        transactionResponse = (PaymentResponseModel) getArguments().getSerializable("OBJECT");
    }

    @Override
    void addListeners() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is the cart subtotal plus shipping, for example 500 + 50 sent as
                // "550.0" through String.valueOf on a float.
                final float payAmount = getDbHelper().getSubTotalAmount() + DataPersistence.getInstance().getShippingCharges();
                String orderId = DataPersistence.getInstance().getOrderId();
                // The counter is incremented and stored before the id is built, so order "A12"
                // with a stored count of 1 retries as "A12-TR2", and the next retry as "A12-TR3".
                int transNo = DataPersistence.getInstance().getTranscNo() + 1;
                DataPersistence.getInstance().setTranscNo(transNo);
                String transactionId = orderId + "-TR" + DataPersistence.getInstance().getTranscNo();
                PayuManager manager = new PayuManager();
                manager.sendToPaymentGateway(String.valueOf(payAmount), getDbHelper().getUserDetails(), transactionId);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HOME, null, new FragHome());
            }
        });
    }

    @Override
    void setupBindings() {
        // Without a response argument the labels keep whatever text the layout gives them.
        if (transactionResponse != null) {
            tvReason.setText("Reason : " + transactionResponse.getError_Message());
            tvTransactionNumber.setText("Transaction # : " + transactionResponse.getTxnid());
            tvOrderNumber.setText("Order # : " + DataPersistence.getInstance().getOrderId());
        }
    }

    @Override
    void initializeViews() {
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        tvReason = (TextView) view.findViewById(R.id.reason);
        tvOrderNumber = (TextView) view.findViewById(R.id.orderNumber);
        tvTransactionNumber = (TextView) view.findViewById(R.id.transactionNumber);

    }

    @Override
    int getLayoutId() {
        return R.layout.frag_order_fail;
    }
}
