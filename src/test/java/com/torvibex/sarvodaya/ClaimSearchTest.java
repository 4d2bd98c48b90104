/*
 * Checks the currency balance table and the claim search flow against the stub server.
 * searchScreen fills ClaimSearchActivity and waits for its search task, search replays the intent
 * it starts into ClaimSearchDetailActivity, and open taps a row and builds the ExpenseActivity
 * that tap starts. The main test edits a found claim, saves it, and searches again to see the new
 * amount. The others cover an empty result and a settled claim that opens without Save.
 */
package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvibex.sarvodaya.worker.ClaimDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Currency balances, and claim search with editing a found claim. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSearchTest {

    /**
     * Every test needs the stub server and a signed-in user before any screen is built.
     */
    @Before
    public void signIn() throws Exception {
        Support.server();
        Support.signedIn();
        ExpenseActivity.encodedImage = ""; // a new process
    }

    @Test
    public void currencyTableListsTheNonZeroBalances() {
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        TableLayout table = a.findViewById(R.id.tbl);
        // Rows are added only after the balances arrive, so the test waits for the first child.
        Support.waitFor(() -> table.getChildCount() > 0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        // Row 0 is the header, and the remaining rows are the non-zero balances in the order
        // shown.
        assertEquals(List.of("Currency Balance", "INR 12500.00", "AED 340.50"), rows);
    }

    /** Searches as the user would and returns the list screen that opens. */
    /** Fills the search screen, taps Search and waits for the answer. */
    private ClaimSearchActivity searchScreen(String customer, String from, String to, String filter) {
        // Waits for the filter spinner to have entries, since select needs them.
        ClaimSearchActivity s = Robolectric.buildActivity(ClaimSearchActivity.class).setup().get();
        Support.waitFor(() -> s.filter.getCount() > 0);
        Support.pick(s.custnm, customer);
        ((EditText) s.findViewById(R.id.fromdate)).setText(from);
        ((EditText) s.findViewById(R.id.todate)).setText(to);
        Support.select(s.filter, filter);
        s.search.performClick();
        // The search runs in mSearchTask; once it clears, the screen has either started the list
        // or shown a toast.
        Support.waitFor(() -> s.mSearchTask == null);
        return s;
    }

    private ClaimSearchDetailActivity search(String customer, String from, String to, String filter) {
        // The search screen starts the list screen itself. Its intent, carrying the data extra, is
        // replayed into a fresh ClaimSearchDetailActivity.
        Intent list = shadowOf(searchScreen(customer, from, to, filter)).getNextStartedActivity();
        return Robolectric.buildActivity(ClaimSearchDetailActivity.class, list).setup().get();
    }

    private static List<String> claimNos(ClaimSearchDetailActivity d) {
        ListView lv = d.findViewById(android.R.id.list);
        List<String> out = new ArrayList<String>();
        // Reads the adapter's items rather than row views, so the rows need not be laid out.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((ClaimDetails) lv.getAdapter().getItem(i)).ClaimNo());
        }
        return out;
    }

    private static ExpenseActivity open(ClaimSearchDetailActivity d, int position) {
        ListView lv = d.findViewById(android.R.id.list);
        // populateItems lays out the rows so that getChildAt(position) returns a view to click.
        shadowOf(lv).populateItems();
        lv.performItemClick(lv.getChildAt(position), position, position);
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals(ExpenseActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(ExpenseActivity.class, edit).setup().get();
    }

    @Test
    public void searchListsTheCustomersClaimsAndSavesAnEditedOne() {
        ClaimSearchDetailActivity d = search("Acme Traders", "01-Dec-2026", "31-Dec-2026", "All");
        assertEquals(List.of("CLM/1"), claimNos(d));
        ListView lv = d.findViewById(android.R.id.list);
        shadowOf(lv).populateItems();
        assertEquals("Taxi", ((TextView) lv.getChildAt(0).findViewById(R.id.expsubtype)).getText().toString());

        ExpenseActivity e = open(d, 0);
        // Opening an existing claim loads lookups and the bill image in tasks. The test waits
        // until the bill-available id is 1, ImageTask has finished and editmode has dropped.
        Support.waitFor(() -> e.selbillavaiid.equals("1") && e.ImageTask == null && !e.editmode);
        assertEquals("Acme Traders", e.custnm.getText().toString());
        assertEquals("Pune", e.cty.getText().toString());
        assertEquals("Taxi", e.expsubtype.getSelectedItem().toString());
        assertEquals("INR", e.expcurr.getSelectedItem().toString());
        assertNotNull(((ImageView) e.findViewById(R.id.showbillImg)).getDrawable());
        // The downloaded bill ends up encoded in the static encodedImage, well over 100
        // characters.
        assertTrue(ExpenseActivity.encodedImage.length() > 100);
        assertEquals(View.VISIBLE, e.save.getVisibility());

        EditText amount = e.findViewById(R.id.amount);
        assertEquals("450.00", amount.getText().toString());
        amount.setText("520.00");
        e.save.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((Button) confirm.findViewById(R.id.btnOK)).performClick();
        Support.waitFor(() -> e.mSyncTask == null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // An edited claim reports Updated, where a new one reports Saved.
        assertEquals("Claim CLM/1 Updated Successfully", shadowOf(done).getMessage().toString());

        // A second search with blank dates and the Pending filter finds the same claim at 520.00,
        // so the edit reached the server.
        ClaimSearchDetailActivity again = search("Acme Traders", "", "", "Pending");
        assertEquals(List.of("CLM/1"), claimNos(again));
        assertEquals("520.00", ((ClaimDetails) ((ListView) again.findViewById(android.R.id.list)).getAdapter().getItem(0)).getamount());
    }

    @Test
    public void searchWithoutClaimsSaysSoAndStays() {
        ClaimSearchActivity s = searchScreen("Acme Traders", "", "", "Settled");
        // No matching claims gives a toast and starts no list screen.
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void settledClaimOpensWithoutSave() {
        ClaimSearchDetailActivity d = search("All", "", "", "Settled");
        assertEquals(List.of("CLM/2"), claimNos(d));
        ExpenseActivity e = open(d, 0);
        Support.waitFor(() -> e.mExpSubTypeTask == null && !e.editmode);
        // A settled claim loads fully but hides Save.
        assertEquals(View.GONE, e.save.getVisibility());
    }
}
