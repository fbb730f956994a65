/*
 * Stand-in for SDL's Java layer (org.libsdl.app.SDLActivity), which no registry serves; SDL's native
 * library is not rebuilt. It holds only the members that DaltaRoSDL calls: the activity as SDL's
 * context, the command path that native code sends on, and the drop-file event.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SDLActivity extends Activity {
    private static final String TAG = "SDL";

    private static SDLActivity singleton;

    // The file that the app has open: the last one dropped.
    private static String openFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleton = this;
    }

    public static Context getContext() {
        return singleton;
    }

    /** Commands that SDL does not know itself; a subclass returns true for those it handles. */
    protected boolean onUnhandledMessage(int command, Object param) {
        return false;
    }

    /** How native code sends a command: it is handled on the main thread. */
    public static void sendMessage(final int command, final int param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!singleton.onUnhandledMessage(command, param)) {
                    Log.e(TAG, "Unhandled command " + command);
                }
            }
        });
    }

    /** SDL's drop-file event: the native side now has this file open. */
    public static void onNativeDropFile(String filename) {
        openFile = filename;
    }

    public static String getOpenFile() {
        return openFile;
    }
}
