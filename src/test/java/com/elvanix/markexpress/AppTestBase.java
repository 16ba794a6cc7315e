/*
 * Shared base for the Robolectric tests. Before each test it starts a SoapServiceStandIn from the
 * data file and publishes that service's URL in the markexpress.service system property. After
 * each test it stops that service, and also any records-free server that answerWithoutRecords
 * started. The static helpers build screens, fill in the login fields and then poll. Each poll
 * idles the main looper between short sleeps, so results that worker threads post back get
 * delivered. waitForScreen pops the intent it checks off the application's started-activity queue,
 * so every started screen is claimed exactly once and in order.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SoapServiceStandIn;

/**
 * Runs each test against a fresh service stand-in on this machine, and drives the screens as a
 * user does: type, tap, then let the worker threads answer while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance is made for every test, so changes a test makes, such as a password change,
     * don't carry into the next test.
     */
    private SoapServiceStandIn service;
    /**
     * Stays null unless a test calls answerWithoutRecords, which is why stopService checks it
     * before stopping.
     */
    private HttpServer serviceWithoutRecords;

    @Before
    public void startService() throws Exception {
        service = new SoapServiceStandIn(new File("stubs/standin/service-data.txt"));
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        System.setProperty("markexpress.service", service.start(0));
    }

    @After
    public void stopService() {
        service.stop();
        if (serviceWithoutRecords != null) {
            serviceWithoutRecords.stop(0);
        }
    }

    /** Points the app at a service on this machine whose every answer is a body without records. */
    void answerWithoutRecords() throws IOException {
        byte[] body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body/></soap:Envelope>"
                .getBytes(StandardCharsets.UTF_8);
        // Binding to loopback with port 0 gives a free local port; the URL set below reads that
        // port back from getAddress.
        serviceWithoutRecords = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serviceWithoutRecords.createContext("/", exchange -> {
            // The request is read to its end before answering, so the client never sees the reply
            // arrive while it is still sending.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        serviceWithoutRecords.start();
        // This overwrites the URL startService set, so only screens opened after this call talk to
        // the records-free server.
        System.setProperty("markexpress.service", "http://127.0.0.1:" + serviceWithoutRecords.getAddress().getPort() + "/");
    }

    /** Waits until the screen's last progress dialog has been dismissed. */
    static void waitForLoading() {
        // A screen that never opened a dialog keeps this waiting until waitFor's deadline throws.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    static void waitFor(BooleanSupplier done) {
        // Fifteen-second deadline; past it the helper fails the test rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The screen did not answer in time");
            }
            // Runs whatever the worker threads have posted so far; the 20 ms sleep then gives them
            // time to post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work queued alongside the awaited result
        // also runs before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the newest toast is returned, so tests that expect a second message call
        // ShadowToast.reset first.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen that the app starts next, checks its class and opens it. */
    static <T extends Activity> T waitForScreen(Class<T> screen) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that peek only looked at, so the next call
        // sees the following start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built with the real intent so its extras reach the screen, then driven
        // through setup to resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static UserLogin launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER intent is used so the login screen is started the same way the launcher
        // starts it.
        return Robolectric.buildActivity(UserLogin.class, main).setup().get();
    }

    static UserLogin type(UserLogin login, String user, String password) {
        ((TextView) login.findViewById(R.id.edtLoginUserName)).setText(user);
        ((TextView) login.findViewById(R.id.edtLoginPassword)).setText(password);
        return login;
    }

    static <T extends Activity> T signIn(String user, String password, Class<T> home) {
        type(launch(), user, password).findViewById(R.id.btnSignIn).performClick();
        return waitForScreen(home);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every text under the view, depth first. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Buttons and other TextView subclasses count as leaves, so their text is collected and
        // nothing is searched below them.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
