/*
 * Confirms a successful payment by showing the order id, the transaction id and the paid amount,
 * and offers buttons to the orders list or the home screen. The payment response arrives as the
 * serializable "OBJECT" argument. Binding also empties the cart database and resets the shared
 * transaction counter, so the work of this order is ended in DataPersistence. The views found in
 * initializeViews are needed by both addListeners and setupBindings.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.PaymentResponseModel;

public class FragOrderSuccess extends BaseFragment {

    private TextView tvOrderNumber, tvPaymentAmount, tvTransactionNumber;
    private Button btnMyorders, btnHome;
    private PaymentResponseModel transactionResponse;

    @Override
    void getExtras() {
        transactionResponse = (PaymentResponseModel) getArguments().getSerializable("OBJECT");
    }

    @Override
    void addListeners() {
        btnMyorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(YOUR_ORDER, null, new FragYourOrders());
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HOME, null, new FragHome());
            }
        });

    }

    @Override
    void setupBindings() {
        // The cart is cleared and the counter set to 0 whether or not a response arrived, so a
        // retry on a later order starts again at "-TR1".
        DataPersistence.getInstance().getDbHelper().deleteAllElementsFromCartDB();
        DataPersistence.getInstance().setTranscNo(0);
        if (transactionResponse != null) {
            tvOrderNumber.setText("Order # : " + DataPersistence.getInstance().getOrderId());
            tvTransactionNumber.setText("Transaction # : " + transactionResponse.getTxnid());
            // The amount text from the response goes through DataUtil.getFormattedPrice, the same
            // formatter the product screen uses for its prices.
            tvPaymentAmount.setText("Paid Amount : " + DataUtil.getFormattedPrice(transactionResponse.getAmount()));
        }
    }

    @Override
    void initializeViews() {
        btnMyorders = (Button) view.findViewById(R.id.btnMyorders);
        btnHome = (Button) view.findViewById(R.id.btnMyHome);
        tvOrderNumber = (TextView) view.findViewById(R.id.orderNumber);
        tvPaymentAmount = (TextView) view.findViewById(R.id.paymentAmount);
        tvTransactionNumber = (TextView) view.findViewById(R.id.transactionNumber);
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_order_success;
    }
}
