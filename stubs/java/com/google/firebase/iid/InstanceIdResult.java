/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, not served here): the id and
 * token that FirebaseInstanceId.getInstanceId() gives.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
