/*
 * Serves as the app's home screen. It shows the user's email, opens a feature activity for each
 * button, and keeps counts on three money-received buttons. onCreate reads the installed version
 * and starts a background update check, registers a receiver for message broadcasts and, when
 * online, binds the views. Each onResume shows the shared progress dialog and starts three
 * AsyncTasks that post the employee id to the finance service and relabel buttons b5, b7 and b8
 * with the returned counts. onDestroy unregisters the receiver.
 */
package com.torvibex.sarvodaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends Activity{
	/**
	 * Holds the update prompt created by showUpdateDialog.
	 */
	Dialog dialog;
	Button b5, b7, b8;
	/**
	 * All three count methods assign this field, so after onResume it refers only to the last task
	 * started, and each task's onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, String> mCountTask;
	private Controller aController = null;
	TextView email;
	/**
	 * Static and shared by all three count tasks: the first task to finish dismisses the dialog,
	 * and the later ones call dismiss on it again.
	 */
	public static ProgressDialog pd;
	String newMessage = null;
	AsyncTask<Void, Void, String> TaskUpdate;
	 String OnlineVersion,currentVersion;
	/**
	 * C_ver is the installed version as a float; CheckForUpdate compares it against the server's
	 * version.
	 */
	Float O_ver,C_ver;
	/**
	 * Keeps the broadcast's message extra in newMessage while holding the Controller wake lock;
	 * any exception, including missing extras, is only logged.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			try {
				newMessage = intent.getExtras().getString(
						Config.EXTRA_MESSAGE);
				aController.acquireWakeLock(context);
				runOnUiThread(new Runnable() {
					public void run() {
											
					}
				});
	
				aController.releaseWakeLock();
			} catch (Exception e) {
				Log.i("ExpenseApp", e.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, because Android
		// rejects feature requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.activity_main);
		aController = (Controller) getApplicationContext();
		try {
			currentVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			// The version name is compared as a number, so "1.5" becomes 1.5f and "1.10" becomes
			// 1.1f.
			C_ver =Float.valueOf(currentVersion);
			CheckForUpdate();
		} catch (PackageManager.NameNotFoundException e) {e.printStackTrace(); }
		// finish() does not stop onCreate, so the receiver below is still registered and onDestroy
		// still unregisters it.
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
		}
		registerReceiver(mHandleMessageReceiver, new IntentFilter(Config.DISPLAY_MESSAGE_ACTION));

		// When offline, the method returns before the views are looked up, so email and the button
		// fields stay unset for this instance.
		if (!aController.isConnectingToInternet()) {
			aController.showAlertDialog(MainActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
			return;
		}
		email = (TextView) findViewById(R.id.email);		
		email.setText(aController.getEmail(getApplicationContext()));
		b5 = (Button) findViewById(R.id.b5);
		b7 = (Button) findViewById(R.id.b7);
		b8 = (Button) findViewById(R.id.b8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pd is static and may still be showing from an earlier resume, so the old dialog is
		// dismissed before it is replaced.
		if (pd != null) {
			pd.dismiss();
		}
		pd = new ProgressDialog(MainActivity.this);
		pd.setMessage("Loading....");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		// The three tasks start in this order, but they may finish in any order.
		getAdvCount();
		getVocCount();
		getDirectPaymentCount();
	}

	/**
	 * Fetches the count for the advance button (b5) in the background and writes it into the
	 * button label.
	 */
	private void getAdvCount() {
		mCountTask = new AsyncTask<Void, Void, String>() {
			// showmsg holds the raw response and resp the parsed value; resp starts as "", so a
			// failed call leaves the label unchanged.
			String showmsg = "Network error... ", resp = "";

			protected String doInBackground(Void... arg0) {

				try {
					Map<String, String> WEB_Perameter = new HashMap<String, String>();
					WEB_Perameter.put("EmpID", String.valueOf(aController
							.getEmpID(getApplicationContext())));
					try {
						showmsg = aController.postService("http://app-server.example:88/finance/MobApp/MoneyRecAsAdvance.asmx/GetAdvCount",
								WEB_Perameter);
						resp = aController.parseRespXml(showmsg, "string");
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
					mCountTask = null;
					if (pd != null) {
						pd.dismiss();
					}
					// A reply of "3" makes the label "Money Received As Advance(3)", while
					// "Error", "false" or an empty reply (in any letter case) keeps the current
					// text.
					if (strFromDoInBg.equalsIgnoreCase("Error")
							|| strFromDoInBg.equalsIgnoreCase("")
							|| strFromDoInBg.equalsIgnoreCase("false")) {

					} else {

						b5.setText("Money Received As Advance("
								+ strFromDoInBg + ")");
					}
				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};

		// The task takes Void parameters, so the null arguments carry no data.
		mCountTask.execute(null, null, null);

	}

	/**
	 * Works like getAdvCount, but uses the direct-payment count endpoint and relabels b8.
	 */
	private void getDirectPaymentCount() {
		mCountTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";

			protected String doInBackground(Void... arg0) {

				try {
					Map<String, String> WEB_Perameter = new HashMap<String, String>();
					WEB_Perameter.put("EmpID", String.valueOf(aController
							.getEmpID(getApplicationContext())));
					try {
						showmsg = aController
								.postService("http://app-server.example:88/finance/MobApp/MoneyRecAsDirectPayment.asmx/GetDirectPaymentCount",
										WEB_Perameter);
						resp = aController.parseRespXml(showmsg, "string");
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
					mCountTask = null;
					if (pd != null) {
						pd.dismiss();
					}
					if (strFromDoInBg.equalsIgnoreCase("Error")
							|| strFromDoInBg.equalsIgnoreCase("")
							|| strFromDoInBg.equalsIgnoreCase("false")) {

					} else {

						b8.setText("Money Received As Direct Payment Request("
								+ strFromDoInBg + ")");
					}
				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};

		mCountTask.execute(null, null, null);

	}
	/**
	 * Works like getAdvCount, but uses the voucher-settlement count endpoint and relabels b7.
	 */
	private void getVocCount() {
		mCountTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";

			protected String doInBackground(Void... arg0) {

				try {
					Map<String, String> WEB_Perameter = new HashMap<String, String>();
					WEB_Perameter.put("EmpID", String.valueOf(aController
							.getEmpID(getApplicationContext())));
					try {
						showmsg = aController
								.postService("http://app-server.example:88/finance/MobApp/MoneyRecAsVoc.asmx/GetVocCount",
										WEB_Perameter);
						resp = aController.parseRespXml(showmsg, "string");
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
					mCountTask = null;
					if (pd != null) {
						pd.dismiss();
					}
					if (strFromDoInBg.equalsIgnoreCase("Error")
							|| strFromDoInBg.equalsIgnoreCase("")
							|| strFromDoInBg.equalsIgnoreCase("false")) {

					} else {

						b7.setText("Money Received As Voucher Settlement("
								+ strFromDoInBg + ")");
					}
				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};

		mCountTask.execute(null, null, null);

	}
	/**
	 * Chooses the activity to start from the clicked view's id; an id that is not listed does
	 * nothing.
	 */
	public void onClickFeature(View view) {
		switch (view.getId()) {
		case R.id.b1:
			startActivity(new Intent(getApplicationContext(),
					ExpenseActivity.class));
			break;
		case R.id.b2:
			startActivity(new Intent(getApplicationContext(),
					CurrencyActivity.class));
			break;
		case R.id.b3:
			startActivity(new Intent(getApplicationContext(),
					ClaimSearchActivity.class));
			break;
		case R.id.b4:
			startActivity(new Intent(getApplicationContext(),
					AdvanceRequest.class));
			break;
		case R.id.b5:
			startActivity(new Intent(getApplicationContext(),
					MoneyReceivedAsAdvance.class));
			break;
		case R.id.b6:
			startActivity(new Intent(getApplicationContext(),
					Settings.class));
			break;
		case R.id.b7:
			startActivity(new Intent(getApplicationContext(),
					MoneyAsVocSettlement.class));
			break;
		case R.id.b8:
			startActivity(new Intent(getApplicationContext(),
					MoneyAsDirectPayment.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Both calls share one try block, so a failure in either is logged instead of thrown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Error", "> " + e.getMessage());
		}
	}
	/**
	 * Asks the server for the current app version off the UI thread and offers an update when the
	 * server's version is numerically higher than C_ver.
	 */
	private void CheckForUpdate() {
		try{
		TaskUpdate = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";

			protected String doInBackground(Void... arg0) {

				// The version check sends an empty parameter list.
				ArrayList WEB_Perameter = new ArrayList(0);
				try {
					System.out.println("WEB_Perameter = " + WEB_Perameter);
					showmsg = aController
							.postServices(getApplicationContext(), "http://app-server.example:88/finance/MobApp//CheckAppVersion",
									WEB_Perameter);
					resp = aController.parseRespXml(showmsg, "string");

				} catch (Exception e) {
					Log.i("ExpenseApp", e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {
				try {
					TaskUpdate = null;
					System.out.println("WEB_Result = " + strFromDoInBg);

					// A blank result, two spaces or "false" counts as "no version known", and no
					// prompt is shown.
					if (strFromDoInBg.equalsIgnoreCase("  ")
							|| strFromDoInBg.equalsIgnoreCase("false")
							|| strFromDoInBg.equalsIgnoreCase("")) {

					} else {
						OnlineVersion = strFromDoInBg.trim();
						// With C_ver 1.2 and a reply of " 1.3 ", the trimmed value 1.3 is higher,
						// so the prompt appears; a reply that is not a number throws here and is
						// only logged.
						if (C_ver < Float.valueOf(OnlineVersion)) {
							showUpdateDialog();
						}
					}
				} catch (Exception e) {
					Log.i("TAG", e.toString());
				}
			}
		};
        TaskUpdate.execute(null, null, null);
		} catch (Exception e) {}
	}
	/**
	 * Shows a cancellable prompt; choosing Update opens the store and closes this activity.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
		alert.setTitle("Update Available.")
		.setMessage("A New Update is Available Do You Want To Update ?")
		.setCancelable(true)
		.setPositiveButton("Update", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog1, int id) {	
			// The market: URI opens the store listing for this app's package id.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torvibex.sarvodaya"))); 
			dialog1.dismiss();
			finish();
		}
		});
		dialog = alert.show();
	}

}
