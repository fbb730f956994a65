/*
 * Runs the SDL activity and bridges its native side to Android services. Each resume hides the
 * system bars and, when the intent's data path lies inside the cache folder, passes that file to
 * native code once. Native code posts commands that onUnhandledMessage handles: a MIDI refresh or
 * a file share. The refresh opens each new MIDI device that has output ports and connects port 0
 * to a DaltaRoMidiReceiver. That receiver packs each message into an int and posts it back through
 * sendMessage, so it reaches onNativeMidiData via the same switch. openedMidiDevices is shared
 * between the refresh loop and the open callbacks.
 */
package com.daltaro.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.libsdl.app.SDLActivity;

public class DaltaRoSDL extends SDLActivity {
  private static final String TAG = "DaltaRoSDL";

  // How MIDI data shows up from the OS
  private static final int COMMAND_I_MIDI_MSG = 101;

  // Check for MIDI stuff again.
  private static final int COMMAND_MIDI_CHECK = 1001;

  // Share the specified file with another app.
  private static final int COMMAND_SHARE_FILE = 1002;

  // Tracks if MIDI is available at all.
  private boolean midiAvailable = false;

  // Ids of the MIDI devices already opened, so a refresh opens only new ones.
  private final Set<Integer> openedMidiDevices = new HashSet<>();

  @Override
  protected boolean onUnhandledMessage(int command, Object param) {
    // Handled commands return true; any other command falls through and returns false, reporting
    // it as not handled.
    switch (command) {
      case COMMAND_I_MIDI_MSG:
        // The param is the packed int built by DaltaRoMidiReceiver.
        onNativeMidiData((Integer)param);
        return true;
      case COMMAND_MIDI_CHECK:
        Log.e(TAG, "Refreshing MIDI.");
        // MidiManager exists only from API 23 (M), so older devices skip the refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          refreshMIDI();
        }
        return true;
      case COMMAND_SHARE_FILE:
        // The path is asked from native code each time the command arrives, so it reflects
        // whatever file native code last set.
        String filePath = nativeGetShareFilePath();
        Log.e(TAG, "Sharing file: " + filePath);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The wildcard type lets apps for any file type appear in the chooser.
        sharingIntent.setType("*/*");

        Uri uri = Uri.fromFile(new File(filePath));
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent,
              "Send DaltaRo file with:"));
        return true;
    }

    return false;
  }

  // Keep the newest intent so onResume() can pick up its data.
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Log.v(TAG, "onNewIntent(), setting intent");

    setIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    Log.v(TAG, "onResume()");
    
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
        (new View.OnSystemUiVisibilityChangeListener() {
         @Override
         public void onSystemUiVisibilityChange(int visibility) {
             // A cleared fullscreen bit means the bars came back, so they are hidden again.
             if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                 hideBottomSystemBar();
             }
         }
    });
    hideBottomSystemBar();
    
    Intent intent = getIntent();

    Log.v(TAG, intent.toString());

    // The intent may not carry any data.
    if (intent.getData() != null) {
      // Open this file for editing.
      String path = intent.getData().getPath();
      if (isInCacheDir(path)) {
        Log.v(TAG, "dropping file " + path);
        // Hands the path to native code.
        SDLActivity.onNativeDropFile(path);
        // Dropped once: a later resume without a new intent does not open the file again.
        intent.setData(null);
      } else {
        Log.v(TAG, "ignoring file outside the cache folder: " + path);
      }
    }
  }

  // Files handed over by DaltaRo are copied into the cache folder first.
  private boolean isInCacheDir(String path) {
    // getPath() can return null for URIs without a path; such data is rejected.
    if (path == null) {
      return false;
    }
    try {
      // Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling
      // folder from matching by prefix. Example: "<cache>/../files/a" becomes "<parent>/files/a",
      // which lacks the "<cache>/" prefix, so it returns false.
      String base = getCacheDir().getCanonicalPath() + File.separator;
      return new File(path).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      Log.v(TAG, "IO ERROR: " + e.toString());
      return false;
    }
  }
  
  private void hideBottomSystemBar() {
    View decorView = getWindow().getDecorView();
    
    // Flags are chosen by API level, since the layout and fullscreen flags need API 16 and sticky
    // immersion needs API 19.
    int flags = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersion lets a swipe show the bars briefly without clearing the hide flags.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
    } else {
        flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
    
    decorView.setSystemUiVisibility(flags);
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void refreshMIDI() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      Log.v(TAG, "MIDI is not supported in this version of Android.");
      return;
    }

    // The feature lookup repeats only while it has returned false; once true, the result is kept
    // for later refreshes.
    if (!midiAvailable) {
      midiAvailable = getContext().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_MIDI);
    }

    if (!midiAvailable) {
      Log.v(TAG, "MIDI unavailable.");
      return;
    } else {
      Log.v(TAG, "MIDI available.");
    }

    MidiManager manager = (MidiManager) getContext().getSystemService(
      Context.MIDI_SERVICE);

    MidiDeviceInfo[] infos = manager.getDevices();

    // Each refresh opens the devices with outputs that are not open yet; open ones keep their
    // receiver.
    for (final MidiDeviceInfo info : infos) {
      Bundle properties = info.getProperties();
      int num_outs = info.getOutputPortCount();
      int num_ins = info.getInputPortCount();

      String name = String.format("(%d) %s %s -- %d INs, %d OUTs",
        info.getType(), properties.getString(MidiDeviceInfo.PROPERTY_MANUFACTURER),
        properties.getString(MidiDeviceInfo.PROPERTY_NAME), num_ins, num_outs);

      Log.v(TAG, name);

      // Only devices with output ports are opened.
      if (num_outs != 0 && openedMidiDevices.add(info.getId())) {
        // The id is recorded before the asynchronous open, so a refresh arriving before the
        // callback does not open the device twice.
        manager.openDevice(info, new MidiManager.OnDeviceOpenedListener() {
          @Override
          public void onDeviceOpened(MidiDevice device)
          {
            if (device == null) {
              Log.v(TAG, "could not open device");
              // Tried again on the next refresh.
              openedMidiDevices.remove(info.getId());
            } else {
              // Open the first port.
              Log.v(TAG, "Opening output port 0...");
              // Only output port 0 is read; other output ports of the device are not connected.
              MidiOutputPort output_port = device.openOutputPort(0);

              Log.v(TAG, "connecting...");
              output_port.connect(new DaltaRoMidiReceiver());

              Log.v(TAG, "Connected!");

            }
          }
        }, new Handler(Looper.getMainLooper()));

        Log.v(TAG, "Done opening device");
      }
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  class DaltaRoMidiReceiver extends MidiReceiver {
    @Override
    public void onSend(byte[] data, int offset, int count, long timestamp) {
      // Bytes are packed with the first byte lowest. Example: 0x90 0x3C 0x64 gives 0x64, then
      // 0x643C, then 0x643C90. Of a message longer than four bytes, only the first four remain,
      // because the later ones are shifted out.
      int data_packed = 0;
      for (int i = count - 1; i >= 0; --i) {
        data_packed <<= 8;
        // Masking stops a negative byte such as 0x90 from being sign-extended into the upper bits.
        data_packed |= (data[offset + i] & 0xFF);
      }

      // The packed value is boxed as an Integer, which the COMMAND_I_MIDI_MSG case casts back.
      sendMessage(COMMAND_I_MIDI_MSG, data_packed);
    }
  }

  public static native void onNativeMidiData(int data);

  public static native String nativeGetDefleDir();

  /**
   * Supplies the file path for COMMAND_SHARE_FILE.
   */
  public static native String nativeGetShareFilePath();
}
