// Stand-in for Firebase Instance ID (firebase-iid, not served). The token is made once per install
// and kept in the application's SharedPreferences file "firebase_iid"; getInstanceId() completes with it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        try {
            // Real Firebase takes the application from its init provider; here it is the process's
            // current application.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            if (!prefs.contains("token")) {
                prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
            }
            token = prefs.getString("token", null);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
