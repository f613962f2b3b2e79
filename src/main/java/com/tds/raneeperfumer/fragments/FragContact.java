/*
 * Provides a contact form that validates input and posts it to the server, plus four icons that
 * open the shop's social pages or a chat message. addListeners wires all five controls. The submit
 * handler builds a ContactModel and passes it to sendContactDetails, whose response callback shows
 * a result dialog and clears the form on success. Three icons launch an external app activity and,
 * when that throws, fall back to FragWebView with the same page address passed in the parent
 * activity's bundle under WEBURL.
 */
package com.tds.raneeperfumer.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAlertDialog;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSErrorIndicator;
import com.tds.raneeperfumer.model.ContactModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragContact extends BaseFragment {

    private EditText etEmailId, etName, etPhone, etMessage;

    private Button btnSubmit;

    private ImageView ivFacebook, ivTwitter, ivGooglePlus, ivWhatsapp;

    public FragContact() {
        super();
    }

    @Override
    void addListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation stops at the first failure, in this order: name, message, at least
                // one of email or phone, then email format. Each failure shows a single error and
                // sends nothing.
                if (etName.getText().toString().trim().equals("")) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Enter your Name");
                    return;
                }

                if (etMessage.getText().toString().trim().equals("")) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Enter your Message");
                    return;
                }

                // Either contact route is enough; only the case where both are blank is rejected.
                if (etEmailId.getText().toString().trim().equals("") && etPhone.getText().toString().trim().equals("")) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Enter your Email Address or Phone");
                    return;
                }

                // The format check runs only when an email was entered, so a phone-only message
                // passes. Emptiness is tested on trimmed text, but the pattern is matched against
                // the untrimmed text.
                if (!etEmailId.getText().toString().trim().equals("") && !etEmailId.getText().toString().matches(DataUtil.getEmailRegex())) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Enter Valid Email Address");
                    return;
                }

                // Untrimmed field values are copied into the model, and an unused contact field is
                // sent as an empty string.
                ContactModel contactModel = new ContactModel();
                contactModel.setMessage(etMessage.getText().toString());
                contactModel.setEmailAddress(etEmailId.getText().toString());
                contactModel.setName(etName.getText().toString());
                contactModel.setPhone(etPhone.getText().toString());

                sendContactDetails(contactModel);
            }
        });

        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getPackageInfo throws when the package is not installed, which sends control
                    // to the web view fallback instead of the external intent.
                    getParentActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleShop"));
                    startActivity(intent);
                } catch (Exception e) {
                    // The fallback sets the header and clears the base model on the parent
                    // activity, then reuses the activity's bundle to pass the page address to
                    // FragWebView.
                    getParentActivity().setHeader_name(WEB_VIEW);
                    getParentActivity().setBaseModel(null);
                    Bundle bundle = getParentActivity().getBundle();
                    bundle.putString("WEBURL", "https://www.facebook.com/ExampleShop");
                    openEditFragment(bundle, new FragWebView());
                }
            }
        });
        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getParentActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleshop"));
                    startActivity(intent);
                } catch (Exception e) {
                    getParentActivity().setHeader_name(WEB_VIEW);
                    getParentActivity().setBaseModel(null);
                    Bundle bundle = getParentActivity().getBundle();
                    bundle.putString("WEBURL", "https://twitter.com/exampleshop");
                    openEditFragment(bundle, new FragWebView());
                }
            }
        });
        ivGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This branch checks no package first. It targets an explicit activity, and if
                    // that component is absent, startActivity throws and triggers the same web
                    // view fallback.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClassName("com.google.android.apps.plus",
                            "com.google.android.apps.plus.phone.UrlGatewayActivity");
                    intent.putExtra("customAppUri", "100000000000000000001");
                    startActivity(intent);

                } catch (Exception e) {
                    getParentActivity().setHeader_name(WEB_VIEW);
                    getParentActivity().setBaseModel(null);
                    Bundle bundle = getParentActivity().getBundle();
                    bundle.putString("WEBURL", "https://plus.google.com/100000000000000000001");
                    openEditFragment(bundle, new FragWebView());
                }
            }
        });
        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share intent is restricted to one package. When that app is missing,
                // startActivity throws ActivityNotFoundException and a toast is shown instead of a
                // chooser.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "The text you wanted to share");
                sendIntent.putExtra("jid", "5550100000@s.whatsapp.net");//phone number without "+" prefix

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getParentActivity(), "Whatsapp not installed on your device", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    void initializeViews() {
        etName = (EditText) view.findViewById(R.id.etCheckOut_name);
        etEmailId = (EditText) view.findViewById(R.id.etCheckOut_email);
        etMessage = (EditText) view.findViewById(R.id.etCheckOut_message);
        etPhone = (EditText) view.findViewById(R.id.etCheckOut_phone);
        btnSubmit = (Button) view.findViewById(R.id.bContactUs_send);

        ivFacebook = (ImageView) view.findViewById(R.id.ivFacebook);
        ivTwitter = (ImageView) view.findViewById(R.id.ivTwitter);
        ivGooglePlus = (ImageView) view.findViewById(R.id.ivGooglePlus);
        ivWhatsapp = (ImageView) view.findViewById(R.id.ivWhatsapp);
    }

    @Override
    void getExtras() {

    }

    @Override
    int getLayoutId() {
        return R.layout.frag_contact;
    }

    /**
     * Nothing to bind: the form starts empty and all behaviour lives in the listeners.
     */
    @Override
    void setupBindings() {

    }

    /**
     * Posts the four form fields as URL-encoded pairs. The raw response is logged first, then read
     * as a JSON array whose first object's sts field decides the outcome. S in either letter case
     * counts as success and clears the form. Any other value shows the failure dialog and keeps
     * the entered text.
     */
    private void sendContactDetails(ContactModel contactModel) {
        TDSAsyncTaskLoader tdsAsyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object output) throws Exception {
                DataUtil.sendLogsToLogger(getParentActivity(), output.toString());
                JSONArray jsonArray = new JSONArray(output.toString());
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if (jsonObject.getString("sts").equalsIgnoreCase("S")) {
                    new TDSAlertDialog(getParentActivity()).show("Thanks ", "Your Message Sent Successfully", true);
                    etName.setText("");
                    etMessage.setText("");
                    etEmailId.setText("");
                    etPhone.setText("");
                    etPhone.setText("");
                } else {
                    new TDSAlertDialog(getParentActivity()).show("Sorry ", "Due to some error you message is not sent. Kindly try after sometime ", true);
                }
            }
        });
        tdsAsyncTaskLoader.setUrl("https://api.storeserver.example/api/AddContactForm");

        ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        tdsAsyncTaskLoader.setRequestHeaderList(headerList);

        ArrayList<NameValuePair> bodyList = new ArrayList<NameValuePair>();
        bodyList.add(new BasicNameValuePair("Name", contactModel.getName()));
        // The form keys differ from the model names: the phone is sent as Number and the message
        // as Query.
        bodyList.add(new BasicNameValuePair("Number", contactModel.getPhone()));
        bodyList.add(new BasicNameValuePair("Email", contactModel.getEmailAddress()));
        bodyList.add(new BasicNameValuePair("Query", contactModel.getMessage()));
        tdsAsyncTaskLoader.setRequestBodyList(bodyList);

        tdsAsyncTaskLoader.setMethodType(POST);

        tdsAsyncTaskLoader.execute();
    }
}
