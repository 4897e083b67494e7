/*
 * Wraps the RootService singleton for a host activity. start initialises the service with a name,
 * a password and the activity's assets, and returns false after showing an error dialog if that
 * fails. openCanvasView requests the project list and the project, then launches CanvasActivity
 * with the id. active, inactive and stop forward to the service; stop always returns true.
 */
package com.dalvazo.easeview;

import android.app.Activity;
import android.content.Intent;

public class EVKManager {
    private Activity _activity = null;

    public EVKManager(Activity activity) {
        _activity = activity;
    }

    public boolean start(String name, String password) {
        boolean started = true;
        RootService rs = RootService.instance();
        // On failure the dialog shows the Error title, an Ok button and the CannotLoadLibs
        // message, all taken from string resources.
        if(!rs.init(name, password, _activity.getAssets())) {
            RootService.messageBox(_activity, _activity.getString(R.string.Error), _activity.getString(R.string.Ok), _activity.getString(R.string.CannotLoadLibs));
            started = false;
        }
        return started;
    }

    public boolean stop() {
        RootService rs = RootService.instance();
        rs.destory();
        return true;
    }

    public boolean openCanvasView(Activity parent, String projectId) {
        RootService rs = RootService.instance();
        rs.downloadProjectList();
        rs.downloadProject(projectId);

        Intent intent = new Intent(parent, CanvasActivity.class);
        // CanvasActivity.onCreate reads the project under this same "id" key.
        intent.putExtra("id", projectId);
        parent.startActivity(intent);
        return true;
    }

    public void active() {
        RootService rs = RootService.instance();
        rs.active();
    }
    
    public void inactive() {
        RootService rs = RootService.instance();
        rs.inactive();
    }

    /**
     * Fixed base address, returned unchanged on every call.
     */
    public static String defaultUrl() {
        return "https://service.example:8473/canvas/";
    }
}
