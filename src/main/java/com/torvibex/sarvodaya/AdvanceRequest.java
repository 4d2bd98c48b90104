/*
 * Lets a user fill in and submit an advance request: on start it downloads customer, country,
 * expense-purpose and currency lists from a web service and binds them to auto-complete fields and
 * spinners, and the save button validates the choices before posting the request. Each list is
 * kept as two parallel lists of ids and display names, with a "Select" entry under id "0" at index
 * 0. The item listeners map a chosen name back to its id by index and store it in the sel fields
 * that the save path reads. Picking a customer fetches its country and currency, and picking a
 * country fetches its currency. Every network call runs in an AsyncTask whose background step
 * parses XML into shared result strings and whose post step, on the UI thread, updates the views
 * and dismisses the shared progress dialog.
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdvanceRequest extends Activity{
	private Controller aController = null;
	private SimpleDateFormat dateFormatter;
	private EditText txtDate, advamount,remarks,reasonforadv;
	private DatePickerDialog onDatePickerDialog;
	Button save;
	AutoCompleteTextView custnm,country;
	Spinner exppurp,paymode,curr;
	/**
	 * Parallel lists: the id at index i belongs to the name at index i, so every lookup is indexOf
	 * on the name list followed by get on the id list.
	 */
	List<String> custnameid = new ArrayList<String>();
	ArrayList<String> custnamevalue = new ArrayList<String>();
	List<String> countryid = new ArrayList<String>();
	List<String> countryvalue = new ArrayList<String>();
	List<String> exppurpid = new ArrayList<String>();
	List<String> exppurpvalue = new ArrayList<String>();
	List<String> currid = new ArrayList<String>();
	List<String> currvalue = new ArrayList<String>();
	AsyncTask<Void, Void, String> mAdvanceTask;
	AsyncTask<Void, Void, String> mCountryTask;
	AsyncTask<Void, Void, String> mSyncTask;
	/**
	 * Holds whichever progress dialog was shown last; each task dismisses whatever this refers to
	 * when it finishes.
	 */
	public static ProgressDialog pd;
	/**
	 * Raw "id#name;id#name" strings written by the XML parsers on the background thread and split
	 * by onPostExecute on the UI thread.
	 */
	String custnameresult,countryresult,exppurpresult,currresult;
	/**
	 * Ids of the current choices; "" means no listener has run yet and "0" means the "Select"
	 * entry, and the save button rejects both. empid and userid are read only when the user
	 * confirms the dialog.
	 */
	String selcustid="",selcountryid="",selexppurpid="",selcurrid="",selmode="";int empid=0,userid=0;
	/**
	 * Copy of the last submit reply, read by the dialog's OK handler to decide whether to clear
	 * the form.
	 */
	public static String output="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_request);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		aController = (Controller) getApplicationContext();
		// When offline, the alert is shown and setup stops before any view is looked up, so no
		// lists load and no listeners are attached.
		if(!aController.isConnectingToInternet()){
			aController.showAlertDialog(AdvanceRequest.this, "Internet Connection Error","Please connect to working Internet connection", false);
			return;
		}
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		findViewsById();
		// Pay modes come from a resource array rather than the server; the listener turns the
		// chosen label into the value that is posted.
		ArrayAdapter<CharSequence> spadapter = ArrayAdapter.createFromResource(this,R.array.pay_mode, android.R.layout.simple_spinner_item);    
		spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		paymode.setAdapter(spadapter);
		paymode.setOnItemSelectedListener(new PayModeOnItemSelectedListener());
		setDateTimeField();
		// Starts the list download; the customer, country, purpose and currency fields get their
		// adapters only after it completes.
		fillspinnerdata();
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked again at click time because it may have changed since
				// the screen opened.
				aController = (Controller) getApplicationContext();
				if(!aController.isConnectingToInternet()){
					aController.showAlertDialog(AdvanceRequest.this, "Internet Connection Error","Please connect to working Internet connection", false);
					return;
				}
				// Checks run in a fixed order and only the first failing one is reported.
				if(selcustid.equals("0") || selcustid.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Select Customer..", Toast.LENGTH_LONG).show();
				}
				else if(selcountryid.equals("0") || selcountryid.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Select City..", Toast.LENGTH_LONG).show();
				}
				else if(selexppurpid.equals("0") || selexppurpid.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Select Expense Purpose..", Toast.LENGTH_LONG).show();
				}
				else if(selcurrid.equals("0") || selcurrid.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Select Currency..", Toast.LENGTH_LONG).show();
				}
				else if(advamount.getText().toString().equals(""))
				{
					advamount.setError(getResources().getString(R.string.empty));
					advamount.setFocusable(true);
					advamount.requestFocus();
				}
				else
				{
					showalert();
				}
			}
		});
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya--AdvanceRequest", e.toString());
		}
	}
	/**
	 * Shows a summary of every field and submits only when OK is pressed, so the user confirms
	 * exactly what will be sent.
	 */
	private void showalert() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Save Request for Advance?");
		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText("Date : "+txtDate.getText().toString()+"\nCustomer Name : "+custnm.getText().toString()+"\nCountry : "+country.getText().toString()+"\nExpense Purpose : "+exppurp.getSelectedItem().toString()+"\nCurrecny : "+curr.getSelectedItem().toString()+"\nReason for Advance : "+reasonforadv.getText().toString()+"\nAdvance Amount : "+advamount.getText().toString()+"\nPayment Mode : "+paymode.getSelectedItem().toString()+"\nRemarks : "+remarks.getText().toString());
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.btnOK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Employee and user ids are fetched just before submission; a successful save
					// resets them to 0.
					empid=aController.getEmpID(getApplicationContext());
					userid=aController.getUserID(getApplicationContext());
					dialog.dismiss();
					syncadvreq();
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--AdvanceRequest", e.toString());
				}
			}
		});
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void syncadvreq() {
		pd = new ProgressDialog(this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		mSyncTask = new AsyncTask<Void, Void, String>() {
			// showmsg keeps "Error.." when the post or the parsing throws, so the result dialog
			// then shows that text instead of a server reply.
			String showmsg="Error..",resp="";
			@Override
			protected String doInBackground(Void... args) {
				List<NameValuePair> postparameters2send = new ArrayList<NameValuePair>(16);
				// The date is posted as the text shown in the field, in the same day-month-year
				// form that setDateTimeField writes.
				postparameters2send.add(new BasicNameValuePair("ARDate",txtDate.getText().toString()));
				postparameters2send.add(new BasicNameValuePair("Cust_ID",selcustid));
				postparameters2send.add(new BasicNameValuePair("CountryID",selcountryid));
				postparameters2send.add(new BasicNameValuePair("Exppurp",selexppurpid));
				postparameters2send.add(new BasicNameValuePair("ARReason",reasonforadv.getText().toString()));
				postparameters2send.add(new BasicNameValuePair("OrgCurrencyCode",selcurrid));
				postparameters2send.add(new BasicNameValuePair("OrgAmt",advamount.getText().toString()));
				postparameters2send.add(new BasicNameValuePair("Remark",remarks.getText().toString()));
				postparameters2send.add(new BasicNameValuePair("RequestedPayMode",selmode));
				postparameters2send.add(new BasicNameValuePair("EmpID",String.valueOf(empid)));
				postparameters2send.add(new BasicNameValuePair("UserID",String.valueOf(userid)));
				// Financial year and company are always sent as the fixed value "1".
				postparameters2send.add(new BasicNameValuePair("FinYearID","1"));
				postparameters2send.add(new BasicNameValuePair("CompnyID","1"));
				try {
					HttpClient httpclient2 = new DefaultHttpClient();
					HttpPost httppost2 = new HttpPost("http://mobile-backend.example:88/erp/MobApp/SyncAdvanceRequest.asmx/SyncAdvanceRequest"); 
					System.gc();Runtime.getRuntime().gc();
					httppost2.setEntity(new UrlEncodedFormEntity(postparameters2send));
					ResponseHandler<String> responseHandler2 = new BasicResponseHandler();
					// BasicResponseHandler returns the body as a string and throws for a status of
					// 300 or more, which leaves showmsg unchanged.
					resp = httpclient2.execute(httppost2, responseHandler2);
					showmsg=parserepSendMsgXml(resp);
					Log.e("log_tag", resp);
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
				return showmsg;
			}
			@Override
			protected void onPostExecute(final String result) {
				try{
					mSyncTask = null;
					output=result;
					if(pd!=null){
						pd.dismiss();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(AdvanceRequest.this);
					builder.setMessage(result).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
						// Success is detected only by the substring "Successfully" in the reply.
						// In that case amount, remarks, reason and pay mode are cleared, while the
						// date, customer, country, purpose and currency are kept.
						if(output.contains("Successfully"))
						{							
							advamount.setText("");
							remarks.setText("");
							paymode.setSelection(0);
							reasonforadv.setText("");
							selmode="";empid=0;userid=0;
							ScrollView scl = (ScrollView) findViewById(R.id.scrl);
							scl.scrollTo(0, scl.getTop());
							advamount.clearFocus();remarks.clearFocus();reasonforadv.clearFocus();
						}
					}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--AdvanceRequest", e.toString());					
					if(pd!=null){
						pd.dismiss();
					}
				}
			}
		};
		mSyncTask.execute((Void) null);
	}
	/**
	 * Returns the text of the first <string> element, the element that holds the reply's message.
	 * Any failure, such as a body that is not XML, no such element or an empty element, is logged
	 * and yields "false".
	 */
	public String parserepSendMsgXml(String result) {
		String message = "false";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
			NodeList nlList = doc.getElementsByTagName("string");
				Node nNode = nlList.item(0);
				Node tmp = nNode.getFirstChild();
				message = tmp.getNodeValue();				
		} catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
		}
		return message;
	}
	private void fillspinnerdata()
	{
		pd = new ProgressDialog(this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		mAdvanceTask = new AsyncTask<Void, Void, String>() {
			String showmsg="Network error...",resp="";
			@Override
			protected String doInBackground(Void... args) {
				Map<String, String> postdata = new HashMap<String, String>();
				String url = "http://mobile-backend.example:88/erp/MobApp/AdvanceRequest.asmx/Advance";
				// The list call sends no parameters; the raw XML reply goes straight to
				// parseSendMsgXml.
				showmsg = aController.postService(url,postdata);
				// The parser returns only "true" or "false" and leaves the lists in the four
				// result fields.
				resp=parseSendMsgXml(showmsg);
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try{
					mAdvanceTask = null;
					if(result.contains("true"))
					{
						if(pd!=null){
							pd.dismiss();
						}
						// Worked example: "7#Alpha;9#Beta" gives custnameid ["0","7","9"] and
						// custnamevalue ["Select","Alpha","Beta"]. An entry without '#' throws at
						// id[1], which jumps to the catch and leaves the later fields without
						// adapters.
						String[] cust=custnameresult.split(";");
						custnameid.add("0");
						custnamevalue.add("Select");
						for(int i=0;i<cust.length;i++)
						{
							String[] id=cust[i].split("#");
							custnameid.add(id[0]);
							custnamevalue.add(id[1]);
						}
						ArrayAdapter<String> arraySpiner = new ArrayAdapter<String>(AdvanceRequest.this,android.R.layout.simple_dropdown_item_1line,custnamevalue);
						custnm.setAdapter(arraySpiner);
						// Suggestions start after the first typed character.
						custnm.setThreshold(1);
						custnm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							try {
								// The position is relative to the filtered suggestions, so the
								// name is mapped back through indexOf. With duplicate names, the
								// first matching id is used.
								int i= custnamevalue.indexOf(parent.getItemAtPosition(position).toString());
								selcustid=custnameid.get(i);
								// Only a real customer triggers the country and currency lookup.
								if(!selcustid.equals("0"))
								{
									getcustcountry();
								}
								} catch (Exception e) {
									Log.i("Sarvodaya--ExpenseActivity",e.toString());
								}
							}
						});

						// Country entries use the same "id#name;" format, and these ids are the
						// ones getcustcountry looks up later.
						String[] cntry=countryresult.split(";");
						countryid.add("0");
						countryvalue.add("Select");
						for(int i=0;i<cntry.length;i++)
						{
							String[] id=cntry[i].split("#");
							countryid.add(id[0]);
							countryvalue.add(id[1]);
						}
						ArrayAdapter<String> arraySpinner1 = new ArrayAdapter<String>(AdvanceRequest.this,android.R.layout.simple_dropdown_item_1line,countryvalue);
						country.setAdapter(arraySpinner1);
						country.setThreshold(1);
						country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							try {
								int i= countryvalue.indexOf(parent.getItemAtPosition(position).toString());
								selcountryid=countryid.get(i);
								// Unlike the customer field, there is no check for "0" before the
								// currency lookup.
								getCurrFromCountry();
								} catch (Exception e) {
									Log.i("Sarvodaya--AdvanceRequest",e.toString());
								}
							}
						});

						String[] exp=exppurpresult.split(";");
						exppurpid.add("0");
						exppurpvalue.add("Select");
						for(int i=0;i<exp.length;i++)
						{
							String[] id=exp[i].split("#");
							exppurpid.add(id[0]);
							exppurpvalue.add(id[1]);
						}
						// Spinners report their first selection on their own once laid out, so
						// "Select" sets selexppurpid to "0" until the user picks.
						ArrayAdapter<String> arraySpinner2 = new ArrayAdapter<String>(AdvanceRequest.this,android.R.layout.simple_spinner_item,exppurpvalue);
						arraySpinner2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
						exppurp.setAdapter(arraySpinner2);
						exppurp.setOnItemSelectedListener(new ExpPurpNameOnItemSelectedListener());

						// The currency ids built here are the values that the customer and country
						// lookups later match with indexOf.
						String[] curr1=currresult.split(";");
						currid.add("0");
						currvalue.add("Select");
						for(int i=0;i<curr1.length;i++)
						{
							String[] id=curr1[i].split("#");
							currid.add(id[0]);
							currvalue.add(id[1]);
						}
						ArrayAdapter<String> arraySpinner3 = new ArrayAdapter<String>(AdvanceRequest.this,android.R.layout.simple_spinner_item,currvalue);
						arraySpinner3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
						curr.setAdapter(arraySpinner3);
						curr.setOnItemSelectedListener(new CurrNameOnItemSelectedListener());
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Network Error..Please try again later..", Toast.LENGTH_LONG).show();
						if(pd!=null){
							pd.dismiss();
						}
					}
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--ExpenseActivity", e.toString());
					if(pd!=null){
						pd.dismiss();
					}
				}
			}
		};
		mAdvanceTask.execute((Void) null);
	}
	/**
	 * Fetches the chosen customer's country and currency, then fills the country field and moves
	 * the currency spinner to match.
	 */
	private void getcustcountry()
	{
		pd = new ProgressDialog(this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		mCountryTask = new AsyncTask<Void, Void, String>() {
			String showmsg="Network error...",resp="";
			@Override
			protected String doInBackground(Void... args) {
				Map<String, String> postdata = new HashMap<String, String>();
				postdata.put("Cust_ID",selcustid);
				String url = "http://mobile-backend.example:88/erp/MobApp/AdvanceRequest.asmx/CustCountry";
				showmsg = aController.postService(url,postdata);
				resp=parseCustCountrySendMsgXml(showmsg);
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try{
					mCountryTask = null;
					if(result.contains("true"))
					{
						if(pd!=null){
							pd.dismiss();
						}
						// Here countryresult holds the customer's country id rather than the full
						// list. Its first piece is looked up in countryid to display the matching
						// name and becomes selcountryid. An id that is not in the list gives
						// indexOf -1, and get throws into the catch.
						String[] cust=countryresult.split(";");
						if(cust.length>0)
						{
							country.setText(countryvalue.get(countryid.indexOf(cust[0])));
							selcountryid=cust[0];
						}
						// currresult holds a currency id. Selecting its index makes
						// CurrNameOnItemSelectedListener update selcurrid, which is the only place
						// selcurrid is set.
						String[] curr1=currresult.split(";");
						if(curr1.length>0)
						{
							curr.setSelection(currid.indexOf(curr1[0]));
						}
					}
					else
					{
						if(pd!=null){
							pd.dismiss();
						}
						Toast.makeText(getApplicationContext(), "Network Error..Please try again later..", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--AdvanceRequest", e.toString());
					if(pd!=null){
						pd.dismiss();
					}
				}
			}
		};
		mCountryTask.execute((Void) null);
	}
	/**
	 * Same pattern as getcustcountry, but it is keyed by the chosen country and updates only the
	 * currency spinner.
	 */
	private void getCurrFromCountry()
	{
		pd = new ProgressDialog(this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		// Reuses the mCountryTask field, so it replaces the reference to any customer lookup still
		// running.
		mCountryTask = new AsyncTask<Void, Void, String>() {
			String showmsg="Network error...",resp="";
			@Override
			protected String doInBackground(Void... args) {
				Map<String, String> postdata = new HashMap<String, String>();
				postdata.put("CountryId",selcountryid);
				String url = "http://mobile-backend.example:88/erp/MobApp/AdvanceRequest.asmx/CountryCurr";
				showmsg = aController.postService(url,postdata);
				resp=parseCountryCurrSendMsgXml(showmsg);
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try{
					mCountryTask = null;
					if(result.contains("true"))
					{
						if(pd!=null){
							pd.dismiss();
						}
						String[] curr1=currresult.split(";");
						if(curr1.length>0)
						{
							curr.setSelection(currid.indexOf(curr1[0]));
						}
					}
					else
					{
						if(pd!=null){
							pd.dismiss();
						}
						Toast.makeText(getApplicationContext(), "Network Error..Please try again later..", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					Log.i("Sarvodaya--AdvanceRequest", e.toString());
					if(pd!=null){
						pd.dismiss();
					}
				}
			}
		};
		mCountryTask.execute((Void) null);
	}
	/**
	 * Reads CurrName from every Data element, so the last one wins. It returns "true" once an
	 * element is read, or "false" if there is none or a tag is missing, because item(0) is then
	 * null and the access throws.
	 */
	private String parseCountryCurrSendMsgXml(String result) {
		String message = "false";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
			NodeList nlList = doc.getElementsByTagName("Data");
			// countryresult is emptied here, and this parser does not set it again.
			countryresult="";
			for(int temp=0;temp<nlList.getLength();temp++)
			{
				Node nNode = nlList.item(temp);
				System.out.println("\nNode Name :" + nNode.getNodeName());
				if(nNode.getNodeType()==Node.ELEMENT_NODE)
				{
					Element eElement=(Element) nNode;
					currresult=eElement.getElementsByTagName("CurrName").item(0).getTextContent();
				}
				message = "true";
			}
		} catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
			message = "false";
		}
		return message;
	}
	/**
	 * Like parseCountryCurrSendMsgXml, but it also takes the customer's country id from
	 * CustCountry.
	 */
	private String parseCustCountrySendMsgXml(String result) {
		String message = "false";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
			NodeList nlList = doc.getElementsByTagName("Data");
			countryresult="";
			for(int temp=0;temp<nlList.getLength();temp++)
			{
				Node nNode = nlList.item(temp);
				System.out.println("\nNode Name :" + nNode.getNodeName());
				if(nNode.getNodeType()==Node.ELEMENT_NODE)
				{
					Element eElement=(Element) nNode;
					countryresult=eElement.getElementsByTagName("CustCountry").item(0).getTextContent();
					currresult=eElement.getElementsByTagName("CurrName").item(0).getTextContent();
				}
				message = "true";
			}
		} catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
			message = "false";
		}
		return message;
	}
	protected String parseSendMsgXml(String result) {
		String message = "false";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
			NodeList nlList = doc.getElementsByTagName("Data");
			// All four fields are reset first, so a reply with no Data element leaves them empty
			// and returns "false".
			custnameresult="";countryresult="";exppurpresult="";currresult="";
			// Each Data element overwrites the four fields, so with several elements the last one
			// wins. If a later element lacks any of the tags, item(0) is null and the catch turns
			// the result back into "false".
			for(int temp=0;temp<nlList.getLength();temp++)
			{
				Node nNode = nlList.item(temp);
				System.out.println("\nNode Name :" + nNode.getNodeName());
				if(nNode.getNodeType()==Node.ELEMENT_NODE)
				{
					Element eElement=(Element) nNode;
					custnameresult=eElement.getElementsByTagName("CustNm").item(0).getTextContent();
					countryresult=eElement.getElementsByTagName("Country").item(0).getTextContent();
					exppurpresult=eElement.getElementsByTagName("ExpPurp").item(0).getTextContent();
					currresult=eElement.getElementsByTagName("Curr").item(0).getTextContent();
				}
				message = "true";
			}
		} catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
			message = "false";
		}
		return message;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.advance_request, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Makes the date field open a picker that starts at today, and pre-fills the field with
	 * today's date.
	 */
	private void setDateTimeField() {
		txtDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDatePickerDialog.show();
			}
		});
		Calendar newCalendar = Calendar.getInstance();
		onDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// Calendar and DatePicker both count months from zero, so monthOfYear is passed
				// unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				// The format uses a two-digit day, a three-letter English month and a four-digit
				// year, fixed to Locale.US so the text does not depend on the device language.
				txtDate.setText(dateFormatter.format(newDate.getTime()));
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat df=new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		String formattedDate=df.format(new Date());
		txtDate.setText(formattedDate);
	}
	/**
	 * Must run after setContentView and before any listener or adapter is attached, since every
	 * other method uses these fields.
	 */
	private void findViewsById() {
		txtDate = (EditText) findViewById(R.id.txtdate);
		advamount = (EditText) findViewById(R.id.advamount);
		remarks = (EditText) findViewById(R.id.remarks);
		reasonforadv = (EditText) findViewById(R.id.reasonforadv);
		save = (Button) findViewById(R.id.save);
		custnm = (AutoCompleteTextView) findViewById(R.id.custname);
		country = (AutoCompleteTextView) findViewById(R.id.country);
		exppurp = (Spinner) findViewById(R.id.exppurp);
		paymode = (Spinner) findViewById(R.id.paymentmode);
		curr = (Spinner) findViewById(R.id.curr);
	}
	/**
	 * Maps the chosen currency name to its id through the parallel lists. It also runs when
	 * getcustcountry or getCurrFromCountry call setSelection.
	 */
	public class CurrNameOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) 
		{ 
			try {
				int i= currvalue.indexOf(adapterView.getItemAtPosition(position).toString());
				selcurrid=currid.get(i);
			} catch (Exception e) {
				Log.i("Sarvodaya--ExpenseActivity",e.toString());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/**
	 * Maps the chosen expense purpose to its id; choosing "Select" stores "0", which the save
	 * check rejects.
	 */
	public class ExpPurpNameOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				int i= exppurpvalue.indexOf(adapterView.getItemAtPosition(position).toString());
				selexppurpid=exppurpid.get(i);
			} catch (Exception e) {
				Log.i("Sarvodaya--ExpenseActivity",e.toString());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}  
	/**
	 * Posts "Online" for the "Online Transfer" label and every other label unchanged.
	 */
	public class PayModeOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			try
			{
				String mode = parent.getItemAtPosition(pos).toString();
				if(mode.equals("Online Transfer"))
				{
					selmode="Online";
				}
				else
				{
					selmode=mode;
				}
			}
			catch(Exception e)
			{
				Log.i("Sarvodaya--AdvanceRequest", e.toString());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	}
