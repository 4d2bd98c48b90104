/*
 * Lets the user search expense claims by customer, claim type and date range, then opens a detail
 * screen with the matches. On creation a background task posts to the expense-entry service, and
 * parseSendMsgXml stores the raw customer and filter lists in fields, which onPostExecute splits
 * into parallel id/name lists feeding the autocomplete and the spinner. Selection listeners copy
 * the chosen ids into selcustid and selfilterid, which the search task sends with the two picked
 * dates. The search response is parsed into searchResults, and that list is passed to
 * ClaimSearchDetailActivity. The static pd is shown before each task starts and dismissed in that
 * task's onPostExecute.
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.InputType;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.torvibex.sarvodaya.worker.ClaimDetails;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClaimSearchActivity extends Activity {
	
	/**
	 * Both pickers are built once in setDateTimeField and shown when the matching date field is
	 * tapped.
	 */
	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;
	/**
	 * Dates are written as a two-digit day, an abbreviated English month name and a four-digit
	 * year, joined by hyphens; the US locale keeps the month names in English whatever the device
	 * language.
	 */
	private SimpleDateFormat dateFormatter;
	
	/**
	 * Static, so each new dialog replaces the previous reference; the task that created it
	 * dismisses it only if it is non-null.
	 */
	public static ProgressDialog pd;
	
	Button search;
	
	private EditText fromDateEtxt, toDateEtxt;
	AutoCompleteTextView custnm;
	Spinner filter;
	
	/**
	 * The lists are paired by index: custnameid.get(i) is the id of custnamevalue.get(i), and
	 * filterid/filtervalue pair up the same way.
	 */
	List<String> custnameid = new ArrayList<String>();
	   List<String> filterid = new ArrayList<String>();
	   ArrayList<String> custnamevalue = new ArrayList<String>();
	   ArrayList<String> filtervalue = new ArrayList<String>();
	   /**
	    * selcustid starts at "0", the id given to the "All" entry, so a search with no customer
	    * picked sends "0"; selfilterid stays empty until the spinner reports a selection;
	    * custnameresult and filterresult hold the raw strings set by parseSendMsgXml.
	    */
	   String selcustid = "0",custnameresult,selfilterid="",filterresult;
	   Controller controller;
	   
	   /**
	    * Filled by parseRespXmlClaims, which clears it on each search, and handed whole to the
	    * detail activity.
	    */
	   ArrayList<ClaimDetails> searchResults;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_search);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		searchResults = new ArrayList<ClaimDetails>();
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

		// The application object doubles as Controller, which supplies the connectivity check, the
		// alert dialog, the employee id and postService.
		controller = (Controller) getApplicationContext();
		findViewsById();
		setDateTimeField();
		
		// Starts loading the customer and filter lists behind a non-cancelable progress dialog
		// before the search button is wired.
		fillspinnerdata();
		search.setOnClickListener(new View.OnClickListener() {
           
           @Override
           public void onClick(View v) {
        	   controller = (Controller) getApplicationContext();
               // When offline only an alert is shown; no dialog is created and no request is sent.
               if(!controller.isConnectingToInternet()){
               	controller.showAlertDialog(ClaimSearchActivity.this, "Internet Connection Error",
                         "Please connect to working Internet connection", false);
                }else{
                	pd = new ProgressDialog(ClaimSearchActivity.this);				
           			pd.setMessage("Searching....");
           			pd.setCancelable(false);
           			pd.setIndeterminate(true);			
           			pd.show();
                	search();
                }
              
           }
       });
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expense, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch(item.getItemId()){
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			
			default:
				return super.onOptionsItemSelected(item);
		}	
	}
	
	/**
	 * Runs the claim search off the UI thread and, on success, opens the detail screen with
	 * searchResults.
	 */
	private void search(){
		mSearchTask = new AsyncTask<Void, Void, String>(){
	         // Holds the raw response XML once postService returns; the placeholder text is never
	         // returned.
	         String showmsg = "Network error... ";
	         String resp = "";	         
	         @Override
	         protected String doInBackground(Void... params) {
	             try {
	                   		        
	                 Map<String, String> paramsnew = new HashMap<String, String>();
	                 
	                 // The request carries the employee id, a fixed CompanyID of "1", the chosen
	                 // customer id, both date strings exactly as displayed, and the chosen
	                 // claim-type id.
	                 paramsnew.put("EmpID", String.valueOf(controller.getEmpID(getApplicationContext())));
	                 paramsnew.put("CompanyID", "1");
	                 paramsnew.put("Cust_ID", selcustid);
	                 // A date field that was never picked sends an empty string.
	                 paramsnew.put("FrmDate", fromDateEtxt.getText().toString());
	                 paramsnew.put("ToDate", toDateEtxt.getText().toString());	               
	                 paramsnew.put("ClaimType", selfilterid);
	                 
	                 try{
	                     showmsg = controller.postService(Config.SERVER_URL+"ClaimSearch.asmx/ClaimSearch",paramsnew);
	                     // parseRespXmlClaims yields "true", "No Records Found", or "" when
	                     // parsing throws.
	                     resp = parseRespXmlClaims(showmsg, "Data");
	                 } catch (Exception e){
	                     Log.i(Config.TAG, e.toString());
	                 }		
	             } catch(Exception e){     
	                 Log.i(Config.TAG, e.toString());
	             }       
	             // resp stays "" if postService or the parse throws, which onPostExecute treats
	             // like no records.
	             return resp;       
	         }      
	         @Override
	         protected void onPostExecute(String result) {           
	             try {
	                 mSearchTask = null;
	                 // A failed request and an empty result give the same toast, and the dialog is
	                 // closed in both cases.
	                 if(result.equalsIgnoreCase("No Records Found") || result.equalsIgnoreCase("")){	                	
	                	 Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_LONG).show();
	                	 if(pd != null){
	                         pd.dismiss();
	                     }	                	
	                 } else{              	
	                     if(pd != null){
	                         pd.dismiss();
	                     }
	                    	
	                                  
	                     Intent intent = new Intent(ClaimSearchActivity.this, ClaimSearchDetailActivity.class);
					     // Works only because ClaimDetails is Parcelable; the detail screen reads
					     // it back under the key "data".
					     intent.putParcelableArrayListExtra("data", searchResults);
					     startActivity(intent);
	               	                    
	                 } 
	             } catch (Exception e) {
	                 Log.i(Config.TAG, e.toString());                     
	             }
	         }
	   };
	   // The three nulls fill the Void varargs; the task takes no input and reads fields directly.
	   mSearchTask.execute(null, null, null);
	
	}
	
	private void findViewsById() {
		fromDateEtxt = (EditText) findViewById(R.id.fromdate);
		// TYPE_NULL keeps the soft keyboard from opening, so the text only ever comes from the
		// date picker.
		fromDateEtxt.setInputType(InputType.TYPE_NULL);
		
		custnm=(AutoCompleteTextView)findViewById(R.id.custname);
		filter=(Spinner)findViewById(R.id.filter);
		
		toDateEtxt = (EditText) findViewById(R.id.todate);
		toDateEtxt.setInputType(InputType.TYPE_NULL);
		
		search = (Button)findViewById(R.id.search);
	}

	

	private void setDateTimeField() {
		fromDateEtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fromDatePickerDialog.show();
			}
		});
		toDateEtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toDatePickerDialog.show();
			}
		});

		// Both pickers open on today's date.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based, like Calendar.MONTH, so it is passed straight
				// through; only the formatted date is kept.
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		
	}
	/**
	 * Loads the customer names and claim-type filters and binds them to the autocomplete and
	 * spinner.
	 */
	private void fillspinnerdata(){
		pd = new ProgressDialog(ClaimSearchActivity.this);
		pd.setTitle("Loading...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);			
		pd.show();
		
			mExpenseTask = new AsyncTask<Void, Void, String>(){
	        String showmsg = "Network error...";
	        String resp = "";
	        
	        @Override
	        protected String doInBackground(Void... params) {	        	
	          // The lookup request carries no parameters.
	          HashMap<String, String> paramsnew = new HashMap<String, String>();
	         
	          showmsg = controller.postService(Config.SERVER_URL+"ExpenseEntry.asmx/ExpenseEntry",paramsnew);	         
	          // Besides returning "true" or "false", parsing sets custnameresult and filterresult
	          // as a side effect, which onPostExecute then reads.
	          resp = parseSendMsgXml(showmsg);              
	           
	          
	          return resp;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            
	            try {    
	                mExpenseTask = null;
	                // A "true" result means at least one Data element was parsed.
	                if (result.contains("true")) {
	                	if(pd != null){
	    					pd.dismiss();
	    				}
	                    
	                    // Entries are ';'-separated and each is "id#name"; for "12#A;15#B" the
	                    // lists become ids [0, 12, 15] and names [All, A, B]. An entry without '#'
	                    // throws, so the outer catch logs it and none of the adapters below are
	                    // set.
	                    String[] strings = custnameresult.split(";");
	                    // "All" with id "0" goes first so it matches the default selcustid.
	                    custnameid.add("0");
						custnamevalue.add("All");
						for (int i = 0; i < strings.length; i++) {
							String[] string = strings[i].split("#");
							custnameid.add(string[0]);
							custnamevalue.add(string[1]);

						}

						strings = filterresult.split(";");

						// Same "id#name" format, but only entries with id 5, 0 or 3 are kept, in
						// server order, and no "All" entry is added.
						for (int i = 0; i < strings.length; i++) {
							String[] string = strings[i].split("#");
							if (string[0].equals("5") || string[0].equals("0")
									|| string[0].equals("3")) {
								filterid.add(string[0]);
								filtervalue.add(string[1]);
							}

						}

						ArrayAdapter<String> filteradapter = new ArrayAdapter<String>(
								ClaimSearchActivity.this,
								android.R.layout.simple_spinner_item,
								filtervalue);
						filteradapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						filter.setAdapter(filteradapter);
						// The listener keeps selfilterid in step with the item shown in the
						// spinner.
						filter.setOnItemSelectedListener(new FilterOnItemSelectedListener());

						ArrayAdapter<String> custnmadapter = new ArrayAdapter<String>(
								ClaimSearchActivity.this,
								android.R.layout.simple_dropdown_item_1line,
								custnamevalue);
						custnm.setAdapter(custnmadapter);
						// Suggestions appear after one typed character.
						custnm.setThreshold(1);
						custnm
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View arg1,
											int pos, long id) {

										try {

											// The shown name is mapped back to its id through its
											// first index in custnamevalue, so duplicate names
											// resolve to the first id. Typing a name without
											// picking a suggestion leaves selcustid unchanged.
											int selidx = custnamevalue
													.indexOf(parent
															.getItemAtPosition(
																	pos)
															.toString());
											selcustid = custnameid.get(selidx);
										} catch (Exception e) {
											Log
													.i(
															"ClaimsApp--ClaimSearchActivity",
															e.toString());
										}

									}
								});

	                } else {
	                	// Reached when no Data element was found or the parse failed.
	                	Toast.makeText(getApplicationContext(), "Network Error..Please try again later..", Toast.LENGTH_LONG).show();
	                	if(pd != null){
	    					pd.dismiss();
	    				}
	                }         
	                
	            } catch (Exception e) {
	            	Log.i("ClaimsApp--ClaimSearchActivity", e.toString());
	            	if(pd != null){
    					pd.dismiss();
    				}
	            }
	        }
		 };	
		 mExpenseTask.execute(null, null, null);	
	}
	/**
	 * Maps the selected filter name back to its id by its first index in filtervalue and stores it
	 * in selfilterid.
	 */
	public class FilterOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			try {

				int selidx = filtervalue.indexOf(parent.getItemAtPosition(pos)
						.toString());
				selfilterid = filterid.get(selidx);

			} catch (Exception e) {
				Log.i("ClaimsApp--ExpenseActivity", e.toString());
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
	/**
	 * Each reference is set when its task is created and set back to null in that task's
	 * onPostExecute.
	 */
	AsyncTask<Void,Void,String> mExpenseTask;
	AsyncTask<Void,Void,String> mSearchTask;
	/**
	 * Resets both raw-list fields, then copies the text of the first CustNm and Filter inside each
	 * Data element, so the last Data element wins. Returns "true" if at least one Data element
	 * exists, and "false" when there is none or anything throws, such as a Data element missing
	 * either child.
	 */
	protected String parseSendMsgXml(
			String respxml) {

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Leaves entity references as reference nodes instead of replacing them with their
			// text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			Document document = documentBuilder
					.parse(new ByteArrayInputStream(respxml.getBytes()));

			NodeList nList = document.getElementsByTagName("Data");
			String parsedval = "";
			custnameresult = "";
			filterresult = "";
			parsedval = "false";

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				System.out.println("\nNode Name :" + nNode.getNodeName());

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;

					custnameresult = eElement.getElementsByTagName("CustNm")
							.item(0).getTextContent();
					filterresult = eElement.getElementsByTagName("Filter")
							.item(0).getTextContent();

				}

				parsedval = "true";

			}

			return parsedval;

		} catch (Exception e) {

			Log.i(Config.TAG, e.toString());
			return "false";
		}

	}
	
	/**
	 * Clears searchResults and adds one ClaimDetails per Claim element, each field taken from the
	 * first matching descendant tag. A Claim without any one of those tags makes item(0) null and
	 * throws, so "" is returned while claims added before it stay in the list. Otherwise returns
	 * "No Records Found" for zero Claim elements and "true" for one or more.
	 */
	protected String parseRespXmlClaims(String respxml,String nodeposn) {
	    try {
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        factory.setExpandEntityReferences(false);
	        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
	        Document document = documentBuilder.parse(new ByteArrayInputStream(respxml.getBytes()));
	        NodeList nList = document.getElementsByTagName("Claim");
	       // Cleared first so repeated searches do not pile up earlier results.
	       searchResults.clear();
	        for (int temp = 0; temp < nList.getLength(); temp++) {
	        	ClaimDetails claimDetails = new ClaimDetails();
	            Node nNode = nList.item(temp);
	            System.out.println("\nNode Name :" + nNode.getNodeName());
	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	                Element eElement = (Element) nNode;
	                
	                claimDetails.setdt( eElement.getElementsByTagName("ClaimDate").item(0).getTextContent());
	                claimDetails.setamount(eElement.getElementsByTagName("OrgAmt").item(0).getTextContent());
	                claimDetails.setbillavai(eElement.getElementsByTagName("IsBillImage").item(0).getTextContent());
	                claimDetails.setcity( eElement.getElementsByTagName("CityName").item(0).getTextContent());
	                claimDetails.setClaimId(eElement.getElementsByTagName("ClaimID").item(0).getTextContent());
	                claimDetails.setClaimNo(eElement.getElementsByTagName("ClaimNo").item(0).getTextContent());
	                claimDetails.setcurrency( eElement.getElementsByTagName("CurrencyCode").item(0).getTextContent());
	                claimDetails.setCustnm(eElement.getElementsByTagName("Cust_Name").item(0).getTextContent());
	                claimDetails.setexppurpose(eElement.getElementsByTagName("ExPName").item(0).getTextContent());
	                claimDetails.setexpsubtype(eElement.getElementsByTagName("ExSTName").item(0).getTextContent());
	                claimDetails.setexptype(eElement.getElementsByTagName("ExTName").item(0).getTextContent());
	                claimDetails.setremarks( eElement.getElementsByTagName("EmpRemarks").item(0).getTextContent());
	                claimDetails.setstatus( eElement.getElementsByTagName("FinalStatusRemark").item(0).getTextContent());
	                claimDetails.setmanageradminrmarks(eElement.getElementsByTagName("ManagerAdminRemarks").item(0).getTextContent());
	                claimDetails.setreportingmanagerrmarks( eElement.getElementsByTagName("ReportingManagerRemarks").item(0).getTextContent());
	                claimDetails.setaddapprmarks( eElement.getElementsByTagName("AdditionalAppRemarks").item(0).getTextContent());
	                claimDetails.setEmpID(eElement.getElementsByTagName("EmpID").item(0).getTextContent());
	                claimDetails.setCust_ID(eElement.getElementsByTagName("Cust_ID").item(0).getTextContent());
	                claimDetails.setCountryID(eElement.getElementsByTagName("CountryID").item(0).getTextContent());
	                claimDetails.setCityID(eElement.getElementsByTagName("CityID").item(0).getTextContent());
	                claimDetails.setExPID(eElement.getElementsByTagName("ExPID").item(0).getTextContent());
	                claimDetails.setExTID(eElement.getElementsByTagName("ExTID").item(0).getTextContent());
	                claimDetails.setExSTID(eElement.getElementsByTagName("ExSTID").item(0).getTextContent());
	                claimDetails.setNoOfPerson(eElement.getElementsByTagName("NoOfPerson").item(0).getTextContent());
	                claimDetails.setOrgCurrencyCode(eElement.getElementsByTagName("OrgCurrencyCode").item(0).getTextContent());
	                claimDetails.setImage(eElement.getElementsByTagName("Image").item(0).getTextContent());
	                claimDetails.setBillImg(eElement.getElementsByTagName("BillImg").item(0).getTextContent());
	                claimDetails.setedit(eElement.getElementsByTagName("edit").item(0).getTextContent());
	                claimDetails.sethdnLID(eElement.getElementsByTagName("hdnLID").item(0).getTextContent());	               
	                claimDetails.sethdnSettleStatus(eElement.getElementsByTagName("hdnSettleStatus").item(0).getTextContent());
	                claimDetails.setClaimDtID(eElement.getElementsByTagName("ClaimDtID").item(0).getTextContent());
	            }

	            searchResults.add(claimDetails);
	          
	        }    
	        
	    } catch (Exception e) {
	         Log.i(Config.TAG, e.toString());
	         return "";
	    }
	    return searchResults.isEmpty() ? "No Records Found" : "true";
	}
}
