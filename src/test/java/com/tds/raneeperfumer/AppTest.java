package com.tds.raneeperfumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.activities.SplashActivity;
import com.tds.raneeperfumer.datamanagement.DataPersistence;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import shopserver.ShopServer;

/**
 * Runs the app as Android would under Robolectric, against the shop server stand-in started in this
 * process: the OS's part (FirebaseInitProvider), the launcher activity, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShopServer server;
    private static String shop;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("shop.server") == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
        }
        shop = System.getProperty("shop.server");
    }

    @Before
    public void resetApp() throws Exception {
        Field instance = DataPersistence.class.getDeclaredField("dataPersistence");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.tds.raneeperfumer.firebaseinitprovider");
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
        shopInReach();
    }

    /** Points the app at a closed port of 127.0.0.1: the shop is out of reach, as with no network. */
    protected static void shopOutOfReach() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("shop.server", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    protected static void shopInReach() {
        System.setProperty("shop.server", shop);
    }

    /** Starts the launcher activity and, when it hands on, MainActivity. */
    protected MainActivity startApp() {
        return startApp(null);
    }

    /** Starts SplashActivity with the intent (null: as the launcher does) and, when it hands on, MainActivity. */
    protected MainActivity startApp(Intent splashIntent) {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the value is there (not null, not false): server calls run on threads. */
    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    /** The texts of the shown TextViews (buttons and fields too), in screen order. */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(main.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected void waitForText(String text) {
        waitFor(() -> findText(main.getWindow().getDecorView(), text));
    }

    /** The shown TextView whose text is the given one. */
    protected static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the side menu's entry at the position. */
    protected void menu(int position) {
        ListView list = main.findViewById(R.id.sideNavigationListView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the side menu's entry of the title. */
    protected void menu(String title) {
        ListView list = main.findViewById(R.id.sideNavigationListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(title + "~")) {
                menu(i);
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** Posts a form straight to the shop server stand-in, as the app does. */
    protected static String post(String call, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + "/api/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected void tap(String text) {
        TextView v = waitFor(() -> findText(main.getWindow().getDecorView(), text));
        v.performClick();
        idle();
    }
}
