/*
 * Robolectric tests of DaltaRo, the launcher activity. In every case it ends by finishing and
 * starting DaltaRoSDL. If the storage write permission is missing, it first asks for it, and it
 * starts DaltaRoSDL whatever the answer. A content URI it is opened with is copied into the cache
 * and passed on as a file URI. A URI it cannot read leads to a start with no data.
 */
package com.daltaro.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaltaRoTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts DaltaRo as Android would for the intent, and returns the activity that it started. */
    private Intent start(Intent intent) {
        // Running setup takes the activity through create, start and resume. By the end of that it
        // must already be finishing.
        DaltaRo activity = Robolectric.buildActivity(DaltaRo.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // This takes the first intent queued by the activity and removes it from the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherWithPermissionStartsSdl() {
        shadowOf(app).grantPermissions(PERMISSION);
        // The test also checks that the manifest makes DaltaRo the launcher entry, with the label
        // "DaltaRo".
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DaltaRo.class.getName(), launch.getComponent().getClassName());
        assertEquals("DaltaRo", app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));

        Intent sdl = start(launch);

        assertEquals(DaltaRoSDL.class.getName(), sdl.getComponent().getClassName());
        assertNull(sdl.getData());
    }

    @Test
    public void withoutPermissionAsksThenStartsSdlEvenWhenRefused() {
        shadowOf(app).denyPermissions(PERMISSION);
        ActivityController<DaltaRo> controller = Robolectric.buildActivity(DaltaRo.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        DaltaRo activity = controller.get();

        // The activity must use request code 1234. The result below is delivered with that same
        // code.
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{PERMISSION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The permission dialog, and no DaltaRoSDL while it is up.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The queue is empty after the dialog intent, so DaltaRoSDL must not start before the
        // answer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog pauses DaltaRo; its answer arrives just before the next onResume.
        controller.pause();
        activity.onRequestPermissionsResult(1234, new String[]{PERMISSION},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();

        assertTrue(activity.isFinishing());
        assertEquals(DaltaRoSDL.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start of DaltaRoSDL: a denial must not start it twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openedContentIsCopiedToTheCacheAndHandedToSdl() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Uri content = Uri.parse("content://com.example.files/song.dlt");
        byte[] bytes = "song data".getBytes();
        shadowOf(app.getContentResolver()).registerInputStream(content,
                new ByteArrayInputStream(bytes));

        Intent sdl = start(new Intent(Intent.ACTION_VIEW, content));

        File copy = new File(sdl.getData().getPath());
        assertEquals("file", sdl.getData().getScheme());
        // Both sides are made canonical, so symbolic links or relative segments in the cache path
        // cannot break the comparison.
        assertEquals(app.getCacheDir().getCanonicalFile(), copy.getParentFile().getCanonicalFile());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void unreadableUriStartsSdlWithNoData() {
        shadowOf(app).grantPermissions(PERMISSION);
        // This file URI names a file that was never created, so opening it fails.
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "missing.dlt"));

        Intent sdl = start(new Intent(Intent.ACTION_VIEW, missing));

        assertEquals(DaltaRoSDL.class.getName(), sdl.getComponent().getClassName());
        assertNull(sdl.getData());
    }
}
