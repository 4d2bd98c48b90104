/*
 * Fetches the signed-in employee's currency balances and shows them as a two-column table.
 * onCreate checks connectivity, shows a non-cancelable progress dialog and starts the AsyncTask
 * from getDetailfromserver, which posts EmpId off the main thread and passes the reply through
 * Controller.parseRespXml with the Currency tag. onPostExecute, back on the main thread, splits
 * that text into name#balance segments separated by ';', keeps nonzero balances in cname and cbal,
 * fills R.id.tbl with rows and dismisses the dialog. The action-bar home button goes to the parent
 * activity.
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CurrencyActivity extends Activity {

	/**
	 * Set in onCreate from the application context; the task reads the employee id and the XML
	 * helper through it.
	 */
	private Controller aController = null;
	ProgressDialog progressDialog;
	/**
	 * Cleared in onPostExecute once the result has been handled.
	 */
	AsyncTask<Void, Void, String> mCurrTask;
	/**
	 * Index-aligned with cbal: each kept segment adds one entry to both lists.
	 */
	ArrayList<String> cname=new ArrayList<String>();
	ArrayList<String> cbal=new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_currency);
			getActionBar().setDisplayHomeAsUpEnabled(true);

			aController = (Controller) getApplicationContext();

			// With no connected network the activity stays open with an empty table and an alert,
			// and neither the dialog nor the task is started.
			if (!aController.isConnectingToInternet()) 
			{
				aController.showAlertDialog(CurrencyActivity.this,
						"Internet Connection Error",
						"Please connect to working Internet connection", false);								
				return;
			}

			progressDialog = new ProgressDialog(CurrencyActivity.this);						
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait...");
			// Non-cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			getDetailfromserver();
		}
		catch (Exception e) 
		{
			Log.i("Sarvodaya--CurrencyActivity",e.toString());
		}
	}

	private void getDetailfromserver() 
	{
		mCurrTask = new AsyncTask<Void, Void, String>() 
		{
			// Holds the raw response; if the request fails it keeps this non-XML text, so
			// parseRespXml returns "false".
			private String showmsg="Network error...";

			@Override
			protected String doInBackground(Void... params) 
			{
				HttpURLConnection conn = null;
				InputStream in=null;

				Map<String,String> postParams= new HashMap<String,String>();				

				// EmpId comes from the preferences written at login and is 0 when none was saved.
				postParams.put("EmpId", String.valueOf(aController.getEmpID(getApplicationContext())));					    

				StringBuilder bodyBuilder = new StringBuilder();
				URL url = null;
				try 
				{
					url = new URL("http://server.example:88/app/MobApp/Currency.asmx/CurrencyBal");
				}
				catch (MalformedURLException e)
				{
					throw new IllegalArgumentException("invalid url");
				}				

				Iterator<Entry<String, String>> iterator = postParams.entrySet().iterator();

				// constructs the POST body using the parameters
				while (iterator.hasNext()) 
				{
					Entry<String, String> param = iterator.next();
					// With one parameter the body is just "EmpId=42" for id 42, with no '&'.
					bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
					if (iterator.hasNext()) 
					{
						bodyBuilder.append('&');
					}
				}

				String body = bodyBuilder.toString();
				Log.v("Sarvodaya", "Posting '" + body + "' to " + url);
				byte[] bytes = body.getBytes();					

				try {
					try
					{
						Log.e("URL", "> " + url);
						conn = (HttpURLConnection) url.openConnection();					
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						// Content-Length is fixed to the byte count of the body written below.
						conn.setFixedLengthStreamingMode(bytes.length);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

						// post the request
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();

						// handle the response
						in = conn.getInputStream();
						Reader reader = new InputStreamReader(in, "UTF-8");
						StringBuffer sb = new StringBuffer();
						int ch;
						while ((ch = reader.read()) != -1) 
						{
							sb.append((char) ch);
						}
						showmsg = sb.toString();
						Log.d("Response:",sb.toString());
						Log.d("Response:",showmsg);

						// Checked after the body is read; an exception here is only logged below,
						// and showmsg, which already holds the body, is still parsed.
						int status = conn.getResponseCode();
						if (status != HttpURLConnection.HTTP_OK)		
						{ 
							throw new IOException("Post failed with error code " + status);				
						}
					}							
					finally
					{
						if (conn != null) 
						{
							conn.disconnect();
						}
						if(in!=null)
						{
							try
							{
								in.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}						
					}					
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--CurrencyActivity",e.toString());
				}
				// Reduces the reply to the Currency element's text, such as "USD#1200.5;EUR#0", or
				// to "false" on any parse failure.
				return showmsg = aController.parseRespXml(showmsg,"Currency");										
			}

			@Override
			protected void onPostExecute(final String result) {					
				try
				{
					mCurrTask = null;
					// Reached only when the Currency text was nothing but newlines; the "false"
					// failure value is not empty and takes this branch.
					if(!result.equals(""))
					{

						String balances[] = result.split(";");
						for(int i=0;i<balances.length;i++)
						{
							String balance[] = balances[i].split("#");								
							// Trace for "USD#1200.5;EUR#0": USD is kept and EUR is skipped because
							// 0 parses to zero. A segment with no '#', such as "false", makes
							// balance[1] throw, and the catch at the end dismisses the dialog
							// without building the table.
							if(Double.parseDouble(balance[1])!=0){
								cname.add(balance[0]);
								cbal.add(balance[1]);
							}								
						}
						
						final TableLayout table = (TableLayout) findViewById(R.id.tbl);
						if (table == null) return;
						// Clears any earlier rows before the header row is added.
						table.removeAllViews();

						TableRow row = new TableRow(CurrencyActivity.this);									

						TextView t = new TextView(CurrencyActivity.this);
						t.setText("Currency");
						t.setGravity(Gravity.CENTER);							
						t.setTypeface(null, Typeface.BOLD);
						t.setTextSize(18);
						t.setPadding(0, 10, 0, 10);
						t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
						row.addView(t);

						t = new TextView(CurrencyActivity.this);
						t.setText("Balance");
						t.setGravity(Gravity.CENTER);
						t.setTextSize(18);
						t.setPadding(0, 10, 0, 10);
						t.setTypeface(null, Typeface.BOLD);	
						t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
						row.addView(t);	

						table.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						// One row per kept currency: name on the left and balance in blue on the
						// right, shown as the server's text, not the parsed number.
						for(int i=0;i<cname.size();i++)
						{
							row = new TableRow(CurrencyActivity.this);											
							row.setBackgroundResource(R.drawable.row_border);				
							
							t = new TextView(CurrencyActivity.this);
							t.setText(cname.get(i));
							t.setGravity(Gravity.CENTER);
							t.setTextSize(15);
							t.setPadding(0, 10, 0, 10);
							t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
							row.addView(t);

							t = new TextView(CurrencyActivity.this);
							t.setText(cbal.get(i));
							t.setGravity(Gravity.CENTER);
							t.setTextSize(15);
							t.setTextColor(Color.BLUE);
							t.setPadding(0, 10, 0, 10);
							t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
							row.addView(t);								

							table.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						}					
						if (progressDialog != null)
							progressDialog.dismiss();
					}
					else
					{	
						if (progressDialog != null)
						{
							progressDialog.dismiss();													
						}
						Toast.makeText(getApplicationContext(), "Network Unavailable..", Toast.LENGTH_LONG).show();
					}					
				}
				catch(Exception e)
				{
					// Any failure while splitting or building rows still dismisses the dialog so
					// the screen is not left blocked.
					Log.i("Sarvodaya--CurrencyActivity",e.toString());
					if (progressDialog != null)
						progressDialog.dismiss();					
				}
			}
		};

		// execute the task
		mCurrTask.execute(null, null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.currency, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {		
		// The home button enabled in onCreate navigates to this activity's declared parent.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
