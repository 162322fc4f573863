/*
 * Holds the type field carried in a try-weapon event's extra data.
 */
package com.ixrario.www.model;

public class ExtraTryWeapon {
    private int type;

    public int getType() {
        return type;
    }
}
