/*
 * Robolectric tests that drive MainActivity through the helpers inherited from AppTest (startApp,
 * tap, menu, idle, waitFor and the main, controller and server fields), plus local helpers built
 * on Robolectric shadows. These helpers switch the network on or off, press back, play animation
 * frames, probe whether the sliding menu is locked, and read the visible error pop-up or alert
 * dialog. One helper also reads the server's stored contact messages by reflection. Each test
 * starts the app, acts as a user would, then checks the page in the pageComp container, the pop-up
 * containers' visibility, the back stack and the texts shown.
 */
package com.tds.raneeperfumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.components.TDSAlertDialog;
import com.tds.raneeperfumer.fcm.MyFirebaseMessagingService;
import com.tds.raneeperfumer.fragments.FragAboutUs;
import com.tds.raneeperfumer.fragments.FragContact;
import com.tds.raneeperfumer.fragments.FragHome;
import com.tds.raneeperfumer.fragments.FragNoNetwork;
import com.tds.raneeperfumer.fragments.FragTodaysOffer;
import com.tds.raneeperfumer.fragments.FragWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Offline start, Contact Us, About Us, Terms, push messages and the back key. */
public class MiscTest extends AppTest {

    // ---- helpers ----

    private static Application app() {
        // The Robolectric application; the helpers read its system services and its shadow (latest
        // pop-up window, activity checks).
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the active network on the shadow ConnectivityManager: a connected Wi-Fi info when true,
     * and null when false, which code asking getActiveNetworkInfo sees as no network at all.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the side menu entry whose title is the given one. */
    /** Plays the screen's frames for half a second, as a device draws them: the side menu slides on draws. */
    private void frames() {
        // A 320x480 canvas to draw into; 30 steps of 16 ms advance the main looper clock by 480
        // ms, about 30 frames at 60 per second, and each step draws the decor view so animations
        // driven by drawing move on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Presses and releases the back key. */
    private void back() {
        // Both events are sent because the default Activity key handling starts tracking back on
        // the down event and acts on the up event that follows it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * The fragment now shown in that container, or null; the tests check it with instanceof, which
     * is false for null.
     */
    private Object page(int containerId) {
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** True while the side menu takes every touch itself (sliding disabled). */
    private boolean menuLocked() {
        // A down event at (400, 400) with event time now; the pane layout returning true means it
        // claims the touch before its children see it, which these tests read as the menu being
        // locked.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 400, 400, 0);
        return main.getSlidingPaneLayout().onInterceptTouchEvent(down);
    }

    /**
     * Gives null both when no pop-up was ever shown and when the latest one is closed, so an old
     * closed error never counts; otherwise it gives the text of textView1 in the pop-up.
     */
    private String errorShown() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : ((TextView) popup.getContentView().findViewById(R.id.textView1)).getText().toString();
    }

    /**
     * Overwrites all four contact fields each time, so every call sets the whole form rather than
     * adding to what a previous call left.
     */
    private void fill(String name, String email, String phone, String message) {
        ((EditText) main.findViewById(R.id.etCheckOut_name)).setText(name);
        ((EditText) main.findViewById(R.id.etCheckOut_email)).setText(email);
        ((EditText) main.findViewById(R.id.etCheckOut_phone)).setText(phone);
        ((EditText) main.findViewById(R.id.etCheckOut_message)).setText(message);
    }

    /**
     * Null means no error pop-up is showing after the click, which the tests take as the form
     * passing its own checks.
     */
    private String send() {
        main.findViewById(R.id.bContactUs_send).performClick();
        idle();
        return errorShown();
    }

    /** The message of the shown alert dialog (TDSAlertDialog), or null. */
    private static String alert() {
        // getShownDialogs keeps dialogs that were shown earlier and may be dismissed since, so
        // isShowing picks the live one; the first showing TDSAlertDialog wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TDSAlertDialog && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.txt_alert_message)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The cast throws ClassCastException, failing the test, when the container holds a page other
     * than FragWebView.
     */
    private WebView webView(int containerId) {
        return ((FragWebView) page(containerId)).getView().findViewById(R.id.payu_webview);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> storedMessages() throws Exception {
        // getDeclaredField finds only a field declared on the server's own class; the cast to a
        // list of maps is unchecked, hence the suppression on this method.
        Field f = server.getClass().getDeclaredField("messages");
        f.setAccessible(true);
        return (List<Map<String, String>>) f.get(server);
    }

    // ---- the app's pages and events ----

    /** Offline start shows No Network with the menu locked; Try Again starts again: charge, then Home. */
    @Test
    public void offlineStartShowsNoNetworkThenTryAgainOpensHome() throws Exception {
        // The shop is made unreachable only around the first start and reachable again right after
        // it, so the later restart can load Home.
        setNetwork(false);
        shopOutOfReach();
        startApp();
        shopInReach();
        assertTrue(page(R.id.pageComp) instanceof FragNoNetwork);
        waitForText("No Network");
        // Offline, the slide button is hidden and the menu takes every touch.
        assertEquals(View.GONE, main.findViewById(R.id.btnSlide).getVisibility());
        assertTrue(menuLocked());

        setNetwork(true);
        // With the network back, Try Again finishes this MainActivity and starts another; the test
        // restarts through that next started intent, so the restart uses the intent the app built
        // itself.
        tap("Try Again");
        assertTrue(main.isFinishing());
        startApp(shadowOf(main).getNextStartedActivity());
        assertTrue(page(R.id.pageComp) instanceof FragHome);
        waitForText("Today's Deals");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSlide).getVisibility());
        assertFalse(menuLocked());

        // Worked totals: product 1650 plus shipping 50 gives the cart total 1700, shown with two
        // decimals.
        tap("Add to Cart"); // Midnight Vetiver 1650
        main.findViewById(R.id.headerFragment).findViewById(R.id.sideNavIcon).performClick();
        waitForText("Checkout");
        assertEquals("Rs. 50.00", ((TextView) main.findViewById(R.id.shippingCharges)).getText().toString());
        assertEquals("Rs. 1700.00", ((TextView) main.findViewById(R.id.cartTotal)).getText().toString());
    }

    /** A good contact form is stored, thanks dialog shows, the form empties. */
    @Test
    public void contactFormIsSentAndThanked() throws Exception {
        startApp();
        menu("Contact Us");
        // The nanoTime suffix makes the name unique, so the lookup below finds this run's message
        // even if the server holds messages from other tests.
        String name = "Asha " + System.nanoTime();
        fill(name, "asha@example.com", "5550123456", "Do you ship abroad?");
        assertEquals(null, send());
        // The thanks dialog appears only after the send completes, so it is waited for rather than
        // read at once.
        assertEquals("Your Message Sent Successfully", waitFor(MiscTest::alert));
        for (int id : new int[] {R.id.etCheckOut_name, R.id.etCheckOut_email, R.id.etCheckOut_phone, R.id.etCheckOut_message}) {
            assertEquals("", ((EditText) main.findViewById(id)).getText().toString());
        }
        // The server stores the phone under Number and the message under Query, so those keys are
        // checked.
        Map<String, String> stored = storedMessages().stream().filter(m -> name.equals(m.get("Name"))).findFirst().orElse(null);
        assertNotNull(stored);
        assertEquals("asha@example.com", stored.get("Email"));
        assertEquals("5550123456", stored.get("Number"));
        assertEquals("Do you ship abroad?", stored.get("Query"));
    }

    /** About Us shows its page; Terms & Condition loads the terms URL in the web view. */
    @Test
    public void aboutUsAndTermsPages() {
        startApp();
        menu("About Us");
        assertTrue(page(R.id.pageComp) instanceof FragAboutUs);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Scent House is a family perfumery")));

        menu("Terms & Condition");
        waitForText("Terms & Condition");
        // The URL is compared exactly, scheme and path included, against the last one the shadow
        // web view loaded.
        assertEquals("http://shop.storefront.example/TermsCondition.aspx", shadowOf(webView(R.id.pageComp)).getLastLoadedUrl());
    }

    /** A push message posts a notification that opens MainActivity. */
    @Test
    public void pushMessagePostsNotificationOpeningMain() {
        // The service is created by Robolectric and its handler is called directly with a
        // data-only message carrying a "message" key.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x@gcm.googleapis.com").addData("message", "New offers").build());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The shadow of the content PendingIntent gives back the Intent it wraps, whose component
        // must name MainActivity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Back closes the menu, then the pop-up, then pops a page, then leaves the app. */
    @Test
    public void backKeyClosesMenuThenPopupThenPageThenLeaves() {
        startApp();
        waitForText("Today's Deals");
        // Opening Today's Deals adds a page to the back stack above Home, and the cart then opens
        // as a pop-up above that page.
        menu("Today's Deals");
        main.findViewById(R.id.sideNavIcon).performClick(); // the cart, a pop-up page
        idle();
        main.findViewById(R.id.btnSlide).performClick();
        frames();
        assertTrue(main.getSlidingPaneLayout().isOpen());

        // Each back press undoes one layer: menu first, then the pop-up, then the page.
        back();
        frames();
        assertFalse(main.getSlidingPaneLayout().isOpen());
        assertEquals(View.VISIBLE, main.editContainerLinearLayout.getVisibility());

        back();
        assertEquals(View.GONE, main.editContainerLinearLayout.getVisibility());
        assertTrue(page(R.id.pageComp) instanceof FragTodaysOffer);

        back();
        assertTrue(page(R.id.pageComp) instanceof FragHome);
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // On Home with nothing else open, back moves the task to the background instead of
        // finishing the activity.
        back();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    // ---- the rules these rest on ----

    /** MainActivity made again with its saved state (as after a rotation) keeps the page and its back stack. */
    @Test
    public void recreatedMainKeepsPageAndBackStack() {
        startApp();
        waitForText("Today's Deals");
        menu("About Us");
        // recreate() gives a new activity instance built from the saved state, so main must be
        // reassigned before checking it.
        main = controller.recreate().get();
        idle();
        assertTrue(page(R.id.pageComp) instanceof FragAboutUs);
        // Two entries, and one back press reaches FragHome, so Home sits under About Us after
        // recreation.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        back();
        assertTrue(page(R.id.pageComp) instanceof FragHome);
    }

    /** Try Again while still offline keeps the No Network page alone on the stack, so back leaves the app. */
    @Test
    public void tryAgainWhileOfflineStaysOnNoNetwork() {
        setNetwork(false);
        startApp();
        // Two presses while offline still leave one back stack entry, so No Network replaces
        // itself instead of stacking copies.
        tap("Try Again");
        tap("Try Again");
        assertTrue(page(R.id.pageComp) instanceof FragNoNetwork);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        back();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /** Each contact check in turn; a phone alone is enough to reach the shop. */
    @Test
    public void contactFormChecks() {
        startApp();
        menu("Contact Us");
        // The checks run in order, name, message, email or phone, email format, and only the first
        // failure is shown; a message of a single space counts as empty.
        assertEquals("Please Enter your Name", send());
        fill("Ravi", "", "", " ");
        assertEquals("Please Enter your Message", send());
        fill("Ravi", " ", "", "Hello");
        assertEquals("Please Enter your Email Address or Phone", send());
        fill("Ravi", "ravi@example", "", "Hello");
        assertEquals("Please Enter Valid Email Address", send());
        // None of the failed attempts above opened the thanks dialog.
        assertEquals(null, alert());

        // An empty email with a phone passes, since either one is enough.
        fill("Ravi", "", "5550987654", "Hello");
        send();
        assertEquals("Your Message Sent Successfully", waitFor(MiscTest::alert));
    }

    /** Social apps not installed: Facebook, Twitter and Google+ open their page in the web view; WhatsApp says so. */
    @Test
    public void socialIconsWithoutTheirApps() {
        startApp();
        menu("Contact Us");
        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so the app must fall back when the social apps are absent.
        shadowOf(app()).checkActivities(true);
        int[] icons = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivGooglePlus};
        String[] urls = {"https://www.facebook.com/ExampleShop", "https://twitter.com/exampleshop",
                "https://plus.google.com/100000000000000000001"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            idle();
            assertEquals(View.VISIBLE, main.editContainerLinearLayout.getVisibility());
            // The fallback web view sits in the pop-up's editContainer_dataAct, not in pageComp.
            assertEquals(urls[i], shadowOf(webView(R.id.editContainer_dataAct)).getLastLoadedUrl());
            // Back closes the web pop-up and leaves Contact Us below it for the next icon.
            back();
            assertTrue(page(R.id.pageComp) instanceof FragContact);
        }
        main.findViewById(R.id.ivWhatsapp).performClick();
        idle();
        // WhatsApp has no web fallback; only a toast reports it missing.
        assertEquals("Whatsapp not installed on your device", ShadowToast.getTextOfLatestToast());
    }

    /** An installed Facebook app is opened on the shop's page instead of the web view. */
    @Test
    public void facebookIconOpensInstalledApp() {
        // A PackageInfo with only the package name is enough for the package manager to report the
        // app installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app().getPackageManager()).installPackage(facebook);
        startApp();
        menu("Contact Us");
        main.findViewById(R.id.ivFacebook).performClick();
        idle();
        // The page opens in the installed app through an ACTION_VIEW intent, and no pop-up is
        // shown.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/ExampleShop", opened.getDataString());
        assertEquals(View.GONE, main.editContainerLinearLayout.getVisibility());
    }

    /** Stacked pop-ups (cart, its product, the product's image) close top first, and the menu slides again. */
    @Test
    public void backClosesTopPopupFirst() {
        startApp();
        tap("Add to Cart");
        main.findViewById(R.id.sideNavIcon).performClick();
        idle();
        // The cart row may appear only after the cart loads, so it is waited for; clicking it
        // opens the product pop-up, and the thumbnail there opens the image pop-up.
        waitFor(() -> main.<View>findViewById(R.id.productCartRowLL)).performClick();
        idle();
        main.editContainerLinearLayout2.findViewById(R.id.ivView_product_thumbnail).performClick();
        idle();
        View[] popups = {main.editContainerLinearLayout, main.editContainerLinearLayout2, main.editContainerLinearLayout3};
        assertTrue(menuLocked());
        // For open = 3, 2, 1, pop-ups 1 to open must be visible and the rest gone before back
        // closes the top one; for example, with open = 2, pop-ups 1 and 2 are visible and 3 is
        // gone.
        for (int open = 3; open > 0; open--) {
            for (int i = 0; i < 3; i++) {
                assertEquals("pop-up " + (i + 1), i < open ? View.VISIBLE : View.GONE, popups[i].getVisibility());
            }
            back();
        }
        // After three presses every pop-up is closed, Home is alone on the stack, the menu slides
        // again and the app stays in front.
        assertEquals(View.GONE, popups[0].getVisibility());
        assertTrue(page(R.id.pageComp) instanceof FragHome);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(menuLocked());
        assertFalse(shadowOf(main).isTaskMovedToBack());
    }
}
