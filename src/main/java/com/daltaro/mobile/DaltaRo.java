package com.daltaro.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Entry activity that asks for storage permission, copies any opened URI into the cache folder and
 * hands it to DaltaRoSDL, then finishes itself.
 */
public class DaltaRo extends Activity {
    private static final String TAG = "DaltaRo";

    // Static so the flag is shared across instances of this activity.
    private static boolean waitingForPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");

        // Ask for the WRITE_EXTERNAL_STORAGE permission if we don't have it
        // already.
        if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            // Set before the request so the onResume() that follows the permission dialog does not
            // start DaltaRoSDL early; onRequestPermissionsResult clears it and starts it
            // instead.
            waitingForPermissions = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1234);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Runs whether or not the permission was granted, so the SDL activity starts either way.
        waitingForPermissions = false;
        defleInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.v(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v(TAG, "onResume");

        // Don't go into SDLActivity while the permission request is pending, nor again after the
        // permission result has started it.
        if (!waitingForPermissions && !isFinishing()) {
            defleInit();
        }
    }

    /**
     * Called once from either onResume() or the permission result; when permission is already
     * held, only onResume() reaches it.
     */
    private void defleInit() {
        // Inspect the intent before starting the SDL activity.
        Intent intent = getIntent();
        Log.v(TAG, "Got intent " + intent.toString());

        File tmpIntentFile = null;

        // Content from another app is copied so DaltaRoSDL gets a plain file path in the cache
        // folder, which is the only kind of path it accepts.
        if (intent.getData() != null) {
            tmpIntentFile = copyUriContentsToTempFile(intent.getData());
        }

        Intent sdlActivity = new Intent(DaltaRo.this, DaltaRoSDL.class);

        // A null file means no data or a failed copy; the SDL activity then starts with no data.
        if (tmpIntentFile != null) {
            Log.v(TAG, "Passing to DaltaRoSDL: " +
                    tmpIntentFile.getAbsolutePath());
            sdlActivity.setData(Uri.fromFile(tmpIntentFile));
        }

        Log.v(TAG, "Starting the SDL activity");
        // Finishing first takes this activity off the back stack, so Back from DaltaRoSDL does
        // not return here.
        finish();
        startActivity(sdlActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }
    
    /**
     * Reads the contents of the intent's data URI and copies them to a
     * temporary file.
     */
    private File copyUriContentsToTempFile(Uri intentData) {
        try {
            File tmpdir = getCacheDir();
            // Each call makes a new uniquely named file in the cache folder; nothing here deletes
            // it.
            File tmp = File.createTempFile("intent_file", null, tmpdir);

            InputStream is =
                getContentResolver().openInputStream(intentData);
            
            if (is == null) {
                // openInputStream may return null, so that case joins the not-found path.
                throw new FileNotFoundException();
            }
            
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmp);

                byte[] read_buf = new byte[16 * 1024];

                // Copies in 16 KiB chunks until read() returns -1; an empty source gives an empty
                // file, not null.
                while (true) {
                    int num_read = is.read(read_buf, 0, read_buf.length);
                    if (num_read == -1) {
                        break;
                    } else {
                        fos.write(read_buf, 0, num_read);
                    }
                }
            } finally {
                // The streams are closed whether or not the copy succeeded.
                is.close();
                if (fos != null) {
                    fos.close();
                }
            }

            return tmp;
        } catch (FileNotFoundException e) {
            Log.v(TAG, "Not found: " + e.toString());
            return null;
        } catch (IOException e) {
            Log.v(TAG, "IO ERROR: " + e.toString());
            return null;
        }
    }
}
