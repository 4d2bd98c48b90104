// Stand-in for Firebase's FirebaseInstanceId, which no registry serves here: only the members the app calls.
// It hands out one push token per install (this process), as the real service would after registering.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
