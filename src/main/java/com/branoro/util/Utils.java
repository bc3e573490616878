package com.branoro.util;

/**
 * Byte helpers of the appliance frames.
 */
public class Utils {

    /**
     * CRC-8 (polynomial 0x31, reflected, initial value 0) over the first len bytes of data: the
     * check byte that closes a frame body.
     */
    public static int getCRC(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x01) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * Each byte as two uppercase hex digits, e.g. {0x0A, (byte) 0xFF} gives ["0A", "FF"].
     */
    public static String[] parseBytes2HexStr(byte[] data) {
        String[] hex = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            hex[i] = String.format("%02X", data[i] & 0xFF);
        }
        return hex;
    }
}
