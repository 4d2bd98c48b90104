/*
 * Handles push-service callbacks for the app. When a registration id arrives, it sends the login
 * that LoginActivity's static fields hold, with the new id, to the login web service. On the main
 * thread it then either stores the returned ids and opens MainActivity or reports invalid
 * credentials, and dismisses LoginActivity's shared progress dialog either way. Incoming messages
 * are read as JSON, handed to the Controller and shown as a notification whose tap target depends
 * on the message type. Each callback casts the application context to Controller on first use, and
 * a stored setting decides whether the notification plays a sound.
 */
package com.torvibex.sarvodaya;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.torvibex.sarvodaya.worker.DataHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
	private static final String TAG = "GCMIntentService";

	public GCMIntentService()
	{
		// Sets the sender id
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Assigned only on Android O and later inside generateNotification, and registered with the
	 * NotificationManager just before the notification is issued.
	 */
	NotificationChannel mChannel;
	/**
	 * Written by onRegistered and read by the Runnable it posts to the main thread; postresult
	 * holds the parsed server reply.
	 */
	String postresult = "", showmsg = "Error";
	private Controller aController = null;

	@Override
	protected void onRegistered(final Context context, final String regId)
	{
		try
		{
			if (aController == null)
				aController = (Controller) getApplicationContext();

			Log.i(TAG, "Device registered: regId = " + regId);

			Log.i(TAG, "Your device registred with GCM");

			// Same endpoint and parameter names as LoginActivity.logintask, so a registration
			// repeats the login with the newly issued id.
			String requesturl = "http://portal.example:88/app/MobApp/Login.asmx" + "/"
					+ "Login";

			Map<String, String> params = new HashMap<String, String>();

			// These statics are filled only when the login button passes validation; before that
			// they are empty strings.
			params.put("Emailid", LoginActivity.email);
			params.put("Password", LoginActivity.pswd);
			params.put("RegId", regId);

			// The request runs on this callback's thread, and the reply is reduced to a result
			// string by parseSendMsgXml.
			showmsg = aController.postService(requesturl, params);

			postresult = aController.parseSendMsgXml(showmsg);

			// Toasts, dialog dismissal and starting an activity must happen on the main thread, so
			// the outcome is posted to a handler on the main looper.
			Handler refresh = new Handler(getMainLooper());
			refresh.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Success is a substring test, and the reply is then read as comma-separated
					// fields. For example "Successfull,7,42" splits into three parts, and
					// saveBooleanInSP receives 42 and then 7.
					if (postresult.contains("Successfull"))
					{
						Toast.makeText(getApplicationContext(), "Login Successful...", Toast.LENGTH_LONG)
								.show();

						if (aController == null)
							aController = (Controller) getApplicationContext();

						String uid[] = postresult.split(",");

						DataHelper d = new DataHelper(getApplicationContext());

						aController.saveBooleanInSP(getApplicationContext(), true, LoginActivity.email,
								LoginActivity.pswd, LoginActivity.rem, Integer.parseInt(uid[2]), Integer.parseInt(uid[1]));

						// The row keyed by uid[2] is removed and then added again with the current
						// email, password and remember flag.
						d.deluser(uid[2]);
						d.adduser(uid[2], uid[1], LoginActivity.email, LoginActivity.pswd, LoginActivity.rem);
						if (LoginActivity.pd != null)
							LoginActivity.pd.dismiss();

						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						// A service is not an activity, so starting one from it needs
						// FLAG_ACTIVITY_NEW_TASK.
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
			});

		}
		catch (Exception e)
		{
			// Failures in the request or parsing still dismiss the progress dialog, so the login
			// screen is not left blocked.
			Log.i(TAG, e.toString());
			if (LoginActivity.pd != null)
				LoginActivity.pd.dismiss();
		}

	}

	@Override
	protected void onUnregistered(Context context, String regId)
	{
		try
		{
			if (aController == null)
				aController = (Controller) getApplicationContext();

			Log.i(TAG, "Device unregistered");

			Toast.makeText(context, getString(R.string.gcm_unregistered), Toast.LENGTH_LONG).show();

			aController.unregister(context, regId);
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		try
		{

			if (aController == null)
				aController = (Controller) getApplicationContext();

			Toast.makeText(context, "Received message", Toast.LENGTH_LONG).show();

			Log.i(TAG, "Received message");

			// The payload is a JSON string in the "msg" extra. If Msg_Type or Subject is missing,
			// getString throws, the catch below logs it and no notification is shown.
			String message = intent.getExtras().getString("msg");

			JSONObject jobject = new JSONObject(message);

			String messageType = jobject.getString("Msg_Type");

			String subject = jobject.getString("Subject");

			Log.i(TAG, "message" + message);

			aController.displayMessageOnScreen(context, messageType);

			// The subject becomes the notification text, and the message type selects the screen
			// opened on tap.
			generateNotification(context, subject, messageType);
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}

	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		try
		{

			if (aController == null)
				aController = (Controller) getApplicationContext();

			Log.i(TAG, "Received deleted messages notification");

			String message = getString(R.string.gcm_deleted, total);

			// An empty flag makes a tap on this notification open MainActivity.
			generateNotification(context, message, "");
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}

	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId)
	{
		try
		{
			if (aController == null)
				aController = (Controller) getApplicationContext();

			Log.i(TAG, "Received error: " + errorId);
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		try
		{
			if (aController == null)
				aController = (Controller) getApplicationContext();

			Log.i(TAG, "Received recoverable error: " + errorId);
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}

		// Whether to retry is left to the base class.
		return super.onRecoverableError(context, errorId);
	}

	private void generateNotification(Context context, String message, String flag)
	{
		try
		{
			Intent notificationIntent = new Intent(context, MainActivity.class);

			// The codes "V", "D" and "A" select a settlement screen; any other flag, including an
			// empty one, keeps MainActivity.
			if (flag.equals("V"))
				notificationIntent = new Intent(context, MoneyAsVocSettlement.class);
			else if (flag.equals("D"))
				notificationIntent = new Intent(context, MoneyAsDirectPayment.class);
			else if (flag.equals("A"))
				notificationIntent = new Intent(context, MoneyReceivedAsAdvance.class);

			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// From Android M the notification gets its own small icon, the launcher image as large
			// icon and a channel id; older versions use only the launcher icon.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					// NotificationChannel exists only from O, so mChannel is built only there,
					// with the same id passed to setChannelId below.
					int importance = NotificationManager.IMPORTANCE_HIGH;
					mChannel = new NotificationChannel("SARVODAYA_01", "SARVODAYA", importance);

				}

				builder.setSmallIcon(R.drawable.sarvodaya_noti).setLargeIcon(image)
						.setContentTitle("Sarvodaya").setContentText(message).setContentIntent(intent)
						.setChannelId("SARVODAYA_01").setAutoCancel(true);
			}
			else
			{
				builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Sarvodaya")
						.setContentText(message).setContentIntent(intent)
						.setAutoCancel(true);
			}

			try
			{
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				DataHelper db = new DataHelper(context);

				// No row in the sound setting means sound is on, and a first column equal to 1
				// also means sound is on. On pre-O versions any other value is silent simply
				// because no sound is set.
				Cursor cr = db.chksound();

				if (cr.getCount() == 0)
				{
					builder.setSound(alarmSound);
				}
				else
				{
					cr.moveToFirst();

					if (cr.getInt(0) == 1)
					{
						builder.setSound(alarmSound);
					}
					else if (mChannel != null)
					{
						// a channel keeps the sound it was made with: silent notifications use a channel of their own
						mChannel = new NotificationChannel("SARVODAYA_02", "SARVODAYA silent", NotificationManager.IMPORTANCE_HIGH);
						mChannel.setSound(null, null);
						builder.setChannelId("SARVODAYA_02");
					}

				}
				cr.close();

			}
			catch (Exception e)
			{
				// If the setting cannot be read, the notification is still issued without an
				// explicit sound.
				e.printStackTrace();
			}

			// Get an instance of the NotificationManager service
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// This registers whichever channel mChannel holds at this point, the default one
				// or the silent one.
				mNotifyMgr.createNotificationChannel(mChannel);
			}

			// Create the notification
			Notification notification = builder.build();
			// Issue the notification
			int NOTIFICATION_ID = 0;
			// The id is fixed, so each new notification replaces the one shown before.
			mNotifyMgr.notify(NOTIFICATION_ID, notification);
		}
		catch (Exception e)
		{
			Log.i(TAG, e.toString());
		}
	}

}
