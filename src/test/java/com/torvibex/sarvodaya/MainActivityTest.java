package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = Support.server();
        Support.signedIn();
    }

    private String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsEmailAndPendingCountsAndOpensEachScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The counts are appended after a background fetch, so the test waits until b8 shows a
        // count in parentheses before it reads the labels.
        Support.waitFor(() -> text(a, R.id.b8).endsWith(")"));
        assertEquals("ravi@example.com", text(a, R.id.email));
        assertEquals("Money Received As Advance(2)", text(a, R.id.b5));
        assertEquals("Money Received As Voucher Settlement(2)", text(a, R.id.b7));
        assertEquals("Money Received As Direct Payment Request(2)", text(a, R.id.b8));

        int[] buttons = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8 };
        Class<?>[] screens = { ExpenseActivity.class, CurrencyActivity.class, ClaimSearchActivity.class,
                AdvanceRequest.class, MoneyReceivedAsAdvance.class, Settings.class, MoneyAsVocSettlement.class,
                MoneyAsDirectPayment.class };
        // Each click starts one activity, and getNextStartedActivity removes that intent from the
        // queue, so click i is checked against screens[i] alone.
        for (int i = 0; i < buttons.length; i++) {
            ((Button) a.findViewById(buttons[i])).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The receiver for DISPLAY_MESSAGE_ACTION must exist while the activity lives and must be
        // gone once the activity is destroyed.
        assertTrue(app.hasReceiverForIntent(new Intent(Config.DISPLAY_MESSAGE_ACTION)));
        c.pause().stop().destroy();
        assertFalse(app.hasReceiverForIntent(new Intent(Config.DISPLAY_MESSAGE_ACTION)));
    }

    @Test
    public void resumingWhileTheCountsLoadLeavesNoLoadingDialogBehind() {
        // The version is set to match so that no update dialog competes with the loading dialog.
        server.set("version", "number", "1.0");
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the latch opens, so every task queued
        // by setup and by the resume stays waiting until countDown runs.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // pd is static and may be replaced on resume, so the first dialog is kept here to check
        // that it was dismissed too.
        ProgressDialog first = MainActivity.pd;
        c.pause().resume();
        hold.countDown();
        Support.waitFor(() -> !MainActivity.pd.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void countsThatCannotBeFetchedLeaveTheButtonsAsTheyAreAndEndTheLoading() {
        StubServer.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitFor(() -> a.mCountTask == null);
        assertFalse(MainActivity.pd.isShowing());
        assertEquals("Money Received As Advance", text(a, R.id.b5));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitFor(() -> a.TaskUpdate == null);
        assertTrue(a.dialog.isShowing());
        assertEquals("Update Available.", shadowOf((AlertDialog) a.dialog).getTitle().toString());
    }

    @Test
    public void sameServerVersionShowsNoUpdateDialog() {
        server.set("version", "number", "1.0");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitFor(() -> a.TaskUpdate == null);
        assertNull(a.dialog);
    }
}
