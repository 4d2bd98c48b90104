// Stand-in for Firebase's FirebaseMessagingService, which no registry serves here: a plain Service whose
// onMessageReceived the app overrides; the push service that would call it is not part of this project.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
