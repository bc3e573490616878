/*
 * Exercises BusinessApi's command paths through the MSmart SDK. Before each test a fresh account
 * is registered and logged in, and its device list is split into an air conditioner (type "0xAC")
 * and another device used as the dehumidifier. Every callback stores into the single result field,
 * and await drains the main looper so posted callbacks have run before the field is read. Tests
 * that make several calls read each answer before the next call overwrites it. The cases are a
 * 0x40 control and a 0x41 status query answered as a DeviceStatus, a B0 property set and query,
 * the dehumidifier B5 capability frame, and the two error routes.
 */
package com.branoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataBodyDevB1;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessApiTest {
    /** What the last callback got: a bean, or the BaseMessage of an error. */
    private Object result;
    /**
     * Both device fields are filled by logInWithANewHome from the device type. Type "0xAC" goes to
     * airConditioner and any other type to dehumidifier, so with several non-AC devices the last
     * one listed wins.
     */
    private ApplianceInfo airConditioner;
    private ApplianceInfo dehumidifier;

    /**
     * This response object is shared by the control, query and error tests. Success stores the
     * DeviceBean and an error stores the BaseMessage, so each test tells the two apart by casting.
     */
    private final CommandC0Response statusResponse = new CommandC0Response() {
        @Override
        public void notifyData(DeviceBean bean) {
            result = bean;
        }

        @Override
        public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
            result = errorMessage;
        }
    };

    /** Runs what the SDK posted to the main thread and returns the last result. */
    private Object await() {
        // idle runs every task queued on the main looper. Without it the callback would not have
        // run yet, and result would still hold the previous value.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Before
    @SuppressWarnings("unchecked")
    public void logInWithANewHome() {
        String email = ShareDeviceTest.register("api");
        MSmartCallback done = new MSmartCallback() {
            @Override
            public void onComplete() {
                result = "done";
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                result = errorMessage;
            }
        };
        MSmartSDKHelper.getUserManager().loginWithAccount(email, "secret12", new Bundle(), done);
        // Setup stops here unless the login with "secret12" completed; an error would leave an
        // MSmartErrorMessage in result.
        assertEquals("done", await());
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> data) {
                result = data;
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                result = errorMessage;
            }
        });
        // The cast assumes the device-list call succeeded. An error would leave an
        // MSmartErrorMessage in result, and the cast would throw.
        for (Bundle device : (List<Bundle>) await()) {
            ApplianceInfo info = new ApplianceInfo();
            info.setApplianceId(device.getString("deviceID"));
            info.setApplianceType(device.getString("deviceType"));
            if ("0xAC".equals(info.getApplianceType())) {
                airConditioner = info;
            } else {
                dehumidifier = info;
            }
        }
    }

    @Test
    public void controlAndStatusQueryComeBackAsTheDeviceStatus() {
        DeviceStatus wanted = new DeviceStatus();
        wanted.powerStatus = 1;
        wanted.mode = 2;
        wanted.setTemperature = 26;
        wanted.fanSpeed = 40;
        // The control body is made for the air-conditioner type, set to protocol 3, and then
        // loaded with the wanted status. toBytes gives the frame that transportCmd40 sends.
        FactoryDataBody control = (FactoryDataBody) FactoryDataBody.cmdRequest(FactoryDataBody.AIR_CONDITION, null);
        control.updateProtocol((byte) 3);
        control.setDataBodyStatus(wanted);
        BusinessApi.getInstance().transportCmd40(control.toBytes(), airConditioner, statusResponse,
                FactoryDataBody.AIR_CONDITION);
        // The answer to the control comes back through statusResponse as the appliance's status.
        DeviceStatus answered = (DeviceStatus) await();
        assertEquals(1, answered.powerStatus);
        assertEquals(26f, answered.setTemperature, 0f);

        // Clearing result keeps the query from being judged by the control's answer, which is
        // still stored.
        result = null;
        BusinessApi.getInstance().transportCmd41(airConditioner, statusResponse, FactoryDataBody.AIR_CONDITION);
        // The query carries no body, so all four values read back here must have been kept from
        // the control above.
        DeviceStatus queried = (DeviceStatus) await();
        assertEquals(1, queried.powerStatus);
        assertEquals(2, queried.mode);
        assertEquals(26f, queried.setTemperature, 0f);
        assertEquals(40, queried.fanSpeed);
    }

    @Test
    public void propertySetAnswersB0StatusAndTheQueryReadsItBack() {
        CommandB0Response response = new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                result = bean;
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
                result = errorMessage;
            }
        };
        // Buzzer on: property 0x022C.
        BusinessApi.getInstance().transportCmdB0(airConditioner, response, 0x2C, (byte) 1, null,
                (byte) 0, (byte) 2);
        // The set is answered with a B0Status, which is also a B1Status; the cast and the
        // instanceof check need both.
        B1Status set = (B1Status) await();
        assertTrue(set instanceof B0Status);
        assertTrue(set.isBuzzerOn);

        // The indoor-humidity query (0x15) answers a B1Status holding only that property.
        BusinessApi.getInstance().transportCmdB0(airConditioner, response, 0x15, (byte) 0, null,
                (byte) 0, (byte) 0);
        // The query is answered with a plain B1Status. Only the humidity property is present, so
        // the buzzer reads false here even though it was just switched on.
        B1Status queried = (B1Status) await();
        assertFalse(queried instanceof B0Status);
        assertEquals(55, queried.indoorHumidity);
        assertFalse(queried.isBuzzerOn);
    }

    @Test
    public void dehumidifierCapabilityFrameIsReadIntoDeHumiFunctions() {
        BusinessApi.getInstance().transportCmdB5ForDeHumi(dehumidifier,
                MideaSharePerference.getInstance(RuntimeEnvironment.getApplication()),
                new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(DeviceBean functions) {
                        result = functions;
                    }

                    @Override
                    public void notifyErrorData(BaseMessage errorMessage, DeHumiFunctions functions) {
                        result = errorMessage;
                    }
                });
        // notifyData takes a DeviceBean, so the capability answer is cast to DeHumiFunctions. Five
        // flags are expected true and ECO false.
        DeHumiFunctions functions = (DeHumiFunctions) await();
        assertTrue(functions.Pumb);
        assertTrue(functions.Anion);
        assertTrue(functions.AutoDehumi);
        assertTrue(functions.DryClothes);
        assertTrue(functions.UpDownWind);
        assertFalse(functions.ECO);
    }

    @Test
    public void errorAnswersReachTheErrorCallback() {
        ApplianceInfo stranger = new ApplianceInfo();
        stranger.setApplianceId("42");
        // Device id "42" is not one of the account's devices, so the query must reach the error
        // callback with a positive code.
        BusinessApi.getInstance().transportCmd41(stranger, statusResponse, FactoryDataBody.AIR_CONDITION);
        BaseMessage noDevice = (BaseMessage) await();
        assertTrue(noDevice.getCode() > 0);

        // A property query answers a B1 frame, not the status the caller waits for.
        BusinessApi.getInstance().transportCmd40(new DataBodyDevB1(null).toBytes(), airConditioner,
                statusResponse, FactoryDataBody.AIR_CONDITION);
        // BusinessApi reports the B1 answer through notifyErrorData with ERROR_UNEXPECTED_ANSWER
        // instead of passing it to notifyData.
        assertEquals(BusinessApi.ERROR_UNEXPECTED_ANSWER, ((BaseMessage) await()).getCode());
    }
}
