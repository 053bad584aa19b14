// Stand-in for Firebase Instance ID (firebase-iid, not served): the result of getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
