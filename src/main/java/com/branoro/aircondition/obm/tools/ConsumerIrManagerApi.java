package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * The phone's infrared emitter. getConsumerIrManager must run first; until then the phone counts
 * as having no emitter and transmit sends nothing.
 */
public class ConsumerIrManagerApi {

    private static ConsumerIrManager consumerIrManager;

    public static ConsumerIrManager getConsumerIrManager(Context context) {
        if (consumerIrManager == null) {
            consumerIrManager = (ConsumerIrManager) context.getApplicationContext()
                    .getSystemService(Context.CONSUMER_IR_SERVICE);
        }
        return consumerIrManager;
    }

    public static boolean hasIrEmitter() {
        return consumerIrManager != null && consumerIrManager.hasIrEmitter();
    }

    /**
     * Sends the pattern (alternating on and off durations in microseconds) on the carrier
     * frequency in Hz.
     */
    public static void transmit(int carrierFrequency, int[] pattern) {
        if (hasIrEmitter()) {
            consumerIrManager.transmit(carrierFrequency, pattern);
        }
    }
}
