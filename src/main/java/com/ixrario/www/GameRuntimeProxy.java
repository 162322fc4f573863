package com.ixrario.www;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The runtime proxy handed to the game engine: it ties the engine to the activity that hosts it.
 */
public class GameRuntimeProxy implements IPluginRuntimeProxy {
    private Activity activity;

    public GameRuntimeProxy(Activity activity) {
        this.activity = activity;
    }
}
