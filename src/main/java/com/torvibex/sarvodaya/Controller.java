/*
 * Application subclass that activities reach by casting getApplicationContext(), bundling the
 * helpers they share: a connectivity check, two form-POST helpers that return the response body as
 * a string, XML helpers that pull out one element's text, login fields kept in the private
 * "Sarvodaya" preferences, an alert dialog and a wake lock. Most methods catch and log their own
 * exceptions, so callers get default values ("", "false", 0, false, null) instead of errors and
 * must test for them. The wake lock is the only instance state, and each acquireWakeLock needs a
 * later releaseWakeLock to give it back.
 */
package com.torvibex.sarvodaya;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.torvibex.sarvodaya.worker.MySSLSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Controller extends Application {

	/**
	 * Held from acquireWakeLock until releaseWakeLock; null while no lock is held.
	 */
	private PowerManager.WakeLock wakeLock;
	public static String msg = "Network Error...";

	/**
	 * Returns true as soon as any network the system reports is CONNECTED, and false when the
	 * service or its list is missing or none is connected; no server is contacted.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
		}
		return false;
	}

	void displayMessageOnScreen(Context context, String message) 
	{
		try
		{
			// Any receiver registered for Config.DISPLAY_MESSAGE_ACTION gets the text under
			// Config.EXTRA_MESSAGE.
			Intent intent = new Intent(Config.DISPLAY_MESSAGE_ACTION);
			intent.putExtra(Config.EXTRA_MESSAGE, message);
			context.sendBroadcast(intent);
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
	}

	/**
	 * Returns the text of the first Data element, or "false" when the XML fails to parse, has no
	 * Data element (item(0) is null) or the element has no child; each of these throws into the
	 * catch. The string becomes bytes in the platform default charset before parsing.
	 */
	public String parseSendMsgXml(String xml)
	{
		String str="false";
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes()));
			NodeList nl = doc.getElementsByTagName("Data");
			Element e = (Element) nl.item(0);
			str=e.getFirstChild().getNodeValue();

		}
		catch (Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}	
		return str;
	}

	/**
	 * Same lookup as parseSendMsgXml for a chosen tag, then strips newlines: a Currency element
	 * holding "\nUSD#10\n" gives "USD#10". Callers must treat "false" as the failure value.
	 */
	public String parseRespXml(String xml,String tag)	
	{
		String str="false";
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes()));
			NodeList nl = doc.getElementsByTagName(tag);
			Element e = (Element) nl.item(0);
			str=e.getFirstChild().getNodeValue();
			str=str.replace("\n", "");
		}
		catch (Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}	
		return str;
	}

	/**
	 * Posts the pairs as a URL-encoded form through the client built by sslClient and returns the
	 * body, or "" on failure. If sslClient returns null, execute throws and the outer catch leaves
	 * result empty; if encoding the pairs fails, the post goes out with no entity.
	 */
	public  String postServices(Context context,String aURL, List<NameValuePair> nameValuePairs)
	{		
		String result="";

		try
		{
			HttpClient httpclient =sslClient(new DefaultHttpClient()); 
			HttpPost httppost = new HttpPost(new URI(aURL));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httppost);	
				HttpEntity respEntity=response.getEntity();
				result = EntityUtils.toString(respEntity);
				Log.e("XXX", result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			Log.i("Sarvodaya",e.toString());
		}
		return result;
	}
	
	/**
	 * Joins key=value pairs with '&', URL-encoding only the values in UTF-8, so {a:"x y"} becomes
	 * "a=x+y"; pair order follows the map's iteration. Returns the response body, or "" when the
	 * request fails before the body is read.
	 */
	public String postService(String url, Map<String, String> params)									
	{		
		StringBuilder bodyBuilder = new StringBuilder();
		String responseBody="";
		try
		{
			URL url2 = null;
	        
	        try {
	            // A malformed URL becomes an IllegalArgumentException, which the outer catch logs,
	            // so the method returns "".
	            url2 = new URL(url);
	        } catch (MalformedURLException e) {
	            throw new IllegalArgumentException("invalid url: " + url);
	        }

			Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

			// constructs the POST body using the parameters
			while (iterator.hasNext()) 
			{
				Entry<String, String> param = iterator.next();
				bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				// The separator goes only between pairs, so the body has no trailing '&'.
				if (iterator.hasNext()) 
				{
					bodyBuilder.append('&');
				}
			}

			String body = bodyBuilder.toString();
			Log.v("Sarvodaya", "Posting '" + body + "' to " + url2);
			byte[] bytes = body.getBytes();

			HttpURLConnection conn = null;
			InputStream in=null;
			try
			{
				Log.e("URL", "> " + url2);
				conn = (HttpURLConnection) url2.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Fixed-length mode sends a Content-Length equal to the byte count, so exactly
				// bytes.length bytes must be written below.
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

				// post the request
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();

				// handle the response
				in = conn.getInputStream();

				Reader reader = new InputStreamReader(in, "UTF-8");
				StringBuffer sb = new StringBuffer();
				int ch;

				while ((ch = reader.read()) != -1) 
				{
					sb.append((char) ch);
				}
				responseBody = sb.toString();
				Log.d("Response:",sb.toString());
				
				Log.d("Response:",responseBody);
				// The status is checked only after the body is read; if this throws, responseBody
				// already holds that body and the outer catch still returns it.
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK)		
				{ 
					throw new IOException("Post failed with error code " + status);
				}
			}
			finally
			{
				if (conn != null) 
				{
					conn.disconnect();
				}
				if(in!=null)
				{
					in.close();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
		return responseBody;
	}

	/**
	 * These getters read the same "Sarvodaya" file that saveBooleanInSP writes; the defaults ("",
	 * false, 0) mean nothing was stored.
	 */
	public String getEmail(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
		return pref.getString("email", "");
	}

	/**
	 * saveBooleanInSP removes this key, so after a save this returns "" unless other code writes
	 * it.
	 */
	public String getPswd(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
		return pref.getString("pswd", "");
	}

	public boolean getRem(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
		return pref.getBoolean("remember", false);
	}

	public int getUserID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
		return pref.getInt("userid", 0);
	}

	public int getEmpID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
		return pref.getInt("empid", 0);
	}

	/**
	 * Writes all login fields in one synchronous commit, so the getters above see them as soon as
	 * this returns.
	 */
	public void saveBooleanInSP(Context context, boolean isLoggedin, String email,
			String pswd, boolean rem, int userid, int empid) 
	{
		try
		{
			SharedPreferences pref = context.getSharedPreferences("Sarvodaya", Context.MODE_PRIVATE);
			Editor editor = pref.edit();

			editor.putBoolean("ISLOGGEDIN", isLoggedin);
			editor.putString("email", email);
			editor.remove("pswd"); // the password is not kept in plain preferences
			editor.putBoolean("remember", rem);
			editor.putInt("userid", userid);
			editor.putInt("empid", empid);
			editor.commit(); // commit changes
		}
		catch (Exception e) {
			Log.i("Sarvodaya",e.toString());			
		}
	}

	/**
	 * A null status shows no icon, true picks the success drawable and false the fail one; OK only
	 * cancels the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		try
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			if (status != null)
				alertDialog
				.setIcon((status) ? R.drawable.success : R.drawable.fail);
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) 
	{
		try
		{
			// Releasing first keeps a repeated call from leaving the earlier lock held.
			releaseWakeLock();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK keeps the screen on at full brightness, ACQUIRE_CAUSES_WAKEUP turns
			// it on when acquired, and ON_AFTER_RELEASE restarts the screen timeout on release.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.ON_AFTER_RELEASE, "WakeLock");
			// Acquired with no timeout, so it stays held until releaseWakeLock runs.
			wakeLock.acquire();
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
	}

	public void releaseWakeLock() {
		try
		{
			// The null assignment is outside the if, so it runs whether or not a lock was held,
			// unless release throws first.
			if (wakeLock != null) wakeLock.release(); wakeLock = null;
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
	}	

	/**
	 * Only logs the registration id; nothing is sent.
	 */
	void unregister(final Context context, final String regId) 
	{

		try
		{
			Log.i("Sarvodaya", "unregistering device (regId = " + regId + ")");
		}
		catch(Exception e)
		{
			Log.i("Sarvodaya",e.toString());
		}
	}

	/**
	 * Registers an https scheme on port 443 in the given client's connection manager, using the
	 * TLS context below, and returns a new client built on that manager with the original params.
	 * Returns null if any step throws, so callers must allow for null.
	 */
	public static HttpClient sslClient(HttpClient client) 
	{
		try 
		{
			  SSLContext ssl_context = SSLContext.getInstance("TLS");
			  // default trust managers: server certificates are checked against the system trust store
			  ssl_context.init(null, null, null);

	          SSLSocketFactory factory = new MySSLSocketFactory(ssl_context);
	          // Host names are matched against the server certificate using the library's
	          // browser-compatible rules.
	          factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	  
	          ClientConnectionManager connectionManager = client.getConnectionManager();
	          SchemeRegistry schemeRegistry = connectionManager.getSchemeRegistry();
	  
	          schemeRegistry.register(new Scheme("https", factory, 443));      
	  
	         // The new client shares the connection manager, so the https scheme registered above
	         // applies to it.
	         return new DefaultHttpClient(connectionManager, client.getParams()); 

		}
		catch (Exception ex) 
		{
			return null;
		}
	}
}
