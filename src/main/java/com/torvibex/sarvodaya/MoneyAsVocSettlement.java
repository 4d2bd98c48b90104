/*
 * Shows the logged-in employee's voucher settlement requests in a list. onCreate checks
 * connectivity, shows the static progress dialog and starts search(). The background step posts
 * the employee ID to the VocSearch service and passes the XML reply to parseRespXml. parseRespXml
 * fills the searchResults field with one VocDetails per Voc element, each carrying its sub-detail
 * and remarks lists. onPostExecute then runs on the UI thread, closes the dialog and binds
 * searchResults to the list view, so the parse has to finish before the adapter reads that field.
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

import com.torvibex.sarvodaya.worker.VocDetails;
import com.torvibex.sarvodaya.worker.VocRemarks;
import com.torvibex.sarvodaya.worker.Vocsubdetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MoneyAsVocSettlement extends Activity {
	/**
	 * Holds the running search task and is cleared in onPostExecute once the result has been
	 * handled.
	 */
	AsyncTask<Void, Void, String> mSearchTask;
	Controller controller;
	/**
	 * Filled by parseRespXml on the background thread and read by onPostExecute on the UI thread
	 * after the task completes.
	 */
	ArrayList<VocDetails> searchResults;
	/**
	 * Reassigned with a fresh list for each Voc that has VocDetail content, so every VocDetails
	 * keeps its own list rather than sharing one.
	 */
	ArrayList<Vocsubdetails> vsdsearchResults;
	ArrayList<VocRemarks> vrsearchResults;
	ListView lv1;
	/**
	 * Static so the task callback can reach it; it is shown in onCreate and dismissed only when
	 * onPostExecute runs.
	 */
	public static ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_money_as_voc_settlement);
			getActionBar().setDisplayHomeAsUpEnabled(true);

			lv1 = (ListView) findViewById(android.R.id.list);
			searchResults = new ArrayList<VocDetails>();
			vsdsearchResults = new ArrayList<Vocsubdetails>();
			vrsearchResults = new ArrayList<VocRemarks>();
			controller = (Controller) getApplicationContext();
			// With no connection the method returns before the dialog or task is created, so the
			// list stays empty under the alert.
			if (!controller.isConnectingToInternet()) {
				controller.showAlertDialog(MoneyAsVocSettlement.this,
						"Internet Connection Error",
						"Please connect to working Internet connection", false);
				return;
			} else {
				pd = new ProgressDialog(this);
				pd.setMessage("Searching....");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
				search();
			}

		} catch (Exception e) {
			Log.i("AppLog--MoneyAsVoc", e.toString());
		}
	}

	private void search() {
		mSearchTask = new AsyncTask<Void, Void, String>() {

			// Starts as a placeholder and is replaced by the raw service reply before it is
			// parsed.
			String showmsg = "Network error... ";
			// Stays empty if getEmpID or postService throws, and onPostExecute treats that as "No
			// Records Found"; for example, an unreachable server gives "" and that toast.
			String resp = "";

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> request1 = new HashMap<String, String>();
					request1.put("EmpID", String.valueOf(controller
							.getEmpID(getApplicationContext())));
					try {
						showmsg = controller
								.postService("http://app-server.example:88/app/MobApp/MoneyRecAsVoc.asmx/VocSearch",
										request1);
						// parse XML Response
						resp = parseRespXml(showmsg, "Data");
					} catch (Exception e) {
						Log.i("AppLog", e.toString());
					}

				} catch (Exception e) {
					Log.i("AppLog", e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {

					mSearchTask = null;
					// Only an empty result reaches this branch here, because the parse result is
					// never "No Records Found" or empty.
					if (result.equalsIgnoreCase("No Records Found")
							|| result.equalsIgnoreCase("")) {
						Toast.makeText(getApplicationContext(),
								"No Records Found", Toast.LENGTH_LONG).show();
						if (pd != null) {
							pd.dismiss();
						}
					} else {
						if (pd != null) {
							pd.dismiss();
						}

						// Both branches set the adapter, so a reply with no Voc elements still
						// replaces any earlier list with an empty one before the toast.
						if (searchResults.size() > 0) {
							lv1.setAdapter(new MyVocAdapter(
									getApplicationContext(), searchResults));
							lv1.invalidate();
						} else {
							lv1.setAdapter(new MyVocAdapter(
									getApplicationContext(), searchResults));
							lv1.invalidate();
							Toast.makeText(getApplicationContext(),
									"No Records..", Toast.LENGTH_LONG).show();
						}

					}

				} catch (Exception e) {
					Log.i("AppLog", e.toString());
				}
			}
		};
		// The three nulls fill the Void varargs; no input is passed to doInBackground.
		mSearchTask.execute(null, null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.expense, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// NavUtils finds the parent screen from the activity's manifest metadata.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected String parseRespXml(String xmlString, String nodeName) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// external entities resolve to nothing
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// getBytes uses the platform default charset, so the reply's text is re-encoded before
			// the parser reads it.
			Document document = builder.parse(new ByteArrayInputStream(
					xmlString.getBytes()));

			NodeList nodeList = document.getElementsByTagName("Voc");
			// All three lists are cleared before rebuilding, so a repeated parse does not append
			// to old results.
			searchResults.clear();
			vsdsearchResults.clear();
			vrsearchResults.clear();

			for (int i = 0; i < nodeList.getLength(); i++) {

				VocDetails df = new VocDetails();
				Node node = nodeList.item(i);
				System.out.println("\nNode Name :" + node.getNodeName());
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;

					// Each field takes the first matching descendant; if a tag is missing, item(0)
					// is null, the call throws, and the outer catch ends the parse with only the
					// Voc entries already added.
					df.setSettleReqID(elem.getElementsByTagName("SettleReqID")
							.item(0).getTextContent());
					df.setCust_ID(elem.getElementsByTagName("Cust_ID").item(0)
							.getTextContent());
					df.setEmpID(elem.getElementsByTagName("EmpID").item(0)
							.getTextContent().replace("\n", ""));
					df.setSettleReqDate(elem
							.getElementsByTagName("SettleReqDate").item(0)
							.getTextContent().replace("\n", ""));
					df.setToDate(elem.getElementsByTagName("ToDate").item(0)
							.getTextContent().replace("\n", ""));
					df.setReq_SrNo(elem.getElementsByTagName("Req_SrNo")
							.item(0).getTextContent().replace("\n", ""));
					df.setExPID(elem.getElementsByTagName("ExPID").item(0)
							.getTextContent().replace("\n", ""));
					df.setExPName(elem.getElementsByTagName("ExPName").item(0)
							.getTextContent().replace("\n", ""));
					df.setCust_Name(elem.getElementsByTagName("Cust_Name")
							.item(0).getTextContent().replace("\n", ""));
					
					
					// SubDetails card
					
					
					String vocDetailText = elem.getElementsByTagName("VocDetail")
							.item(0).getTextContent().replace("\n", "");
					if (!vocDetailText.equals("")) {
						// getElementsByTagName searches all descendants of this Voc, so every
						// nested VocDetail becomes one Vocsubdetails.
						NodeList nodeList3 = elem.getElementsByTagName("VocDetail");
						vsdsearchResults = new ArrayList<Vocsubdetails>();
						for (int m = 0; m < nodeList3.getLength(); m++) {
							Node node3 = nodeList3.item(m);
							Vocsubdetails subdetail = new Vocsubdetails();

							if (node3.getNodeType() == Node.ELEMENT_NODE) {
								Element elem3 = (Element) node3;

								subdetail.setActutalCurrencyCode(elem3.getElementsByTagName("ActutalCurrencyCode").item(0).getTextContent());
								subdetail.setActutalAmt(elem3.getElementsByTagName("ActutalAmt").item(0).getTextContent());
								subdetail.setAmt(elem3.getElementsByTagName("Amt").item(0).getTextContent());
								subdetail.setReqCurrencyCode(elem3.getElementsByTagName("ReqCurrencyCode").item(0).getTextContent());
								subdetail.setAppAmt(elem3.getElementsByTagName("AppAmt").item(0).getTextContent());
								subdetail.setAppCurrecyCode(elem3.getElementsByTagName("AppCurrecyCode").item(0).getTextContent());
								subdetail.setCurrencyCode(elem3.getElementsByTagName("CurrencyCode").item(0).getTextContent());
								subdetail.setSettleReqD_ID(elem3.getElementsByTagName("SettleReqD_ID").item(0).getTextContent());

							}
							// Added even when the node is not an element, so the list length
							// matches the VocDetail count.
							vsdsearchResults.add(subdetail);
						}
						df.setVSD(vsdsearchResults);
					}
					
					
					// Same rule as the sub-details: blank VocRemarks text after removing newlines
					// skips the remarks list.
					String vocRemarksText = elem.getElementsByTagName("VocRemarks")
							.item(0).getTextContent().replace("\n", "");
					if (!vocRemarksText.equals("")) {
						NodeList nodeList2 = elem.getElementsByTagName("VocRemarks");
						vrsearchResults = new ArrayList<VocRemarks>();
						for (int k = 0; k < nodeList2.getLength(); k++) {
							Node node2 = nodeList2.item(k);
							VocRemarks vrf = new VocRemarks();

							if (node2.getNodeType() == Node.ELEMENT_NODE) {
								Element elem2 = (Element) node2;

								vrf.setApproval1Remarks(elem2.getElementsByTagName("Approval1Remarks")
										.item(0).getTextContent());
								vrf.setApproval2Remarks(elem2.getElementsByTagName("Approval2Remarks")
										.item(0).getTextContent());
								vrf.setApproval4Remarks(elem2.getElementsByTagName("Approval4Remarks")
										.item(0).getTextContent());
								vrf.setApproval5Remarks(elem2.getElementsByTagName("Approval5Remarks")
										.item(0).getTextContent());
								vrf.setPayFrmCompName(elem2.getElementsByTagName("PayFrmCompName").item(0)
										.getTextContent());
								vrf.setApproval3Remarks(elem2.getElementsByTagName("Approval3Remarks").item(0)
										.getTextContent());

							}
							vrsearchResults.add(vrf);
						}
						df.setVr(vrsearchResults);
					}

					// Added only after all fields and nested lists are set, so an exception midway
					// drops this Voc entirely.
					searchResults.add(df);
				}

			}
		} catch (Exception e) {
			Log.i("AppLog", e.toString());
		}

		return "false";
	}

}
