/*
 * Robolectric tests of the RootService and EVKManager helpers, using one resumed Activity as
 * context. They cover the first start writing communication.xml under external storage, the
 * lifecycle notices sent to the engine, the service address and the mobile number check. They also
 * cover the message dialog and startAsync's progress dialog, worker thread and guard against a
 * second call.
 */
package com.dalvazo.easeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RootServiceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void startMakesTheFolderAndCopiesCommunicationXmlOnlyOnce() throws Exception {
        // The file lives in dalvazo/easeview under external storage.
        File xml = new File(Environment.getExternalStorageDirectory(), "dalvazo/easeview/communication.xml");
        assertTrue(new EVKManager(activity).start("name", "password"));
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<communication"));

        // Overwriting the file and then starting a second manager shows that start leaves an
        // existing file untouched.
        try (FileWriter writer = new FileWriter(xml)) {
            writer.write("<kept/>");
        }
        assertTrue(new EVKManager(activity).start("name", "password"));
        assertEquals("<kept/>", new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
    }

    @Test
    public void stopAndActivityNoticesReachTheEngine() {
        EVKManager manager = new EVKManager(activity);
        manager.start("name", "password");
        manager.active();
        manager.inactive();
        // active and inactive are called only for their effects; stop's true result is the only
        // value checked.
        assertTrue(manager.stop());
    }

    @Test
    public void defaultUrlIsTheCanvasService() {
        assertEquals("https://service.example:8473/canvas/", EVKManager.defaultUrl());
    }

    @Test
    public void isMobileNOChecksLengthAndFirstDigits() {
        // An 11-digit number beginning 13 passes. Ten or twelve digits, a first digit of 2, a
        // second digit of 2, empty text and null all fail.
        assertTrue(RootService.isMobileNO("13812345678"));
        assertFalse(RootService.isMobileNO("1381234567"));
        assertFalse(RootService.isMobileNO("138123456789"));
        assertFalse(RootService.isMobileNO("12812345678"));
        assertFalse(RootService.isMobileNO("23812345678"));
        assertFalse(RootService.isMobileNO(""));
        assertFalse(RootService.isMobileNO(null));
    }

    @Test
    public void messageBoxShowsTitleMessageAndButton() {
        RootService.messageBox(activity, "Title", "Ok", "Info");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Info", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void startAsyncHandsTheResultToTheMainLooperAndIgnoresASecondCall() throws Exception {
        // The latch keeps the first task's invoke blocked, so the second startAsync call arrives
        // while the first is still running.
        final CountDownLatch release = new CountDownLatch(1);
        // Slot 0 holds the result and slot 1 the looper that endInvoke ran on.
        final Object[] ended = new Object[2];
        RootService.startAsync(activity, "Wait", new RootService.RunnableReturnInteger(activity) {
            @Override
            protected int invoke() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return -1;
                }
                return 7;
            }

            @Override
            protected void endInvoke(int res) {
                ended[0] = res;
                ended[1] = Looper.myLooper();
            }
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        final boolean[] secondRan = { false };
        RootService.startAsync(activity, "Again", new RootService.RunnableReturnInteger(activity) {
            @Override
            protected int invoke() {
                secondRan[0] = true;
                return 0;
            }

            @Override
            protected void endInvoke(int res) {
                secondRan[0] = true;
            }
        });
        // The same dialog is still the latest, so the second call showed none; secondRan, checked
        // at the end, shows that neither its invoke nor its endInvoke ran.
        assertTrue(progress == ShadowDialog.getLatestDialog());

        release.countDown();
        // Polls up to 500 times at 10 ms, about 5 seconds, and idles the main looper each time so
        // that the posted endInvoke can run.
        for (int i = 0; i < 500 && ended[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, ended[0]);
        assertTrue(ended[1] == Looper.getMainLooper());
        assertFalse(progress.isShowing());
        // Once the task ends, the progress dialog must be dismissed and the static _pDialog
        // cleared.
        assertNull(RootService._pDialog);
        assertFalse(secondRan[0]);
    }
}
