// Stand-in for Firebase Cloud Messaging (not served here): one push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;
    private final Notification mNotification;

    private RemoteMessage(Map<String, String> data, Notification notification) {
        mData = data;
        mNotification = notification;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /**
     * Null when the message has no notification part.
     */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mBody;

        private Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }

    /**
     * Builds a message as the deliverer of a push would.
     */
    public static class Builder {
        private final Map<String, String> mData = new HashMap<>();
        private String mNotificationBody;
        private boolean mHasNotification;

        /**
         * The address is not used by the stand-in.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            mData.putAll(data);
            return this;
        }

        /**
         * Stand-in only: gives the message a notification part with this body.
         */
        public Builder setNotificationBody(String body) {
            mNotificationBody = body;
            mHasNotification = true;
            return this;
        }

        public RemoteMessage build() {
            Notification notification = mHasNotification ? new Notification(mNotificationBody) : null;
            return new RemoteMessage(Collections.unmodifiableMap(new HashMap<>(mData)), notification);
        }
    }
}
