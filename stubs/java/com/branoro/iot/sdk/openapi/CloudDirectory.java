// Stand-in for the vendor's back end behind the IoT cloud SDK (com.branoro.iot.sdk, not served):
// the app's HTTP servers share the cloud's accounts and sessions. Not part of the SDK's API; the
// server replacement (com.branoro.stub.server) looks up here who a posted session belongs to and
// how long an air conditioner has been on, and a tester sets here what an appliance's sensors
// report.
package com.branoro.iot.sdk.openapi;

import java.util.Map;

/**
 * Look-ups in the in-process cloud stand-in (Cloud), for the server replacement, and the
 * appliances' sensors, for a tester.
 */
public final class CloudDirectory {

    private CloudDirectory() {
    }

    private static Cloud cloud() {
        return MSmartSDK.getInstance().cloud;
    }

    /**
     * The e-mail of the account logged in with this session; null for no live session.
     */
    public static String emailOfSession(String sessionId) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            return sessionId != null && sessionId.equals(cloud.session) && cloud.current != null
                    ? cloud.current.email : null;
        }
    }

    /**
     * The profile of the account logged in with this session (its user info and appliances); null
     * for no live session.
     */
    public static String profileOfSession(String sessionId) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            if (emailOfSession(sessionId) == null) {
                return null;
            }
            Cloud.Account account = cloud.current;
            StringBuilder profile = new StringBuilder("user id " + account.id + ", name " + account.nickName
                    + ", e-mail " + account.email + ", registered " + account.registerTime + ", appliances:");
            for (Appliance appliance : cloud.devicesOf(account)) {
                profile.append(' ').append(appliance.name).append(" (").append(appliance.type).append(')');
            }
            return profile.toString();
        }
    }

    /**
     * The third-party user id of the account logged in with this session; null for no live
     * session or an account that is not a third party's.
     */
    public static String thirdIdOfSession(String sessionId) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            if (emailOfSession(sessionId) == null) {
                return null;
            }
            for (Map.Entry<String, Cloud.Account> third : cloud.thirdAccounts.entrySet()) {
                if (third.getValue() == cloud.current) {
                    return third.getKey().substring(third.getKey().indexOf(':') + 1);
                }
            }
            return null;
        }
    }

    /**
     * How long the air conditioner with this id has been on, in all (ms); 0 for no such air
     * conditioner.
     */
    public static long onMillisOf(String applianceId) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            Appliance appliance = cloud.appliances.get(applianceId);
            return appliance instanceof AirConditioner ? ((AirConditioner) appliance).onMillis() : 0;
        }
    }

    /**
     * Whether an account is registered with this e-mail.
     */
    public static boolean isRegistered(String email) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            return cloud.accounts.containsKey(Cloud.key(email));
        }
    }

    /**
     * Whether token is the one the cloud issued when it last checked a code mailed to email.
     */
    public static boolean isEmailToken(String email, String token) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            return token != null && token.equals(cloud.emailTokens.get(Cloud.key(email)));
        }
    }

    /**
     * Sets the water in a dehumidifier's tank, in percent, as its float reports it; its next
     * status frame carries it.
     */
    public static void setTankLevel(String deviceId, int percent) {
        Cloud cloud = cloud();
        synchronized (cloud) {
            ((Dehumidifier) cloud.appliances.get(deviceId)).tankLevel = percent;
        }
    }
}
