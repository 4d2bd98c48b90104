/*
 * Lets the user enter a new expense claim line, or edit an existing one, and send it to a web
 * service. On start one request loads every lookup list as XML, and the parser stores each list as
 * a raw "id#label;id#label" string. The loader then turns each string into parallel id and label
 * lists for the autocomplete fields and spinners. The selection listeners map the chosen label
 * back to an id in the sel* fields. Picking a customer loads its default city and currency, and
 * picking an expense type loads its sub-types; in edit mode that sub-type load also fills the rest
 * of the form from the passed ClaimDetails and downloads the bill image. Save checks the ids,
 * shows a summary dialog, posts every field plus the Base64 bill image, and resets the form only
 * when the reply contains "Successfully".
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvibex.sarvodaya.worker.ClaimDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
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

public class ExpenseActivity extends Activity {

	/**
	 * Holds the claim date as dd-MMM-yyyy text; the picker and the success reset both write it,
	 * and the save request sends it as ClaimDate.
	 */
	private EditText txtDate;
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog onDatePickerDialog;
	private EditText amount;
	private EditText remarks;
	ImageView billimg;
	Button save;
	Button captureimg;
	/**
	 * Handles for the background loads and the save; each onPostExecute sets its own handle back
	 * to null when it runs.
	 */
	AsyncTask<Void, Void, String> mExpenseTask, mExpSubTypeTask, mCustCityTask, mSyncTask;
	/**
	 * Each lookup has an id list, a label list and a raw server string. Index i of the id list,
	 * index i of the label list and adapter position i all refer to the same entry, with the
	 * "Select" placeholder at index 0.
	 */
	List<String> custnameid = new ArrayList<String>();
	ArrayList<String> custnamevalue = new ArrayList<String>();
	String custnameresult;
	List<String> cityid = new ArrayList<String>();
	List<String> cityvalue = new ArrayList<String>();
	String cityresult;
	List<String> exppurpid = new ArrayList<String>();
	List<String> exppurpvalue = new ArrayList<String>();
	String exppurpresult;
	List<String> exptypeid = new ArrayList<String>();
	List<String> exptypevalue = new ArrayList<String>();
	String exptyperesult;
	List<String> expsubtypeid = new ArrayList<String>();
	List<String> expsubtypevalue = new ArrayList<String>();
	String expsubtyperesult;
	List<String> noofpersonid = new ArrayList<String>();
	List<String> noofpersonvalue = new ArrayList<String>();
	String noofpersonresult;
	List<String> expcurrid = new ArrayList<String>();
	List<String> expcurrvalue = new ArrayList<String>();
	String expcurrresult;
	List<String> billavaiid = new ArrayList<String>();
	List<String> billavaivalue = new ArrayList<String>();
	String billavairesult;
	private Controller aController = null;
	AutoCompleteTextView custnm;
	AutoCompleteTextView cty;
	Spinner exppurp;
	Spinner exptype;
	Spinner expsubtype;
	Spinner noofperson;
	Spinner expcurr;
	Spinner billavai;
	/**
	 * Base64 text of the bill image, or empty when there is none. Validation checks it when the
	 * bill id is "1", and the save sends it as BillImg_str. It is static because the static
	 * encodeTobase64 writes it.
	 */
	static String encodedImage = "";
	/**
	 * Ids of the current selections as strings. The validation treats "0" as the unchosen
	 * placeholder; bill availability uses "-1" for the placeholder.
	 */
	String selcustid = "";
	String selcityid = "";
	String selexppurpid = "";
	String selexptypeid = "";
	String selnoofpersonid = "";
	String selexpcurrid = "";
	String selbillavaiid = "";
	String selexpsubtypeid = "";
	/**
	 * A single shared progress dialog reference. Every loader replaces it before it starts, so
	 * each dismiss call closes whichever dialog was created last.
	 */
	public static ProgressDialog pd;
	/**
	 * The claim passed in the "obj" extra when an existing entry is opened for editing.
	 */
	ClaimDetails ld;
	ArrayList<ClaimDetails> searchResults;
	/**
	 * Server identifiers of the claim being edited. They are sent with every save, are filled only
	 * by the edit-mode sub-type load, and are empty for a new claim.
	 */
	String selclaimid="",selclaimno="",selhdnlid="",selclaimdtid="",selhdnsettlestatus="";
	int empid=0,userid=0;
	/**
	 * True from onCreate until the edit-mode sub-type load has applied the claim's remaining
	 * values. It is then cleared so later sub-type loads do not apply those values again.
	 */
	public boolean editmode=false;
	public static final String GALLERY_DIRECTORY_NAME = "Sarvodaya";
	AsyncTask<Void, Void, String> ImageTask;
	public static final String IMAGE_EXTENSION = "jpg";
	/**
	 * Path of the file the camera is told to write. captureImage sets it before launching the
	 * camera, and the camera result reads it to preview and encode the photo.
	 */
	private static String imageStoragePath;
	private final static String IMAGE_DIRECTORY = "/"+GALLERY_DIRECTORY_NAME;
	private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
	/**
	 * captureImage launches the camera with this code, while onActivityResult tests for the CAMERA
	 * field; both values are 2, so the two must stay equal.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 2;
	public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
	public static final String VIDEO_EXTENSION = "mp4";
	public final static int MEDIA_TYPE_IMAGE = 1;
	public final static int MEDIA_TYPE_VIDEO = 2;
	public String photoFileName = "photo.jpg";
    static final int REQUEST_CAMERA = 1;
    public static final int BITMAP_SAMPLE_SIZE = 8;
    public static final int SELECT_FILE = 2;
    /**
     * Request codes tested in onActivityResult: GALLERY is used when starting the gallery picker,
     * and CAMERA is compared with the camera result.
     */
    private int GALLERY = 1, CAMERA = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, which leaves the screen partly set up.
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		aController = (Controller) getApplicationContext();
		// Check for Internet Connection
		if (!aController.isConnectingToInternet()) {
			// Internet Connection is not present
			aController.showAlertDialog(ExpenseActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
			// Leaving here shows the layout but attaches no listeners and loads no lists, so Save
			// does nothing.
			return;
		}
		
		// The same pattern is used when the picker writes the date and when the default date is
		// set, so the server always receives one format.
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		findViewsById();
		setDateTimeField();
		captureimg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPictureDialog();
			}
		});
		
		// Starts the lookup load in the background; its result is applied after onCreate returns.
		fillspinnerdata();
		save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Check for Internet Connection
				aController = (Controller) getApplicationContext();
				if (!aController.isConnectingToInternet()) {
					// Internet Connection is not present
					aController.showAlertDialog(ExpenseActivity.this,
							"Internet Connection Error",
							"Please connect to working Internet connection", false);
					return;
				}
				// The checks run in order and only the first failure shows a message. A bill id of
				// "1" also needs a captured image, and the amount must not be empty. The summary
				// dialog opens only when every check passes.
				if(selcustid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select Customer..", Toast.LENGTH_LONG).show();
				}
				else if(selcityid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select City..", Toast.LENGTH_LONG).show();
				}
				else if(selexppurpid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select Expense Purpose..", Toast.LENGTH_LONG).show();
				}
				else if(selexptypeid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select Expense Type..", Toast.LENGTH_LONG).show();
				}
				else if(selexpsubtypeid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select Bill Available..", Toast.LENGTH_LONG).show();
				}
				else if(selnoofpersonid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select No. Of Person..", Toast.LENGTH_LONG).show();
				}
				else if(selexpcurrid.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Select Expense Currency..", Toast.LENGTH_LONG).show();
				}
				else if(selbillavaiid.equals("-1"))
				{
					Toast.makeText(getApplicationContext(), "Select Bill Available..", Toast.LENGTH_LONG).show();
				}
				else if(selbillavaiid.equals("1") && encodedImage.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Capture Image..", Toast.LENGTH_LONG).show();
				}
				else if(amount.getText().toString().equals(""))
				{
					// Marks the amount field with the error text and moves focus there instead of
					// showing a toast.
					amount.setError(getResources().getString(R.string.empty));
					amount.setFocusable(true);
					amount.requestFocus();
				}
				else
				{
					showalert();
				}
			}
		});
		// The lookup task's onPostExecute is posted to the main thread, which is still running
		// onCreate, so editmode and ld are set before the loaded lists are applied, even though
		// the load started earlier.
		if (getIntent().getExtras() != null) {
			ld = (ClaimDetails) getIntent().getExtras().get(
					"obj");
			editmode=true;
		} else {
			editmode=false;
		}
		} catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
		}
	}

	private void showalert()
	{
		// Builds a confirmation dialog that lists the entered values and, when one exists, a
		// preview of the bill image. Its OK button starts the save.
		final Dialog dialog = new Dialog(ExpenseActivity.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Save the Claim Entered?");
		TextView text = (TextView) dialog.findViewById(R.id.txt);
		// City and customer come from the text fields, and the other lines come from the labels
		// shown in the spinners.
		text.setText("Claim Date : "+txtDate.getText().toString()+"\n" +
				"Customer Name : "+custnm.getText().toString()+"\n"+
				"City : "+cty.getText().toString()+"\n"+
				"Expense Purpose : "+exppurp.getSelectedItem().toString()+"\n" +
				"Expense Type : "+exptype.getSelectedItem().toString()+"\n" +
				"Expense Sub Type : "+expsubtype.getSelectedItem().toString()+"\n" +
				"No. of Person : "+noofperson.getSelectedItem().toString()+"\n" +
				"Expense Currecny : "+expcurr.getSelectedItem().toString()+"\n" +
				"Bill Available : "+billavai.getSelectedItem().toString()+"\n" +
				"Amount : "+amount.getText().toString()+"\n" +
				"Remarks : "+remarks.getText().toString());
		
		// Decodes the same Base64 text that will be uploaded, so the preview shows exactly what
		// will be sent.
		if(!encodedImage.equals(""))
		{
			ImageView img = (ImageView) dialog.findViewById(R.id.finalbillImg);
			byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
	        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	        img.setImageBitmap(decodedByte);
		}
		
		Button cancelalert = (Button) dialog.findViewById(R.id.btnOK);
		cancelalert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The employee and user ids are read when the user confirms, so the request
					// carries the controller's current values. The dialog closes before the
					// progress dialog appears.
					empid = aController.getEmpID(getApplicationContext());	
					userid = aController.getUserID(getApplicationContext());
					dialog.dismiss();
					syncexpenseform();
				} catch (Exception e) {
					Log.i("Sarvodaya",e.toString());
				}
			}
		});
		Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Posts the whole form as URL-encoded fields on a background thread, then shows the server's
	 * message in a modal alert on the main thread.
	 */
	private void syncexpenseform() {
		pd = new ProgressDialog(ExpenseActivity.this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		mSyncTask = new AsyncTask<Void, Void, String>() {
			private String resp = "";
			// This default message is what the user sees when building or sending the request
			// throws.
			private String showmsg = "Error..";

			@Override
			protected String doInBackground(Void... params) {
				// The field names are the parameter names the service expects. Claim identifiers
				// are empty for a new claim and carry the server's values when an existing line is
				// edited.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				nameValuePairs.add(new BasicNameValuePair("ClaimId",selclaimid));
				nameValuePairs.add(new BasicNameValuePair("ClaimNo",selclaimno));
				nameValuePairs.add(new BasicNameValuePair("hdnLID",selhdnlid));
				nameValuePairs.add(new BasicNameValuePair("hsnSettleStatus",selhdnsettlestatus));
				nameValuePairs.add(new BasicNameValuePair("ClaimDtID",selclaimdtid));
				nameValuePairs.add(new BasicNameValuePair("ClaimDate",txtDate.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("CustNm",selcustid));
				nameValuePairs.add(new BasicNameValuePair("City",selcityid));
				nameValuePairs.add(new BasicNameValuePair("Exppurp",selexppurpid));
				nameValuePairs.add(new BasicNameValuePair("ExpTyp",selexptypeid));
				nameValuePairs.add(new BasicNameValuePair("ExpSubTyp",selexpsubtypeid));
				nameValuePairs.add(new BasicNameValuePair("NoOfPers",selnoofpersonid));
				nameValuePairs.add(new BasicNameValuePair("ExpCurr",selexpcurrid));
				nameValuePairs.add(new BasicNameValuePair("Amt",amount.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Remark",remarks.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("BillAvai",selbillavaiid));
				nameValuePairs.add(new BasicNameValuePair("BillImg_str",encodedImage));
				nameValuePairs.add(new BasicNameValuePair("EmpID",String.valueOf(empid)));
				nameValuePairs.add(new BasicNameValuePair("UserID",String.valueOf(userid)));
				// The financial-year and company ids are always sent as "1".
				nameValuePairs.add(new BasicNameValuePair("FinYearID","1"));
				nameValuePairs.add(new BasicNameValuePair("CompnyID","1"));
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://expense-server.example:88/app/MobApp/SyncExpenseForm.asmx/SyncExpenseForm");
					System.gc();
					Runtime.getRuntime().gc();
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Execute HTTP Post Request
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler returns the body only for a success status and throws
					// for any other status, so an error status ends in the catch block with the
					// default message.
					resp = httpclient.execute(httppost, responseHandler);
					// The reply text inside the first "string" element becomes the message, or
					// "false" if it cannot be parsed.
					showmsg = parserepSendMsgXml(resp);
					Log.e("log_tag", resp);
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
				return showmsg;
			}

			protected void onPostExecute(String result) {
				try {
					mSyncTask = null;
					// Kept in the static field so the OK click handler can still tell whether the
					// save succeeded.
					output = result;
					if (pd != null)
						pd.dismiss();
					// show alert
					AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseActivity.this);
					builder.setMessage(result)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											// reset the form only on success
											if (output.contains("Successfully")) {
												// After a success the line-level fields are cleared.
												// The bill spinner goes back to position 2 and
												// selbillavaiid is set to "1"; if the spinner's
												// position actually changes, its listener then
												// replaces that value with the id at position 2.
												amount.setText("");
												remarks.setText("");
												exptype.setSelection(0);
												expsubtype.setSelection(0);
												noofperson.setSelection(0);
												billavai.setSelection(2);
												billimg.setImageResource(0);
												encodedImage = "";
												billimg.setImageBitmap(null);
												selexptypeid = "";
												selnoofpersonid = "";
												selbillavaiid = "1";
												selexpsubtypeid = "";
												encodedImage = "";
												empid = 0;
												userid = 0;
												ScrollView scrl = (ScrollView) findViewById(R.id.scrl);
												scrl.scrollTo(0, scrl.getTop());
												amount.clearFocus();
												remarks.clearFocus();
												// A non-empty claim id means an existing line was
												// saved, so the header fields are also reset and the
												// date goes back to today.
												if(!selclaimid.equals(""))
												{
													selclaimid= "";selclaimno="";selhdnlid="0";selhdnsettlestatus="0";selclaimdtid="0";
													SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
													String currdate = sdf.format(new Date());
													txtDate.setText(currdate);
													selcustid = "0";
													custnm.setText("");
													selcityid = "0";
													cty.setText("");
													selexppurpid= "0";
													exppurp.setSelection(0);
													expcurr.setSelection(0);
													selexpcurrid="";
												}
											}
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
					Log.i("Sarvodaya",e.toString());
					if (pd != null)
						pd.dismiss();
				}
			}
		};
		mSyncTask.execute(null, null, null);
	}

	/**
	 * Last save reply, shared with the alert button handler.
	 */
	public static String output = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expense, menu);
		return true;
	}


	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The action bar's home arrow navigates to the parent activity.
	        switch (item.getItemId()) {
	   	        case android.R.id.home:
	    		    NavUtils.navigateUpFromSameTask(this);
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	    
	    
		/**
		 * Returns the text of the first "string" element in the reply, for example "Saved" from
		 * <string>Saved</string>. A parse error, a missing element or an element with no text
		 * gives "false".
		 */
		public String parserepSendMsgXml(String inXml){
			 String result="false";
			try {
			     DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			     DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			     Document doc = dBuilder.parse(new ByteArrayInputStream(inXml.getBytes()));
			     
			     NodeList nList = doc.getElementsByTagName("string");
			     Node nNode = nList.item(0);
			 	 result=nNode.getFirstChild().getNodeValue();
			     
				 } catch (Exception e) {
						Log.i("Sarvodaya",e.toString());
						result="false";
					}
			 	return result;
			 }
	    
	/**
	 * Shows the progress dialog, then starts the single request that loads every lookup list; the
	 * load dismisses the dialog.
	 */
	private void fillspinnerdata() {
		pd = new ProgressDialog(ExpenseActivity.this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		getexpensedatafromserver();
		
	}

	/**
	 * Loads the chosen customer's city and currency lists and preselects the first entry of each.
	 */
	private void getcustcity() {
		pd = new ProgressDialog(ExpenseActivity.this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		mCustCityTask = new AsyncTask<Void, Void, String>() {
			private String resp = "";
			private String showmsg = "Network error...";

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> nameValuePairs = new HashMap<String, String>();
				// Only the customer id is sent; selcustid has already been set by the click
				// handler that calls this method.
				nameValuePairs.put("Cust_ID",selcustid);
				showmsg = aController.postService("http://expense-server.example:88/app/MobApp/CustCity.asmx/CustCity", nameValuePairs);
				resp = parseCustCitySendMsgXml(showmsg);

				return resp;
			}

			protected void onPostExecute(String result) {
				try {
				mCustCityTask = null;
				// The parser returns "true" only when the reply had at least one Data element and
				// all its tags were read.
				if (result.contains("true")) {
					if (pd != null) {
						pd.dismiss();
					}
					//fill city and expense currency
					String[] spcity = cityresult.split(";");
					// set default selection city and expcurrency
					if(spcity.length > 0)
					{
					// The first city id is looked up in the full city list built at start. For
					// "12;15" this finds id "12" and shows its label. An id that is not in that
					// list makes indexOf return -1, and get then throws into the catch block.
					cty.setText(cityvalue.get(cityid.indexOf(spcity[0])));//show default selection as first item
						selcityid = spcity[0];
					}
					String[] spexpcurr = expcurrresult.split(";");
					if(spexpcurr.length > 0)
					{
						// The first currency id is converted to its spinner position through the
						// id list, which works because ids and adapter positions share the same
						// indexes.
						expcurr.setSelection(expcurrid.indexOf(spexpcurr[0]));//show default selection as first item
					}
				}
				else
				{
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(getApplicationContext(),"Network Error..Please try again later..",Toast.LENGTH_LONG).show();
				}
				} catch (Exception e) {
					Log.i("Sarvodaya",e.toString());
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};
		mCustCityTask.execute(null, null, null);
	}
	
	/**
	 * Reads CustCity and CurrName from each Data element into cityresult and expcurrresult,
	 * replacing the strings loaded at start; the last Data element wins. Returns "false" when
	 * there are no Data elements or a tag is missing.
	 */
	private String parseCustCitySendMsgXml(String inXml){
		 String result="false";
			try {
			     DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			     DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			     Document doc = dBuilder.parse(new ByteArrayInputStream(inXml.getBytes()));
			     
			     NodeList nList = doc.getElementsByTagName("Data");
			     cityresult = "";
			    
			     // result becomes "true" inside the loop, so a reply with no Data element returns
			     // "false".
			     for (int temp = 0; temp < nList.getLength(); temp++) {
			     Node nNode = nList.item(temp);
			     System.out.println("\nNode Name :" + nNode.getNodeName());
			     if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			      Element eElement = (Element) nNode;
			      
			      cityresult = eElement.getElementsByTagName("CustCity").item(0).getTextContent();
			      expcurrresult = eElement.getElementsByTagName("CurrName").item(0).getTextContent();
			     }
			     result="true";
			    }
			} catch (Exception e) {
			     Log.i("Sarvodaya",e.toString());
			result="false";
			}
			return result;
	 }
	
	/**
	 * Fetches every lookup list in one request, then builds each id/label pair with a placeholder
	 * at index 0 and attaches adapters and listeners. In edit mode it also preselects the header
	 * values of the claim.
	 */
	private void getexpensedatafromserver() {
		mExpenseTask = new AsyncTask<Void, Void, String>() {
			private String resp = "";
			private String showmsg = "Network error...";

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> nameValuePairs = new HashMap<String, String>();
				// The request carries no parameters.
				showmsg = aController.postService("http://expense-server.example:88/app/MobApp/ExpenseEntry.asmx/ExpenseEntry", nameValuePairs);
				resp = parseSendMsgXml(showmsg);

				return resp;
			}

			protected void onPostExecute(String result) {
				try {
				mExpenseTask = null;
				if (result.contains("true")) {
					if (pd != null) {
						pd.dismiss();
					}
					//fill customer
					String[] spcustomer = custnameresult.split(";");
					// For example, "5#Anil Traders;9#Mehta & Co" gives ids ["0","5","9"] and
					// labels ["Select","Anil Traders","Mehta & Co"].
					custnameid.add("0");custnamevalue.add("Select");
					for (int i = 0; i < spcustomer.length; i++) {
						String[] custid = spcustomer[i].split("#");
						// An entry without "#" throws here. An empty string also does, because
						// splitting it yields one empty entry. The catch block then stops every
						// later list from being built.
						custnameid.add(custid[0]);custnamevalue.add(custid[1]);
					}
					ArrayAdapter<String> autocompleteadapter = new ArrayAdapter<String>(ExpenseActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							custnamevalue);
					custnm.setAdapter(autocompleteadapter);
					// Suggestions appear after the user types one character.
					custnm.setThreshold(1);
					custnm.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> listView, View view,
								int position, long id) {
							try {
							// set element selected
								String selected = listView.getItemAtPosition(position).toString();
								// The click position counts rows in the filtered dropdown, not the
								// full list, so the id is found by looking up the label. If two
								// labels are the same, the first one's id is used.
								int pos = custnamevalue.indexOf(selected);
								selcustid = custnameid.get(pos);
								// A real customer triggers the city and currency load; the
								// placeholder does not.
								if (!selcustid.equals("0")) 
								{
									getcustcity();
								}
							} catch (Exception e) {
								Log.i("Sarvodaya",e.toString());
							}
						
						}
					});
					
					//fill city
					String[] spcity = cityresult.split(";");
					cityid.add("0");cityvalue.add("Select");
					for (int i = 0; i < spcity.length; i++) {
						String[] custcity = spcity[i].split("#");
						cityid.add(custcity[0]);cityvalue.add(custcity[1]);
					}
					ArrayAdapter<String> autocompleteadapter1 = new ArrayAdapter<String>(ExpenseActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							cityvalue);
					cty.setAdapter(autocompleteadapter1);
					cty.setThreshold(1);
					cty.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> listView, View view,
								int position, long id) {
							try {
							// set element selected
								String selected = listView.getItemAtPosition(position).toString();
								int pos = cityvalue.indexOf(selected);
								// Only the id is recorded; unlike the customer field, choosing a
								// city starts no further load.
								selcityid = cityid.get(pos);
							} catch (Exception e) {
								Log.i("Sarvodaya",e.toString());
							}
						
						}
					});
					
					//fill exppurp
					String[] spexppurp = exppurpresult.split(";");
					exppurpid.add("0");exppurpvalue.add("Select");
					for (int i = 0; i < spexppurp.length; i++) {
						String[] id = spexppurp[i].split("#");
						exppurpid.add(id[0]);exppurpvalue.add(id[1]);
					}
					ArrayAdapter<String> adap = new ArrayAdapter<String>(
							ExpenseActivity.this,
							android.R.layout.simple_spinner_item,
							exppurpvalue);
					adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					exppurp.setAdapter(adap);
					// Each spinner listener maps the chosen label back to its id through the
					// matching pair of lists.
					exppurp.setOnItemSelectedListener(new ExpPurpNameOnItemSelectedListener());
					
					//fill exptype
					String[] spexptype = exptyperesult.split(";");
					exptypeid.add("0");exptypevalue.add("Select");
					for (int i = 0; i < spexptype.length; i++) {
						String[] id = spexptype[i].split("#");
						exptypeid.add(id[0]);exptypevalue.add(id[1]);
					}
					ArrayAdapter<String> adap1 = new ArrayAdapter<String>(
							ExpenseActivity.this,
							android.R.layout.simple_spinner_item,
							exptypevalue);
					adap1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					exptype.setAdapter(adap1);
					exptype.setOnItemSelectedListener(new ExpTypeNameOnItemSelectedListener());
					
					//fill no of person
					String[] spnoofperson = noofpersonresult.split(";");
					noofpersonid.add("0");noofpersonvalue.add("Select");
					for (int i = 0; i < spnoofperson.length; i++) {
						String[] id = spnoofperson[i].split("#");
						noofpersonid.add(id[0]);noofpersonvalue.add(id[1]);
					}
					ArrayAdapter<String> adap2 = new ArrayAdapter<String>(
							ExpenseActivity.this,
							android.R.layout.simple_spinner_item,
							noofpersonvalue);
					adap2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					noofperson.setAdapter(adap2);
					noofperson.setOnItemSelectedListener(new NoofPersonNameOnItemSelectedListener());
					
					//fill expcurrency
					String[] spexpcurr = expcurrresult.split(";");
					expcurrid.add("0");expcurrvalue.add("Select");
					for (int i = 0; i < spexpcurr.length; i++) {
						String[] id = spexpcurr[i].split("#");
						expcurrid.add(id[0]);expcurrvalue.add(id[1]);
					}
					
					ArrayAdapter<String> adap3 = new ArrayAdapter<String>(
							ExpenseActivity.this,
							android.R.layout.simple_spinner_item,
							expcurrvalue);
					adap3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					expcurr.setAdapter(adap3);
					expcurr.setOnItemSelectedListener(new ExpCurrNameOnItemSelectedListener());
					
					//fill bill availability
					String[] spbillavai = billavairesult.split(";");
					// This placeholder uses "-1" rather than "0", and the save validation checks
					// for "-1".
					billavaiid.add("-1");billavaivalue.add("Select");
					for (int i = 0; i < spbillavai.length; i++) {
						String[] id = spbillavai[i].split("#");
						billavaiid.add(id[0]);billavaivalue.add(id[1]);
					}
					ArrayAdapter<String> adap4 = new ArrayAdapter<String>(
							ExpenseActivity.this,
							android.R.layout.simple_spinner_item,
							billavaivalue);
					adap4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					billavai.setAdapter(adap4);
					// After this listener is attached, the bill spinner starts at position 2, the
					// second server entry. In edit mode the header values are then applied from
					// the claim.
					billavai.setOnItemSelectedListener(new BillAvaiNameOnItemSelectedListener()); 
					// if edit mode is true set values and data into the spinner controls by converting value to id and showing
					billavai.setSelection(2);
					// edit mode
					if(editmode){
						   // selected date
						txtDate.setText(ld.getdt().toString());
						// selected customer name
						custnm.setText(ld.getCustnm());
						// The customer's city is applied only when the claim has a real customer
						// id.
						selcustid = ld.Cust_ID().toString();
						
						// selected city name
						if (!selcustid.equals("0") && editmode) 
						{
							cty.setText(ld.getcity());
							selcityid = ld.CityID().toString();
							// selected exp purp in spinner
							selexppurpid = ld.ExPID();
							// Setting the expense type makes its listener load the sub-types, and
							// that load fills the rest of the edit form. The purpose and type ids
							// are converted to spinner positions through the id lists.
							exppurp.setSelection(exppurpid.indexOf(ld.ExPID()));
							// selected exp type in spinner
							selexptypeid = ld.ExTID();
							exptype.setSelection(exptypeid.indexOf(ld.ExTID()));
						}
					}
					
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Network Error..Please try again later..",Toast.LENGTH_LONG).show();
					if (pd != null) {
						pd.dismiss();
					}
				}
				} catch (Exception e) {
					Log.i("Sarvodaya",e.toString());
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};
		mExpenseTask.execute(null, null, null);
	}
	
	/**
	 * Reads the seven lookup strings from each Data element, and the last element wins. The
	 * strings are reset to empty first so nothing from an earlier reply remains. Any missing tag
	 * or parse error returns "false".
	 */
	protected String parseSendMsgXml(String inXml){
		 String result="false";
			try {
			     DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			     DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			     Document doc = dBuilder.parse(new ByteArrayInputStream(inXml.getBytes()));
			     
			     NodeList nList = doc.getElementsByTagName("Data");
			     custnameresult = "";
			     cityresult= "";
			     exppurpresult = "";
			     exptyperesult = "";
			     noofpersonresult = "";
			     expcurrresult = "";
			     billavairesult = "";
			    
			     for (int temp = 0; temp < nList.getLength(); temp++) {
			     Node nNode = nList.item(temp);
			     System.out.println("\nNode Name :" + nNode.getNodeName());
			     if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			      Element eElement = (Element) nNode;
			      
			      custnameresult = eElement.getElementsByTagName("CustNm").item(0).getTextContent();
			      cityresult = eElement.getElementsByTagName("City").item(0).getTextContent();
			      exppurpresult = eElement.getElementsByTagName("ExpPurp").item(0).getTextContent();
			      exptyperesult = eElement.getElementsByTagName("ExpTyp").item(0).getTextContent();
			      noofpersonresult = eElement.getElementsByTagName("NumPerson").item(0).getTextContent();
			      expcurrresult= eElement.getElementsByTagName("ExpCurr").item(0).getTextContent();
			      billavairesult= eElement.getElementsByTagName("BillAvai").item(0).getTextContent();
			     }
			     result="true";
			    }
			} catch (Exception e) {
			     Log.i("Sarvodaya",e.toString());
			result="false";
			}
			return result;
	 }
	
	/**
	 * Reads ExpSType from each Data element into expsubtyperesult. It returns "true" only when at
	 * least one Data element was read without error.
	 */
	protected String parseSubTypeSendMsgXml(String inXml){
		 String result="false";
			try {
			     DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			     DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			     Document doc = dBuilder.parse(new ByteArrayInputStream(inXml.getBytes()));
			     
			     NodeList nList = doc.getElementsByTagName("Data");
			     expsubtyperesult = "";
			    
			     for (int temp = 0; temp < nList.getLength(); temp++) {
			     Node nNode = nList.item(temp);
			     System.out.println("\nNode Name :" + nNode.getNodeName());
			     if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			      Element eElement = (Element) nNode;
			      
			      expsubtyperesult = eElement.getElementsByTagName("ExpSType").item(0).getTextContent();
			     }
			     result="true";
			    }
			} catch (Exception e) {
			     Log.i("Sarvodaya",e.toString());
			result="false";
			}
			return result;
	 }
	
	  /**
	   * Stores the id of the chosen expense purpose. A label that is not in the list makes get(-1)
	   * throw, and the exception is only logged.
	   */
	  public class ExpPurpNameOnItemSelectedListener implements OnItemSelectedListener {

	    @Override
	    public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) {
	      	try {
   	    	 // set element selected
	    		int position = exppurpvalue.indexOf(parent.getItemAtPosition(pos).toString());
	    		selexppurpid = exppurpid.get(position);
	  	      	}catch(Exception e)
	  	      	{
	  	      		Log.i("Sarvodaya",e.toString());
	  	      	}
		    	        
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	  }
	  
	  /**
	   * Stores the expense type id and loads its sub-types. The placeholder "0", which the spinner
	   * selects when its adapter is first set, starts no load.
	   */
	  public class ExpTypeNameOnItemSelectedListener implements OnItemSelectedListener {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		      	try {
	   	    	 // set element selected
					int position = exptypevalue.indexOf(parent.getItemAtPosition(pos).toString());
		    		selexptypeid = exptypeid.get(position);
		    		if(!selexptypeid.equals("0"))
					{
						getExpSubType();
					}
		  	      	}catch(Exception e)
		  	      	{
		  	      		Log.i("Sarvodaya",e.toString());
		  	      	}
			    	        
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		  }
	  
	  /**
	   * Fetches the sub-types for selexptypeid and rebuilds the sub-type spinner. In edit mode it
	   * then applies the claim's remaining values and may download the bill image.
	   */
	  private void getExpSubType() {
		  pd = new ProgressDialog(ExpenseActivity.this);
		  pd.setTitle("Loading...");
		  pd.setMessage("Please wait.");
		  pd.setCancelable(false);
		  pd.setIndeterminate(true);
		  pd.show();
		  mExpSubTypeTask = new AsyncTask<Void, Void, String>() {
		  private String resp = "";
		  private String showmsg = "Network error...";
		  @Override protected String doInBackground(Void... params) {
		  	Map<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("ExTID",selexptypeid);
				
			showmsg = aController.postService("http://expense-server.example:88/app/MobApp/ExpSubTypfromExpTyp.asmx/ExpenseSubTypeEntry", nameValuePairs);
			resp = parseSubTypeSendMsgXml(showmsg);
				 
			 return resp; 
			 }
    		protected void onPostExecute(String result)
			{
    			try {
				mExpSubTypeTask = null;
				if (result.contains("true")) {
						if (pd != null) {
							pd.dismiss();
						}
						// The lists are cleared before refilling because this load runs again on
						// every expense type change.
						expsubtypeid.clear();
						expsubtypevalue.clear();
						//fill expsubtype
						String[] spexpsubtype = expsubtyperesult.split(";");
						expsubtypeid.add("0");expsubtypevalue.add("Select");
						for (int j = 0; j < spexpsubtype.length; j++) {
							String[] id = spexpsubtype[j].split("#");
							expsubtypeid.add(id[0]);expsubtypevalue.add(id[1]);
						}
						ArrayAdapter<String> adap = new ArrayAdapter<String>(
								ExpenseActivity.this,
								android.R.layout.simple_spinner_item,
								expsubtypevalue);
						adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						expsubtype.setAdapter(adap);
						expsubtype.setOnItemSelectedListener(new ExpSubTypeNameOnItemSelectedListener());
						
						//set default selection
						if(editmode)
						{
							// The sub-type and number of persons are found by id, and the amount,
							// remarks and claim identifiers come from the claim. A claim whose
							// edit flag is "false" is shown with Save hidden.
							int position = expsubtypeid.indexOf(ld.ExSTID()); 
							expsubtype.setSelection(position);
							selexpsubtypeid = ld.ExSTID();
							//fill no of person
							int noofperson_pos = noofpersonid.indexOf(ld.NoOfPerson()); 
							noofperson.setSelection(noofperson_pos);
							selnoofpersonid = ld.NoOfPerson();
							amount.setText(ld.getamount());
							remarks.setText(ld.getremarks());
							if(ld.edit().equalsIgnoreCase("false"))
							{
								save.setVisibility(View.GONE);
							}
							else
							{
								save.setVisibility(View.VISIBLE);
							}
							selclaimid = ld.ClaimID();selclaimno=ld.ClaimNo();selhdnlid=ld.hdnLID();selclaimdtid=ld.ClaimDtID();selhdnsettlestatus=ld.hdnSettleStatus();
							// The currency is matched by its label, not its id, and its id is then
							// read from the resulting spinner position.
							int expcurrency_pos = expcurrvalue.indexOf(ld.OrgCurrencyCode()); 
							expcurr.setSelection(expcurrency_pos);
							selexpcurrid = expcurrid.get(expcurr.getSelectedItemPosition());
							// The claim's bill value is matched against the bill availability ids,
							// and "1" is the case that has an image.
							int billavai_pos = billavaiid.indexOf(ld.BillImg()); 
							billavai.setSelection(billavai_pos);
							selbillavaiid = ld.BillImg();
							// download the bill image and display it, unless it is a pdf
							if(selbillavaiid.equals("1"))
							{
							// An image path that does not end in ".pdf" is downloaded and shown. A
							// ".pdf" path only produces a toast, so encodedImage stays empty for
							// it.
							if(!ld.Image().equals("") && !".pdf".equalsIgnoreCase(fileExt(ld.Image())))
							{
								pd = new ProgressDialog(ExpenseActivity.this);
								pd.setTitle("Loading...");
								pd.setMessage("Please wait.");
								pd.setCancelable(false);
								pd.setIndeterminate(true);
								pd.show();
								getimagefromserver();
							}
							else if(".pdf".equalsIgnoreCase(fileExt(ld.Image())))
							{
								Toast.makeText(getApplicationContext(),"Pdf File Attached with Claim..", Toast.LENGTH_LONG).show();
							}	
							}
							
							// Cleared here so that later expense type changes only reload the
							// sub-types.
							editmode=false;
						}
						else
						{
							// Outside edit mode every sub-type load empties the claim identifiers.
							// After the first edit-mode load, changing the type therefore makes
							// the next save carry empty claim fields.
							selclaimid = "";selclaimno="";selhdnlid="";selclaimdtid="";selhdnsettlestatus="";
						}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Network Error..Please try again later..",Toast.LENGTH_LONG).show();
					if (pd != null) {
						pd.dismiss();
					}
				}
    			} catch (Exception e) {
    				Log.i("Sarvodaya",e.toString());
    				if (pd != null) {
						pd.dismiss();
					}
    			}
			}
		  };
		  mExpSubTypeTask.execute(null, null, null);
		  }
	  
	    /**
	     * Downloads the claim's bill image to external storage on a background thread, then reads
	     * it back, shows it and stores its Base64 text in encodedImage so a re-save sends it
	     * again.
	     */
	    private void getimagefromserver()
	    {
	    	ImageTask = new AsyncTask<Void, Void, String>() {
				private String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					try {
						// The stored path has its "~" characters removed and is joined to the
						// service's base address.
						URL url=new URL("http://expense-server.example:88/app/" + ld.Image().replace("~",""));
						InputStream is=url.openStream();
						try
						{
							File SDCardRoot = Environment.getExternalStorageDirectory();
							File dir = new File(SDCardRoot.getAbsolutePath() + "/"+ GALLERY_DIRECTORY_NAME+"/");
					        dir.mkdirs();
					        // The file name uses only the day, so every download on the same day
					        // writes to the same file.
					        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());			
							final File file = new File(dir,GALLERY_DIRECTORY_NAME+"_"+ timeStamp + "."+ IMAGE_EXTENSION);
							OutputStream os=new FileOutputStream(file);
							// The path is recorded before copying, so a failure during the copy
							// can still leave a partly written file for onPostExecute to read.
							resp = file.getAbsolutePath();
							
							byte[] buffer=new byte[2048];
							int len1;
							try
							{
								// read returns -1 only at end of stream, so a read of 0 bytes
								// keeps the loop going.
								while ((len1 = is.read(buffer, 0, buffer.length)) >= 0) 
								{
									os.write(buffer, 0, len1);
								}
							}
							finally
							{
								os.close();
							}
						}
						finally
						{
							is.close();
						}
						} catch (Exception e) {
							Log.i("Sarvodaya",e.toString());
						}
					return resp;
				}

				protected void onPostExecute(String result)
				{
					try {
					ImageTask = null;
					// An empty result means the download failed before the file was created, so
					// the existing image is left as it is.
					if(!result.equalsIgnoreCase(""))
					{
						File file = new File(result);
				        if(file.exists())
				        {
				                 byte[] bytes = getBytesFromFile(file);
				                 // The downloaded bytes are encoded as they are, not recompressed,
				                 // unlike photos taken from the gallery or camera.
				                 encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
				                 billimg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				        }
					}
					if (pd != null) {
						pd.dismiss();
					}
					} catch (Exception e) {
						Log.i("Sarvodaya",e.toString());
						if (pd != null) {
							pd.dismiss();
						  }
					}
				}
	    	};
	    	ImageTask.execute(null, null, null);
	    }
	  
	  /**
	   * Stores the id of the chosen sub-type, looked up through its label.
	   */
	  public class ExpSubTypeNameOnItemSelectedListener implements OnItemSelectedListener {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		      	try {
		      		// set element selected
		      		int position = expsubtypevalue.indexOf(parent.getItemAtPosition(pos).toString());
		    		selexpsubtypeid = expsubtypeid.get(position); 
		      	}catch(Exception e)
		  	      	{
		  	      		Log.i("Sarvodaya",e.toString());
		  	      	} 
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		  }
	  
	  /**
	   * Stores the id of the chosen number of persons, looked up through its label.
	   */
	  public class NoofPersonNameOnItemSelectedListener implements OnItemSelectedListener {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		      	try {
		      		// set element selected
		      		int position = noofpersonvalue.indexOf(parent.getItemAtPosition(pos).toString());
		    		selnoofpersonid = noofpersonid.get(position);
		    		
		      	} catch (Exception e) {
		  	      	Log.i("Sarvodaya",e.toString());
		  	    }
		      	        
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		  }
	  
	  /**
	   * Stores the id of the chosen currency, looked up through its label.
	   */
	  public class ExpCurrNameOnItemSelectedListener implements OnItemSelectedListener {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		      	try {
		      		// set element selected
		      		int position = expcurrvalue.indexOf(parent.getItemAtPosition(pos).toString());
		    		selexpcurrid = expcurrid.get(position);
		    		
		      	} catch (Exception e) {
		  	      	Log.i("Sarvodaya",e.toString());
		  	    }
		      	        
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		  }
	  
	  /**
	   * Any id other than "0" or "2", including the "-1" placeholder, shows the capture button.
	   * Ids "0" and "2" hide the button and the preview and discard any held image.
	   */
	  public class BillAvaiNameOnItemSelectedListener implements OnItemSelectedListener {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		      	try {
		      		// set element selected
		      		int position = billavaivalue.indexOf(parent.getItemAtPosition(pos).toString());
		      		selbillavaiid = billavaiid.get(position);
		      		if(!selbillavaiid.equals("0") && !selbillavaiid.equals("2"))
		      		{
		      			captureimg.setVisibility(View.VISIBLE);
		      		}
		      		else
		      		{
		      			captureimg.setVisibility(View.GONE);
		      			billimg.setVisibility(View.GONE);
		      			encodedImage = "";
		      			billimg.setImageBitmap(null);
		      		}
		    		
		      	} catch (Exception e) {
		  	      	Log.i("Sarvodaya",e.toString());
		  	    }
		      	        
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		  }

	  
	  // Reads the whole file into a byte array
	  public static byte[] getBytesFromFile(File file) throws IOException {
	      // The file length is cast to int for the buffer size. The loop keeps reading into the
	      // rest of the buffer until it is full or read returns -1.
	      InputStream is = new FileInputStream(file);
	
	      // Get the size of the file
	      long length = file.length();
	
	      // Create the byte array to hold the data
	      byte[] bytes = new byte[(int)length];
	
	      // Read in the bytes
	      int offset = 0;
	      int numRead = 0;
	      while (offset < bytes.length
	             && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	          offset += numRead;
	      }
	
	      // Ensure all the bytes have been read in
	      if (offset < bytes.length) {
	          // Fewer bytes than the reported length means the stream ended early; the stream is
	          // closed before the exception is thrown.
	          is.close();
	          throw new IOException("Could not completely read file "+file.getName());
	      }
	
		  // Close the input stream and return bytes
	      is.close();
	      return bytes;
	  }
	  
	/**
	 * Returns the lowercase extension including its dot, or null if there is no dot. For example,
	 * "~/Bills/a.PDF?x=1" loses its query to become "~/Bills/a.PDF" and gives ".pdf". Anything
	 * after a "%" or "/" in the extension is also cut off.
	 */
	private String fileExt(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase(Locale.US);

		}
	}

	  
	/**
	 * Must run before any listener or adapter is attached, because those steps use these fields.
	 */
	private void findViewsById() {
		txtDate = (EditText) findViewById(R.id.txtdate);
		amount = (EditText) findViewById(R.id.amount);
		remarks = (EditText) findViewById(R.id.remarks);
		billimg = (ImageView) findViewById(R.id.showbillImg);
		save = (Button) findViewById(R.id.save);
		captureimg = (Button) findViewById(R.id.btnbillimg);
		custnm = (AutoCompleteTextView) findViewById(R.id.custname);
		cty = (AutoCompleteTextView) findViewById(R.id.city);
		exppurp = (Spinner) findViewById(R.id.exppurp);
		exptype = (Spinner) findViewById(R.id.exptype);
		expsubtype = (Spinner) findViewById(R.id.expsubtype);
		noofperson = (Spinner) findViewById(R.id.noofperson);
		expcurr = (Spinner) findViewById(R.id.expcurr);
		billavai = (Spinner) findViewById(R.id.bill);
	}

	/**
	 * Creates the date picker, opened by tapping the date field and starting on today. The field
	 * is also filled with today's date.
	 */
	private void setDateTimeField() {
		txtDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onDatePickerDialog.show();
			}
		});

		Calendar newCalendar = Calendar.getInstance();
		onDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// DatePicker months start at 0, the same as Calendar, so the month is
						// passed on unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						txtDate.setText(dateFormatter.format(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		String currdate = sdf.format(new Date());
		txtDate.setText(currdate);
	}
	
	/**
	 * Offers two sources for the bill image; the index of the chosen item selects the action.
	 */
	private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                            	choosePhotoFromGallary();
                                break;
                            case 1:
                                captureImage();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }
	
    /**
     * The picked image is returned to onActivityResult under the GALLERY code.
     */
    public void choosePhotoFromGallary() {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * Asks the camera to write to a new file and records its path so the result handler can read
     * the photo.
     */
    private void captureImage() {
            Intent takeImageFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imgFile = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (imgFile != null) {
                imageStoragePath = imgFile.getAbsolutePath();
            }

            // imgFile may be null here, in which case imageStoragePath keeps its previous value.
            Uri fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), imgFile);
            takeImageFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takeImageFromCameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Turns the returned image into a preview and Base64 text. A cancelled request does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Bitmap bm;
        if (resultCode == RESULT_CANCELED){
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The full-size image is loaded from the content URI and re-encoded as JPEG
                    // into encodedImage.
                    bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), contentURI);
                    encodeTobase64(bm);
                    billimg.setVisibility(View.VISIBLE);
                    billimg.setImageBitmap(bm);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CAMERA) {
            // The camera has written to imageStoragePath. That file is registered with the
            // gallery, then decoded with the sample size for the preview and encoding.
            CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
            previewCapturedImage();
        }
    }

    /**
     * If decoding fails with a NullPointerException, the preview is left empty and encodedImage
     * keeps its earlier value.
     */
    private void previewCapturedImage() {
        try {
            billimg.setVisibility(View.VISIBLE);
            Bitmap bitmap = CameraUtils.optimizeBitmap(BITMAP_SAMPLE_SIZE, imageStoragePath);
            billimg.setImageBitmap(bitmap);
            encodeTobase64(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and stores the Base64 text in the shared
     * encodedImage as well as returning it.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();

        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("LOOK", encodedImage);

        return encodedImage;
    }

    /**
     * Writes the bitmap, compressed as PNG, to a file named with the current milliseconds and a
     * ".jpg" suffix, asks the media scanner to index it, and returns its path. It returns an empty
     * string on an IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File galleryDirectory = new File(
                Environment.getExternalStorageDirectory() + "/"+GALLERY_DIRECTORY_NAME);
        // have the object build the directory structure, if needed.
        if (!galleryDirectory.exists()) {
            galleryDirectory.mkdirs();
        }

        try {
            File f = new File(galleryDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            // The directory is created beforehand if needed, because createNewFile does not create
            // parent directories.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


}
