/*
 * Turns incoming push data messages into an on-screen update and a system notification.
 * onMessageReceived reads the "title" entry as a nested JSON object, passes its message type to
 * the application controller, and hands the subject and type to generateNotification. That method
 * picks the activity to open from the type and builds the notification for the running Android
 * version. It then consults a stored sound setting to choose between sound and a silent channel,
 * registers the channel on Android O and later, and posts the notification. Any failure is logged
 * and drops the message.
 */
package com.torvibex.sarvodaya;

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
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvibex.sarvodaya.worker.DataHelper;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static final String TAG = "FCM Service";
    private Controller aController = null;
    NotificationChannel mChannel;
    public String msg;

    @Override
    public void onMessageReceived(RemoteMessage message) {
    	try{
    	aController = (Controller) getApplicationContext();
    	Map<String, String> params = message.getData();
        // Every data entry becomes a string field of this object.
        JSONObject object = new JSONObject(params);
        Log.e("JSON_OBJECT", object.toString());
        Log.i(TAG, "Received message");
        // The "title" entry must hold JSON with Message, Date, Msg_Type and Subject; a missing key
        // throws and the whole message is skipped.
        String message1 = object.getString("title");
        JSONObject jobj = new JSONObject(message1);
        msg = jobj.getString("Message");
        // The payload must carry a date, even though it is not used
        jobj.getString("Date");
        String messagetype = jobj.getString("Msg_Type");
        String messagetitle = jobj.getString("Subject");
        Log.i(TAG, "message" + message1); 
        aController.displayMessageOnScreen(getApplicationContext(), messagetype);
        // The subject becomes the notification text, and the type chooses its target screen.
        generateNotification(getApplicationContext(), messagetitle, messagetype);
    	}catch(Exception ex){Log.i(TAG,ex.toString());}
    }

    @SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message, String msgtype) {
    try{							
			Intent notificationIntent = new Intent(context, MainActivity.class);
			// "V", "D" and "A" open MoneyAsVocSettlement, MoneyAsDirectPayment and
			// MoneyReceivedAsAdvance; any other type opens MainActivity.
			if(msgtype.equals("V"))
				notificationIntent = new Intent(context, MoneyAsVocSettlement.class);
			else if(msgtype.equals("D"))						
				notificationIntent = new Intent(context, MoneyAsDirectPayment.class);
			else if(msgtype.equals("A"))	
				notificationIntent = new Intent(context, MoneyReceivedAsAdvance.class);
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
			// refreshes it instead of creating another.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			
			
			 NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			// From Android M the notification gets the branded small icon, a large icon and the
			// channel id; older versions get the launcher icon and no channel.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{						
	        	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
	        	    int importance = NotificationManager.IMPORTANCE_HIGH;  
	        	    // On Android O and later the channel is built here but only registered just
	        	    // before posting.
	        	    mChannel = new NotificationChannel("SARVODAYA_01", "SARVODAYA", importance);

	        	}
	        	notificationBuilder.setSmallIcon(R.drawable.sarvodaya_noti)				    		
			    		.setLargeIcon(largeIcon)
			    		.setContentTitle("Sarvodaya")
			    		.setContentText(message)
			    		.setContentIntent(contentIntent)
			    		.setChannelId("SARVODAYA_01")
			    		.setAutoCancel(true);
			}
			else
			{
				notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
			    		.setContentTitle("Sarvodaya")
			    		.setContentText(message)
			    		.setContentIntent(contentIntent)
			    		.setAutoCancel(true);
			}			
			
			try{
				Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// An empty result or a first column of 1 means the default sound plays; other
				// values go silent on O and later, while older versions simply get no sound set.
				Cursor cur = new DataHelper(context).chksound();
				if(cur.getCount() ==0) notificationBuilder.setSound(notificationSound); 
				else
				{
					cur.moveToFirst();
					if(cur.getInt(0)==1){notificationBuilder.setSound(notificationSound);}
					else if(mChannel != null){
						// a channel keeps the sound it was made with: silent notifications use a channel of their own
						mChannel = new NotificationChannel("SARVODAYA_02", "SARVODAYA silent", NotificationManager.IMPORTANCE_HIGH);
						mChannel.setSound(null, null);
						notificationBuilder.setChannelId("SARVODAYA_02");
					}
				}
				cur.close();
			}catch(Exception ex){ex.printStackTrace();}
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);			
					
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				// Registers whichever channel the sound check left in mChannel.
				mNotificationManager.createNotificationChannel(mChannel);
			}
		       
			// The fixed id 0 makes each notification replace the previous one.
			mNotificationManager.notify(0, notificationBuilder.build());
    }catch(Exception ex){Log.i(TAG,ex.toString());}
 }
}
