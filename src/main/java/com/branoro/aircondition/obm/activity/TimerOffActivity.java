package com.branoro.aircondition.obm.activity;

/**
 * The off-timer of the current air conditioner: TimerActivity's screen, on Content.off_appoint.
 */
public class TimerOffActivity extends TimerActivity {

    @Override
    protected boolean isOnTimer() {
        return false;
    }
}
