package com.torvibex.sarvodaya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the tests share: the server stand-in, waiting for the app's background work, signing in. */
final class Support {
    private Support() {
    }

    /** Starts the server stand-in, or sets it back to its data file. */
    static StubServer server() throws Exception {
        if (!StubServer.start()) {
            throw new IllegalStateException("port 88 is taken by another server");
        }
        return StubServer.get();
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper has due within the next frames (layout, selection callbacks). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The prefs that a sign-in leaves, for employee 101 of the data file. */
    static void signedIn() {
        Controller c = (Controller) RuntimeEnvironment.getApplication();
        c.saveBooleanInSP(c, true, "ravi@example.com", "ravi123", true, 11, 101);
    }

    /** Types an entry into an AutoCompleteTextView and taps it in the drop-down. */
    static void pick(AutoCompleteTextView view, String text) {
        view.setText(text);
        ListAdapter adapter = view.getAdapter();
        waitFor(() -> position(adapter, text) >= 0);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        int i = position(adapter, text);
        view.getOnItemClickListener().onItemClick(list, (View) null, i, i);
    }

    private static int position(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Selects a spinner's entry and lets its listener run. */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
