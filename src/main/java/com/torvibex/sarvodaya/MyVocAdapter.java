/*
 * Shows a list of settlement requests, one row each, and lets the user set a status and remarks on
 * a row and post them to a web service. getView fills each row with the request's header fields, a
 * table of its currency and amount lines and a table of approver remarks, and it rebuilds both
 * tables on every bind. Typed remarks and chosen statuses are held per position in two parallel
 * lists and are copied into the matching VocDetails. The save button checks the row, builds a form
 * map and hands it to save(). save() posts the map in an AsyncTask through the application's
 * Controller, shows the reply and on success reopens MoneyAsVocSettlement.
 */
package com.torvibex.sarvodaya;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvibex.sarvodaya.worker.VocDetails;
import com.torvibex.sarvodaya.worker.VocRemarks;
import com.torvibex.sarvodaya.worker.Vocsubdetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint warning is suppressed because row layouts are inflated with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class MyVocAdapter extends BaseAdapter{

	/**
	 * Static, so one list is shared by every instance. Each constructor call replaces it, and all
	 * listeners index into whichever list was set last.
	 */
	private static ArrayList<VocDetails> searchArrayList;
	private LayoutInflater mInflater;
	/**
	 * Parallel to searchArrayList by position. They keep the user's input while row views are
	 * recycled, so a row scrolled back into view shows what was typed or picked before.
	 */
	private ArrayList<String> itemremarks = new ArrayList<String>();
	private ArrayList<String> itemstatus =  new ArrayList<String>();
	Context c;
	/**
	 * Holds the running save task; onPostExecute sets it back to null.
	 */
	AsyncTask<Void,Void,String> mSaveTask;
	/**
	 * Static so the AsyncTask created in save() can dismiss the dialog that the click handler
	 * showed.
	 */
	public static ProgressDialog pd1;
	/**
	 * The list must be non-null, because getCount reads its size straight away to seed the
	 * per-position input lists.
	 */
	public MyVocAdapter(Context context,ArrayList<VocDetails> results) 
	{
		searchArrayList = results;
		c = context;
		mInflater = LayoutInflater.from(context);
		notifyDataSetChanged();
		// Seeds one entry per request: empty remarks and "Pending", which the save button rejects
		// until another status is chosen. With 3 requests, both lists get indices 0 to 2.
		for(int i=0;i<this.getCount();i++)
		{
			itemremarks.add(i, "");	
			itemstatus.add(i, "Pending");
		}
	}

	public int getCount() {
		return searchArrayList.size();
	}
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the ViewHolder of a recycled row or inflates a new one, then rebinds every field,
	 * table, id and listener for this position. Any exception is logged, and the view is returned
	 * as it stands.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		try{
			if (convertView != null)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				// A new row gets its own status spinner adapter here, so later binds of the same
				// view reuse that adapter.
				convertView = mInflater.inflate(R.layout.voc_row, null);

				holder = new ViewHolder();
				holder.vocno = (TextView) convertView.findViewById(R.id.serialno);
				holder.tbl = (TableLayout)convertView.findViewById(R.id.tbl);
				holder.tbl1=(TableLayout)convertView.findViewById(R.id.tbl1);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.cust = (TextView) convertView.findViewById(R.id.cust);
				holder.exppurp = (TextView) convertView.findViewById(R.id.exppurp);
				holder.status = (Spinner) convertView.findViewById(R.id.status);
				holder.edtremarks = (EditText) convertView.findViewById(R.id.edtremarks);
				holder.save = (Button) convertView.findViewById(R.id.btnsave);

				ArrayAdapter<CharSequence> statusarray = ArrayAdapter.createFromResource(
						parent.getContext(), R.array.adv,  android.R.layout.simple_spinner_item);
				statusarray
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.status.setAdapter(statusarray);

				convertView.setTag(holder);
			}

			// Header text comes straight from the request's accessors, with no formatting.
			holder.vocno.setText(searchArrayList.get(position).Req_SrNo());
			holder.date.setText(searchArrayList.get(position).SettleReqDate());
			holder.cust.setText(searchArrayList.get(position).Cust_Name());
			holder.exppurp.setText(searchArrayList.get(position).ExPName());

			// A recycled row still holds the previous position's table rows, so they are cleared
			// before the header row and line rows are added again.
			holder.tbl.removeAllViews();
			TableRow row = new TableRow(parent.getContext());
			TextView tv1=new TextView(parent.getContext());
			tv1.setText("Claim Currency");
			tv1.setGravity(Gravity.CENTER);
			tv1.setTypeface(null,Typeface.ITALIC);
			tv1.setTextSize(13);
			tv1.setPadding(5, 5, 5, 5);
			tv1.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row.addView(tv1);

			TextView tv2=new TextView(parent.getContext());
			tv2.setText("Claim Amount");
			tv2.setGravity(Gravity.CENTER);
			tv2.setTextSize(13);
			tv2.setPadding(5, 5, 5, 5);
			tv2.setTypeface(null,Typeface.ITALIC);
			tv2.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row.addView(tv2);

			TextView tv3=new TextView(parent.getContext());
			tv3.setText("Requested Currency");
			tv3.setGravity(Gravity.CENTER);
			tv3.setTextSize(13);
			tv3.setPadding(5, 5, 5, 5);
			tv3.setTypeface(null,Typeface.ITALIC);
			tv3.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row.addView(tv3);


			TextView tv4=new TextView(parent.getContext());
			tv4.setText("Approved Currency");
			tv4.setGravity(Gravity.CENTER);
			tv4.setTextSize(13);
			tv4.setPadding(5, 5, 5, 5);
			tv4.setTypeface(null,Typeface.ITALIC);
			tv4.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row.addView(tv4);


			TextView tv5=new TextView(parent.getContext());
			tv5.setText("Approved Amount");
			tv5.setGravity(Gravity.CENTER);
			tv5.setTextSize(13);
			tv5.setPadding(5, 5, 5, 5);
			tv5.setTypeface(null,Typeface.ITALIC);
			tv5.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row.addView(tv5);

			holder.tbl.addView(row,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			// Each sub-detail becomes one table row, with its five values in the same order as the
			// five header columns.
			ArrayList<Vocsubdetails> vsd = searchArrayList.get(position).getVsd();

			for(int i=0;i<searchArrayList.get(position).getVsd().size();i++){
				TableRow row1 = new TableRow(parent.getContext());
				row1.setBackgroundResource(R.drawable.row_border);
				TextView Currencycode=new TextView(parent.getContext());
				Currencycode.setText(vsd.get(i).ActutalCurrencyCode());
				Currencycode.setGravity(Gravity.CENTER);
				Currencycode.setTextSize(12);
				Currencycode.setPadding(0, 5, 0, 5);
				Currencycode.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				row1.addView(Currencycode);

				TextView ClaimAmt=new TextView(parent.getContext());
				ClaimAmt.setText(vsd.get(i).ActutalAmt());
				ClaimAmt.setGravity(Gravity.CENTER);
				ClaimAmt.setTextSize(12);
				ClaimAmt.setPadding(0, 5, 0, 5);
				ClaimAmt.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				row1.addView(ClaimAmt);

				TextView reqcode=new TextView(parent.getContext());
				reqcode.setText(vsd.get(i).ReqCurrencyCode());
				reqcode.setGravity(Gravity.CENTER);
				reqcode.setTextSize(12);
				reqcode.setPadding(0, 5, 0, 5);
				reqcode.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				row1.addView(reqcode);

				TextView AppCurrency=new TextView(parent.getContext());
				AppCurrency.setText(vsd.get(i).AppCurrecyCode());
				AppCurrency.setGravity(Gravity.CENTER);
				AppCurrency.setTextSize(12);
				AppCurrency.setPadding(0, 5, 0, 5);
				AppCurrency.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				row1.addView(AppCurrency);

				TextView AppAmt=new TextView(parent.getContext());
				AppAmt.setText(vsd.get(i).AppAmt());
				AppAmt.setGravity(Gravity.CENTER);
				AppAmt.setTextSize(12);
				AppAmt.setPadding(0, 5, 0, 5);
				AppAmt.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				row1.addView(AppAmt);

				holder.tbl.addView(row1,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			}	

			// Cleared for the same reason as tbl: recycled rows keep their old remarks rows.
			holder.tbl1.removeAllViews();
			TableRow row1 = new TableRow(parent.getContext());
			TextView tr1=new TextView(parent.getContext());
			tr1.setText("Pay From Company Name");
			tr1.setGravity(Gravity.CENTER);
			tr1.setTypeface(null,Typeface.NORMAL);
			tr1.setTextSize(10);
			tr1.setPadding(5, 5, 5, 5);
			tr1.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr1);

			TextView tr2=new TextView(parent.getContext());
			tr2.setText("Manager / Administrator Remarks");
			tr2.setGravity(Gravity.CENTER);
			tr2.setTextSize(10);
			tr2.setPadding(5, 5, 5, 5);
			tr2.setTypeface(null,Typeface.NORMAL);
			tr2.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr2);

			TextView tr3=new TextView(parent.getContext());
			tr3.setText("Reporting Manager Remarks");
			tr3.setGravity(Gravity.CENTER);
			tr3.setTextSize(10);
			tr3.setPadding(5, 5, 5, 5);
			tr3.setTypeface(null,Typeface.NORMAL);
			tr3.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr3);

			TextView tr4=new TextView(parent.getContext());
			tr4.setText("Additional Approver Remarks");
			tr4.setGravity(Gravity.CENTER);
			tr4.setTextSize(10);
			tr4.setPadding(5, 5, 5, 5);
			tr4.setTypeface(null,Typeface.NORMAL);
			tr4.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr4);

			TextView tr5=new TextView(parent.getContext());
			tr5.setText("Finance Officer Remarks");
			tr5.setGravity(Gravity.CENTER);
			tr5.setTextSize(10);
			tr5.setPadding(5, 5, 5, 5);
			tr5.setTypeface(null,Typeface.NORMAL);
			tr5.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr5);

			TextView tr6=new TextView(parent.getContext());
			tr6.setText("Account Officer Remarks");
			tr6.setGravity(Gravity.CENTER);
			tr6.setTextSize(10);
			tr6.setPadding(5, 5, 5, 5);
			tr6.setTypeface(null,Typeface.NORMAL);
			tr6.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
			row1.addView(tr6);

			holder.tbl1.addView(row1,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			// One row per remarks record. The six cells follow the Approval accessors in the order
			// written below, under the six header labels.
			ArrayList<VocRemarks> vr = searchArrayList.get(position).getVr();

			for(int i=0;i<searchArrayList.get(position).getVr().size();i++){

				TableRow row2 = new TableRow(parent.getContext());
				row2.setBackgroundResource(R.drawable.row_border);
				// A weight sum of 1 is set on the row, and each cell's width is set to 0.
				row2.setWeightSum(1);
				TextView tr7=new TextView(parent.getContext());
				tr7.setText(vr.get(i).PayFrmCompName());
				tr7.setGravity(Gravity.CENTER);
				tr7.setTextSize(10);
				tr7.setPadding(5, 5, 5, 5);
				tr7.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr7.setWidth(0);
				row2.addView(tr7);

				TextView tr8=new TextView(parent.getContext());
				tr8.setText(vr.get(i).Approval1Remarks());
				tr8.setGravity(Gravity.CENTER);
				tr8.setTextSize(10);
				tr8.setPadding(5, 5, 5, 5);
				tr8.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr8.setWidth(0);
				row2.addView(tr8);

				TextView tr9=new TextView(parent.getContext());
				tr9.setText(vr.get(i).Approval3Remarks());
				tr9.setGravity(Gravity.CENTER);
				tr9.setTextSize(10);
				tr9.setPadding(5, 5, 5, 5);
				tr9.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr9.setWidth(0);
				row2.addView(tr9);

				TextView tr10=new TextView(parent.getContext());
				tr10.setText(vr.get(i).Approval2Remarks());
				tr10.setGravity(Gravity.CENTER);
				tr10.setTextSize(10);
				tr10.setPadding(5, 5, 5, 5);
				tr10.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr10.setWidth(0);
				row2.addView(tr10);

				TextView tr11=new TextView(parent.getContext());
				tr11.setText(vr.get(i).Approval4Remarks());
				tr11.setGravity(Gravity.CENTER);
				tr11.setTextSize(10);
				tr11.setPadding(5, 5, 5, 5);
				tr11.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr11.setWidth(0);
				row2.addView(tr11);

				TextView tr12=new TextView(parent.getContext());
				tr12.setText(vr.get(i).Approval5Remarks());
				tr12.setGravity(Gravity.CENTER);
				tr12.setTextSize(10);
				tr12.setPadding(5, 5, 5, 5);
				tr12.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.back_border));
				tr12.setWidth(0);
				row2.addView(tr12);

				holder.tbl1.addView(row2,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			}


			holder.edtremarks.clearFocus(); // a recycled row saves its typed remarks under its old position
			// The widgets take the position as their view id because the spinner and focus
			// listeners read it back with getId() to find which entry to update. clearFocus above
			// must run before this line.
			holder.edtremarks.setId(position);
			holder.status.setId(position);
			holder.save.setId(position);
			// The save handler reads the position from this tag rather than from the id.
			holder.save.setTag(position);
			holder.id = position;	
			// Reattached on every bind. The handler reads adapter.getId(), which is the current
			// position, and writes the chosen text into both the request and itemstatus.
			holder.status
			.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View v,
						int pos, long rowId) {
					int id = adapter.getId();
					searchArrayList.get(id).setStatus(adapter.getItemAtPosition(pos).toString());
					itemstatus.set(id, adapter.getItemAtPosition(pos).toString());
				} 

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {

				}
			});

			// Fires only when focus leaves the box, so text still being typed is not yet stored.
			// The save handler copies it separately.
			holder.edtremarks.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						int id = v.getId();
						EditText temp = (EditText)v;
						searchArrayList.get(id).setRemarks(temp.getText().toString());
						itemremarks.set(id,temp.getText().toString());	 
					}
				}
			});

			// Restores this position's remarks and status into the reused widgets and mirrors them
			// into the request, so the data matches what is shown.
			holder.edtremarks.setText(itemremarks.get(position));
			searchArrayList.get(position).setRemarks(itemremarks.get(position));
			// ArrayAdapter.getPosition finds the index of the stored status text among the spinner
			// entries. It returns -1 when the text is not among them.
			ArrayAdapter myAdap = (ArrayAdapter) holder.status.getAdapter();
			int sp = myAdap.getPosition(itemstatus.get(position));
			holder.status.setSelection(sp);
			searchArrayList.get(position).setStatus(itemstatus.get(position));

			holder.id = position;
			// The final copy lets the click handler reach this row's EditText.
			final ViewHolder holder2 = holder;
			holder.save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v1) {

					int id = (Integer)v1.getTag();
					// Copied here because the focus listener may not have fired yet. Without this
					// step, remarks typed just before tapping save would be missed.
					searchArrayList.get(id).setRemarks(holder2.edtremarks.getText().toString());
					itemremarks.set(id,holder2.edtremarks.getText().toString());
					// Status checks ignore case. A row still at "Pending" only gets a prompt, and
					// nothing is sent.
					if(itemstatus.get(id).equalsIgnoreCase("Pending")){

						AlertDialog.Builder ad = new AlertDialog.Builder(v1.getRootView().getContext());

						ad.setMessage("Select Status")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = ad.create();
						alert.show();
					}
					else if(itemstatus.get(id).equalsIgnoreCase("Review") && itemremarks.get(id).trim().equals("")){ 
						AlertDialog.Builder ad = new AlertDialog.Builder(v1.getRootView().getContext());

						ad.setMessage("Enter Remarks..")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = ad.create();
						alert.show();
					}
					else {

						// Shown before the request starts and dismissed in onPostExecute on both
						// its success and its exception paths.
						pd1 = new ProgressDialog(v1.getRootView().getContext());
						pd1.setMessage("Saving....");
						pd1.setCancelable(false);
						pd1.setIndeterminate(true);
						pd1.show();

						// Maps status text to the code sent as "status". "Accepted" gives 1,
						// "Review" gives 3, and any other non-Pending text gives 0.
						int statusvalue =0;
						String currencycodes="";
						if(itemstatus.get(id).equalsIgnoreCase("Accepted")){
							statusvalue = 1;
						}
						else if(itemstatus.get(id).equalsIgnoreCase("Review")){
							statusvalue = 3;
						}

						String detailids="";
						ArrayList<Vocsubdetails> subdetails = searchArrayList.get(id).getVsd();

						// Joins the sub-details' CurrencyCode values with commas and no trailing
						// comma, for example two lines with codes A and B give "A,B". This uses
						// CurrencyCode, not the ActutalCurrencyCode shown in the table.
						for(int j=0;j<searchArrayList.get(id).getVsd().size();j++){
							if(currencycodes.equals("")){
								currencycodes = subdetails.get(j).CurrencyCode();
							}
							else
								currencycodes = currencycodes + "," +subdetails.get(j).CurrencyCode();
						}

						// Joins the detail ids the same way, in the same order as the currency
						// codes, so the two lists line up by index. Ids 11 and 12 give "11,12".
						for(int j=0;j<searchArrayList.get(id).getVsd().size();j++){
							if(detailids.equals("")){
								detailids = subdetails.get(j).SettleReqD_ID();
							}
							else
								detailids = detailids + "," +subdetails.get(j).SettleReqD_ID();
						}

						// These keys are the form field names the service expects. Remarks are
						// sent trimmed.
						Map<String, String> data =  new HashMap<String,String>();

						data.put("EmpID",searchArrayList.get(id).EmpID());
						data.put("SettleReqID", searchArrayList.get(id).SettleReqID());
						data.put("status", String.valueOf(statusvalue));
						data.put("Remarks", holder2.edtremarks.getText().toString().trim());
						data.put("Req_SrNo", searchArrayList.get(id).Req_SrNo());
						data.put("ToDate", searchArrayList.get(id).ToDate());
						data.put("ExpID", searchArrayList.get(id).ExPID());
						data.put("CustID", searchArrayList.get(id).Cust_ID());
						data.put("Cr", currencycodes);
						data.put("SRID", detailids);

						// The root view's context is passed so the dialogs and the follow-up
						// activity start from the screen that holds the list.
						save(v1.getRootView().getContext(),data);
					}

				}
			});
		}

		catch (Exception e){
			Log.i("VocApp",e.toString());
		}
		return convertView;
	}

	/**
	 * Posts one row's form data off the main thread, then reports the reply on the main thread.
	 */
	private void save (final Context context, final Map<String, String> data1) {

		final String URL = "http://voucher-service.example:88/portal/MobApp/MoneyRecAsVoc.asmx/SaveVoc";

		mSaveTask = new AsyncTask<Void, Void, String>() {

			// showmsg is replaced by the raw reply, and val holds the parsed "string" element. If
			// either call throws, val stays empty.
			String showmsg = "Network error... ";
			String val="";

			@Override
			protected String doInBackground(Void... params) {
				try
				{
					// Assumes the application object is a Controller; a failed cast is caught by
					// the outer catch.
					Controller aController = (Controller) context.getApplicationContext();

					try
					{
						showmsg = aController.postService(URL,data1);
						val = aController.parseRespXml(showmsg, "string");

					}
					catch(Exception e1){ 
						Log.i("VocApp",e1.toString());
					}

				} 
				catch (Exception e)
				{
					Log.i("VocApp",e.toString());
				}
				return val;
			}

			@Override
			protected void onPostExecute(final String msg) {
				try{
					// Cleared first so the field no longer points to a finished task.
					mSaveTask = null;

					if (pd1!=null)
						pd1.dismiss();

					// Built from the passed context, which must still be able to host a dialog
					// when the reply arrives.
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					// parseRespXml answers "false" when the post or its reply failed: the row stays to be saved again
					final boolean saved = !msg.equals("false");

					ad.setMessage(saved ? msg : "Network error... ")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
							dialog.cancel();
							if(saved){
								// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
								// MoneyAsVocSettlement. FLAG_ACTIVITY_NEW_TASK lets startActivity
								// run from any context, not only an activity.
								Intent i = new Intent(context,MoneyAsVocSettlement.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							}
						}
					});

					AlertDialog alert1 = ad.create();
					alert1.show();
				}
				catch(Exception e){
					Log.i("VocApp",e.toString());
					if (pd1!=null)
						pd1.dismiss();
				}

			}

		};

		// The three nulls fill the unused Void varargs.
		mSaveTask.execute(null, null, null);		

	}
	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		TextView vocno;
		TableLayout tbl;
		TextView date;
		TextView cust;
		TextView exppurp;
		TableLayout tbl1;
		Spinner status;
		EditText edtremarks;
		Button save;
		int id;
	}
}
