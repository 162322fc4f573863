package com.ixrario.www.model;

/**
 * Extra parameters of an event: data is a JSON text whose shape type gives (1 ExtraTryWeapon,
 * 2 ExtraStageClear).
 */
public class BuriedPointExtra {
    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
