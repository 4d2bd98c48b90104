package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheSignInScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvibex.sarvodaya");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(a.getApplication() instanceof Controller);
        assertNotNull((EditText) a.findViewById(R.id.txtEmail));
        assertNotNull((EditText) a.findViewById(R.id.pswd));
        assertNotNull((CheckBox) a.findViewById(R.id.chkremember));
        assertEquals("Login", ((Button) a.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Reset", ((Button) a.findViewById(R.id.btnReset)).getText().toString());
    }
}
