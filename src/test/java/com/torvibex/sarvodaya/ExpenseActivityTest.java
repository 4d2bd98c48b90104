/*
 * Exercises ExpenseActivity end to end. Setup waits for the bill-available list. fillForm picks a
 * customer and every spinner through bill available Yes. saveAndConfirm presses Save, OKs the
 * summary, waits for the sync, dismisses the result, and returns the summary and message joined.
 * Tests attach a bill from the gallery and from the camera, check the posted SyncExpenseForm
 * fields and the reset form, and walk the save checks.
 */
package com.torvibex.sarvodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExpenseActivityTest {
    private StubServer server;
    private ExpenseActivity a;

    @Before
    public void open() throws Exception {
        server = Support.server();
        Support.signedIn();
        ExpenseActivity.encodedImage = ""; // a new process
        a = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        Support.waitFor(() -> a.billavaivalue.size() > 1);
    }

    /**
     * A real 40x30 JPEG at quality 90, small but decodable, so the screen's decoding and encoding
     * work on actual image bytes.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void fillForm() {
        Support.pick(a.custnm, "Acme Traders");
        // The city comes from the customer pick, and the currency follows it as INR.
        Support.waitFor(() -> a.cty.getText().toString().equals("Pune"));
        assertEquals("INR", a.expcurr.getSelectedItem().toString());
        Support.select(a.exppurp, "Client Meeting");
        Support.select(a.exptype, "Travel");
        // Subtypes load only after the type is chosen, and Travel's list has 3 entries.
        Support.waitFor(() -> a.expsubtype.getCount() == 3);
        Support.select(a.expsubtype, "Taxi");
        Support.select(a.noofperson, "2");
        // Choosing Yes reveals the capture button.
        Support.select(a.billavai, "Yes");
        assertEquals(View.VISIBLE, a.captureimg.getVisibility());
    }

    private String saveAndConfirm() {
        a.save.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String summary = ((TextView) confirm.findViewById(R.id.txt)).getText().toString();
        ((Button) confirm.findViewById(R.id.btnOK)).performClick();
        // Waits until a result dialog exists and mSyncTask has cleared.
        Support.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && a.mSyncTask == null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(done).getMessage().toString();
        // Pressing OK resets the form, and settle lets that finish before the caller's asserts.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.settle();
        return summary + "\n" + message;
    }

    @Test
    public void newClaimWithGalleryBillIsSentAndTheFormResets() {
        fillForm();
        a.captureimg.performClick();
        // Item 0 of the chooser is the gallery, which starts ACTION_PICK, and item 1 is the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the JPEG for this Uri, as if the gallery had returned it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(jpeg()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(((ImageView) a.findViewById(R.id.showbillImg)).getDrawable());
        ((EditText) a.findViewById(R.id.amount)).setText("450");
        ((EditText) a.findViewById(R.id.remarks)).setText("Taxi to Acme");

        String result = saveAndConfirm();
        assertTrue(result, result.contains("Customer Name : Acme Traders\nCity : Pune\nExpense Purpose : Client Meeting"));
        assertTrue(result, result.contains("Saved Successfully"));
        Map<String, String> sent = last(server.posted("SyncExpenseForm"));
        // The form sends ids: Acme Traders as 1, Pune as 2, Taxi as 1 and INR as 1. The person
        // count 2 and the amount 450 go as picked and typed.
        assertEquals("1", sent.get("CustNm"));
        assertEquals("2", sent.get("City"));
        assertEquals("1", sent.get("ExpSubTyp"));
        assertEquals("2", sent.get("NoOfPers"));
        assertEquals("1", sent.get("ExpCurr"));
        assertEquals("450", sent.get("Amt"));
        assertEquals("101", sent.get("EmpID"));
        // The bill goes as the Base64 string in BillImg_str.
        assertTrue(sent.get("BillImg_str").length() > 100);
        // After success, the amount, the static encodedImage and bill available are all reset.
        assertEquals("", ((EditText) a.findViewById(R.id.amount)).getText().toString());
        assertEquals("", ExpenseActivity.encodedImage);
        assertEquals("No", a.billavai.getSelectedItem().toString());
    }

    @Test
    public void cameraPhotoIsShownAndSentAsBase64() throws Exception {
        fillForm();
        a.captureimg.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes the photo where the provider's "bills" root points
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "Sarvodaya"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // The camera returns no data Uri, so the screen has to read the file it asked for.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) a.findViewById(R.id.showbillImg)).getDrawable());
        assertFalse(ExpenseActivity.encodedImage.isEmpty());
    }

    @Test
    public void saveChecks() {
        // With nothing chosen, the first toast asks for expense purpose. After fillForm, the
        // checks go on to the missing image, then the empty amount, then the customer.
        a.save.performClick();
        assertEquals("Select Expense Purpose..", ShadowToast.getTextOfLatestToast());
        fillForm();
        a.save.performClick();
        assertEquals("Capture Image..", ShadowToast.getTextOfLatestToast());
        Support.select(a.billavai, "No");
        a.save.performClick();
        assertEquals(a.getString(R.string.empty), String.valueOf(((EditText) a.findViewById(R.id.amount)).getError()));
        Support.pick(a.custnm, "Select");
        a.save.performClick();
        assertEquals("Select Customer..", ShadowToast.getTextOfLatestToast());
        assertTrue(server.posted("SyncExpenseForm").isEmpty());
    }

    /**
     * Throws on an empty list; it is used to read the most recent posted form.
     */
    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
