/*
 * Constants shared across the app: the server base URLs, a placeholder sender id, the log tag, and
 * a broadcast action with its extra key.
 */
package com.torvibex.sarvodaya;

public interface Config {
	public static final String IMAGE_SERVER_URL = "http://claims.example:88/app/";
	// CONSTANTS
    static final String SERVER_URL = "http://claims.example:88/app/MobApp/";
    // Google project id
    static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID"; 

    /**
     * Tag used on log messages.
     */
    static final String TAG = "ClaimsApp";
    
    static final String DISPLAY_MESSAGE_ACTION =
            "com.torvibex.sarvodaya.DISPLAY_MESSAGE";
    
    static final String EXTRA_MESSAGE = "message";
}
