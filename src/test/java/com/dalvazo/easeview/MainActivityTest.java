/*
 * Robolectric tests of MainActivity's launch and of how push broadcasts sent to the application
 * reach the app. launch builds the activity with name, password and project id extras. push sends
 * a broadcast and idles the main looper so that receivers and dialogs run before the assertions.
 * dialogMessage reads the text of the newest alert dialog, or gives null when none has been shown.
 */
package com.dalvazo.easeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> launch() {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("name", "name").putExtra("password", "password").putExtra("id", "p1");
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    private void push(Intent intent) {
        // Delivery is queued on the main thread, so without the idle the receiver would not have
        // run when the test asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a custom push message whose body is "hello", with the given JSON as its extra.
     */
    private Intent customMessage(String extra) {
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "hello").putExtra("cn.jpush.android.EXTRA", extra);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchStartsTheKitAndOpensTheCanvas() {
        MainActivity main = launch().setup().get();
        Intent canvas = shadowOf(main).getNextStartedActivity();
        assertEquals(CanvasActivity.class.getName(), canvas.getComponent().getClassName());
        assertEquals("p1", canvas.getStringExtra("id"));
    }

    @Test
    public void customMessagesAreShownOnlyInTheForeground() {
        ActivityController<MainActivity> controller = launch().setup();

        push(customMessage("{\"a\":1}"));
        // An extra of {"a":1} is shown on a line after "hello", while "{}" shows "hello" alone, so
        // an empty JSON object counts as no extras.
        assertEquals("hello\n{\"a\":1}", dialogMessage());
        push(customMessage("{}"));
        assertEquals("hello", dialogMessage());

        controller.pause();
        // Clearing the recorded dialogs makes the later null prove that nothing was shown while
        // the activity was paused.
        ShadowAlertDialog.reset();
        push(customMessage("{\"a\":1}"));
        assertNull(dialogMessage());
    }

    @Test
    public void openedNotificationStartsMainActivityWithItsExtras() {
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.MSG_ID", "m7").putExtra("cn.jpush.android.ALERT", "hi"));
        // An opened notification starts MainActivity from the application context, with the
        // message id copied into "msgid", the original extras kept, and exactly the NEW_TASK and
        // CLEAR_TOP flags.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m7", started.getStringExtra("msgid"));
        assertEquals("hi", started.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void otherPushActionsAreLoggedWithEachExtraMember() {
        push(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "r1").putExtra("cn.jpush.android.EXTRA", "{\"a\":1}"));
        // Any other action is logged once under the receiver's tag, with each extra as "key:...,
        // value:..." and each JSON member expanded as "[a - 1]".
        String logged = ShadowLog.getLogsForTag("JIGUANG-EaseView").get(0).msg;
        assertTrue(logged.contains("key:cn.jpush.android.REGISTRATION_ID, value:r1"));
        assertTrue(logged.contains("key:cn.jpush.android.EXTRA, value: [a - 1]"));
    }
}
