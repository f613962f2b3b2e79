/*
 * A stand-in for the payment gateway, not the real one. It charges nothing and talks to no billing
 * service: it answers the request at once, as declined (UNPAID), and finishes. Only test code can
 * make it answer paid, by setting answerPaid.
 */
package payu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

public class PaymentGatewayActivity extends Activity {

    /** Set by tests only: true makes the stand-in answer "success". No app code sets it. */
    public static boolean answerPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JsonObject response = new JsonObject();
        response.addProperty("status", answerPaid ? "success" : "failure");
        response.addProperty("txnid", request.getStringExtra("txnid"));
        response.addProperty("amount", request.getStringExtra("amount"));
        response.addProperty("Error_Message", answerPaid ? "" : "Payment declined by the gateway stand-in");
        response.addProperty("id", "standin-" + System.currentTimeMillis());

        Intent answer = new Intent();
        answer.putExtra("payu_response", response.toString());
        answer.putExtra("result", answerPaid ? "Payment successful (stand-in)" : "Payment declined (stand-in)");
        setResult(answerPaid ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }
}
