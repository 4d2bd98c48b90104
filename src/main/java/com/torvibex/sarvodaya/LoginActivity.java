/*
 * Provides the login screen. It checks the email and password fields, gets a Firebase token and
 * posts email, password and token to the login web service in a background task. It then stores
 * the returned ids and opens MainActivity, or shows an error. Email, password, remember flag and
 * progress dialog are static so that GCMIntentService's registration callback can read them and
 * dismiss the same dialog. On start, a stored user row with the remember flag set fills in the
 * fields.
 */
package com.torvibex.sarvodaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torvibex.sarvodaya.worker.DataHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class LoginActivity extends Activity
{
	EditText txtEmail, txtPswd;
	Button login, reset;
	CheckBox remember;
	String regId;
	public static String email = "", pswd = "";
	/**
	 * The remember flag as chosen at the moment login was pressed; it is later stored with the
	 * user row.
	 */
	static boolean rem = false;

	/**
	 * Shown when a login starts and dismissed by whichever path finishes first: this activity's
	 * task, an early token failure or GCMIntentService.
	 */
	public static ProgressDialog pd = null;
	AsyncTask<Void, Void, String> mLoginTask = null;
	private Controller aController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// A window feature has to be requested before setContentView, which is why this comes
			// first.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			getActionBar().hide();

			aController = (Controller) getApplicationContext();

			// Check if Internet present
			if (!aController.isConnectingToInternet())
			{

				// Internet Connection is not present
				aController.showAlertDialog(LoginActivity.this, "Internet Connection Error",
						"Please connect to working Internet connection", false);

				// stop executing code by return
				return;
			}

			// Reached only with a connection; without one, the alert above is shown and the
			// activity has no layout.
			setContentView(R.layout.activity_login);

			txtPswd = (EditText) findViewById(R.id.pswd);
			txtEmail = (EditText) findViewById(R.id.txtEmail);

			login = (Button) findViewById(R.id.btnLogin);
			reset = (Button) findViewById(R.id.btnReset);
			remember = (CheckBox) findViewById(R.id.chkremember);

			DataHelper db = new DataHelper(getApplicationContext());

			// Only the first row is read: column 0 is the remember flag stored as "1", and columns
			// 1 and 2 are the email and password.
			Cursor c = db.chkuser();
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				if (c.getString(0).equals("1"))
					remember.setChecked(true);
				else
					remember.setChecked(false);

				if (remember.isChecked())
				{
					txtEmail.setText(c.getString(1));
					txtPswd.setText(c.getString(2));
				}
			}
			c.close();

			reset.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					txtEmail.setText("");
					txtPswd.setText("");
					remember.setChecked(false);
				}
			});

			login.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The checks run in order (empty password, empty email, then email format),
					// and only the first failure is reported.
					if (txtPswd.getText().toString().equals(""))
					{
						txtPswd.setError(getResources().getString(R.string.empty));
						txtPswd.setFocusable(true);
						txtPswd.requestFocus();
					}
					else if (txtEmail.getText().toString().equals(""))
					{
						txtEmail.setError(getResources().getString(R.string.empty));
						txtEmail.setFocusable(true);
						txtEmail.requestFocus();
					}
					else if (!(Pattern.matches(
							"^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+",
							txtEmail.getText().toString())))
					{
						txtEmail.setError(getResources().getString(R.string.email_not_proper));
						txtEmail.setFocusable(true);
						txtEmail.requestFocus();
					}
					else
					{
						// Not cancelable, so the user waits until a result or an error dismisses
						// it.
						pd = new ProgressDialog(LoginActivity.this);
						pd.setTitle("Registering...");
						pd.setMessage("Please wait.");
						pd.setCancelable(false);
						pd.setIndeterminate(true);
						pd.show();

						// Saved to the statics before the request so that GCMIntentService sends
						// the same values.
						pswd = txtPswd.getText().toString();
						rem = remember.isChecked();
						email = txtEmail.getText().toString();

						// The token can be null before Firebase has issued one; a null or empty
						// token dismisses the dialog and sends no request.
						regId = FirebaseInstanceId.getInstance().getToken();

						if (regId != null && !regId.equals(""))
						{
							if (aController == null)
								aController = (Controller) getApplicationContext();

							logintask(regId);
						}
						else
						{
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "Network Error..Please try again later..",
									Toast.LENGTH_LONG).show();
						}

					}
				}
			});
		}
		catch (Exception e)
		{
			Log.i("Sarvodaya", e.toString());
		}

	}

	private void logintask(final String deviceRegId)
	{
		final Context context = this;

		mLoginTask = new AsyncTask<Void, Void, String>()
		{
			// Defaults that remain if the request or parsing does not overwrite them.
			String showmsg = "Network error...", resp = "";

			@Override
			protected String doInBackground(Void... params)
			{
				String requesturl = "http://portal.example:88/app/MobApp/Login.asmx" + "/"
						+ "Login";

				Map<String, String> param = new HashMap<String, String>();

				param.put("Emailid", email);
				param.put("Password", pswd);
				param.put("RegId", deviceRegId);

				// The network request runs here, off the main thread.
				showmsg = aController.postService(requesturl, param);

				resp = aController.parseSendMsgXml(showmsg);

				return resp;
			}

			@Override
			protected void onPostExecute(String result)
			{
				try
				{
					// The reference is cleared once the task has delivered its result.
					mLoginTask = null;
					if (result.contains("Successfull"))
					{
						Toast.makeText(getApplicationContext(), "Login Successful...", Toast.LENGTH_LONG)
								.show();

						if (aController == null)
							aController = (Controller) getApplicationContext();

						// Same reply layout as in GCMIntentService: field 2 is passed first and
						// field 1 second.
						String uid[] = result.split(",");

						DataHelper d = new DataHelper(getApplicationContext());

						aController.saveBooleanInSP(context, true, LoginActivity.email, LoginActivity.pswd,
								rem, Integer.parseInt(uid[2]), Integer.parseInt(uid[1]));

						d.deluser(uid[2]);
						d.adduser(uid[2], uid[1], LoginActivity.email, LoginActivity.pswd, rem);
						if (LoginActivity.pd != null)
							LoginActivity.pd.dismiss();

						Intent intent = new Intent(context, MainActivity.class);
						// Started with FLAG_ACTIVITY_NEW_TASK, as in GCMIntentService.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Invalid Username or Password..",
								Toast.LENGTH_LONG).show();

						if (LoginActivity.pd != null)
							LoginActivity.pd.dismiss();
					}

				}
				catch (Exception e)
				{
					// Errors such as a short reply or non-numeric ids still dismiss the dialog.
					Log.i("Sarvodaya", e.toString());
					if (LoginActivity.pd != null)
						LoginActivity.pd.dismiss();
				}
			}

		};
		// The three nulls form the Void varargs, which doInBackground ignores.
		mLoginTask.execute(null, null, null);
	}

}
