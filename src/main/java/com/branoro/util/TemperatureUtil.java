/*
 * Converts temperatures between Celsius and Fahrenheit as strings by looking them up in two fixed
 * tables filled once when the class loads, not by formula. Celsius keys run from 8.0 to 38.0 in
 * half-degree steps and map to whole-number Fahrenheit text. The reverse table is keyed by
 * Fahrenheit text ending in .0. Either method returns a value unchanged when it is not in its
 * table. Because the two tables use different text formats and some Celsius values share one
 * Fahrenheit value, converting one way and back does not always return the starting text.
 */
package com.branoro.util;

import java.util.HashMap;
import java.util.Map;

public class TemperatureUtil {
    /**
     * Holds 61 entries, one for every half degree from "8.0" to "38.0". Keys must match exactly,
     * so "8" or "8.00" are not found, and the values have no decimal part.
     */
    static Map<String, String> fahrenheitByCentigrade = new HashMap<>();
    /**
     * Holds 59 entries keyed from "44.0" to "103.0", with no "100.0" key; the values are Celsius
     * text with one decimal place.
     */
    static Map<String, String> centigradeByFahrenheit = new HashMap<>();

    static {
        fahrenheitByCentigrade.put("8.0", "44");
        fahrenheitByCentigrade.put("8.5", "45");
        fahrenheitByCentigrade.put("9.0", "46");
        fahrenheitByCentigrade.put("9.5", "47");
        fahrenheitByCentigrade.put("10.0", "48");
        fahrenheitByCentigrade.put("10.5", "49");
        fahrenheitByCentigrade.put("11.0", "50");
        fahrenheitByCentigrade.put("11.5", "51");
        fahrenheitByCentigrade.put("12.0", "52");
        fahrenheitByCentigrade.put("12.5", "53");
        fahrenheitByCentigrade.put("13.0", "54");
        fahrenheitByCentigrade.put("13.5", "55");
        fahrenheitByCentigrade.put("14.0", "56");
        fahrenheitByCentigrade.put("14.5", "57");
        fahrenheitByCentigrade.put("15.0", "58");
        fahrenheitByCentigrade.put("15.5", "59");
        fahrenheitByCentigrade.put("16.0", "60");
        fahrenheitByCentigrade.put("16.5", "61");
        fahrenheitByCentigrade.put("17.0", "62");
        fahrenheitByCentigrade.put("17.5", "63");
        fahrenheitByCentigrade.put("18.0", "64");
        fahrenheitByCentigrade.put("18.5", "65");
        fahrenheitByCentigrade.put("19.0", "66");
        fahrenheitByCentigrade.put("19.5", "67");
        fahrenheitByCentigrade.put("20.0", "68");
        fahrenheitByCentigrade.put("20.5", "69");
        fahrenheitByCentigrade.put("21.0", "70");
        fahrenheitByCentigrade.put("21.5", "71");
        fahrenheitByCentigrade.put("22.0", "72");
        fahrenheitByCentigrade.put("22.5", "73");
        // Both "22.5" and "23.0" map to "73", and the reverse table maps "73.0" to "23.0", so 22.5
        // does not come back as itself.
        fahrenheitByCentigrade.put("23.0", "73");
        fahrenheitByCentigrade.put("23.5", "74");
        fahrenheitByCentigrade.put("24.0", "75");
        fahrenheitByCentigrade.put("24.5", "76");
        fahrenheitByCentigrade.put("25.0", "77");
        fahrenheitByCentigrade.put("25.5", "78");
        fahrenheitByCentigrade.put("26.0", "79");
        fahrenheitByCentigrade.put("26.5", "80");
        fahrenheitByCentigrade.put("27.0", "81");
        fahrenheitByCentigrade.put("27.5", "82");
        // Likewise, "27.5" and "28.0" both give "82", and "82.0" converts back to "28.0".
        fahrenheitByCentigrade.put("28.0", "82");
        fahrenheitByCentigrade.put("28.5", "83");
        fahrenheitByCentigrade.put("29.0", "84");
        fahrenheitByCentigrade.put("29.5", "85");
        fahrenheitByCentigrade.put("30.0", "86");
        fahrenheitByCentigrade.put("30.5", "87");
        fahrenheitByCentigrade.put("31.0", "88");
        fahrenheitByCentigrade.put("31.5", "89");
        fahrenheitByCentigrade.put("32.0", "90");
        fahrenheitByCentigrade.put("32.5", "91");
        fahrenheitByCentigrade.put("33.0", "92");
        fahrenheitByCentigrade.put("33.5", "93");
        fahrenheitByCentigrade.put("34.0", "94");
        fahrenheitByCentigrade.put("34.5", "95");
        fahrenheitByCentigrade.put("35.0", "96");
        fahrenheitByCentigrade.put("35.5", "97");
        fahrenheitByCentigrade.put("36.0", "98");
        fahrenheitByCentigrade.put("36.5", "99");
        // The values jump from "99" to "101" here, so no Celsius key produces "100".
        fahrenheitByCentigrade.put("37.0", "101");
        fahrenheitByCentigrade.put("37.5", "102");
        fahrenheitByCentigrade.put("38.0", "103");


        // Keys in this table carry a .0 suffix, unlike the values of the table above: "44", which
        // centigrade2Fahrenheit returns for "8.0", is not a key here, while "44.0" gives "8.0".
        centigradeByFahrenheit.put("44.0", "8.0");
        centigradeByFahrenheit.put("45.0", "8.5");
        centigradeByFahrenheit.put("46.0", "9.0");
        centigradeByFahrenheit.put("47.0", "9.5");
        centigradeByFahrenheit.put("48.0", "10.0");
        centigradeByFahrenheit.put("49.0", "10.5");
        centigradeByFahrenheit.put("50.0", "11.0");
        centigradeByFahrenheit.put("51.0", "11.5");
        centigradeByFahrenheit.put("52.0", "12.0");
        centigradeByFahrenheit.put("53.0", "12.5");
        centigradeByFahrenheit.put("54.0", "13.0");
        centigradeByFahrenheit.put("55.0", "13.5");
        centigradeByFahrenheit.put("56.0", "14.0");
        centigradeByFahrenheit.put("57.0", "14.5");
        centigradeByFahrenheit.put("58.0", "15.0");
        centigradeByFahrenheit.put("59.0", "15.5");
        centigradeByFahrenheit.put("60.0", "16.0");
        centigradeByFahrenheit.put("61.0", "16.5");
        centigradeByFahrenheit.put("62.0", "17.0");
        centigradeByFahrenheit.put("63.0", "17.5");
        centigradeByFahrenheit.put("64.0", "18.0");
        centigradeByFahrenheit.put("65.0", "18.5");
        centigradeByFahrenheit.put("66.0", "19.0");
        centigradeByFahrenheit.put("67.0", "19.5");
        centigradeByFahrenheit.put("68.0", "20.0");
        centigradeByFahrenheit.put("69.0", "20.5");
        centigradeByFahrenheit.put("70.0", "21.0");
        centigradeByFahrenheit.put("71.0", "21.5");
        centigradeByFahrenheit.put("72.0", "22.0");
        centigradeByFahrenheit.put("73.0", "23.0");
        centigradeByFahrenheit.put("74.0", "23.5");
        centigradeByFahrenheit.put("75.0", "24.0");
        centigradeByFahrenheit.put("76.0", "24.5");
        centigradeByFahrenheit.put("77.0", "25.0");
        centigradeByFahrenheit.put("78.0", "25.5");
        centigradeByFahrenheit.put("79.0", "26.0");
        centigradeByFahrenheit.put("80.0", "26.5");
        centigradeByFahrenheit.put("81.0", "27.0");
        centigradeByFahrenheit.put("82.0", "28.0");
        centigradeByFahrenheit.put("83.0", "28.5");
        centigradeByFahrenheit.put("84.0", "29.0");
        centigradeByFahrenheit.put("85.0", "29.5");
        centigradeByFahrenheit.put("86.0", "30.0");
        centigradeByFahrenheit.put("87.0", "30.5");
        centigradeByFahrenheit.put("88.0", "31.0");
        centigradeByFahrenheit.put("89.0", "31.5");
        centigradeByFahrenheit.put("90.0", "32.0");
        centigradeByFahrenheit.put("91.0", "32.5");
        centigradeByFahrenheit.put("92.0", "33.0");
        centigradeByFahrenheit.put("93.0", "33.5");
        centigradeByFahrenheit.put("94.0", "34.0");
        centigradeByFahrenheit.put("95.0", "34.5");
        centigradeByFahrenheit.put("96.0", "35.0");
        centigradeByFahrenheit.put("97.0", "35.5");
        centigradeByFahrenheit.put("98.0", "36.0");
        centigradeByFahrenheit.put("99.0", "36.5");
        // No "100.0" key exists, so that input comes back unchanged as "100.0".
        centigradeByFahrenheit.put("101.0", "37.0");
        centigradeByFahrenheit.put("102.0", "37.5");
        centigradeByFahrenheit.put("103.0", "38.0");
    }

    /**
     * Looks the text up and falls back to the input itself when no entry exists. An out-of-range
     * value such as "40.0" therefore comes back as "40.0", still in Celsius, and a null input
     * returns null.
     */
    public static String centigrade2Fahrenheit(String centigrade) {
        String fahrenheit = fahrenheitByCentigrade.get(centigrade);
        if (fahrenheit == null) {
            return centigrade;
        }
        return fahrenheit;
    }

    /**
     * Applies the same fallback rule to the reverse table; for example, "73.0" gives "23.0", while
     * "73" gives "73".
     */
    public static String fahrenheit2Centigrade(String fahrenheit) {
        String centigrade = centigradeByFahrenheit.get(fahrenheit);
        if (centigrade == null) {
            return fahrenheit;
        }
        return centigrade;
    }
}
