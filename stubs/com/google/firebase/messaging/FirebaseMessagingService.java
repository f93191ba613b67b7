// Stand-in for Firebase Cloud Messaging's service base: no messages arrive without the push
// service; o(J_2) is the message-received hook and q(String) the new-token hook the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void o(J_2 message) {
    }

    public void q(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
