/*
 * Binds each advance request to an editable list row where an approver picks a status in a
 * spinner, types remarks and saves that single row. Per-row choices live in two position-indexed
 * lists, itemstatus and itemremarks, and the same values are mirrored into the records through
 * their setters, so a recycled row can be refilled for its new position. Row views carry their
 * position in their ids and in the save button's tag, and the listeners read it back from there.
 * Pressing save checks the row, then save posts it in a background task through the application's
 * Controller and, unless the reply is "false", reopens MoneyReceivedAsAdvance.
 */
package com.torvibex.sarvodaya;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvibex.sarvodaya.worker.AdvanceDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class MyAdvanceAdapter extends BaseAdapter {

    /**
     * Static, so the click handler and onPostExecute share one progress dialog; a newer save
     * replaces the reference before an earlier one has finished.
     */
    public static ProgressDialog pd1;
    /**
     * Static, so every instance of this adapter reads the list handed to the most recent
     * constructor.
     */
    private static ArrayList<AdvanceDetails> searchArrayList;
    /**
     * Holds the running save task; onPostExecute sets it back to null.
     */
    AsyncTask<Void, Void, String> mSaveTask;
    private LayoutInflater mInflater;
    /**
     * Remarks and statuses kept per position, one entry per record at construction, so a recycled
     * row can restore what was typed or chosen for the position it now shows.
     */
    private ArrayList<String> itemremarks = new ArrayList<String>();
    private ArrayList<String> itemstatus = new ArrayList<String>();
    Context c;

    /**
     * Each row starts with empty remarks and "Pending", so the save button refuses a row until
     * another status has been picked.
     */
    public MyAdvanceAdapter(Context context, ArrayList<AdvanceDetails> results) {
        searchArrayList = results;
        c = context;
        mInflater = LayoutInflater.from(context);
        this.notifyDataSetChanged();
        // getCount reads searchArrayList, which is already assigned above, so the loop runs once
        // per record; an empty list leaves both lists empty.
        for (int i = 0; i < getCount(); i++) {
            itemremarks.add(i, "");
            itemstatus.add(i,"Pending");
        }

    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int arg0) {
        return searchArrayList.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The whole bind runs inside a try, so any exception is logged and convertView is returned as
     * far as it was bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        try {

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // A new row gets its ViewHolder and its own spinner adapter built from
                // R.array.adv; a recycled row reuses both through its tag.
                convertView = mInflater.inflate(R.layout.advance_row, null);

                holder = new ViewHolder();
                holder.serialno = (TextView) convertView.findViewById(R.id.serialno);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.cust = (TextView) convertView.findViewById(R.id.cust);
                holder.exppurp = (TextView) convertView.findViewById(R.id.exppurp);
                holder.reqcurr = (TextView) convertView.findViewById(R.id.reqcurr);
                holder.reqamt = (TextView) convertView.findViewById(R.id.reqamt);
                holder.appcurr = (TextView) convertView.findViewById(R.id.appcurr);
                holder.appamt = (TextView) convertView.findViewById(R.id.appamt);
                holder.status = (Spinner) convertView.findViewById(R.id.status);
                holder.edtremarks = (EditText) convertView.findViewById(R.id.edtremarks);
                holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
                holder.paymode =(TextView)convertView.findViewById(R.id.paymode) ;
                holder.banknm =(TextView)convertView.findViewById(R.id.banknm) ;
                holder.bankacno =(TextView)convertView.findViewById(R.id.bankacno) ;
                holder.chqno =(TextView)convertView.findViewById(R.id.chqno) ;
                holder.chqdt =(TextView)convertView.findViewById(R.id.chqdt) ;
                holder.maremarks = (TextView) convertView.findViewById(R.id.maremarks);
                holder.rmremarks = (TextView) convertView.findViewById(R.id.rmremarks);
                holder.aaremarks = (TextView) convertView.findViewById(R.id.aaremarks);
                holder.faremarks = (TextView) convertView.findViewById(R.id.faremarks);
                holder.acremarks = (TextView) convertView.findViewById(R.id.acremarks);
                holder.save = (Button) convertView.findViewById(R.id.btnsave);

                ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(parent.getContext(), R.array.adv, android.R.layout.simple_spinner_item);

                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                holder.status.setAdapter(adapter2);
                convertView.setTag(holder);
            }

            holder.serialno.setText(searchArrayList.get(position).ARNo());
            holder.date.setText(searchArrayList.get(position).ARDate());
            holder.cust.setText(searchArrayList.get(position).Cust_Name());
            holder.exppurp.setText(searchArrayList.get(position).ExPName());
            holder.reqcurr.setText(searchArrayList.get(position).OrgCurrencyCode());
            holder.reqamt.setText(searchArrayList.get(position).OrgAmt());
            holder.appcurr.setText(searchArrayList.get(position).CurrencyCode_A());
            holder.appamt.setText(searchArrayList.get(position).ApprvAmt());
            holder.remarks.setText(searchArrayList.get(position).FinalStatusRemark());
            holder.paymode.setText(searchArrayList.get(position).PayMode());
            holder.banknm.setText(searchArrayList.get(position).BankName());
            holder.bankacno.setText(searchArrayList.get(position).getBankAcNo());
            holder.chqno.setText(searchArrayList.get(position).getChqNo());
            holder.chqdt.setText(searchArrayList.get(position).getChqDate());
            holder.maremarks.setText(searchArrayList.get(position).getExAdminRemarks());
            holder.aaremarks.setText(searchArrayList.get(position).getFinOffRemarks());
            holder.rmremarks.setText(searchArrayList.get(position).getAdlApprvRemarks());
            holder.faremarks.setText(searchArrayList.get(position).getAccOffRemarks());
            holder.acremarks.setText(searchArrayList.get(position).getAccOffRemarksNew());


                holder.edtremarks.clearFocus(); // a recycled row saves its typed remarks under its old position
                // The position goes into the EditText and spinner ids and into the button tag, and
                // the listeners read it from the view, because the same view later shows other
                // positions.
                holder.edtremarks.setId(position);
                holder.status.setId(position);
                holder.save.setId(position);
                holder.save.setTag(position);
                holder.id = position;

            // Listeners are replaced on every bind, so each writes only for the position now
            // shown; a selection stores the status in both the record and itemstatus, and
            // setSelection below can fire it too.
            holder.status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                    int getPosition = parent.getId();
                    searchArrayList.get(getPosition).setstatus(parent.getItemAtPosition(pos).toString());
                    itemstatus.set(getPosition, parent.getItemAtPosition(pos).toString());
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // When the remark field loses focus, its text is stored for the position held in its
            // id.
            holder.edtremarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) { // executed if focus moves from EditText to something else.
                        int getPosition = v.getId();
                        EditText edt1 = (EditText) v;
                        searchArrayList.get(getPosition).setRemarks(edt1.getText().toString());
                        itemremarks.set(getPosition, edt1.getText().toString());
                    }
                }
            });


            // Refills the reused views from this position's stored remarks and status and copies
            // both back to the record, so record and lists agree whenever the row is shown.
            holder.edtremarks.setText(itemremarks.get(position));
            searchArrayList.get(position).setRemarks(itemremarks.get(position));
            ArrayAdapter myAdap = (ArrayAdapter) holder.status.getAdapter(); //cast to an ArrayAdapter
            // ArrayAdapter.getPosition returns -1 when the stored status is not an entry of the
            // spinner array.
            int spinnerPosition = myAdap.getPosition(itemstatus.get(position));
            holder.status.setSelection(spinnerPosition);
            searchArrayList.get(position).setstatus(itemstatus.get(position));


            holder.id = position;

            // Captured final so the click handler reads the EditText this row currently holds.
            final ViewHolder rowHolder = holder;
            holder.save.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Text is read straight from the field, so remarks typed without a focus
                    // change are still saved.
                    int getPosition = (Integer) arg0.getTag();
                    searchArrayList.get(getPosition).setRemarks(rowHolder.edtremarks.getText().toString());
                    itemremarks.set(getPosition, rowHolder.edtremarks.getText().toString());
                    // "Pending" means no status was chosen: a warning dialog shows and nothing is
                    // sent; "Review" is refused the same way while remarks are blank.
                    if (itemstatus.get(getPosition).equalsIgnoreCase("Pending")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getRootView().getContext());

                        builder.setMessage("Select Status")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });


                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (itemstatus.get(getPosition).equalsIgnoreCase("Review") && itemremarks.get(getPosition).trim().equals("")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getRootView().getContext());

                        builder.setMessage("Enter Remarks..")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });


                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Any other status is sent; the progress dialog blocks the screen until
                        // onPostExecute dismisses it.
                        pd1 = new ProgressDialog(arg0.getRootView().getContext());
                        pd1.setMessage("Saving....");
                        pd1.setCancelable(false);
                        pd1.setIndeterminate(true);
                        pd1.show();
                        // Status codes sent: "Accepted" gives 1, "Review" gives 3, any other value
                        // gives 0; for example "Review" with remarks " late bill " posts status
                        // "3" and Remarks "late bill".
                        int sts = 0;
                        if(itemstatus.get(getPosition).equalsIgnoreCase("Accepted")) {
                            sts=1;
                        }else if(itemstatus.get(getPosition).equalsIgnoreCase("Review")){
                            sts=3;
                        }
                        Map<String, String> data = new HashMap<String, String>();

                        // Four form fields are posted: ARID and ARNO from the record, the status
                        // code and the trimmed remarks.
                        data.put("ARID", searchArrayList.get(getPosition).ARID());
                        data.put("ARNO", searchArrayList.get(getPosition).ARNo());
                        data.put("status", "" + sts);
                        data.put("Remarks", rowHolder.edtremarks.getText().toString().trim());

                        save(arg0.getRootView().getContext(),data);

                    }

                }
            });
        } catch (Exception e) {
            Log.i("Sarvodaya", e.toString());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView serialno,date, cust, exppurp, reqcurr, reqamt,appcurr,appamt,remarks,paymode,banknm,bankacno,chqno,chqdt,maremarks,rmremarks,aaremarks,faremarks,acremarks;
        EditText edtremarks;
        Spinner status;
        Button save;
        int id;
    }

    /**
     * Posts one row's form fields off the UI thread and reports the reply in a dialog on the
     * context taken from the clicked view's root.
     */
    private void save(final Context context,final Map<String, String> data1) {
        mSaveTask = new AsyncTask<Void, Void, String>() {

            // showmsg first holds the raw reply; resp holds what parseRespXml pulls from its
            // "string" element and stays empty if either call throws.
            String showmsg = "Network error... ";
            String resp = "";


            @Override
            protected String doInBackground(Void... arg0) {
                try {

                    // The application object must be a Controller; otherwise the cast throws, is
                    // logged, and the empty resp is returned.
                    Controller res = (Controller) context.getApplicationContext();

                    try {
                        showmsg = res.postService("http://app-host.example:88/backend/MobApp/MoneyRecAsAdvance.asmx/SaveAdv", data1);
                        resp = res.parseRespXml(showmsg, "string");
                    } catch (Exception e) {
                        Log.i("Sarvodaya", e.toString());
                    }
                } catch (Exception e) {
                    Log.i("Sarvodaya", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String result) {
                try {
                    // Clears the task reference and dismisses the progress dialog before showing
                    // the result.
                    mSaveTask = null;

                    if (pd1 != null) {
                        pd1.dismiss();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // parseRespXml answers "false" when the post or its reply failed: the row stays to be saved again
                    final boolean saved = !result.equals("false");

                    // When saved, the service's own text is the message; otherwise a fixed
                    // network-error message shows and the screen stays as it is.
                    builder.setMessage(saved ? result : "Network error... ")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    if (saved) {
                                        Intent intent = new Intent(context, MoneyReceivedAsAdvance.class);
                                        // CLEAR_TOP brings an existing MoneyReceivedAsAdvance
                                        // forward and finishes activities above it; NEW_TASK lets
                                        // the start work even from a context that is not an
                                        // Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }
                            });


                    AlertDialog alert = builder.create();
                    alert.show();


                } catch (Exception e) {
                    // If building the dialog fails, the progress dialog is still dismissed so the
                    // screen does not stay blocked.
                    Log.i("Sarvodaya", e.toString());
                    if (pd1 != null) {
                        pd1.dismiss();
                    }
                }
            }

        };
        // Since API 11, execute runs tasks one at a time on a shared background thread, so two
        // quick saves post in order.
        mSaveTask.execute(null, null, null);
    }


}
