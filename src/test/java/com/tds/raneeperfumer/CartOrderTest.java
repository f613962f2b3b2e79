/*
 * Drives the shop's shopping flow end to end under Robolectric: product detail, adding to the
 * cart, editing the cart, checkout through login and Confirm Order, the payment gateway round
 * trip, and the Your Orders list. Each test begins on Home through startKept, taps views found by
 * their shown text, and reads results from the main page container (page) or the two edit
 * containers (edit). It checks the local cart through db and the server through post. Users,
 * addresses, orders and payments are first made on the server by the static helpers at the end, so
 * the UI starts from known data. Gateway results are handed to MainActivity between a controller
 * pause and resume, as on return from another activity.
 */
package com.tds.raneeperfumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tds.raneeperfumer.datamanagement.DBHelper;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.FragOrderSuccess;
import com.tds.raneeperfumer.model.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import payu.PaymentGatewayActivity;

/** Product detail, adding to the cart, the cart, ordering and paying, the orders. */
public class CartOrderTest extends AppTest {
    /**
     * Message shown by every successful add; popupOf reads it from the popup's textView1.
     */
    private static final String ADDED = "Product Added to your Cart";

    // ---- the shopping pages ----

    @Test
    public void productDetailShowsPricesCategoryAndFullImage() {
        startKept();
        tapRow(page(), "Midnight Vetiver"); // a deal of the Home strip
        View detail = edit(1);
        // The detail fills in after opening, so the category text is awaited before the other
        // texts are checked once.
        waitFor(() -> findText(detail, "Men"));
        for (String t : new String[] {"Aurel Scents", "Midnight Vetiver", "Rs. 1650.00", "Add to Cart",
                "Smoky vetiver and leather for evenings. 100 ml."}) {
            assertNotNull(t, findText(detail, t));
        }
        TextView was = findText(detail, "Rs. 2200.00");
        // STRIKE_THRU_TEXT_FLAG is one bit of the paint flags, so the AND is non-zero only when
        // the old price is drawn struck through.
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        detail.findViewById(R.id.ivView_product_thumbnail).performClick();
        idle();
        // The full image opens over the detail, in the second edit container, and loads through
        // its web view.
        WebView image = edit(2).findViewById(R.id.payu_webview);
        assertTrue(shadowOf(image).getLastLoadedUrl().endsWith("/image/p2.png"));

        // Two backs close the image and then the detail before the category menu is used.
        main.onBackPressed();
        main.onBackPressed();
        openCategory("Men");
        View first = firstRow(); // its price and discounted price are the same
        String price = text(first, R.id.tvshop_single_price1);
        first.performClick();
        idle();
        waitFor(() -> findText(edit(1), "Men"));
        // The list row's price must equal the detail's discounted price, and with nothing
        // discounted the price layout is GONE.
        assertEquals(price, text(edit(1), R.id.tvView_product_discounted_price));
        assertEquals(View.GONE, edit(1).findViewById(R.id.priceLayout).getVisibility());
    }

