package com.branoro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * String lookup tables between Celsius in 0.5 steps from 8.0 to 38.0 and Fahrenheit in whole
 * degrees from 44 to 103. There is no arithmetic fallback.
 */
public class TemperatureUtil {
    /**
     * Keys must match exactly, with one decimal: "8.0" finds "44", while "8" or "8.00" misses.
     */
    static Map<String, String> temperature = new HashMap<>();
    /**
     * Reverse keys carry ".0" but forward values do not. So "8.0" gives "44", and "44" fed back
     * misses and comes out as "44"; only "44.0" returns "8.0".
     */
    static Map<String, String> temperature2 = new HashMap<>();

    static {
        temperature.put("8.0", "44");
        temperature.put("8.5", "45");
        temperature.put("9.0", "46");
        temperature.put("9.5", "47");
        temperature.put("10.0", "48");
        temperature.put("10.5", "49");
        temperature.put("11.0", "50");
        temperature.put("11.5", "51");
        temperature.put("12.0", "52");
        temperature.put("12.5", "53");
        temperature.put("13.0", "54");
        temperature.put("13.5", "55");
        temperature.put("14.0", "56");
        temperature.put("14.5", "57");
        temperature.put("15.0", "58");
        temperature.put("15.5", "59");
        temperature.put("16.0", "60");
        temperature.put("16.5", "61");
        temperature.put("17.0", "62");
        temperature.put("17.5", "63");
        temperature.put("18.0", "64");
        temperature.put("18.5", "65");
        temperature.put("19.0", "66");
        temperature.put("19.5", "67");
        temperature.put("20.0", "68");
        temperature.put("20.5", "69");
        temperature.put("21.0", "70");
        temperature.put("21.5", "71");
        temperature.put("22.0", "72");
        temperature.put("22.5", "73");
        // 22.5 and 23.0 both map to 73, and 27.5 and 28.0 both map to 82. The reverse table gives
        // 23.0 and 28.0, so 22.5 and 27.5 do not round-trip.
        temperature.put("23.0", "73");
        temperature.put("23.5", "74");
        temperature.put("24.0", "75");
        temperature.put("24.5", "76");
        temperature.put("25.0", "77");
        temperature.put("25.5", "78");
        temperature.put("26.0", "79");
        temperature.put("26.5", "80");
        temperature.put("27.0", "81");
        temperature.put("27.5", "82");
        temperature.put("28.0", "82");
        temperature.put("28.5", "83");
        temperature.put("29.0", "84");
        temperature.put("29.5", "85");
        temperature.put("30.0", "86");
        temperature.put("30.5", "87");
        temperature.put("31.0", "88");
        temperature.put("31.5", "89");
        temperature.put("32.0", "90");
        temperature.put("32.5", "91");
        temperature.put("33.0", "92");
        temperature.put("33.5", "93");
        temperature.put("34.0", "94");
        temperature.put("34.5", "95");
        temperature.put("35.0", "96");
        temperature.put("35.5", "97");
        temperature.put("36.0", "98");
        temperature.put("36.5", "99");
        // 100 appears in neither table: 36.5 maps to 99 and 37.0 to 101, so "100.0" passes through
        // unchanged.
        temperature.put("37.0", "101");
        temperature.put("37.5", "102");
        temperature.put("38.0", "103");


        temperature2.put("44.0", "8.0");
        temperature2.put("45.0", "8.5");
        temperature2.put("46.0", "9.0");
        temperature2.put("47.0", "9.5");
        temperature2.put("48.0", "10.0");
        temperature2.put("49.0", "10.5");
        temperature2.put("50.0", "11.0");
        temperature2.put("51.0", "11.5");
        temperature2.put("52.0", "12.0");
        temperature2.put("53.0", "12.5");
        temperature2.put("54.0", "13.0");
        temperature2.put("55.0", "13.5");
        temperature2.put("56.0", "14.0");
        temperature2.put("57.0", "14.5");
        temperature2.put("58.0", "15.0");
        temperature2.put("59.0", "15.5");
        temperature2.put("60.0", "16.0");
        temperature2.put("61.0", "16.5");
        temperature2.put("62.0", "17.0");
        temperature2.put("63.0", "17.5");
        temperature2.put("64.0", "18.0");
        temperature2.put("65.0", "18.5");
        temperature2.put("66.0", "19.0");
        temperature2.put("67.0", "19.5");
        temperature2.put("68.0", "20.0");
        temperature2.put("69.0", "20.5");
        temperature2.put("70.0", "21.0");
        temperature2.put("71.0", "21.5");
        temperature2.put("72.0", "22.0");
        temperature2.put("73.0", "23.0");
        temperature2.put("74.0", "23.5");
        temperature2.put("75.0", "24.0");
        temperature2.put("76.0", "24.5");
        temperature2.put("77.0", "25.0");
        temperature2.put("78.0", "25.5");
        temperature2.put("79.0", "26.0");
        temperature2.put("80.0", "26.5");
        temperature2.put("81.0", "27.0");
        temperature2.put("82.0", "28.0");
        temperature2.put("83.0", "28.5");
        temperature2.put("84.0", "29.0");
        temperature2.put("85.0", "29.5");
        temperature2.put("86.0", "30.0");
        temperature2.put("87.0", "30.5");
        temperature2.put("88.0", "31.0");
        temperature2.put("89.0", "31.5");
        temperature2.put("90.0", "32.0");
        temperature2.put("91.0", "32.5");
        temperature2.put("92.0", "33.0");
        temperature2.put("93.0", "33.5");
        temperature2.put("94.0", "34.0");
        temperature2.put("95.0", "34.5");
        temperature2.put("96.0", "35.0");
        temperature2.put("97.0", "35.5");
        temperature2.put("98.0", "36.0");
        temperature2.put("99.0", "36.5");
        temperature2.put("101.0", "37.0");
        temperature2.put("102.0", "37.5");
        temperature2.put("103.0", "38.0");
    }

    /**
     * An unmatched value, including one out of range, comes back unchanged, so the result may
     * still be in Celsius; null returns null.
     */
    public static String centigrade2Fahrenheit(String centigrade) {
        String fahrenheit = temperature.get(centigrade);
        if (fahrenheit == null) {
            return centigrade;
        }
        return fahrenheit;
    }

    /**
     * Same pass-through rule: an unmatched value is returned as given, still in Fahrenheit.
     */
    public static String fahrenheit2Centigrade(String fahrenheit) {
        String centigrade = temperature2.get(fahrenheit);
        if (centigrade == null) {
            return fahrenheit;
        }
        return centigrade;
    }
}
