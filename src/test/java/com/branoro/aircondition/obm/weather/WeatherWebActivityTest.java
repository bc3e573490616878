/*
 * Runs the weather page against the local StubServer with a logged-in user. It follows the
 * temperature unit through the shared Content.temperatureUnitEnum field, the stored "WEATHER_UNIT"
 * value, and the server's copy that WeatherNetworkHelper.getTemperatureUnit fetches. The server
 * starts once for the class, and every test closes its screens afterwards. Saving and fetching
 * finish later, so the test waits through HomeActivityTest.await instead of checking at once.
 */
package com.branoro.aircondition.obm.weather;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.beans.weather.WeatherDataBean;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather page's unit switch (WeatherUnitLayout on WeatherWebActivity): the user's choice is
 * kept by the server (WeatherNetworkHelper) and the weather window shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWebActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    @Test
    public void theUnitChosenOnTheWeatherPageIsKeptForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivityTest.logIn();
        // The shared field is set to Celsius first so that one click has a known result: it flips
        // the unit to Fahrenheit.
        Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
        WeatherWebActivity page = HomeActivityTest.screen(WeatherWebActivity.class,
                new Intent(app, WeatherWebActivity.class).putExtra("weatherUrl", "about:blank"));

        page.findViewById(R.id.weather_unit_layout).performClick();
        assertEquals(TemperatureUnitEnum.FAHRENHEIT, Content.temperatureUnitEnum);
        await("the unit is saved", () -> "FAHRENHEIT".equals(SharedPreferencesTool.get(app, "WEATHER_UNIT")));

        // On another phone the user's unit comes from the server.
        Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
        // The field was just reset to Celsius, so Fahrenheit can only come from the server's
        // answer to this fetch.
        WeatherNetworkHelper.getTemperatureUnit();
        await("the user's unit", () -> Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT);

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WeatherWindowView window = new WeatherWindowView(page);
        window.setData(JSON.parseObject("{\"location\":{\"cityEn\":\"London\"},\"observe\":{\"temperature\":\"21\"},"
                + "\"days\":[{\"dayHighTemperature\":\"30\",\"nightLowTemperature\":\"22\"}]}", WeatherDataBean.class));
        // With Fahrenheit chosen, the window converts the data's Celsius values and rounds them to
        // whole degrees. 21 gives 69.8, shown as 70; 30 gives 86; 22 gives 71.6, shown as 72,
        // joined as high/low with the unit.
        assertEquals("70", ((TextView) window.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("°F", ((TextView) window.findViewById(R.id.tv_temp_unit)).getText().toString());
        assertEquals("86°F/72°F", ((TextView) window.findViewById(R.id.tv_high_low_temp)).getText().toString());
    }
}
