/*
 * Reports whether the phone has an infrared emitter through ConsumerIrManagerApi.
 */
package com.branoro.aircondition.obm.activity.net;

import com.branoro.aircondition.obm.tools.ConsumerIrManagerApi;

public class InfraredHelper {

    public static boolean enableInfraredFeature() {
        return ConsumerIrManagerApi.hasIrEmitter();
    }
}
