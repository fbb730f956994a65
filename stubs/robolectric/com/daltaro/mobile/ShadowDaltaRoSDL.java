/*
 * Stand-in for the app's native library, whose C code is not in this project: a Robolectric shadow
 * of DaltaRoSDL's native methods.
 */
package com.daltaro.mobile;

import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.SDLActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(DaltaRoSDL.class)
public class ShadowDaltaRoSDL extends ShadowActivity {
    /** Each packed MIDI message that reached the native side, in order. */
    public static final List<Integer> midiData = new ArrayList<>();

    @Implementation
    protected static void onNativeMidiData(int data) {
        midiData.add(data);
    }

    /** The native side shares the file that it has open. */
    @Implementation
    protected static String nativeGetShareFilePath() {
        return SDLActivity.getOpenFile();
    }
}
