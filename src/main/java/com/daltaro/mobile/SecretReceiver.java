package com.daltaro.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the SDL activity when a secret-code broadcast is received.
 */
public class SecretReceiver extends BroadcastReceiver {
    private static final String TAG = "DaltaRoSecretReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive");

        if (!"android.provider.Telephony.SECRET_CODE".equals(
                intent.getAction())) {
            // Not a secret-code broadcast, ignore.
            return;
        }
        
        // Start this sucker up.
        Intent startIntent = new Intent(context, DaltaRoSDL.class);
        // A receiver context is not an activity, so a new task is needed.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.v(TAG, "Starting the SDL activity");
        // Starts DaltaRoSDL directly, skipping DaltaRo's permission request and file copy.
        context.startActivity(startIntent);    
    }
}
