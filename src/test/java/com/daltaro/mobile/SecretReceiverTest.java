/*
 * Tests that the secret-code broadcast opens DaltaRoSDL in a new task, and that a broadcast with
 * any other action starts nothing.
 */
package com.daltaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecretReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void secretCodeStartsSdlInANewTask() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE"));
        // Idling the main looper lets the broadcast reach the receiver registered in the manifest.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DaltaRoSDL.class.getName(), started.getComponent().getClassName());
        // The flag is masked out because other flags may also be set. Starting from a non-activity
        // context needs a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK,
                started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void otherActionsAreIgnored() {
        // onReceive is called directly, so the receiver's own action check is what gets tested.
        new SecretReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
