/*
 * Stand-in for Firebase instance ids (the push service can't be had): this app instance gets a
 * random id and a push token made from it, kept until deleteInstanceId.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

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
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            public String getId() {
                return current;
            }

            public String getToken() {
                return "standin-" + current;
            }
        }, null);
    }

    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
