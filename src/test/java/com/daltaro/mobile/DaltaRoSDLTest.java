/*
 * Robolectric tests of DaltaRoSDL, the SDL-based activity, with SDLActivity and the native methods
 * replaced by the stubs under stubs/. The tests check four behaviours: which intent files get
 * dropped into SDL, the immersive system-bar handling, MIDI delivery from devices served by
 * MidiServiceStandIn, and the share command. Native code is imitated by calling
 * SDLActivity.sendMessage and then idling the main looper so the posted command runs.
 * SDLActivity's open file and ShadowDaltaRoSDL.midiData are static, so each test clears them
 * before it relies on them.
 */
package com.daltaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaltaRoSDLTest {
    /**
     * The exact flag set the decor view must carry. An equality check means any extra or missing
     * flag fails.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through create, start and resume with an optional file URI as the intent
     * data. It clears the static open file first, so a drop left by an earlier start cannot leak
     * into this one.
     */
    private ActivityController<DaltaRoSDL> start(File file) {
        SDLActivity.onNativeDropFile(null);
        Intent intent = new Intent(app, DaltaRoSDL.class);
        if (file != null) {
            intent.setData(Uri.fromFile(file));
        }
        return Robolectric.buildActivity(DaltaRoSDL.class, intent).setup();
    }

    /**
     * Polls for up to 5 seconds until at least midiMessages packed messages have arrived, sleeping
     * 10 ms each round and idling the main looper so work posted there runs. A timeout returns
     * quietly and leaves the caller's assertion to fail.
     */
    private void idleUntil(int midiMessages) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDaltaRoSDL.midiData.size() < midiMessages && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cacheFileIsDroppedAndANewIntentIsPickedUpOnResume() throws Exception {
        // The file is created inside the cache directory, so the activity accepts it.
        File first = File.createTempFile("intent_file", null, app.getCacheDir());
        ActivityController<DaltaRoSDL> controller = start(first);
        assertEquals(first.getPath(), SDLActivity.getOpenFile());

        // Forget the drop; leaving and coming back does not drop the same file again.
        SDLActivity.onNativeDropFile(null);
        // The intent is unchanged, so going through a full stop and restart must not repeat the
        // drop.
        controller.pause().stop().restart().resume();
        assertNull(SDLActivity.getOpenFile());

        File second = File.createTempFile("intent_file", null, app.getCacheDir());
        // A new intent delivered while paused is picked up by the next resume.
        controller.pause().newIntent(new Intent(app, DaltaRoSDL.class)
                .setData(Uri.fromFile(second))).resume();
        assertEquals(second.getPath(), SDLActivity.getOpenFile());
    }

    @Test
    public void pathsOutsideTheCacheAreNotDropped() {
        File cache = app.getCacheDir();
        // The ".." segment points outside the cache even though the path string starts with the
        // cache path.
        start(new File(cache, "../files/song.dlt"));
        assertNull(SDLActivity.getOpenFile());
        // The path shares the cache path as a string prefix, but it names a sibling directory, so
        // it must also be refused.
        start(new File(cache.getPath() + "-other", "song.dlt"));
        assertNull(SDLActivity.getOpenFile());
    }

    @Test
    public void systemBarsAreHiddenOnResumeAndWhenTheyComeBack() {
        View decor = start(null).get().getWindow().getDecorView();
        assertEquals(IMMERSIVE_FLAGS, decor.getSystemUiVisibility());

        // Clearing the flags and dispatching the change imitates the bars coming back. The
        // activity must set the full flag set again in response.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE_FLAGS, decor.getSystemUiVisibility());
    }

    @Test
    public void midiFromDevicesWithOutputsReachesTheNativeSide() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        MidiServiceStandIn midi = new MidiServiceStandIn(app.getCacheDir());
        MidiDeviceInfo keyboard = midi.addDevice("Keys", "Maker", 1);
        // The device with zero outputs must not be opened. Only the keyboard id may appear in
        // midi.opened.
        midi.addDevice("Synth", "Maker", 0);
        // midiData is static and keeps packets from earlier tests unless it is cleared.
        ShadowDaltaRoSDL.midiData.clear();
        start(null);

        // A second check does not open the device again.
        SDLActivity.sendMessage(1001, 0);
        // Command 1001 is sent twice. The assertion below allows a single open, and only of the
        // keyboard.
        SDLActivity.sendMessage(1001, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(keyboard.getId()), midi.opened);

        // The bytes are packed with the first one lowest. For example, 0x90, 0x3C, 0x7F becomes
        // 0x007F3C90, and 0x80, 0x3C, 0x00 becomes 0x00003C80.
        midi.send(keyboard, (byte) 0x90, (byte) 0x3C, (byte) 0x7F);
        idleUntil(1);
        midi.send(keyboard, (byte) 0x80, (byte) 0x3C, (byte) 0x00);
        idleUntil(2);
        assertEquals(Arrays.asList(0x007F3C90, 0x00003C80), ShadowDaltaRoSDL.midiData);
    }

    @Test
    public void withoutMidiFeatureNoDeviceIsOpened() {
        // With the feature off, the same command must not open the device even though one is
        // registered.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, false);
        MidiServiceStandIn midi = new MidiServiceStandIn(app.getCacheDir());
        midi.addDevice("Keys", "Maker", 1);
        start(null);

        SDLActivity.sendMessage(1001, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(midi.opened.isEmpty());
    }

    @Test
    public void shareCommandOffersTheOpenFile() throws Exception {
        File song = File.createTempFile("intent_file", null, app.getCacheDir());
        DaltaRoSDL activity = start(song).get();

        // Command 1002 asks for a share. The file comes from nativeGetShareFilePath, which the
        // shadow answers with the dropped file.
        SDLActivity.sendMessage(1002, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send DaltaRo file with:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(Uri.fromFile(song), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A command the activity does not know must fall through as unhandled.
        assertFalse(activity.onUnhandledMessage(4242, 0));
    }
}
