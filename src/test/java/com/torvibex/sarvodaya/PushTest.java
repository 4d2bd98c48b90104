/*
 * Robolectric tests of the sound setting and of push handling along both paths: the Firebase
 * messaging service and the GCM intent service. push() delivers a JSON payload by calling
 * onMessageReceived on a freshly built service; the GCM tests hand intents to GCMIntentService
 * instead. Results are read through the NotificationManager shadow: each notification's text, the
 * activity its content intent opens, and the sound of its channel. The sound choice is stored
 * through DataHelper, which Settings writes and both notification paths are expected to honour.
 */
package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvibex.sarvodaya.worker.DataHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings (sound on or off), push messages through Firebase and the GCM service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application context, which the last test also casts to Controller.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Support.server();
    }

    private void push(String title) {
        Bundle data = new Bundle();
        // A null title leaves the bundle empty, so the message carries no title data at all.
        if (title != null) {
            data.putString("title", title);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static String payload(String type) {
        // The Subject becomes the notification text, so type V gives "New V".
        return "{\"Message\":\"Advance paid\",\"Date\":\"17-Dec-2026\",\"Msg_Type\":\"" + type + "\",\"Subject\":\"New " + type + "\"}";
    }

    private List<Notification> notifications() {
        // The tests read get(0) after each push, so each push is expected to land in the first
        // notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** On Android 8 and later the notification's channel plays its sound. */
    private android.net.Uri soundOf(Notification n) {
        // A null sound means the channel is silent.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(n.getChannelId()).getSound();
    }

    private String target(Notification n) {
        // The shadow exposes the intent saved inside the PendingIntent, which names the activity
        // that a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void settingsKeepsTheSoundChoice() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBox sound = s.findViewById(R.id.sound);
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        sound.setChecked(true);
        sound.setChecked(false);
        Cursor c = new DataHelper(app).chksound();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        assertFalse(((CheckBox) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.sound)).isChecked());
    }

    @Test
    public void pushMessageBroadcastsItsTypeAndNotifiesWithSound() {
        // The dashboard is built first so that its receiver exists to pick up the broadcast and
        // record the message type.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        push(payload("V"));
        Support.waitFor(() -> "V".equals(dashboard.newMessage));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Config.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
        Notification n = notifications().get(0);
        assertEquals("New V", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MoneyAsVocSettlement.class.getName(), target(n));
        assertNotNull(soundOf(n));
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // X matches no known type, and its notification is expected to open the dashboard.
        String[] types = { "V", "D", "A", "X" };
        Class<?>[] screens = { MoneyAsVocSettlement.class, MoneyAsDirectPayment.class, MoneyReceivedAsAdvance.class,
                MainActivity.class };
        for (int i = 0; i < types.length; i++) {
            push(payload(types[i]));
            assertEquals(screens[i].getName(), target(notifications().get(0)));
        }
    }

    @Test
    public void soundOffInSettingsSilencesBothNotificationPaths() {
        // The setting is written through DataHelper directly, so the Firebase push and the GCM
        // message must both come out without sound.
        new DataHelper(app).addsound(false);
        push(payload("A"));
        assertNull(soundOf(notifications().get(0)));
        Intent msg = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_MESSAGE).putExtra("msg", payload("D"));
        Robolectric.buildIntentService(GCMIntentService.class, msg).create().handleIntent();
        assertEquals("New D", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(soundOf(notifications().get(0)));
    }

    @Test
    public void payloadWithoutItsJsonIsDropped() {
        // Neither a missing title nor a title that is not JSON may produce a notification or a
        // broadcast.
        push(null);
        push("not json");
        assertTrue(notifications().isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void gcmServiceHandsEachIntentToItsCallback() {
        // The stored credentials are set before the registration callback, whose handling is
        // expected to sign in and store employee 101.
        LoginActivity.email = "ravi@example.com";
        LoginActivity.pswd = "ravi123";
        Intent registered = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "reg-1");
        Robolectric.buildIntentService(GCMIntentService.class, registered).create().handleIntent();
        // The sign-in finishes in the background, so the test waits for its toast.
        Support.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login Successful...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(101, ((Controller) app).getEmpID(app));

        // The base class parses the total "3" to 3, and the notification text formats gcm_deleted
        // with that number.
        Intent deleted = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_MESSAGE)
                .putExtra(GCMBaseIntentService.EXTRA_SPECIAL_MESSAGE, GCMBaseIntentService.VALUE_DELETED_MESSAGES)
                .putExtra(GCMBaseIntentService.EXTRA_TOTAL_DELETED, "3");
        Robolectric.buildIntentService(GCMIntentService.class, deleted).create().handleIntent();
        assertEquals(app.getString(R.string.gcm_deleted, 3), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), target(notifications().get(0)));

        Intent unregistered = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, "reg-1");
        Robolectric.buildIntentService(GCMIntentService.class, unregistered).create().handleIntent();
        assertEquals(app.getString(R.string.gcm_unregistered), ShadowToast.getTextOfLatestToast());

        // Any error other than SERVICE_NOT_AVAILABLE goes to onError, which is expected to log it
        // under the tag GCMIntentService.
        Intent error = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(GCMBaseIntentService.EXTRA_ERROR, "ACCOUNT_MISSING");
        Robolectric.buildIntentService(GCMIntentService.class, error).create().handleIntent();
        assertTrue(ShadowLog.getLogsForTag("GCMIntentService").stream()
                .anyMatch(l -> l.msg.equals("Received error: ACCOUNT_MISSING")));
    }
}
