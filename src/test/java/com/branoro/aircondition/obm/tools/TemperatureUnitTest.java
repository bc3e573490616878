/*
 * Checks ScheduleUtil's string conversions between Celsius and Fahrenheit, including that every
 * whole Celsius value from 8 to 38 survives c2f followed by f2c.
 */
package com.branoro.aircondition.obm.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Whole-degree conversion of schedule temperatures when the appliance shows the other unit.
 */
public class TemperatureUnitTest {

    @Test
    public void celsiusToFahrenheitFollowsTheApplianceTableThenTheFormula() {
        assertEquals("79", ScheduleUtil.c2f("26"));
        // 8 maps to 44 rather than the formula's 46.4, so these expected values are not plain
        // rounding.
        assertEquals("44", ScheduleUtil.c2f("8"));
        assertEquals("82", ScheduleUtil.c2f("28"));
        assertEquals("104", ScheduleUtil.c2f("40"));
    }

    @Test
    public void fahrenheitToCelsiusGivesWholeDegrees() {
        assertEquals("26", ScheduleUtil.f2c("79"));
        assertEquals("24", ScheduleUtil.f2c("74"));
        assertEquals("43", ScheduleUtil.f2c("110"));
    }

    @Test
    public void wholeCelsiusComesBackUnchanged() {
        for (int c = 8; c <= 38; c++) {
            String f = ScheduleUtil.c2f(String.valueOf(c));
            // The Fahrenheit string is the assert message, so a failing value is named.
            assertEquals(f, String.valueOf(c), ScheduleUtil.f2c(f));
        }
    }
}
