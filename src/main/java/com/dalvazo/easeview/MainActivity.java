/*
 * Starts an EVKManager with the "name" and "password" extras and opens the canvas for the "id"
 * extra only if that start succeeded; onDestroy stops the kit under the same condition. While
 * resumed it sets isForeground and listens on the local broadcast bus for MESSAGE_RECEIVED_ACTION,
 * showing each message in a dialog.
 */
package com.dalvazo.easeview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The launcher: starts the EaseView kit and opens the canvas of the project in the "id" extra.
 */
public class MainActivity extends Activity {
    /**
     * Action of the local broadcasts that carry a "message" string and an optional "extras"
     * string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.Dalvazo.EaseView.MESSAGE_RECEIVED_ACTION";
    /**
     * True while this activity is resumed. MyReceiver forwards custom messages only then.
     */
    public static boolean isForeground = false;

    private EVKManager _manager = null;
    private boolean _started = false;

    private BroadcastReceiver _messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            String extras = intent.getStringExtra("extras");
            // Null or blank extras leave the message as it is; otherwise they follow it on a new
            // line, as in "hello\n{...}".
            if (!Helper.isEmpty(extras))
                message = message + "\n" + extras;
            RootService.messageBox(MainActivity.this, getString(R.string.app_name), getString(R.string.Ok), message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        _manager = new EVKManager(this);
        _started = _manager.start(intent.getStringExtra("name"), intent.getStringExtra("password"));
        if (_started)
            _manager.openCanvasView(this, intent.getStringExtra("id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Registering here and unregistering in onPause keeps the calls paired, so no dialog is
        // shown while the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(_messageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    @Override
    protected void onPause() {
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_messageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the kit only when start returned true in onCreate.
        if (_started)
            _manager.stop();
        super.onDestroy();
    }
}
