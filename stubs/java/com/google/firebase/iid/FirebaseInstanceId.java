// Stand-in for Firebase's FirebaseInstanceId (push token of this install): only the members this app calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Made once, at random (URL-safe), and kept for the process. */
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the real one may return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
