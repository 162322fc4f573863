package com.ixrario.www;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings for the activity that runs the game.
 */
public class ActivityHelper {
    private Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the screen on while the game runs.
     */
    public void init() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
