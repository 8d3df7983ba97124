/*
 * Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId): an instance id and its token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
