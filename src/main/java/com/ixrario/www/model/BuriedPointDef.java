package com.ixrario.www.model;

/**
 * One analytics event from the game: type picks the backend (0 AppsFlyer, 1 Firebase,
 * 2 TalkingData and Tracking).
 */
public class BuriedPointDef {
    private int type;
    private String event;
    private BuriedPointExtra extra;

    public int getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    public BuriedPointExtra getExtra() {
        return extra;
    }
}
