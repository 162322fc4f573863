/*
 * Holds the stage number carried in a stage-clear event's extra data.
 */
package com.ixrario.www.model;

public class ExtraStageClear {
    private int stage;

    public int getStage() {
        return stage;
    }
}
