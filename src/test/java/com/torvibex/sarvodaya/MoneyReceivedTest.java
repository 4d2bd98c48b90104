package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Money received as advance, as voucher settlement and as direct payment: answer each with a status. */
@RunWith(RobolectricTestRunner.class)
public class MoneyReceivedTest {
    /**
     * Read through posted() to see which forms each save sent.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = Support.server();
        Support.signedIn();
    }

    /**
     * The adapter fills after a background load, so the helper waits for exactly the expected
     * number of entries and for at least one row view to be laid out.
     */
    private static ListView list(Activity a, int rows) {
        ListView lv = a.findViewById(android.R.id.list);
        Support.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() > 0);
        return lv;
    }

    /** Scrolls the list to a row and returns its view, as the user sees it. */
    private static View row(ListView lv, int position) {
        // setSelection only takes effect after layout, which settle runs.
        lv.setSelection(position);
        Support.settle();
        // getChildAt indexes visible children only, so the position is offset by the first visible
        // one; position 1 with first visible 0 gives child 1.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sets the row's status and remarks, taps Save and returns the message shown. */
    private static String save(View row, Spinner status, EditText remarks, Button save, String choice, String note) {
        Support.select(status, choice);
        remarks.setText(note);
        // Resetting first means the wait below cannot match an alert left over from an earlier
        // save.
        ShadowAlertDialog.reset();
        save.performClick();
        // ProgressDialog extends AlertDialog, so the loading dialog shown during the save is
        // skipped in favour of the answer.
        Support.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps OK on the save's answer and returns the screen that it opens, or null. */
    private static String ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.settle();
        // This reads the application's queue of started activities, which stays empty when OK
        // opens nothing, as after a network error.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void advanceIsAnsweredAndLeavesTheListAndTheCount() {
        MoneyReceivedAsAdvance a = Robolectric.buildActivity(MoneyReceivedAsAdvance.class).setup().get();
        ListView lv = list(a, 2);
        View row = row(lv, 0);
        assertEquals("ADV/7", text(row, R.id.serialno));
        // The row's tag holds its ViewHolder, which gives the row's own spinner, remarks field and
        // Save button.
        MyAdvanceAdapter.ViewHolder h = (MyAdvanceAdapter.ViewHolder) row.getTag();

        // Pending counts as no choice, and the save is refused with this message.
        assertEquals("Select Status", save(row, h.status, h.edtremarks, h.save, "Pending", ""));
        assertEquals("Enter Remarks..", save(row, h.status, h.edtremarks, h.save, "Review", " "));
        assertTrue(server.posted("SaveAdv").isEmpty());
        // The & and % in the remark must arrive unchanged in the posted form.
        assertEquals("ADV/7 sent for Review Successfully", save(row, h.status, h.edtremarks, h.save, "Review", "Amount short & 5% late"));
        assertEquals(MoneyReceivedAsAdvance.class.getName(), ok());
        Map<String, String> sent = server.posted("SaveAdv").get(0);
        assertEquals("7", sent.get("ARID"));
        assertEquals("ADV/7", sent.get("ARNO"));
        assertEquals("3", sent.get("status"));
        assertEquals("Amount short & 5% late", sent.get("Remarks"));

        // After the reload only ADV/8 is left, so the answered ADV/7 no longer appears.
        MoneyReceivedAsAdvance reloaded = Robolectric.buildActivity(MoneyReceivedAsAdvance.class).setup().get();
        View left = row(list(reloaded, 1), 0);
        assertEquals("ADV/8", text(left, R.id.serialno));
        MyAdvanceAdapter.ViewHolder h2 = (MyAdvanceAdapter.ViewHolder) left.getTag();
        assertEquals("ADV/8 Accepted Successfully", save(left, h2.status, h2.edtremarks, h2.save, "Accepted", ""));
        assertEquals("1", server.posted("SaveAdv").get(1).get("status"));

        // Both advances are now answered, so the dashboard count drops from 2 to 0.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitFor(() -> ((Button) dashboard.findViewById(R.id.b5)).getText().toString().endsWith(")"));
        assertEquals("Money Received As Advance(0)", ((Button) dashboard.findViewById(R.id.b5)).getText().toString());
    }

    /**
     * Row 0 is skipped as the header; each further row adds its first two cells, giving for
     * example "AED 950.00;".
     */
    private static String cells(TableLayout table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            sb.append(((TextView) r.getChildAt(0)).getText()).append(' ').append(((TextView) r.getChildAt(1)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void eachVoucherKeepsItsOwnLinesAndSendsThem() {
        MoneyAsVocSettlement a = Robolectric.buildActivity(MoneyAsVocSettlement.class).setup().get();
        ListView lv = list(a, 2);
        View first = row(lv, 0);
        // The first voucher shows two currency lines and the second shows one, which checks that
        // lines from one voucher do not carry over to another.
        assertEquals("AED 950.00;USD 40.00;", cells(first.findViewById(R.id.tbl)));
        View second = row(lv, 1);
        assertEquals("GBP 310.00;", cells(second.findViewById(R.id.tbl)));
        assertEquals("Torvibex UK Hotel capped;", cells(second.findViewById(R.id.tbl1)));

        MyVocAdapter.ViewHolder h = (MyVocAdapter.ViewHolder) second.getTag();
        assertEquals("Select Status", save(second, h.status, h.edtremarks, h.save, "Pending", ""));
        assertEquals("VS/32 Accepted Successfully", save(second, h.status, h.edtremarks, h.save, "Accepted", "All fine"));
        assertEquals(MoneyAsVocSettlement.class.getName(), ok());
        Map<String, String> sent = server.posted("SaveVoc").get(0);
        // The form carries the second voucher's ids from the data file, with the Accepted status
        // sent as 1.
        assertEquals("32", sent.get("SettleReqID"));
        assertEquals("4", sent.get("Cr"));
        assertEquals("321", sent.get("SRID"));
        assertEquals("1", sent.get("status"));

        MoneyAsVocSettlement reloaded = Robolectric.buildActivity(MoneyAsVocSettlement.class).setup().get();
        assertEquals("VS/31", text(row(list(reloaded, 1), 0), R.id.serialno));
    }

    @Test
    public void remarksTypedInARowThatIsRecycledStayWithTheirVoucher() {
        MoneyAsVocSettlement a = Robolectric.buildActivity(MoneyAsVocSettlement.class).setup().get();
        ListView lv = list(a, 2);
        View first = row(lv, 0);
        EditText remarks = ((MyVocAdapter.ViewHolder) first.getTag()).edtremarks;
        // The field takes focus before the typing so the remark is entered as a user would enter
        // it.
        assertTrue(remarks.requestFocus());
        remarks.setText("Receipt missing");
        // Passing the first row as convertView recycles it for voucher 2, which must show its own
        // empty remark and not the text just typed.
        View reused = lv.getAdapter().getView(1, first, lv);
        assertEquals("", ((MyVocAdapter.ViewHolder) reused.getTag()).edtremarks.getText().toString());
        // A freshly built view for voucher 1 must get the typed remark back, so the text is
        // expected to be held per position rather than in the view.
        View back = lv.getAdapter().getView(0, null, lv);
        assertEquals("Receipt missing", ((MyVocAdapter.ViewHolder) back.getTag()).edtremarks.getText().toString());
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSoAndStays() {
        View adv = row(list(Robolectric.buildActivity(MoneyReceivedAsAdvance.class).setup().get(), 2), 0);
        View voc = row(list(Robolectric.buildActivity(MoneyAsVocSettlement.class).setup().get(), 2), 0);
        View dp = row(list(Robolectric.buildActivity(MoneyAsDirectPayment.class).setup().get(), 2), 0);
        StubServer.stop();
        MyAdvanceAdapter.ViewHolder h1 = (MyAdvanceAdapter.ViewHolder) adv.getTag();
        assertEquals("Network error... ", save(adv, h1.status, h1.edtremarks, h1.save, "Accepted", ""));
        assertNull(ok());
        MyVocAdapter.ViewHolder h2 = (MyVocAdapter.ViewHolder) voc.getTag();
        assertEquals("Network error... ", save(voc, h2.status, h2.edtremarks, h2.save, "Accepted", ""));
        assertNull(ok());
        MyDirectPaymentAdapter.ViewHolder h3 = (MyDirectPaymentAdapter.ViewHolder) dp.getTag();
        assertEquals("Network error... ", save(dp, h3.status, h3.edtremarks, h3.save, "Accepted", ""));
        assertNull(ok());
    }

    @Test
    public void directPaymentIsAnsweredAndTheListReloads() {
        MoneyAsDirectPayment a = Robolectric.buildActivity(MoneyAsDirectPayment.class).setup().get();
        View row = row(list(a, 2), 1);
        assertEquals("DP/52", text(row, R.id.serialno));
        MyDirectPaymentAdapter.ViewHolder h = (MyDirectPaymentAdapter.ViewHolder) row.getTag();
        assertEquals("Select Status", save(row, h.status, h.edtremarks, h.save, "Pending", ""));
        assertEquals("Enter Remarks..", save(row, h.status, h.edtremarks, h.save, "Review", ""));
        assertEquals("DP/52 sent for Review Successfully", save(row, h.status, h.edtremarks, h.save, "Review", "Wrong fee"));
        assertEquals(MoneyAsDirectPayment.class.getName(), ok());
        List<Map<String, String>> sent = server.posted("SaveDirectPayment");
        assertEquals(1, sent.size());
        assertEquals("52", sent.get(0).get("ReqID"));
        assertEquals("3", sent.get(0).get("status"));
        assertEquals("Wrong fee", sent.get(0).get("Remarks"));

        MoneyAsDirectPayment reloaded = Robolectric.buildActivity(MoneyAsDirectPayment.class).setup().get();
        // The reload shows only DP/51, because DP/52 has been answered.
        assertEquals("DP/51", text(row(list(reloaded, 1), 0), R.id.serialno));
    }
}
