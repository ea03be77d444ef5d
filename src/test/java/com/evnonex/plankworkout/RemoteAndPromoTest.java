/*
 * Drives the app end to end under Robolectric to check three outside-facing paths: remote-config
 * defaults copied into the default preferences, the cross-promotion list fetched from a local HTTP
 * server and shown on the completion screen, and Firebase push messages turned into notifications
 * that open a store page. Tests reach screens through the launcher intent and button clicks.
 * Firebase and the fetch answer on other threads, so the tests poll with await, which mixes idling
 * with real sleeps. The promotion server is chosen per test through a system property that each
 * test clears in finally.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.plankworkout.activities.CompletionExcActivity;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;
import com.evnonex.plankworkout.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Remote settings (job 12), the cross-promotion list (job 13) and push messages (job 11). */
public class RemoteAndPromoTest extends AppTestBase {

    /**
     * The Robolectric application, used for resources, the "user" preferences file and system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Walks splash, home, plan chooser and the advanced plan (cv2), waiting after each step for
     * one key to show up in the default preferences, so the full key check below runs only after
     * all three screens have started.
     */
    @Test
    public void remoteSettingsLandInDefaultPreferencesFromTheDefaultsFile() throws Exception {
        Activity home = follow(splash());
        await(() -> prefs().contains("crosspromotion_day_completion"));
        home.findViewById(R.id.start_training).performClick();
        Activity plans = follow(home);
        await(() -> prefs().contains("native_workoutplan"));
        plans.findViewById(R.id.cv2).performClick();
        follow(plans);
        await(() -> prefs().contains("SUBSCRIPTIONMODE"));

        // Every key of the defaults file lands as "1" (vipmode and subscriptionmode in upper case).
        XmlResourceParser xml = app.getResources().getXml(R.xml.remote_config_defaults);
        int keys = 0;
        // Walks the XML pull events to the end of the document; only <key> start tags count, and
        // nextText reads the element's text, which is the key name.
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && xml.getName().equals("key")) {
                String key = xml.nextText();
                // endsWith is case-sensitive, so only keys ending in lower-case mode are looked up
                // upper-cased; every other key is looked up unchanged.
                String stored = key.endsWith("mode") ? key.toUpperCase() : key;
                assertEquals(stored, "1", prefs().getString(stored, null));
                keys++;
            }
        }
        // Pins the exact count of 28 <key> entries, so a parser that found no keys cannot let the
        // loop above pass without checking anything.
        assertEquals(28, keys);
        // A key that the code reads and the defaults file lacks would land as "".
        assertTrue(prefs().getAll().toString(), !prefs().getAll().containsValue(""));
        // The walk must not store purchased as true; an absent key also passes because the default
        // given is false.
        assertTrue(!prefs().getBoolean("purchased", false));
    }

    /**
     * Counts responses sent by the promotion server; the handler runs on the server's own thread,
     * hence the atomic. JUnit builds a new test instance per method, so the count starts at 0 in
     * each test.
     */
    private final AtomicInteger served = new AtomicInteger();

    /** Serves stubs/promo, or an empty promotion list for every path, as the promotion server. */
    private HttpServer promoServer(boolean emptyList) throws Exception {
        // Port 0 asks the OS for a free port on loopback; the port actually bound is read back
        // from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/promo relative to the working directory, so
            // a request for /a/b.json serves stubs/promo/a/b.json.
            Path file = Paths.get("stubs/promo", exchange.getRequestURI().getPath());
            byte[] body = emptyList ? "{\"item_array\": []}".getBytes()
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing file gives 404 with length -1, which sendResponseHeaders takes as no body;
            // the zero-byte write that follows adds nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after close, so a poll that sees served > 0 knows at least one full
            // response went out.
            served.incrementAndGet();
        });
        server.start();
        // Publishes the base URL with the real port and a trailing slash; callers clear the
        // property in finally so no later test sees a stopped server.
        System.setProperty("promo.root.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void anEmptyPromotionListIsNotStored() throws Exception {
        // Waits for the first request, then keeps idling for about 1.4 s (20 rounds of 50 ms idle
        // plus 20 ms sleep), so any storing of the empty list would have happened before the
        // check.
        HttpServer server = promoServer(true);
        try {
            follow(splash());
            await(() -> served.get() > 0);
            for (int i = 0; i < 20; i++) {
                idle(50);
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty("promo.root.url");
            server.stop(0);
        }
        // The list would be kept under json_string in the "user" preferences file, which the next
        // test reads directly.
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).contains("json_string"));
    }

    @Test
    public void fetchedAppsShowOnTheCompletionScreenWithoutThisApp() throws Exception {
        HttpServer server = promoServer(false);
        SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
        try {
            Activity home = follow(splash());
            // Both must hold before the plan is entered: the fetched list is stored and the remote
            // defaults have landed.
            await(() -> user.contains("json_string") && prefs().contains("crosspromotion_day_completion"));
            home.findViewById(R.id.start_training).performClick();
            Activity plans = follow(home);
            plans.findViewById(R.id.cv1).performClick();
            follow(plans);
        } finally {
            System.clearProperty("promo.root.url");
            server.stop(0);
        }
        // The stored list still holds this app's own package, yet the three names expected on the
        // completion screen below leave it out.
        assertTrue(user.getString("json_string", ""), user.getString("json_string", "").contains("com.evnonex.plankworkout"));

        // The workout's last exercise opens the completion screen with these extras.
        Activity done = start(new Intent(app, CompletionExcActivity.class).putExtra("begmainday", "Day 1")
                .putExtra("totalExc", 3).putExtra("startTime", System.currentTimeMillis()));
        // Collects each bound row's tvCrossPromoFirst text in child order.
        RecyclerView list = done.findViewById(R.id.recycler_view_crosspromtion);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCrossPromoFirst)).getText().toString());
        }
        assertEquals(Arrays.asList("Step Counter Demo", "Water Reminder Demo", "Yoga Timer Demo"), shown);

        // Tapping the second row, Water Reminder Demo, must start an ACTION_VIEW on that app's web
        // store page.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.waterreminder", store.getDataString());
    }

    @Test
    public void pushWithNotificationPostsItAndOpensTheStorePageDataOnlyPostsNothing() {
        // Builds and creates the service without binding it, so onMessageReceived can be called
        // directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("app_package_name", "com.example.stepcounter");
        data.putString("app_banner_url", "http://127.0.0.1:8765/icons/icon.png");
        // Without any gcm.n keys the RemoteMessage carries no notification payload, so this
        // data-only message must post nothing.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // gcm.n.e set to 1 marks the message as carrying a notification, with title and body as
        // its fields; the same bundle is reused, so the package and banner extras still ride
        // along.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New app");
        data.putString("gcm.n.body", "Count your steps");
        service.onMessageReceived(new RemoteMessage(data));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New app", shadowOf(posted).getContentTitle().toString());
        assertEquals("Count your steps", shadowOf(posted).getContentText().toString());
        // The pending intent's saved intent is inspected without sending it, to check its target
        // screen and that the banner URL is forwarded as an extra.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CrossPromoMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/icons/icon.png", open.getStringExtra("app_banner_url"));

        // Launching the home screen with that intent opens the store page for the package given in
        // the message.
        ActivityController<CrossPromoMainActivity> home = Robolectric.buildActivity(CrossPromoMainActivity.class, open).setup();
        Intent store = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stepcounter", store.getDataString());
        // a rotation does not open it again
        home.recreate();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /**
     * Launches the manifest's launcher screen and gives it 2000 ms of idle time, so its move to
     * the next screen has run before follow is called on the returned splash.
     */
    private Activity splash() {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(2000);
        return splash;
    }

    /** Firebase and the promotion fetch answer on other threads, then on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms idle plus 20 ms real sleep, about 7 s; the sleep gives the
        // other threads wall-clock time to answer, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
