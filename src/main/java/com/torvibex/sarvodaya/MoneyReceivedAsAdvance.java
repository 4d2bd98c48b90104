/*
 * Lists the logged-in employee's advance-payment receipts. onCreate checks connectivity, shows the
 * static progress dialog and starts search(). The background step posts the employee ID to the
 * AdvSearch service and hands the XML reply to parseRespXml. That method rebuilds the
 * searchResults field with one AdvanceDetails per Adv element, and onPostExecute on the UI thread
 * closes the dialog and binds the list to MyAdvanceAdapter.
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

import com.torvibex.sarvodaya.worker.AdvanceDetails;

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

public class MoneyReceivedAsAdvance extends Activity {
	/**
	 * Holds the running search task; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, String> mSearchTask;
	Controller controller;
	/**
	 * Written by parseRespXml on the background thread and read by onPostExecute after the task
	 * has finished.
	 */
	ArrayList<AdvanceDetails> searchResults;
	ListView lv1;
	/**
	 * Static so the anonymous task can dismiss it; it is created only when a connection is
	 * available.
	 */
	public static ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_money_received_as_advance);
			getActionBar().setDisplayHomeAsUpEnabled(true);

			lv1 = (ListView) findViewById(android.R.id.list);
			searchResults = new ArrayList<AdvanceDetails>();
			controller = (Controller) getApplicationContext();
			if (!controller.isConnectingToInternet()) {
				controller.showAlertDialog(MoneyReceivedAsAdvance.this,
						"Internet Connection Error",
						"Please connect to working Internet connection", false);
				// Returning here skips the dialog and the task, so nothing is fetched until the
				// screen is opened again.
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
			Log.i("AppLog--MoneyAsAdv", e.toString());
		}
	}

	private void search() {
		mSearchTask = new AsyncTask<Void, Void, String>() {

			String showmsg = "Network error... ";
			// Remains empty only if getEmpID or postService throws; that value leads to the "No
			// Records Found" toast.
			String resp = "";

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> request1 = new HashMap<String, String>();
					request1.put("EmpID", String.valueOf(controller
							.getEmpID(getApplicationContext())));
					try {
						showmsg = controller
								.postService("http://app-server.example:88/app/MobApp/MoneyRecAsAdvance.asmx/AdvSearch",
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
					// In practice only the empty result from a failed post matches here.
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

						// The adapter is set in both branches, so an empty reply clears the list
						// and adds the "No Records.." toast.
						if (searchResults.size() > 0) {
							lv1.setAdapter(new MyAdvanceAdapter(
									getApplicationContext(), searchResults));
							lv1.invalidate();
						} else {
							lv1.setAdapter(new MyAdvanceAdapter(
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
		// The nulls fill the Void varargs of execute; doInBackground ignores its parameters.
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
			// Up navigation uses the parent declared for this activity in the manifest.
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
			// The reply string is turned into bytes with the platform default charset before
			// parsing.
			Document document = builder.parse(new ByteArrayInputStream(
					xmlString.getBytes()));

			NodeList nodeList = document.getElementsByTagName("Adv");
			// Clearing first means each parse replaces the list instead of extending it.
			searchResults.clear();

			for (int i = 0; i < nodeList.getLength(); i++) {

				AdvanceDetails df = new AdvanceDetails();
				Node node = nodeList.item(i);
				System.out.println("\nNode Name :" + node.getNodeName());
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;

					// ARID and ARNo keep their text as is, while the later fields have newline
					// characters removed.
					df.setARID(elem.getElementsByTagName("ARID").item(0)
							.getTextContent());
					df.setARNo(elem.getElementsByTagName("ARNo").item(0)
							.getTextContent());
					df.setARDate(elem.getElementsByTagName("ARDate").item(0)
							.getTextContent().replace("\n", ""));
					df.setCust_Name(elem.getElementsByTagName("Cust_Name")
							.item(0).getTextContent().replace("\n", ""));
					df.setExPName(elem.getElementsByTagName("ExPName").item(0)
							.getTextContent().replace("\n", ""));
					df.setExPID(elem.getElementsByTagName("ExPID").item(0)
							.getTextContent().replace("\n", ""));
					df.setOrgCurrencyCode(elem
							.getElementsByTagName("OrgCurrencyCode").item(0)
							.getTextContent().replace("\n", ""));
					df.setOrgAmt(elem.getElementsByTagName("OrgAmt").item(0)
							.getTextContent().replace("\n", ""));
					df.setCurrencyCode_A(elem
							.getElementsByTagName("CurrencyCode_A").item(0)
							.getTextContent().replace("\n", ""));
					df.setApprvAmt(elem.getElementsByTagName("ApprvAmt")
							.item(0).getTextContent().replace("\n", ""));
					df.setFinalStatusRemark(elem
							.getElementsByTagName("FinalStatusRemark").item(0)
							.getTextContent().replace("\n", ""));
					df.setPayCompName(elem.getElementsByTagName("PayCompName")
							.item(0).getTextContent().replace("\n", ""));
					df.setAmount(elem.getElementsByTagName("Amount").item(0)
							.getTextContent().replace("\n", ""));
					df.setExRINR(elem.getElementsByTagName("ExRINR").item(0)
							.getTextContent().replace("\n", ""));
					df.setINRAmount(elem.getElementsByTagName("INRAmount")
							.item(0).getTextContent().replace("\n", ""));
					df.setExRUSD(elem.getElementsByTagName("ExRUSD").item(0)
							.getTextContent().replace("\n", ""));
					df.setUSDAmount(elem.getElementsByTagName("USDAmount")
							.item(0).getTextContent().replace("\n", ""));
					df.setPayMode(elem.getElementsByTagName("PayMode").item(0)
							.getTextContent().replace("\n", ""));
					df.setBankName(elem.getElementsByTagName("BankName").item(0)
							.getTextContent().replace("\n", ""));
					df.setBankAcNo(elem.getElementsByTagName("BankAcNo")
							.item(0).getTextContent().replace("\n", ""));
					df.setChqNo(elem.getElementsByTagName("ChqNo").item(0)
							.getTextContent().replace("\n", ""));
					df.setChqDate(elem.getElementsByTagName("ChqDate").item(0)
							.getTextContent().replace("\n", ""));
					df.setExAdminRemarks(elem
							.getElementsByTagName("ExAdminRemarks").item(0)
							.getTextContent().replace("\n", ""));
					df.setAdlApprvRemarks(elem
							.getElementsByTagName("AdlApprvRemarks").item(0)
							.getTextContent().replace("\n", ""));
					df.setFinOffRemarks(elem
							.getElementsByTagName("FinOffRemarks").item(0)
							.getTextContent().replace("\n", ""));
					df.setAccOffRemarks(elem
							.getElementsByTagName("AccOffRemarks").item(0)
							.getTextContent().replace("\n", ""));
					df.setAccOffRemarksNew(elem.getElementsByTagName("AccOffRemarksNew")
									.item(0).getTextContent().replace("\n", ""));
				}
				// Added outside the element check, but getElementsByTagName returns only elements,
				// so each Adv yields exactly one entry once all its fields are read.
				searchResults.add(df);

			}
		} catch (Exception e) {
			Log.i("AppLog", e.toString());
		}

		// The caller relies on the filled searchResults field rather than on this return value.
		return "false";
	}

}
