/*
 * Drives the AdvanceRequest screen under Robolectric against a StubServer. Setup waits for the
 * currency list to load. One test picks a customer and a country, saves through the confirm dialog
 * and checks what the server received as SyncAdvanceRequest. Another walks the save checks in
 * order, and a third stops the server to see how the screen behaves when its lists never load.
 */
package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvanceRequestTest {
    /**
     * Kept so tests can read the forms the screen posted.
     */
    private StubServer server;
    private AdvanceRequest a;

    @Before
    public void open() throws Exception {
        server = Support.server();
        Support.signedIn();
        a = Robolectric.buildActivity(AdvanceRequest.class).setup().get();
        // Waits until currvalue holds more than one entry, so the spinners the tests pick from are
        // filled.
        Support.waitFor(() -> a.currvalue.size() > 1);
    }

    private EditText field(int id) {
        return a.findViewById(id);
    }

    @Test
    public void requestIsSentWithTheLookedUpCountryCurrencyAndPayMode() {
        // Picking the customer fills the country and its currency. Choosing another country then
        // switches the currency, here from AED to INR.
        Support.pick(a.custnm, "Gulf Logistics");
        Support.waitFor(() -> a.country.getText().toString().equals("United Arab Emirates"));
        assertEquals("AED", a.curr.getSelectedItem().toString());
        Support.pick(a.country, "India");
        Support.waitFor(() -> a.curr.getSelectedItem().toString().equals("INR"));
        Support.select(a.exppurp, "Site Visit");
        Support.select(a.paymode, "Online Transfer");
        field(R.id.reasonforadv).setText("Plant audit");
        field(R.id.advamount).setText("15000");

        a.save.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String summary = ((TextView) confirm.findViewById(R.id.txt)).getText().toString();
        // Matched exactly as the summary text reads, line breaks included.
        assertTrue(summary, summary.contains("Country : India\nExpense Purpose : Site Visit\nCurrecny : INR"));
        assertTrue(summary, summary.contains("Payment Mode : Online Transfer"));
        ((Button) confirm.findViewById(R.id.btnOK)).performClick();
        // Waits for mSyncTask to clear before the result dialog is read.
        Support.waitFor(() -> a.mSyncTask == null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Advance Request ADR/1 Saved Successfully", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.settle();

        // The form carries ids rather than labels: Gulf Logistics goes as 2, India as 1, INR as 1,
        // and the label Online Transfer as Online.
        List<Map<String, String>> sent = server.posted("SyncAdvanceRequest");
        assertEquals("2", sent.get(0).get("Cust_ID"));
        assertEquals("1", sent.get(0).get("CountryID"));
        assertEquals("1", sent.get(0).get("OrgCurrencyCode"));
        assertEquals("Online", sent.get(0).get("RequestedPayMode"));
        assertEquals("15000", sent.get(0).get("OrgAmt"));
        assertEquals("101", sent.get(0).get("EmpID"));
        // After OK on the success dialog, the amount is cleared and the pay mode goes back to
        // Cash.
        assertEquals("", field(R.id.advamount).getText().toString());
        assertEquals("Cash", a.paymode.getSelectedItem().toString());
    }

    @Test
    public void saveChecks() {
        // Each press stops at the first gap, in this order: customer, expense purpose, currency,
        // then the amount field's error.
        a.save.performClick();
        assertEquals("Select Customer..", ShadowToast.getTextOfLatestToast());
        Support.pick(a.custnm, "Gulf Logistics");
        Support.waitFor(() -> a.country.getText().toString().equals("United Arab Emirates"));
        a.save.performClick();
        assertEquals("Select Expense Purpose..", ShadowToast.getTextOfLatestToast());
        Support.select(a.exppurp, "Client Meeting");
        Support.select(a.curr, "Select");
        a.save.performClick();
        assertEquals("Select Currency..", ShadowToast.getTextOfLatestToast());
        Support.select(a.curr, "GBP");
        a.save.performClick();
        assertEquals(a.getString(R.string.empty), String.valueOf(field(R.id.advamount).getError()));
        // Setting the customer back to Select brings the first check back even with everything
        // else filled.
        Support.pick(a.custnm, "Select");
        a.save.performClick();
        assertEquals("Select Customer..", ShadowToast.getTextOfLatestToast());
        // No press got past the checks, so nothing was posted.
        assertTrue(server.posted("SyncAdvanceRequest").isEmpty());
    }

    @Test
    public void saveAfterTheListsFailedToLoadAsksForACustomer() {
        // With the server stopped the lookups fail, and an amount alone does not get past the
        // customer check.
        StubServer.stop();
        AdvanceRequest b = Robolectric.buildActivity(AdvanceRequest.class).setup().get();
        // Waits for the failed load to finish before pressing Save.
        Support.waitFor(() -> b.mAdvanceTask == null);
        ((EditText) b.findViewById(R.id.advamount)).setText("500");
        b.save.performClick();
        assertEquals("Select Customer..", ShadowToast.getTextOfLatestToast());
    }
}
