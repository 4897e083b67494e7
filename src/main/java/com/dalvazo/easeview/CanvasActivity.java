/*
 * Hosts a full-screen SkiaView for the project id given by the launching intent, and forwards
 * lifecycle events to that view, to RootService and to JPushInterface. The static flag
 * _showInputView marks that an InteractiveActivity was started from here. While it is set, onPause
 * and onDestroy skip their work, and the next onResume only clears the flag and refocuses the view
 * held in the static _canvas. Orientation values reported by the view are mapped to ActivityInfo
 * constants and applied to the activity.
 */
package com.dalvazo.easeview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

public class CanvasActivity extends Activity {
    private String _projectId = null;
    private SkiaView mView = null;
    /**
     * Static, so it is shared by every instance; it is set only by openInteractiveActivity and
     * cleared only in the input-view branch of onResume.
     */
    static boolean _showInputView = false;
    /**
     * Latest created instance, which static closeInteractiveActivity and the input-view branch of
     * onResume reach the view through; onDestroy clears it only when no input view is showing.
     */
    private static CanvasActivity _canvas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_canvas);
        _canvas = CanvasActivity.this;
        _projectId = getIntent().getStringExtra("id");
        LinearLayout holder = findViewById(R.id.canvas_holder);

        // Passed to SkiaView as OpenGL on, with zero MSAA samples.
        boolean useOpenGL = true;
        int samples = 0;
        createView(holder, useOpenGL, samples);
    }

    private void createView(LinearLayout view, boolean useOpenGL, int msaaSampleCount) {
        mView = new SkiaView(this, _projectId, useOpenGL, msaaSampleCount);
        view.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        // While an input view is showing, the view is neither uninitialised nor detached, and
        // _canvas keeps pointing at this instance.
        if(!_showInputView) {
            if(mView != null) {
                mView.unInit(_projectId);
                // After unInit, the view is detached from the holder it was added to in
                // createView.
                ViewGroup viewGroup = (ViewGroup) mView.getParent(); 
                viewGroup.removeView(mView);        
            }
            _canvas = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!_showInputView) {
            MainApplication.isForeground = true;
            JPushInterface.onResume(CanvasActivity.this);

            tryToChangedOrientation();
            RootService rs = RootService.instance();
            rs.active();
 
            if(mView != null) {
                mView.onResume();
            }
        } else {
            // Clearing the flag sends the next pause and resume through the normal path, and focus
            // returns to the view through _canvas.
            _showInputView = false;
            if(_canvas.mView != null) {
                _canvas.mView.getFocus();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!_showInputView) {
            MainApplication.isForeground = false;
            JPushInterface.onPause(CanvasActivity.this);

            if(mView != null) {
                mView.onPause();
            }
        }
    }

    /**
     * Reads the orientation the view currently reports and applies it to this activity.
     */
    public void tryToChangedOrientation() {
        if(mView != null) {
            tryToChangedOrientation(mView.orientation());
        }
    }

    private void tryToChangedOrientation(Orientation orientation) {
        tryToChangedOrientation(this, orientation);
    }

    public static void tryToChangedOrientation(Activity activity, Orientation orientation) {
        // FaceUp and FaceDown keep SCREEN_ORIENTATION_UNSPECIFIED, so they leave the requested
        // orientation unchanged.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        switch (orientation) {
        case Auto:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            break;
        case FaceDown:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            break;
        case FaceUp:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            break;
        case LandscapeLeft:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
        case LandscapeRight:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            break;
        case Portrait:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;
        case PortraitUpsideDown:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            break;
        }
    
        // Apply the target orientation, then hand control back to the sensor.
        if(requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && requestedOrientation != activity.getRequestedOrientation()) {
            activity.setRequestedOrientation(requestedOrientation);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void openInteractiveActivity(String pageName, String para) {
        if(mView!= null) {
            // The flag is set before startActivity so that the onPause which follows skips pausing
            // the view and the push service.
            _showInputView = true;
            Intent intent = new Intent(this, InteractiveActivity.class);
            // The orientation travels as its enum ordinal.
            intent.putExtra("orientation", mView.orientation().ordinal());
            intent.putExtra("para", para);
            intent.putExtra("pageName", pageName);
            startActivity(intent);
        }
    }

    /**
     * Works on whichever instance _canvas holds, so it needs a CanvasActivity to have been created
     * and not cleared by onDestroy.
     */
    public static void closeInteractiveActivity(String pageName, String para) {
        if(_canvas.mView != null) {
            _canvas.mView.closeInteractiveUI(pageName, para);
        }
    }
}
