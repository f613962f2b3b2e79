/*
 * Single-screen shell that swaps a header fragment and a page fragment together by menu name, and
 * shows extra fragments in three overlay containers stacked above the page. Side-menu taps and the
 * login link go through updateFragment, which picks the page and hands it to replaceFragment with
 * a Bundle built by getBundle from the shared header_name and baseModel fields. Back presses
 * remove, in order, the open side pane, the topmost visible overlay, then back-stack entries. A
 * payment gateway result is stored in onActivityResult, handled in onPostResume, posted to the
 * server, and then turned into a success or failure page.
 */
package com.tds.raneeperfumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.components.TDSAnimation;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSExceptionHandler;
import com.tds.raneeperfumer.components.TDSSlidingPaneLayout;
import com.tds.raneeperfumer.datamanagement.DBHelper;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragAboutUs;
import com.tds.raneeperfumer.fragments.FragAccount;
import com.tds.raneeperfumer.fragments.FragCart;
import com.tds.raneeperfumer.fragments.FragContact;
import com.tds.raneeperfumer.fragments.FragFilter;
import com.tds.raneeperfumer.fragments.FragHome;
import com.tds.raneeperfumer.fragments.FragLoginRegister;
import com.tds.raneeperfumer.fragments.FragNoNetwork;
import com.tds.raneeperfumer.fragments.FragOrderFailed;
import com.tds.raneeperfumer.fragments.FragOrderSuccess;
import com.tds.raneeperfumer.fragments.FragTodaysOffer;
import com.tds.raneeperfumer.fragments.FragWebView;
import com.tds.raneeperfumer.fragments.FragYourOrders;
import com.tds.raneeperfumer.fragments.HeaderFragment;
import com.tds.raneeperfumer.model.BaseModel;
import com.tds.raneeperfumer.model.PaymentResponseModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KEYIID to use its constants, such as HOME, ORDER_SUCCESS and POST, without
 * qualification.
 */
public class MainActivity extends FragmentActivity implements KEYIID {
    /**
     * Header shown with the current page; replaced on each replaceFragment and looked up again
     * from the fragment manager after a restore.
     */
    public HeaderFragment currentHeaderFragment;
    public TDSAsyncTaskLoader loadedAsyncTask;
    /**
     * Overlay containers for edit fragments: the first takes both plain and popup fragments, the
     * second and third only popup ones, and onBackPressed hides the third before the second before
     * the first.
     */
    public LinearLayout editContainerLinearLayout2, editContainerLinearLayout, editContainerLinearLayout3;
     /**
      * One flag shared by all three overlays: the last update*Fragment call decides whether
      * onBackPressed hides whichever overlay is visible with the popup or the plain animation.
      */
     public boolean isPopupEditView;
    private View editContainer_header;
    private LinearLayout headerFragment;
    /**
     * Set in onActivityResult and cleared in onPostResume once the payment result has been sent,
     * so each result is handled once.
     */
    private boolean isReturnFromActivityResult = false;
    private TDSSlidingPaneLayout slidingPaneLayout;
    /**
     * Title of the current page; goes into every Bundle under Header_Name.
     */
    private String header_name = "";
    /**
     * Assigned only by replaceFragment and the restored branch of onCreate; popBackStack and
     * onBackPressed read this field, so one of those must have run first. The update*Fragment
     * methods use their own local manager and leave it unchanged.
     */
    private FragmentManager fm;
    /**
     * Model handed to the next page under OBJECT; updateFragment resets it to null, so only
     * callers that go straight to replaceFragment, as sendTransactionResponse does, pass one
     * along.
     */
    private BaseModel baseModel;
    private FragmentTransaction fragmentTransaction;
    /**
     * Intent returned by the gateway; may be null, which onPostResume treats as a failed payment.
     */
    private Intent activityResultData;
    private DBHelper dBHelper;
    private boolean isOnHomePage;
    private TextView loginRegister, tvLoggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DataPersistence.getInstance().setApplicationContext(this);
        // Installed before any page is loaded, so uncaught errors from here on reach
        // TDSExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new TDSExceptionHandler(this));

