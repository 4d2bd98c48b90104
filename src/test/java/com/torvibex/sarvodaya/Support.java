package com.torvibex.sarvodaya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** The prefs that a sign-in leaves, for employee 101 of the data file. */
    static void signedIn() {
        Controller c = (Controller) RuntimeEnvironment.getApplication();
        c.saveBooleanInSP(c, true, "ravi@example.com", "ravi123", true, 11, 101);
    }

    /** Picks an entry of an AutoCompleteTextView's or Spinner's list as a tap on it would. */
    static void pick(AdapterView.OnItemClickListener listener, android.widget.ListAdapter adapter, String text) {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) {
                listener.onItemClick(list, (View) null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
