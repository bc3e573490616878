package com.branoro.api.model;

import java.io.Serializable;

/**
 * One sleep curve of an air conditioner as the app server keeps it. The server answers four
 * curves per appliance; the fourth is the user's own. A curve status of 2 means running.
 */
public class CurveSleep implements Serializable {
    private int curveStatus;
    private int curveMode;

    public int getCurveStatus() {
        return curveStatus;
    }

    public void setCurveStatus(int curveStatus) {
        this.curveStatus = curveStatus;
    }

    /** The air-conditioner mode the curve runs in (2 cool, 4 heat). */
    public int getCurveMode() {
        return curveMode;
    }

    public void setCurveMode(int curveMode) {
        this.curveMode = curveMode;
    }

    /**
     * A copy to edit, so the curve shown stays as the server gave it.
     */
    public CurveSleep newOne() {
        CurveSleep copy = new CurveSleep();
        copy.curveStatus = curveStatus;
        copy.curveMode = curveMode;
        return copy;
    }
}