        dBHelper = DataPersistence.getInstance().getDbHelper();
        slidingPaneLayout = findViewById(R.id.parent);
        headerFragment = findViewById(R.id.headerFragment);
        editContainer_header = findViewById(R.id.editContainer_header);
        loginRegister = findViewById(R.id.loginRegister);
        tvLoggedInUser = findViewById(R.id.tvLoggedInUser);

        ListView sideNavigationListView = findViewById(R.id.sideNavigationListView);

        // Each entry must hold a menu label and a drawable name separated by ~, because getView
        // below reads index 1 of the split.
        final String[] sidePanelList = {HOME, SHOP, TODAY_DEALS, YOUR_ORDER, ACCOUNT, ABOUT_US, TERMS_AND_CONDITION, CONTACT};
        sideNavigationListView.setAdapter(new ArrayAdapter<String>(this, R.layout.slide_list_row, sidePanelList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                String item = sidePanelList[position];
                // For an entry of the form label~icon, the text before ~ is shown and the text
                // after is looked up as a drawable resource name.
                String itemName = item.split("~")[0];
                String itemIconName = item.split("~")[1];

                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.slide_list_row, parent, false);

                ImageView iconView = convertView.findViewById(R.id.menuItemIcon);
                TextView menuName = convertView.findViewById(R.id.menuItemName);

                menuName.setText(itemName);

                // getIdentifier returns 0 when no drawable of that name exists in the app package.
                int resourceId = getContext().getResources().getIdentifier(itemIconName, "drawable", getContext().getPackageName());
                iconView.setImageResource(resourceId);

                return convertView;
            }
        });
        sideNavigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the whole array entry, icon part included, so it matches the KEYIID
                // constants compared in updateFragment; setTitle there strips the icon part.
                String selectedTitle = String.valueOf(parent.getItemAtPosition(position));


                updateFragment(selectedTitle);

            }

        });
        loginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFragment(LOGIN_REGISTER);
            }
        });


        editContainerLinearLayout = findViewById(R.id.editContainer_dataAct);
        editContainerLinearLayout2 = findViewById(R.id.editContainer2_dataAct);
        editContainerLinearLayout3 = findViewById(R.id.editContainer3_dataAct);
        // Runs after the login link and greeting views are looked up, since it toggles them.
        setupLoginStatus();
        // Made again with saved state (e.g. after a rotation): the fragment manager has restored the pages.
        if (savedInstanceState == null) {
            loadDefaultLayout();
        } else {
            fm = getSupportFragmentManager();
            // Re-links the header reference and sets the fm field that back handling needs, since
            // replaceFragment has not run in this instance.
            currentHeaderFragment = (HeaderFragment) fm.findFragmentById(R.id.headerFragment);
        }
    }

    /**
     * Public so other code can refresh the header after a login change; with a stored user it
     * shows Hello, the user's first name and a comma in place of the login link.
     */
    public void setupLoginStatus() {
        if (dBHelper.isUserExist()) {
            loginRegister.setVisibility(View.GONE);
            tvLoggedInUser.setVisibility(View.VISIBLE);
            tvLoggedInUser.setText("Hello " + dBHelper.getUserDetails().getFName() + ",");
        } else {
            loginRegister.setVisibility(View.VISIBLE);
            tvLoggedInUser.setVisibility(View.GONE);
        }
    }

    public void loadDefaultLayout() {
        // With no connection the back stack is emptied first, so the no-network page becomes the
        // only entry; a back press then finds one entry and sends the task to the background
        // instead of returning to an earlier page.
        if (!DataUtil.isNetworkAvailable(this)) {
            clearBackStack();
            updateFragment(NO_NETWORK);
        } else {
            updateFragment(HOME);
        }
    }

    /**
     * Builds a new Bundle on each call from header_name and baseModel; baseModel may be null, and
     * replaceFragment gives the same Bundle to both the header and the page.
     */
    public Bundle getBundle() {
        Bundle args = new Bundle();
        args.putString("Header_Name", header_name);
        args.putSerializable("OBJECT", baseModel);
        return args;
    }

    public void setBaseModel(BaseModel baseModel) {
        this.baseModel = baseModel;
    }

    public String getHeader_name() {
        return header_name;
    }

    public TDSSlidingPaneLayout getSlidingPaneLayout() {
        return slidingPaneLayout;
    }

    public void setHeader_name(String header_name) {
        this.header_name = header_name;
    }

    /**
     * itemName must equal one of the KEYIID constants; ACCOUNT and YOUR_ORDER show the login page
     * when no user is stored, while the header keeps the requested name.
     */
    public void updateFragment(String itemName) {
        setHeader_name(itemName);
        BaseFragment fragment = null;
        // Menu navigation never carries a model; sendTransactionResponse is the path that does.
        baseModel = null;
        if (itemName.equals(HOME)) {
            fragment = new FragHome();

        } else if (itemName.equals(ABOUT_US)) {
            fragment = new FragAboutUs();

        } else if (itemName.equals(LOGIN_REGISTER)) {
            fragment = new FragLoginRegister();
        } else if (itemName.equals(CART)) {
            fragment = new FragCart();

        } else if (itemName.equals(CONTACT)) {
            fragment = new FragContact();
        } else if (itemName.equals(SHOP)) {
            fragment = new FragFilter();
        } else if (itemName.equals(NO_NETWORK)) {
            fragment = new FragNoNetwork();
        } else if (itemName.equals(ACCOUNT)) {
            if (dBHelper.isUserExist()){
                fragment = new FragAccount();
            }else{
                fragment=new FragLoginRegister();
            }
        } else if (itemName.equals(TODAY_DEALS)) {
            fragment = new FragTodaysOffer();
        } else if (itemName.equals(YOUR_ORDER)) {
            if (dBHelper.isUserExist()){
                fragment = new FragYourOrders();
            }else{
                fragment=new FragLoginRegister();
            }
        } else if (itemName.equalsIgnoreCase(TERMS_AND_CONDITION)) {
            fragment = new FragWebView();
        }

        if (itemName.equals(HOME)) {
            isOnHomePage = true;
        } else {
            isOnHomePage = false;
        }
        // Only the label part before ~ becomes the activity title; a name without ~ is used whole.
        setTitle(itemName.split("~")[0]);
        // The terms page is a web view, so its Bundle also carries the page address under WEBURL.
        if (itemName.equalsIgnoreCase(TERMS_AND_CONDITION)) {
            Bundle bundle = getBundle();
            bundle.putString("WEBURL", "http://shop.storefront.example/TermsCondition.aspx");
            replaceFragment(fragment, bundle);
        } else
            replaceFragment(fragment, getBundle());

    }

    /**
     * Header and page are replaced in one transaction added to the back stack, so a single pop
     * restores both together.
     */
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        closeKeyboard();

        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        HeaderFragment header = new HeaderFragment();
        header.setArguments(bundle);
        fragmentTransaction.replace(R.id.headerFragment, header);
        currentHeaderFragment = header;
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.pageComp, fragment);
        // Closing the side pane here means every navigation, from the menu or elsewhere, leaves
        // the page in view.
        slidingPaneLayout.closePane();
        // A server answer may come while the app is in the background, after its state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Plain overlay in the first container; the show animation runs only when the container was
     * hidden, so replacing content in an already visible overlay just swaps the fragment.
     */
    public void updateEditFragment(Bundle bundle, Fragment fragment) {
        // Brought to the front so the overlay draws above its sibling views.
        editContainerLinearLayout.bringToFront();
        closeKeyboard();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The overlay transaction joins the same back stack as page changes; onBackPressed hides a
        // visible overlay without popping this entry.
        fragmentTransaction.addToBackStack(null);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.editContainer_dataAct, fragment);
        fragmentTransaction.commit();
        slidingPaneLayout.closePane();
        if (editContainerLinearLayout.getVisibility() == View.GONE) {
            TDSAnimation.showView(this, editContainerLinearLayout);
        }
        isPopupEditView = false;
    }

    /**
     * Same as updateEditFragment but with the popup animation, and it sets isPopupEditView so a
     * back press uses the matching hide animation.
     */
    public void updateEditPopupFragment(Bundle bundle, Fragment fragment) {
        editContainerLinearLayout.bringToFront();
        closeKeyboard();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.editContainer_dataAct, fragment);
        fragmentTransaction.commit();
        slidingPaneLayout.closePane();
        if (editContainerLinearLayout.getVisibility() == View.GONE) {
            TDSAnimation.showPopupView(this, editContainerLinearLayout);
        }
        isPopupEditView = true;
    }

    /**
     * Second overlay container, popup style; onBackPressed checks it after the third and before
     * the first.
     */
    public void updateEdit2PopupFragment(Bundle bundle, Fragment fragment) {
        editContainerLinearLayout2.bringToFront();
        closeKeyboard();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.editContainer2_dataAct, fragment);
        fragmentTransaction.commit();
        slidingPaneLayout.closePane();
        if (editContainerLinearLayout2.getVisibility() == View.GONE) {
            TDSAnimation.showPopupView(this, editContainerLinearLayout2);
        }
        isPopupEditView = true;
    }

    /**
     * Third overlay container, popup style; it is the first overlay onBackPressed hides.
     */
    public void updateEdit3PopupFragment(Bundle bundle, Fragment fragment) {
        editContainerLinearLayout3.bringToFront();
        closeKeyboard();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.editContainer3_dataAct, fragment);
        fragmentTransaction.commit();
        slidingPaneLayout.closePane();
        if (editContainerLinearLayout3.getVisibility() == View.GONE) {
            TDSAnimation.showPopupView(this, editContainerLinearLayout3);
        }
        isPopupEditView = true;
    }

    /**
     * Does nothing when no view has focus; otherwise hides the soft keyboard for the focused
     * view's window.
     */
    public void closeKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public void popBackStack() {
        fm.popBackStack();
    }

    /**
     * A view tagged Back pops one back-stack entry; a view with any other tag opens the side pane.
     */
    public void onClickButton(View v) {
        closeKeyboard();
        if (v.getTag().equals("Back")) {
            popBackStack();
        } else {
            slidingPaneLayout.openPane();
        }
    }

    /**
     * Handles one layer per press. Example: with the pane closed, overlay 2 visible and three
     * back-stack entries, the first press hides overlay 2 and re-enables sliding, the next two
     * presses pop down to one entry, and a further press sends the task to the background rather
     * than emptying the page area.
     */
    @Override
    public void onBackPressed() {
        closeKeyboard();
        if (slidingPaneLayout.isOpen()) {
            slidingPaneLayout.closePane();
        } else if (editContainerLinearLayout3.getVisibility() == View.VISIBLE) {
            if (isPopupEditView) {
                TDSAnimation.hidePopupView(this, true, editContainerLinearLayout3);
            } else {
                TDSAnimation.hideView(this, true, editContainerLinearLayout3);
            }
            getSlidingPaneLayout().setSlidingEnabled(true);
        } else if (editContainerLinearLayout2.getVisibility() == View.VISIBLE) {
            if (isPopupEditView) {
                TDSAnimation.hidePopupView(this, true, editContainerLinearLayout2);
            } else {
                TDSAnimation.hideView(this, true, editContainerLinearLayout2);
            }
            getSlidingPaneLayout().setSlidingEnabled(true);
        } else if (editContainerLinearLayout.getVisibility() == View.VISIBLE) {
            if (isPopupEditView) {
                TDSAnimation.hidePopupView(this, true, editContainerLinearLayout);
            } else {
                TDSAnimation.hideView(this, true, editContainerLinearLayout);
            }
            getSlidingPaneLayout().setSlidingEnabled(true);
        } else if (fm.getBackStackEntryCount() > 1) {
            popBackStack();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Popping inclusively to the first entry's id removes every entry, leaving an empty back
     * stack; does nothing when it is already empty.
     */
    protected void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Only stores the result; building and committing fragments waits for onPostResume. Other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 100 is the payment gateway request code
        if (requestCode == 100) {
            isReturnFromActivityResult = true;
            activityResultData = data;
        }

    }

    /**
     * Payment results are handled here, once the activity and its fragments have resumed, rather
     * than inside onActivityResult.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (isReturnFromActivityResult) {

            if (activityResultData != null) {
                DataUtil.sendLogsToLogger(this, activityResultData.getStringExtra("payu_response"));
                DataUtil.sendLogsToLogger(this, "Merchant's Data: " + activityResultData.getStringExtra("result"));
                // The gateway's payu_response text is parsed into a PaymentResponseModel; success
                // needs a parsed model whose status equals success ignoring case, and anything
                // else, including a response that failed to parse, goes down the failed path.
                PaymentResponseModel paymentResponse = ((PaymentResponseModel) DataUtil.stringToObject(activityResultData.getStringExtra("payu_response"), PaymentResponseModel.class));
                if (paymentResponse != null && paymentResponse.getStatus().equalsIgnoreCase("success")) {
                    sendTransactionResponse(paymentResponse, ORDER_SUCCESS);

                } else {
                    sendTransactionResponse(paymentResponse, ORDER_FAILED);
                }
            } else {
                // No intent at all is reported as a failure with a built model whose txnid joins
                // the order id and transaction number, for example order ORD7 and number 2 give
                // ORD7-TR2.
                PaymentResponseModel paymentResponse = new PaymentResponseModel();
                paymentResponse.setStatus("failed");
                paymentResponse.setTxnid(DataPersistence.getInstance().getOrderId() + "-TR" + DataPersistence.getInstance().getTranscNo());
                paymentResponse.setError_Message("No data received from payment gateway");
                paymentResponse.setId("Back  pressed");
                sendTransactionResponse(paymentResponse, ORDER_FAILED);
            }
            // Cleared so a later resume does not send the same result again.
            isReturnFromActivityResult = false;
        }
    }

    /**
     * The page to show is chosen from status, not from the server's answer, and the switch happens
     * in onPostExecute after the POST finishes.
     */
    private void sendTransactionResponse(final PaymentResponseModel response, final String status) {
        TDSAsyncTaskLoader transactionResponseAsync = new TDSAsyncTaskLoader(this, new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                // The model is set before replaceFragment, which reads it through getBundle;
                // updateFragment is not used here because it would clear it.
                setBaseModel(response);
                setHeader_name(status);
                BaseFragment fragment = null;
                if (status.equals(ORDER_SUCCESS)) {
                    fragment = new FragOrderSuccess();
                } else if (status.equals(ORDER_FAILED)) {
                    fragment = new FragOrderFailed();
                }
                replaceFragment(fragment, getBundle());

            }
        });
        transactionResponseAsync.setUrl("https://api.backend.example/api/PaymentTransaction");
        List<NameValuePair> header = new ArrayList<>();
        header.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        transactionResponseAsync.setRequestHeaderList(header);
        List<NameValuePair> bodyList = new ArrayList<>();
        // The form body carries the stored user's Sno, the current order id and the whole response
        // model serialized to JSON by Gson.
        bodyList.add(new BasicNameValuePair("UserId", dBHelper.getUserDetails().getSno()));
        bodyList.add(new BasicNameValuePair("OrderId", DataPersistence.getInstance().getOrderId()));
        bodyList.add(new BasicNameValuePair("PayUResponse", new Gson().toJson(response)));

        transactionResponseAsync.setRequestBodyList(bodyList);
        transactionResponseAsync.setMethodType(POST);
        transactionResponseAsync.execute();
    }
}
