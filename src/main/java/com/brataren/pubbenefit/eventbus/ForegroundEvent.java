/*
 * Event object carrying one foreground flag; both the no-argument constructor and the field
 * default set it to true, and the setter can change it later.
 */
package com.brataren.pubbenefit.eventbus;

public class ForegroundEvent {
    private boolean isForeground = true;

    public ForegroundEvent() {
        this(true);
    }

    public ForegroundEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }
}
