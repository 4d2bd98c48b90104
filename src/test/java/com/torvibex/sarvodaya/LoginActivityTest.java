/*
 * Checks the sign-in screen reached through the launcher intent. It covers field checks and reset,
 * a wrong password, and a missing push token. It also covers a good sign-in that stores the user
 * in Controller and DataHelper's user table and opens MainActivity. The remember-me case builds a
 * second LoginActivity to see the saved credentials come back.
 */
package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torvibex.sarvodaya.worker.DataHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity a;
    private EditText email, pswd;

    @Before
    public void open() throws Exception {
        Support.server();
        // Using the package's launch intent also checks that the launcher entry points at
        // LoginActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvibex.sarvodaya");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        email = a.findViewById(R.id.txtEmail);
        pswd = a.findViewById(R.id.pswd);
    }

    private void login(String mail, String password) {
        email.setText(mail);
        pswd.setText(password);
        ((Button) a.findViewById(R.id.btnLogin)).performClick();
    }

    @Test
    public void launcherShowsTheSignInScreen() {
        assertTrue(a.getApplication() instanceof Controller);
        assertNotNull((CheckBox) a.findViewById(R.id.chkremember));
        assertEquals("Login", ((Button) a.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Reset", ((Button) a.findViewById(R.id.btnReset)).getText().toString());
    }

    @Test
    public void signInSavesTheUserAndOpensTheDashboard() {
        ((CheckBox) a.findViewById(R.id.chkremember)).setChecked(true);
        login("ravi@example.com", "ravi123");
        // peek waits without consuming the intent, which the next line then reads.
        Support.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Controller c = (Controller) a.getApplication();
        // Controller holds the ids returned for this account: employee 101 and user 11.
        assertEquals(101, c.getEmpID(c));
        assertEquals(11, c.getUserID(c));
        assertEquals("ravi@example.com", c.getEmail(c));
        // Even with remember-me on, the password is not in the Sarvodaya preferences.
        assertFalse(c.getSharedPreferences("Sarvodaya", 0).contains("pswd"));
        Cursor user = new DataHelper(c).chkuser();
        assertTrue(user.moveToFirst());
        assertEquals("1", user.getString(0));
        assertEquals("ravi@example.com", user.getString(1));

        // remember-me fills the next sign-in screen from the user table
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ravi@example.com", ((EditText) next.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("ravi123", ((EditText) next.findViewById(R.id.pswd)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkremember)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheToastAndStays() {
        login("ravi@example.com", "wrong");
        // Waits for the server's answer to appear as a toast.
        Support.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username or Password..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginBeforeThePushTokenExistsSaysSoAndStays() throws Exception {
        // Clears FirebaseInstanceId's token field by reflection and restores the issued value in
        // finally, so later tests still have a token even if login throws.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object issued = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), null);
        try {
            login("ravi@example.com", "ravi123");
        } finally {
            token.set(FirebaseInstanceId.getInstance(), issued);
        }
        // The progress dialog is a static on LoginActivity and must be dismissed on this path too.
        assertFalse(LoginActivity.pd.isShowing());
        assertEquals("Network Error..Please try again later..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fieldChecksAndReset() {
        String empty = a.getString(R.string.empty);
        // Each bad field sets its own error, and no activity starts.
        login("ravi@example.com", "");
        assertEquals(empty, String.valueOf(pswd.getError()));
        login("", "secret");
        assertEquals(empty, String.valueOf(email.getError()));
        login("ravi.example.com", "secret");
        assertEquals(a.getString(R.string.email_not_proper), String.valueOf(email.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());

        ((CheckBox) a.findViewById(R.id.chkremember)).setChecked(true);
        ((Button) a.findViewById(R.id.btnReset)).performClick();
        // Reset empties both fields and unticks remember-me.
        assertEquals("", email.getText().toString());
        assertEquals("", pswd.getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.chkremember)).isChecked());
    }
}
