// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the intent extras the way FCM
// lays them out: "gcm.notification.*" / "gcm.n.*" keys make the notification part, the other
// string extras (less FCM's own "google.*", "gcm.*", "from", "collapse_key", "message_type")
// make the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        boolean hasNotification = false;
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                hasNotification = true;
            } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("collapse_key") && !key.equals("message_type")
                    && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        notification = hasNotification ? new Notification() : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Holds nothing: the notification keys are not read, where the SDK's Notification gives them
     * through getTitle, getBody and the like.
     */
    public static class Notification {
        Notification() {
        }
    }
}
