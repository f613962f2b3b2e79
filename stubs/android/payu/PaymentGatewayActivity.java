/*
 * A stand-in for the payment gateway, not the real one. It charges nothing and talks to no billing
 * service: it answers every request at once as declined (unpaid), and finishes.
 */
package payu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

public class PaymentGatewayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JsonObject response = new JsonObject();
        response.addProperty("status", "failure");
        response.addProperty("txnid", request.getStringExtra("txnid"));
        response.addProperty("amount", request.getStringExtra("amount"));
        response.addProperty("Error_Message", "Payment declined by the gateway stand-in");
        response.addProperty("id", "standin-" + System.currentTimeMillis());

        Intent answer = new Intent();
        answer.putExtra("payu_response", response.toString());
        answer.putExtra("result", "Payment declined (stand-in)");
        setResult(RESULT_CANCELED, answer);
        finish();
    }
}
