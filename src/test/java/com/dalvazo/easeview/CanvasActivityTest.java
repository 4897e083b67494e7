/*
 * Robolectric tests that follow EVKManager.openCanvasView into CanvasActivity and from there into
 * InteractiveActivity. openCanvas builds a parent activity, starts the kit and returns the intent
 * it launched, and each test feeds that intent to a fresh CanvasActivity. The tests check the view
 * holder, the foreground flag across resume and pause, the rules of tryToChangedOrientation, and
 * the round trip through an interactive page.
 */
package com.dalvazo.easeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CanvasActivityTest {
    /**
     * Returns the intent that openCanvasView recorded on the parent; asserting the call's true
     * result first makes a failed open fail here, not later on a null intent.
     */
    private Intent openCanvas(String projectId) {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        EVKManager manager = new EVKManager(parent);
        manager.start("name", "password");
        assertTrue(manager.openCanvasView(parent, projectId));
        return shadowOf(parent).getNextStartedActivity();
    }

    @Test
    public void openCanvasViewStartsCanvasActivityHoldingASkiaView() {
        Intent intent = openCanvas("p1");
        assertEquals(CanvasActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("id"));

        // Only create runs, so the holder must already hold exactly one SkiaView after onCreate.
        CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, intent).create().get();
        ViewGroup holder = canvas.findViewById(R.id.canvas_holder);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof SkiaView);
    }

    @Test
    public void resumePauseAndDestroyDriveTheView() {
        ActivityController<CanvasActivity> controller = Robolectric.buildActivity(CanvasActivity.class, openCanvas("p1"));
        CanvasActivity canvas = controller.setup().get();
        // setup runs through onResume, which must set MainApplication.isForeground.
        assertTrue(MainApplication.isForeground);
        // The stand-in engine gives every project orientation 0 (Auto): set, then handed to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, canvas.getRequestedOrientation());

        controller.pause();
        assertFalse(MainApplication.isForeground);

        ViewGroup holder = canvas.findViewById(R.id.canvas_holder);
        controller.stop().destroy();
        // Destroying the activity must remove the SkiaView and leave the holder empty.
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void tryToChangedOrientationChangesOnlyToAnotherRealOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Asking for the current Portrait leaves it as it is, and FaceUp and FaceDown change
        // nothing. LandscapeRight, a different orientation, ends as SCREEN_ORIENTATION_SENSOR.
        CanvasActivity.tryToChangedOrientation(activity, Orientation.Portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        CanvasActivity.tryToChangedOrientation(activity, Orientation.FaceUp);
        CanvasActivity.tryToChangedOrientation(activity, Orientation.FaceDown);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        CanvasActivity.tryToChangedOrientation(activity, Orientation.LandscapeRight);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void interactivePageShowsItsUrlAndHandsBackToTheCanvas() {
        ActivityController<CanvasActivity> controller = Robolectric.buildActivity(CanvasActivity.class, openCanvas("p1"));
        CanvasActivity canvas = controller.setup().get();
        // The interactive intent must carry the canvas's orientation ordinal (Auto here), the page
        // name and the parameters.
        canvas.openInteractiveActivity("input", "v=1");
        Intent intent = shadowOf(canvas).getNextStartedActivity();
        assertEquals(InteractiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Orientation.Auto.ordinal(), intent.getIntExtra("orientation", -1));
        assertEquals("input", intent.getStringExtra("pageName"));
        assertEquals("v=1", intent.getStringExtra("para"));
        controller.pause();
        // A pause made to show the interactive page leaves isForeground true, unlike the plain
        // pause in the lifecycle test.
        assertTrue(MainApplication.isForeground);

        InteractiveActivity page = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webViewSetting);
        assertEquals(EVKManager.defaultUrl() + "input?v=1", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.bt_back).performClick();
        assertTrue(page.isFinishing());

        // After the back button finishes the page, resuming the canvas must clear _showInputView
        // and give focus back to the SkiaView.
        controller.resume();
        assertFalse(CanvasActivity._showInputView);
        ViewGroup holder = canvas.findViewById(R.id.canvas_holder);
        assertTrue(holder.getChildAt(0).isFocused());
    }
}
