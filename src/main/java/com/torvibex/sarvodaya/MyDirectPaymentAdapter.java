/*
 * Shows direct-payment requests as list rows, lets the user pick a status and type remarks for
 * each, and posts that choice to a web service. getView binds each row from the item list and from
 * two per-position lists of remarks and statuses. The constructor fills those lists with empty
 * text and "Pending", and the spinner, focus and save listeners keep them up to date. The save
 * button checks the row, opens a progress dialog held in a static field, and hands a form map to
 * save. Its background task posts the map and reports the reply in a dialog, and a reply other
 * than "false" reopens the direct-payment screen once that dialog is dismissed.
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

import com.torvibex.sarvodaya.worker.DirectPaymentDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class MyDirectPaymentAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance and all its row listeners read whichever list the latest
	 * constructor stored.
	 */
	private static ArrayList<DirectPaymentDetails> searchArrayList;
	/**
	 * Remarks typed per row, indexed by position, so a recycled row view can restore the right
	 * text.
	 */
	private ArrayList<String> itemremarks = new ArrayList<String>();
	/**
	 * Status chosen per row, indexed by position; it starts as "Pending", which the save button
	 * refuses to send.
	 */
	private ArrayList<String> itemstatus = new ArrayList<String>();
    private LayoutInflater mInflater;
    Context c;
	AsyncTask<Void, Void, String> mSaveTask;
	/**
	 * Static so the save task's completion can dismiss the dialog that the click handler opened.
	 */
	public static ProgressDialog pd1;
       
    /**
     * results must be non-null because getCount reads its size; each item gets one entry in both
     * per-row lists, e.g. three items give three empty remarks and three "Pending" statuses.
     */
    public MyDirectPaymentAdapter(Context context, ArrayList<DirectPaymentDetails> results) {
        searchArrayList = results;        
        c = context;
        mInflater = LayoutInflater.from(context);
		notifyDataSetChanged();
		for(int i=0;i<getCount();i++)
		{
			itemremarks.add(i,"");
			itemstatus.add(i,"Pending");
		}
    }
    @Override
    public int getCount() {
        return searchArrayList.size();
    }
    @Override
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Reuses the holder of a recycled view and rebinds the texts, then restores remarks and status
     * from the per-position lists and copies them back onto the item; any exception is logged and
     * the view is returned as it stands.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try{	
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.directpayment_row, null);
				holder = new ViewHolder();
				holder.serialno = (TextView) convertView.findViewById(R.id.serialno);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.cust = (TextView) convertView.findViewById(R.id.cust);
				holder.exppurp = (TextView) convertView.findViewById(R.id.exppurp);
				holder.curr = (TextView) convertView.findViewById(R.id.curr);
				holder.amt = (TextView) convertView.findViewById(R.id.amt);
				holder.status = (Spinner) convertView.findViewById(R.id.status);
				holder.edtremarks = (EditText) convertView.findViewById(R.id.edtremarks);
				holder.reason = (TextView) convertView.findViewById(R.id.reason);
				holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
				holder.acremarks = (TextView) convertView.findViewById(R.id.acremarks);
				holder.save = (Button) convertView.findViewById(R.id.btnsave);

				// The spinner adapter is set once per inflated row; later binds only change the
				// selection.
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(parent.getContext(), R.array.adv, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.status.setAdapter(adapter);
				
				convertView.setTag(holder);
			}
			else {holder = (ViewHolder) convertView.getTag();}
		
			holder.serialno.setText(searchArrayList.get(position).ReqNo());
			holder.date.setText(searchArrayList.get(position).ReqDate());
			holder.cust.setText(searchArrayList.get(position).Cust_Name());
			holder.exppurp.setText(searchArrayList.get(position).ExPName());
			holder.curr.setText(searchArrayList.get(position).OrgCurrencyCode());
			holder.amt.setText(searchArrayList.get(position).OrgAmt());
			holder.reason.setText(searchArrayList.get(position).ReqReason());
			holder.remarks.setText(searchArrayList.get(position).FinalStatusRemark());
			holder.acremarks.setText(searchArrayList.get(position).AccRemarks());
			
			// Row views carry the row position as their id so listeners can find the item
			holder.edtremarks.clearFocus(); // a recycled row saves its typed remarks under its old position
			holder.edtremarks.setId(position);
			holder.status.setId(position);
			holder.save.setId(position);
			
			holder.save.setTag(position);
			holder.id=position;
			
			holder.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	    @Override
        	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	    	// parent.getId() is the row position set during binding, not the spinner index
        	    	// that arrives as position.
        	    	int pos = parent.getId();
        	    	DirectPaymentDetails p = searchArrayList.get(pos);
        	        p.setstatus(parent.getItemAtPosition(position).toString());
        	    	itemstatus.set(pos,parent.getItemAtPosition(position).toString());
        	    }
        	    @Override
        	    public void onNothingSelected(AdapterView<?> parent) {
        	    }
        	});
			
			holder.edtremarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    @Override
			    public void onFocusChange(View view, boolean hasfocus) {			    			    	
			        if (!hasfocus) {
			        	int pos = view.getId();
			        	EditText editText = (EditText) view;
			        	DirectPaymentDetails p1 = searchArrayList.get(pos);
			        	p1.setRemarks(editText.getText().toString());
			        	itemremarks.set(pos,editText.getText().toString());
                   	}
			    }
			});
			
			// Restoring before the selection below leaves the item holding the stored remarks and
			// status, not whatever the recycled view last showed.
			holder.edtremarks.setText(itemremarks.get(position));
			
			searchArrayList.get(position).setRemarks(itemremarks.get(position));
			
			ArrayAdapter adap = (ArrayAdapter) holder.status.getAdapter();
			// Finds the stored status text among the spinner's entries in order to select it.
			holder.status.setSelection(adap.getPosition(itemstatus.get(position)));
			
			searchArrayList.get(position).setstatus(itemstatus.get(position));
			
			holder.id=position;
			final ViewHolder holder2=holder;
			holder.save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The tag carries the row position as an Integer.
					int pos = (Integer) arg0.getTag();					
					DirectPaymentDetails p1 = searchArrayList.get(pos);					
					// Copying the typed text here covers remarks whose focus-loss listener has not
					// run yet.
					p1.setRemarks(holder2.edtremarks.getText().toString());
					itemremarks.set(pos,holder2.edtremarks.getText().toString());
															
					// A row left at "Pending" is refused with a dialog and nothing is posted.
					if(itemstatus.get(pos).equalsIgnoreCase("Pending"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getRootView().getContext()); 
						builder.setMessage("Select Status").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int id)
				              {
				            	  dialog.cancel();
				              }
				        });
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						return;
					}
					else
					{
						// "Review" also needs remarks that are not blank; "   " trims to empty and
						// is refused.
						if(itemstatus.get(pos).equalsIgnoreCase("Review"))
						{
							if(itemremarks.get(pos).trim().equals("")){
								AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getRootView().getContext()); 
								builder.setMessage("Enter Remarks..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						              public void onClick(DialogInterface dialog, int id)
						              {
						            	  dialog.cancel();
						              }
						        });
								AlertDialog alertDialog = builder.create();
								alertDialog.show();
								return;
						}
						}
					}
					
					pd1 = new ProgressDialog(arg0.getRootView().getContext());
					pd1.setMessage("Saving....");
					pd1.setCancelable(false);
					pd1.setIndeterminate(true);
					pd1.show();
					
					// Maps the status to the service's code: "Accepted" sends 1, "Review" sends 3,
					// and any other chosen status keeps 0.
					String statusvalue = "0";
					if(itemstatus.get(pos).equalsIgnoreCase("Accepted"))
						{statusvalue = "1";}
					else if(itemstatus.get(pos).equalsIgnoreCase("Review"))
						{statusvalue = "3";}
					
					// Form fields for the post; the remarks are sent trimmed.
					Map<String, String> post_data = new HashMap<String, String>();
			        post_data.put("ReqID", searchArrayList.get(pos).ReqID());
			        post_data.put("ReqNo", searchArrayList.get(pos).ReqNo());
			        post_data.put("status", statusvalue);
			        post_data.put("Remarks", holder2.edtremarks.getText().toString().trim());
			        save(arg0.getRootView().getContext(), post_data);			        		
						        									
			}});				
        }
        catch(Exception ex){Log.i("Sarvodaya",ex.toString());}
		return convertView;
    }
    
    /**
     * Caches a row's views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView serialno;
        TextView date;
        TextView cust;
        TextView exppurp;
        TextView curr;
        TextView amt;
        Spinner status;
        EditText edtremarks; 
        TextView reason;
        TextView remarks;
        TextView acremarks;
        Button save;
        int id;
    }
	
	/**
	 * Runs the post off the main thread; the progress dialog opened by the click stays up until
	 * onPostExecute.
	 */
	private void save(final Context c,final Map<String, String> data)
	{
		mSaveTask = new AsyncTask<Void, Void, String>(){
			String showmsg = "Network error... ";	
			String resp = "";
			@Override 
			protected String  doInBackground(Void... params) {
				try{
					Controller application = (Controller) c.getApplicationContext();
					try{
						// showmsg first takes the raw reply, and the "string" element is then
						// parsed out of it.
						showmsg = application.postService("http://payments.example:88/sarvodaya/MobApp/MoneyRecAsDirectPayment.asmx/SaveDirectPayment", data);
						resp = application.parseRespXml(showmsg,"string");	
	    			}catch(Exception e1){Log.i("Sarvodaya",e1.toString());}
 				}catch(Exception e){Log.i("Sarvodaya",e.toString());}
                return resp;
            }
			
			@Override
            protected void onPostExecute(String result) {
				try{
	                // Clearing the field marks that no save is pending.
	                mSaveTask = null;
	                if(pd1 !=null)
	            		pd1.dismiss();
	                AlertDialog.Builder builder = new AlertDialog.Builder(c); 
	                // parseRespXml answers "false" when the post or its reply failed: the row stays to be saved again
	                final boolean saved = !result.equals("false");
					builder.setMessage(saved ? result : "Network error... ").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int id)
			              {					            	  
			            	  	dialog.cancel();
			            	  	if(saved){
								Intent i = new Intent(c,MoneyAsDirectPayment.class);
								// CLEAR_TOP removes activities above an existing direct-payment
								// screen; NEW_TASK lets the start succeed from a context that is
								// not an activity.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								c.startActivity(i);
			            	  	}
			              }
			        });
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
				catch(Exception ex){Log.i("Sarvodaya",ex.toString());if(pd1 !=null) pd1.dismiss();}
            }
		};
		// The three nulls fill the Void varargs.
		mSaveTask.execute(null, null, null);
	}
}
