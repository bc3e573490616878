/*
 * Pins the byte layout of the air conditioner's control and status frames. The helpers build a
 * DeviceStatus with power on and fan speed 40, then turn it into a framed 0x40 control through
 * FactoryDataBody.cmdRequest for type 0xAC. The first test reads fields at fixed offsets, then
 * feeds a hand-made 0xC0 answer through the 0xAC response parser to check that the same values
 * come back. Further cases cover out-of-range and Fahrenheit set temperatures, query frames for
 * 0xAC and 0xA1, and a command that DataBodyDevOld builds nothing for.
 */
package com.branoro.api.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AirConditionFrameTest {

    /**
     * half is stored as setTemperature_dot, the half-degree flag.
     */
    private static DeviceStatus status(int mode, float temperature, int half) {
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = 1;
        status.mode = (byte) mode;
        status.setTemperature = temperature;
        status.setTemperature_dot = (byte) half;
        status.fanSpeed = 40;
        return status;
    }

    private static byte[] control(DeviceStatus status) {
        DataBodyDevOld body = (DataBodyDevOld) FactoryDataBody.cmdRequest((byte) 0xAC, null);
        body.setDataBodyStatus(status);
        return body.toBytes();
    }

    @Test
    public void controlFrameCarriesModeAndTemperatureAndStatusFrameReadsThemBack() {
        byte[] frame = control(status(2, 24, 1));

        // head: start, length, appliance type, sync check, ..., control message
        assertEquals(10 + 25 + 1, frame.length);
        assertEquals((byte) 0xAA, frame[0]);
        // The length byte counts every byte after the start byte: 36 - 1 = 35.
        assertEquals((byte) (frame.length - 1), frame[1]);
        assertEquals((byte) 0xAC, frame[2]);
        // The sync check is the length byte XOR the appliance type.
        assertEquals((byte) (frame[1] ^ frame[2]), frame[3]);
        assertEquals(0x02, frame[9]);
        // The body spans frame bytes 10 to 34 and leaves out the trailing frame checksum, so
        // body[0] is frame[10].
        byte[] body = Arrays.copyOfRange(frame, 10, frame.length - 1);
        assertEquals(0x40, body[0]);
        assertEquals(0x43, body[1]); // power on with the fixed bits 1 and 6
        // 0x58 is built as mode 2 shifted into the top three bits (0x40), plus the half-degree bit
        // 0x10, plus the offset 24 - 16 = 8.
        assertEquals(0x58, body[2]); // mode 2, half degree, 24 - 16
        assertEquals(40, body[3]);
        assertEquals(12, body[18]); // 24 in the 5-bit field
        // The body's last byte is a CRC over the body bytes before it; the frame's last byte is a
        // checksum over the whole frame.
        assertEquals((byte) Utils.getCRC(body, body.length - 1), body[body.length - 1]);
        assertEquals(FactoryDataBody.checksum(frame), frame[frame.length - 1]);

        // the appliance answers with a 0xC0 status of the same values
        byte[] answer = new byte[24];
        // Byte 1 carries power. Bytes 2 and 3 copy the control's mode/temperature and fan bytes,
        // and byte 13 copies body[18].
        answer[0] = (byte) 0xC0;
        answer[1] = 0x01;
        answer[2] = body[2];
        answer[3] = body[3];
        // 94 is expected to decode as (94 - 50) / 2 = 22 °C.
        answer[11] = (byte) (50 + 2 * 22); // indoor 22 °C
        answer[13] = body[18];
        DataResponseOld parser = (DataResponseOld) FactoryDataBody.cmdResponse((byte) 0xAC, 0);
        // addHead wraps the bare body in a frame head so toObject can parse it as a received
        // frame.
        DeviceStatus read = (DeviceStatus) parser.toObject(parser.addHead(answer));

        assertEquals(1, read.powerStatus);
        assertEquals(2, read.mode);
        assertEquals(24f, read.setTemperature, 0f);
        assertEquals(1, read.setTemperature_dot);
        assertEquals(40, read.fanSpeed);
        assertEquals(22d, read.indoor_temp, 0d);
    }

    @Test
    public void temperaturesOutsideTheRangeAreSentAsTheLowestOffsetAndFahrenheitIsConverted() {
        // frame[12] is body byte 2, so 0x41 is mode bits 0x40 plus offset 1 with no half degree.
        assertEquals(0x41, control(status(2, 40, 0))[12]); // 40 - 16 > 14: offset 1
        // 77 °F is 25 °C: offset 9, no half degree
        byte[] fahrenheit = control(status(2, 77, 0));
        // 0x49 is mode bits 0x40 plus offset 9, the offset for 25 °C.
        assertEquals(0x49, fahrenheit[12]);
        assertEquals(13, fahrenheit[28]);
    }

    @Test
    public void queriesAreFramedAsQueriesAndUnknownCommandsBuildNothing() {
        byte[] query = ((FactoryDataBody) FactoryDataBody.queryRequest((byte) 0xAC)).toBytes();
        // A query is framed with message type 0x03 and command 0x41 as the first body byte.
        assertEquals(0x03, query[9]);
        assertEquals(0x41, query[10]);
        byte[] dehumidifier = ((FactoryDataBody) FactoryDataBody.queryRequest((byte) 0xA1)).toBytes();
        assertEquals((byte) 0xA1, dehumidifier[2]);
        assertEquals(0x03, dehumidifier[9]);
        // For command 0x42, toBytes returns null instead of a frame.
        assertNull(new DataBodyDevOld(0x42).toBytes());
        // Each byte becomes two uppercase hex digits, and 0xFF stays "FF" without sign extension.
        assertArrayEquals(new String[]{"0A", "FF"}, Utils.parseBytes2HexStr(new byte[]{0x0A, (byte) 0xFF}));
    }
}
