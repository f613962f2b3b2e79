package com.tds.raneeperfumer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import shopserver.ShopServer;

/**
 * The app's start under Robolectric, its host here: starts the shop server stand-in, launches the
 * app from its launcher activity until Home shows, and prints the texts on the screen.
 */
public class StartApp {
    public static void main(String[] args) {
        ShopServer server = ShopServer.start(0);
        System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Run extends AppTest {
        @Test
        public void start() {
            startApp();
            waitForText("Today's Deals");
            System.out.println(String.join("\n", texts()));
        }
    }
}
