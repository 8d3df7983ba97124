/*
 * Stand-in for Firebase instance ids (firebase-iid). The served library can't work here: it needs
 * a FirebaseApp set up from the google-services configuration, Google Play services on the device
 * and Google's servers to hand out a token. This one gives the app instance a random id and a push
 * token made from it, kept until deleteInstanceId. Only the members the app calls.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String id;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getId() {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        }
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current = getId();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            public String getId() {
                return current;
            }

            public String getToken() {
                return "fcm-" + current;
            }
        });
    }

    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
