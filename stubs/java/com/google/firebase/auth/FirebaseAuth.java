// Stand-in for Firebase Authentication (firebase-auth, not served): a sign-in service; the code only
// takes the instance.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