    /**
     * Adds the same deal twice (from the Home strip and from its detail) and one Men product. It
     * checks the popup and cart icon after each add, then the two stored lines: Midnight Vetiver
     * at quantity 2 with total 2 x 1650 = 3300, and the other product at quantity 1.
     */
    @Test
    public void addToCartFromDealRowDetailAndProductRow() {
        startKept();
        assertEquals(ADDED, popupOf(() -> tapIn(page(), "Add to Cart"))); // first deal: Midnight Vetiver
        // The popup background is identified by the drawable resource it was created from.
        assertEquals(R.drawable.green_tab, shadowOf(latestPopup().getContentView().getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.cart1, cartIcon());

        tapRow(page(), "Midnight Vetiver");
        assertEquals(ADDED, popupOf(() -> tapIn(edit(1), "Add to Cart")));
        // Adding from the detail closes it, so the first edit container becomes GONE.
        assertEquals(View.GONE, edit(1).getVisibility());

        openCategory("Men");
        View row = firstRow();
        String title = text(row, R.id.tvshop_single_name1);
        assertEquals(ADDED, popupOf(() -> row.findViewById(R.id.tvShop_add_to_cart).performClick()));
        assertEquals(R.drawable.cart2, cartIcon());

        List<ProductModel> lines = db().getAllCartRecords(); // in product id order
        assertEquals(2, lines.size());
        // The lines are told apart by product id 2 rather than by position, so the checks hold
        // whichever order the database returns.
        ProductModel deal = lines.get(0).getProductID() == 2 ? lines.get(0) : lines.get(1);
        ProductModel other = lines.get(0) == deal ? lines.get(1) : lines.get(0);
        assertEquals("Midnight Vetiver", deal.getProductTitle());
        assertEquals(2, deal.getQuantity());
        // The stored total is a string; parsed as a float it must be 2 x 1650 = 3300.
        assertEquals(3300f, Float.parseFloat(deal.getTotalPrice()), 0.001);
        assertEquals(title, other.getProductTitle());
        assertEquals(1, other.getQuantity());
        // the full product of each line comes back from its file under /mnt/sdcard
        assertEquals("Aurel Scents", deal.getObjectJSON().getBrand());
        // The stored product keeps its original price of 2200, not the discounted 1650.
        assertEquals("2200", deal.getObjectJSON().getPrice());
        assertEquals(title, other.getObjectJSON().getProductTitle());
    }

    /**
     * Two adds of the first deal make one line of quantity 2. Plus and minus change it and every
     * cart figure, and the stored quantity follows. Tapping the line opens its detail over the
     * cart, and Checkout with nobody signed in leads to the login form.
     */
    @Test
    public void cartChangesQuantitiesTotalsOpensProductAndChecksOutToLogin() {
        startKept();
        tapIn(page(), "Add to Cart"); // Midnight Vetiver 1650
        tapIn(page(), "Add to Cart");
        openCart();
        View cart = edit(1);
        // Shipping stays 50 and the total is subtotal plus shipping: 3300 + 50 = 3350; after plus,
        // 3 x 1650 = 4950 and 4950 + 50 = 5000.
        assertEquals(List.of("2", "Rs. 3300.00", "Rs. 3300.00", "Rs. 50.00", "Rs. 3350.00"), cartNumbers(cart));
        tapIn(cart, "+");
        assertEquals(List.of("3", "Rs. 4950.00", "Rs. 4950.00", "Rs. 50.00", "Rs. 5000.00"), cartNumbers(cart));
        tapIn(cart, "-");
        assertEquals(List.of("2", "Rs. 3300.00", "Rs. 3300.00", "Rs. 50.00", "Rs. 3350.00"), cartNumbers(cart));
        assertEquals(2, db().getAllCartRecords().get(0).getQuantity());

        tapRow(cart, "Midnight Vetiver");
        waitFor(() -> findText(edit(2), "Smoky vetiver and leather for evenings. 100 ml."));
        // Back closes only the detail in the second container, so the cart is still open for
        // Checkout.
        main.onBackPressed();

        tapIn(cart, "Checkout");
        // The login name field on the main page shows that the form was reached.
        waitFor(() -> page().findViewById(R.id.etLoginName));
    }

    /**
     * A new user with no address checks out one 1650 item and logs in, reaching Order Summary with
     * total 1650 + 50 = 1700. It then checks the payment-method and missing-address popups, the
     * read-only Detailed Cart, the leave dialog, adding an address through the form, and leaving
     * to Home.
     */
    @Test
    public void confirmOrderShowsTotalsPayUCartLeaveDialogAndAddsAddress() throws Exception {
        String email = newUser();
        startKept();
        tapIn(page(), "Add to Cart"); // Midnight Vetiver 1650
        openCart();
        tapIn(edit(1), "Checkout");
        fillLogin(email);
        waitFor(() -> findText(page(), "Order Summary"));
        // The confirmation sentence shows the amount as 1700.0, a plain float string, while the
        // totals use two decimals.
        for (String t : new String[] {"Rs. 1650.00", "Rs. 50.00", "Rs. 1700.00", "You have selected Pay Via PayUMoney as payment"
                + " option. \n\nYou agree to pay Rs. 1700.0 now. If you are OK with this kindly Confirm your Order"}) {
            assertNotNull(t, findText(page(), t));
        }
        assertEquals("Currently we only have PayU Money as payment method.", popupOf(() -> tapRow(page(), "Pay via PayUMoney")));
        assertEquals("Please Select Shipping Address", popupOf(() -> tapIn(page(), "Order")));

        tapIn(page(), "Detailed Cart");
        assertNotNull(findText(edit(1), "Midnight Vetiver"));
        // In this read-only cart the plus button is INVISIBLE rather than GONE, so the row keeps
        // its layout.
        assertEquals(View.INVISIBLE, edit(1).findViewById(R.id.btnQunatityIncrease).getVisibility());
        tapIn(edit(1), "OK");
        // Lets the closing animation finish before the container is checked as GONE.
        settle();
        assertEquals(View.GONE, edit(1).getVisibility());

        tapIn(page(), "Cancel");
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to leave?", shadowOf(leave).getMessage().toString());
        // The negative button keeps the shopper on Order Summary.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(findText(page(), "Order Summary"));

        page().findViewById(R.id.ivPaymentInfo_editShipping).performClick();
        idle();
        View form = edit(1);
        ((EditText) form.findViewById(R.id.etCheckOut_name)).setText("Asha Rao");
        ((EditText) form.findViewById(R.id.etCheckOut_address)).setText("7 Hill Street");
        // The state spinner fills in after the form opens; the lambda returns null until it has
        // more than one entry, so setSelection has entries to choose from.
        Spinner state = waitFor(() -> {
            Spinner s = form.findViewById(R.id.etState);
            return s.getCount() > 1 ? s : null;
        });
        state.setSelection(3);
        ((EditText) form.findViewById(R.id.etCity)).setText("Panaji");
        ((EditText) form.findViewById(R.id.etCheckOut_zip)).setText("403001");
        ((EditText) form.findViewById(R.id.etCheckOut_phone)).setText("9876500000");
        form.findViewById(R.id.btnAddAddress).performClick();
        idle();
        // The new address appears on the summary page, with city and zip joined on one line.
        waitFor(() -> findText(page(), "7 Hill Street"));
        assertNotNull(findText(page(), "Panaji 403001"));

        // Cancel again, and this time the positive button leaves Confirm Order for Home.
        tapIn(page(), "Cancel");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForText("Today's Deals");
    }

    /**
     * A user with an address orders one 1650 item. The real gateway activity runs and its
     * declining result is fed back, showing Order Failed. The order and transaction numbers must
     * match what the server recorded, Retry must request the next try number, and Home must keep
     * the unpaid item in the cart.
     */
    @Test
    public void unpaidOrderShowsFailedPageRetriesAndGoesHome() throws Exception {
        String email = newUserWithAddress();
        startKept();
        tapIn(page(), "Add to Cart"); // Midnight Vetiver 1650
        checkoutAs(email);
        tapRow(page(), "12 Lake Road");
        tapIn(page(), "Order");
        // The gateway intent carries the transaction id and the amount 1650 + 50 as 1700.0.
        Intent request = gatewayRequest();
        String txn = request.getStringExtra("txnid");
        assertEquals("1700.0", request.getStringExtra("amount"));
        playGateway(request);
        waitFor(() -> findText(page(), "Order Failed"));
        String order = DataPersistence.getInstance().getOrderId();
        // Transaction ids take the form ORDER-TRn, the order id followed by a try number that
        // trNumber parses.
        assertTrue(txn.startsWith(order + "-TR"));
        assertNotNull(findText(page(), "Reason : Payment declined by the gateway stand-in"));
        assertNotNull(findText(page(), "Order # : " + order));
        assertNotNull(findText(page(), "Transaction # : " + txn));
        String sno = login(email).get("Sno").getAsString();
        // Both checks match the order details JSON as text, so they depend on the server's field
        // order and spacing.
        assertTrue(post("GetOrderDetails", "userId", sno).contains("\"OrderNo\":\"" + order + "\",\"UserId\":\"" + sno
                + "\",\"ShippingAddressId\"")); // the order, recorded ...
        assertTrue(post("GetOrderDetails", "userId", sno).contains("\"TransactionId\":\"" + txn + "\"")); // ... and its payment

        tapIn(page(), "Retry");
        // Retry asks the gateway again for the same order, with the try number one higher.
        assertEquals(order + "-TR" + (trNumber(txn) + 1), gatewayRequest().getStringExtra("txnid"));

        tapIn(page(), "Home");
        waitForText("Today's Deals");
        // The failed order leaves the single cart item in place.
        assertEquals(1, db().getTotalCartItems().intValue());
    }

    @Test
    public void paidOrderShowsSuccessAndEmptiesCart() throws Exception {
        orderFirstDeal();
        Intent request = gatewayRequest();
        answerPaid(request);
        controller.pause().stop(); // the shopper leaves the app before the shop's answer comes
        // Only the fragment's presence is checked while stopped; its texts are read after resume.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.pageComp) instanceof FragOrderSuccess);
        controller.restart().resume();
        waitFor(() -> findText(page(), "Order Successful"));
        assertNotNull(findText(page(), "Order # : " + DataPersistence.getInstance().getOrderId()));
        assertNotNull(findText(page(), "Transaction # : " + request.getStringExtra("txnid")));
        assertNotNull(findText(page(), "Paid Amount : Rs. 1700.00"));
        assertEquals(0, db().getTotalCartItems().intValue());
        assertEquals(R.drawable.cart, cartIcon());
    }

    /**
     * Makes two orders on the server directly, one whose payment failed and one paid, then signs
     * in through Your Account and opens Your Orders. Each order is one row showing its total, its
     * first product plus a count of the rest, and its status. The failed row opens a detail with
     * the address and one item row per product.
     */
    @Test
    public void yourOrdersGroupsLinesPerOrderWithStatusAndOpensDetail() throws Exception {
        String email = newUserWithAddress();
        String sno = login(email).get("Sno").getAsString();
        String address = JsonParser.parseString(post("GetAllAddresses", "userId", sno)).getAsJsonArray().get(0)
                .getAsJsonObject().get("sno").getAsString();
        // Products 2 (x2) and 5 (x1) form the order to fail, product 3 (x1) the one to pay; order
        // returns the server's new order id.
        String failed = order(sno, address, "[{\"ProductId\":\"2\",\"Quantity\":\"2\"},{\"ProductId\":\"5\",\"Quantity\":\"1\"}]");
        pay(sno, failed, "failure");
        String paid = order(sno, address, "[{\"ProductId\":\"3\",\"Quantity\":\"1\"}]");
        pay(sno, paid, "success");

        startKept();
        menu(4); // Your Account: the login form while nobody is signed in
        fillLogin(email);
        // The orders menu is used only once the signed-in user is stored locally.
        waitFor(() -> db().isUserExist());
        menu(3); // Your Orders
        ListView orders = waitFor(() -> {
            ListView l = page().findViewById(R.id.lvOrders);
            return l != null && l.getAdapter() != null ? l : null;
        });
        assertEquals(2, orders.getAdapter().getCount());
        // The adapter's row order isn't assumed: the failed order's index is found by comparing
        // item 0 with its id, and the paid row is the other index.
        int failedAt = orders.getAdapter().getItem(0).equals(failed) ? 0 : 1;
        View failedRow = orders.getAdapter().getView(failedAt, null, orders);
        assertNotNull(findText(failedRow, "Rs. 4249.00")); // 2 x 1650 + 899 + 50
        assertNotNull(findText(failedRow, "Midnight Vetiver + 1 more"));
        assertNotNull(findText(failedRow, "Payment Failed"));
        View paidRow = orders.getAdapter().getView(1 - failedAt, null, orders);
        assertNotNull(findText(paidRow, paid));
        assertNotNull(findText(paidRow, "Sea Spray Cologne"));
        assertNotNull(findText(paidRow, "Active"));

        // performItemClick with a null view still calls the list's item click listener for that
        // position.
        orders.performItemClick(null, failedAt, failedAt);
        idle();
        View detail = edit(1);
        waitFor(() -> findText(detail, failed));
        for (String t : new String[] {"Payment Failed", "Rs. 4249.00", "Asha Rao", "12 Lake Road", "Pune", "411001"}) {
            assertNotNull(t, findText(detail, t));
        }
        // on a device the items list grows to all its rows when drawn: read them from its adapter
        ListView items = detail.findViewById(R.id.lvOrderItems);
        assertEquals(2, items.getAdapter().getCount());
        assertNotNull(findText(items.getAdapter().getView(0, null, items), "Quantity: 2"));
        View second = items.getAdapter().getView(1, null, items);
        assertNotNull(findText(second, "Citrus Drive"));
        assertNotNull(findText(second, "Price : Rs. 899.00"));
    }

    // ---- rules ----

    @Test
    public void minusToZeroAndDeleteRemoveLinesUntilTheCartIsEmpty() {
        // Minus at quantity 1 removes a line and delete removes the other. The total drops from
        // 1650 + 899 + 50 = 2599 to 1650 + 50 = 1700, then the empty message shows, with the icon
        // going from cart1 to cart.
        startKept();
        // Collects every visible Add to Cart label in tree order, so the first two belong to the
        // first two deals of the strip.
        List<TextView> adds = allTexts(page(), "Add to Cart");
        adds.get(0).performClick(); // Midnight Vetiver 1650
        adds.get(1).performClick(); // Citrus Drive 899
        idle();
        openCart();
        View cart = edit(1);
        assertEquals("Rs. 2599.00", text(cart, R.id.cartTotal));
        tapIn(cartRow(cart, "Citrus Drive"), "-");
        // Waits out the row's slide-out; before it ends, the removed row can still be found.
        settle();
        assertNull(findText(cart, "Citrus Drive"));
        assertEquals("Rs. 1700.00", text(cart, R.id.cartTotal));
        assertEquals(1, db().getTotalCartItems().intValue());
        assertEquals(R.drawable.cart1, cartIcon());

        cartRow(cart, "Midnight Vetiver").findViewById(R.id.deleteItem).performClick();
        settle();
        assertNotNull(findText(cart, "Your cart is empty"));
        assertEquals(0, db().getTotalCartItems().intValue());
        assertEquals(R.drawable.cart, cartIcon());
    }

    /**
     * Checks that try numbers count every try across orders. A failed first order ends at try n. A
     * second order of the same cart starts at n + 1 under a new order id. A cancelled gateway
     * keeps that id, and Retry moves to n + 2 and succeeds.
     */
    @Test
    public void transactionIdsFollowTheLatestOrderAndCountEachTry() throws Exception {
        orderFirstDeal();
        Intent first = gatewayRequest();
        playGateway(first);
        waitFor(() -> findText(page(), "Order Failed"));
        int n = trNumber(first.getStringExtra("txnid"));
        String firstOrder = DataPersistence.getInstance().getOrderId();

        tapIn(page(), "Home"); // the cart is kept: order it again
        // Null skips the login form, since the user from orderFirstDeal is still signed in.
        checkoutAs(null);
        tapRow(page(), "12 Lake Road");
        tapIn(page(), "Order");
        Intent second = gatewayRequest();
        String order = DataPersistence.getInstance().getOrderId();
        assertTrue(!order.equals(firstOrder));
        assertEquals(order + "-TR" + (n + 1), second.getStringExtra("txnid"));

        // the shopper leaves the gateway: no data comes back, the try keeps its id
        controller.pause();
        // A cancelled result with no intent is the case that shows No data received.
        shadowOf(main).receiveResult(second, Activity.RESULT_CANCELED, null);
        controller.resume();
        waitFor(() -> findText(page(), "Reason : No data received from payment gateway"));
        assertNotNull(findText(page(), "Transaction # : " + order + "-TR" + (n + 1)));

        tapIn(page(), "Retry");
        Intent third = gatewayRequest();
        answerPaid(third);
        waitFor(() -> findText(page(), "Order Successful"));
        assertNotNull(findText(page(), "Transaction # : " + order + "-TR" + (n + 2)));
        assertNotNull(findText(page(), "Order # : " + order));
    }

    // ---- helpers ----

    private void startKept() {
        // Every test begins on Home with the deal strip loaded.
        startApp();
        waitForText("Today's Deals");
    }

    /** The next activity started for a result that is the gateway (the splash's start is in that list too). */
    private Intent gatewayRequest() {
        // Each call takes the next queued started-for-result intent; the lambda returns null for
        // one that isn't the gateway (such as the splash's), so waitFor keeps taking intents until
        // the gateway's.
        return waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(PaymentGatewayActivity.class.getName())
                    ? next.intent : null;
        });
    }

    /** Plays the OS: starts the gateway with the request, hands its result back, resumes MainActivity. */
    private void playGateway(Intent request) {
        // The real gateway activity is built and set up with the request; its result code and
        // intent are then handed to MainActivity between pause and resume.
        Activity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, request).setup().get();
        controller.pause();
        shadowOf(main).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        controller.resume();
        idle();
    }

    /** A signed-in user with an address orders the first deal of Home: Order on Confirm Order. */
    private void orderFirstDeal() throws Exception {
        String email = newUserWithAddress();
        startKept();
        tapIn(page(), "Add to Cart");
        checkoutAs(email);
        tapRow(page(), "12 Lake Road");
        tapIn(page(), "Order");
    }

    /** The gateway's answer for a paid order, made here: the stand-in declines every payment. */
    private void answerPaid(Intent request) {
        // The txnid and amount are copied from the request so they match what MainActivity sent.
        JsonObject response = new JsonObject();
        response.addProperty("status", "success");
        response.addProperty("txnid", request.getStringExtra("txnid"));
        response.addProperty("amount", request.getStringExtra("amount"));
        controller.pause();
        // The response travels as a JSON string in the payu_response extra.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("payu_response", response.toString()));
        controller.resume();
    }

    private static int trNumber(String txn) {
        // For X-TR12, lastIndexOf finds the last -TR; adding 3 skips those three characters, and
        // 12 is parsed.
        return Integer.parseInt(txn.substring(txn.lastIndexOf("-TR") + 3));
    }

    private static DBHelper db() {
        return DataPersistence.getInstance().getDbHelper();
    }

    private View page() {
        return main.findViewById(R.id.pageComp);
    }

    private View edit(int n) {
        // 1 picks the first edit container; any other number picks the second.
        return main.findViewById(n == 1 ? R.id.editContainer_dataAct : R.id.editContainer2_dataAct);
    }

    private void openCategory(String name) {
        menu(1);
        tapRow(page(), name);
        // An Add to Cart label means the product list has loaded.
        waitFor(() -> findText(page(), "Add to Cart"));
    }

    /** The first product row of the list page. */
    private View firstRow() {
        // Waits until the list has drawn its first product cell.
        return waitFor(() -> page().findViewById(R.id.llsingle_item_col1));
    }

    private void openCart() {
        // The header's side icon opens the cart in the first edit container.
        main.findViewById(R.id.headerFragment).findViewById(R.id.sideNavIcon).performClick();
        idle();
        // Either text means the cart has finished drawing, with items or empty.
        waitFor(() -> findText(edit(1), "Checkout") != null || findText(edit(1), "Your cart is empty") != null);
    }

    private int cartIcon() {
        ImageView icon = main.findViewById(R.id.headerFragment).findViewById(R.id.sideNavIcon);
        // Returns the icon's drawable resource id, so tests compare it with R.drawable values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Quantity and line price of the first row, then subtotal, shipping and total. */
    private static List<String> cartNumbers(View cart) {
        return List.of(text(cart, R.id.txtTotalQuantity), text(cart, R.id.productprice), text(cart, R.id.cartSubTotal),
                text(cart, R.id.shippingCharges), text(cart, R.id.cartTotal));
    }

    /** The cart row (a child of the items list) holding the text. */
    private static View cartRow(View cart, String text) {
        View v = findText(cart, text);
        // Climbs from the text view to the direct child of itemsContainer; the text must sit
        // inside that container.
        while (((View) v.getParent()).getId() != R.id.itemsContainer) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the message the action pops up. */
    private static String popupOf(Runnable action) {
        // The popup from before the action is kept so a new one can be told from a stale one; the
        // assertion requires the action to show a new popup.
        PopupWindow before = latestPopup();
        action.run();
        assertNotSame(before, latestPopup());
        return text(latestPopup().getContentView(), R.id.textView1);
    }

    /** Lets animations end (a removed cart row leaves after its slide-out). */
    private static void settle() {
        // Advances the main looper two seconds of fake time, running whatever is due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tapIn(View root, String text) {
        // waitFor lets the text appear before the tap, and idle runs what the tap posts.
        waitFor(() -> findText(root, text)).performClick();
        idle();
    }

    /** Taps the nearest view around the shown text that listens for clicks (a row, not its label). */
    private static void tapRow(View root, String text) {
        View v = waitFor(() -> findText(root, text));
        // Labels usually have no listener, so this climbs to the enclosing view that has one; the
        // text must have such an ancestor.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static List<TextView> allTexts(View v, String text) {
        List<TextView> out = new ArrayList<>();
        // Only visible views count, and a hidden group hides all its descendants; a matching
        // TextView ends the search on that branch.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            out.add((TextView) v);
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) v).getChildAt(i), text));
            }
        }
        return out;
    }

    /** From the cart: Checkout, then the login form when asked (email given), to Confirm Order with its addresses. */
    private void checkoutAs(String email) {
        openCart();
        tapIn(edit(1), "Checkout");
        if (email != null) {
            fillLogin(email);
        }
        // The seeded address 12 Lake Road shows that Confirm Order has loaded its addresses.
        waitFor(() -> findText(page(), "12 Lake Road"));
    }

    private void fillLogin(String email) {
        EditText name = waitFor(() -> page().findViewById(R.id.etLoginName));
        name.setText(email);
        ((EditText) page().findViewById(R.id.etLoginPassword)).setText("secret12");
        page().findViewById(R.id.btnLogin).performClick();
        idle();
    }

    // ---- the stand-in server: the user, address, orders and payments a test starts from ----

    private static int users;

    private static String newUser() throws Exception {
        // The counter is appended to the nano time, so two users made in the same tick still
        // differ.
        String tag = System.nanoTime() + "" + (users++);
        String email = "cart" + tag + "@example.com";
        // The phone is 9 followed by the last nine characters of the tag, ten characters in all.
        post("register", "FirstName", "Asha", "LastName", "Rao", "Email", email, "Phone", "9" + tag.substring(tag.length() - 9),
                "Password", "secret12", "Address", "", "SenderID", "", "MemberId", "");
        return email;
    }

    private static String newUserWithAddress() throws Exception {
        String email = newUser();
        // Adding the address needs the user's Sno and registered Mobile, so the user logs in
        // first.
        JsonObject user = login(email);
        post("AddNewShippingInfo", "UserId", user.get("Sno").getAsString(), "Email", email, "State", "Maharashtra", "City", "Pune",
                "Country", "India", "Pincode", "411001", "Name", "Asha Rao", "Address", "12 Lake Road", "Mobile", user.get("Mobile").getAsString());
        return email;
    }

    private static JsonObject login(String email) throws Exception {
        // LoginCheck answers with a JSON array whose first object holds the user fields, such as
        // Sno and Mobile.
        return JsonParser.parseString(post("LoginCheck", "Email", email, "Password", "secret12")).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static String order(String sno, String address, String products) throws Exception {
        // TotalAmnt is sent as 0, yet the orders page later shows 4249, so the shown total doesn't
        // come from this field.
        return JsonParser.parseString(post("AddNewOrder", "UserId", sno, "shippingamnt", "50", "ShippingId", address,
                "TotalAmnt", "0", "ProductJson", products)).getAsJsonArray().get(0).getAsJsonObject().get("orderId").getAsString();
    }

    private static void pay(String sno, String order, String status) throws Exception {
        // Records a gateway response with the given status and transaction id ORDER-TR1 for the
        // order.
        post("PaymentTransaction", "UserId", sno, "OrderId", order, "PayUResponse",
                "{\"status\":\"" + status + "\",\"txnid\":\"" + order + "-TR1\",\"id\":\"p" + order + "\"}");
    }

}
