/*
 * Fetches the signed-in employee's direct payment requests from the finance service and lists
 * them. onCreate checks connectivity, shows a progress dialog and starts search(). The background
 * task posts the employee id, and parseRespXml fills the shared searchResults list from the XML as
 * a side effect. onPostExecute then runs on the UI thread, dismisses the dialog and binds
 * searchResults to the ListView through MyDirectPaymentAdapter.
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.torvibex.sarvodaya.worker.DirectPaymentDetails;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MoneyAsDirectPayment extends Activity {
	ListView lv1;
	/**
	 * Written by parseRespXml on the background thread and read by onPostExecute on the UI thread;
	 * the adapter is given this same list.
	 */
	ArrayList<DirectPaymentDetails> searchResults;
	Controller controller ;
	AsyncTask<Void, Void, String> mSearchTask;
	/**
	 * Held in a static field, so the reference is shared by every instance of this activity.
	 */
	public static ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged, and the screen stays as it is.
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_as_direct_payment);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		lv1 = (ListView) findViewById(android.R.id.list);
		searchResults = new ArrayList<DirectPaymentDetails>();
		controller  = (Controller) getApplicationContext();
		// When offline, only the alert is shown and no search starts, so the list stays empty.
		if (!controller .isConnectingToInternet()) {
			controller .showAlertDialog(MoneyAsDirectPayment.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
			return;
		} else {
			pd = new ProgressDialog(MoneyAsDirectPayment.this);
			pd.setMessage("Searching....");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
			search();
		}
		} catch (Exception e) {
			Log.i("ExpenseApp--MoneyAsDirectPay", e.toString());
		}

	}
	
	private void search() {
		mSearchTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";

			protected String doInBackground(Void... arg0) {

				try {
					Map<String, String> WEB_Perameter = new HashMap<String, String>();
					WEB_Perameter.put("EmpID", String.valueOf(controller .getEmpID(getApplicationContext())));

					try {
						showmsg = controller .postService("http://app-server.example:88/finance/MobApp/MoneyRecAsDirectPayment.asmx"
								+ "/DirectPaymentSearch", WEB_Perameter);
						// The local parser ignores the tag name and reads DirectPay elements. It
						// returns "false" whether parsing succeeds or fails, so the records reach
						// the UI only through searchResults.
						resp = parseRespXml(showmsg, "Data");
					} catch (Exception e) {
						Log.i("ExpenseApp", e.toString());
					}
				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {
				try {
					mSearchTask = null;
					// Trace: a reply with two DirectPay records gives resp "false", which matches
					// neither test, so two rows are bound. If postService threw, resp stays "" and
					// the "No Records Found" toast appears instead.
					if (strFromDoInBg.equalsIgnoreCase("No Records Found")
							|| strFromDoInBg.equalsIgnoreCase("")) {
						Toast.makeText(getApplicationContext(),
								"No Records Found", Toast.LENGTH_LONG).show();
						if (pd != null) {
							pd.dismiss();
						}
					} else {
						if (pd != null) {
							pd.dismiss();
						}
						// Both branches set a new adapter, so an empty result still replaces any
						// earlier rows; only the empty case also shows a toast.
						if (searchResults.size() > 0) {
							lv1.setAdapter(new MyDirectPaymentAdapter(
									getApplicationContext(), searchResults));
							lv1.invalidate();

						} else {
							lv1.setAdapter(new MyDirectPaymentAdapter(
									getApplicationContext(), searchResults));
							lv1.invalidate();
							Toast.makeText(getApplicationContext(),
									"No Records..", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
				}

			}
		};

		mSearchTask.execute(null, null, null);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expense, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    // The Up button goes to this activity's parent activity rather than just finishing.
	    if (id == android.R.id.home) {
	    	NavUtils.navigateUpFromSameTask(this);
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a DOM from the string's bytes in the platform charset and makes one
	 * DirectPaymentDetails for each DirectPay element, taking each field from the first matching
	 * descendant. Newlines are stripped from every field except ReqID and ReqNo. If a record lacks
	 * any of these tags, item(0) returns null and the exception stops the loop, so only the
	 * records before it are kept.
	 */
	protected String parseRespXml(String str, String tagname1) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(str.getBytes());
			Document document = builder.parse(is);
			NodeList nodeList = document.getElementsByTagName("DirectPay");
			// Clearing first means a repeated search replaces the old results instead of adding to
			// them.
			searchResults.clear();
			for (int i = 0; i < nodeList.getLength(); i++) {
				DirectPaymentDetails de = new DirectPaymentDetails();

				Node nNode = nodeList.item(i);
				System.out.println("\nNode Name :" + nNode.getNodeName());

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;

					de.setReqID(eElement.getElementsByTagName("ReqID").item(0)
							.getTextContent());
					de.setReqNo(eElement.getElementsByTagName("ReqNo").item(0)
							.getTextContent());

					de.setReqDate(eElement.getElementsByTagName("ReqDate")
							.item(0).getTextContent().replace("\n", ""));

					de.setCust_Name(eElement.getElementsByTagName("Cust_Name")
							.item(0).getTextContent().replace("\n", ""));

					de.setExPName(eElement.getElementsByTagName("ExPName")
							.item(0).getTextContent().replace("\n", ""));

					de.setExPID(eElement.getElementsByTagName("ExPID").item(0)
							.getTextContent().replace("\n", ""));

					de.setOrgCurrencyCode(eElement
							.getElementsByTagName("OrgCurrencyCode").item(0)
							.getTextContent().replace("\n", ""));

					de.setOrgAmt(eElement.getElementsByTagName("OrgAmt")
							.item(0).getTextContent().replace("\n", ""));

					de.setReq_SrNo(eElement.getElementsByTagName("Req_SrNo")
							.item(0).getTextContent().replace("\n", ""));

					de.setReqReason(eElement.getElementsByTagName("ReqReason")
							.item(0).getTextContent().replace("\n", ""));

					de.setFinalStatusRemark(eElement
							.getElementsByTagName("FinalStatusRemark")
							.item(0).getTextContent().replace("\n", ""));
					de.setAccRemarks(eElement
							.getElementsByTagName("AccRemarks").item(0)
							.getTextContent().replace("\n", ""));

					de.setPayFrmCompName(eElement
							.getElementsByTagName("PayFrmCompName").item(0)
							.getTextContent().replace("\n", ""));

				}
				searchResults.add(de);

			}
		} catch (Exception e) {
			Log.i("ExpenseApp", e.toString());
		}
		return "false";
	}
}
