package com.branoro.api.command;

import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.Utils;

/**
 * Base of every appliance frame body, and the factory of the request and answer bodies.
 *
 * A frame is a 10-byte head, the body and a checksum byte:
 * 0xAA, length (frame length less one), appliance type, length ^ type, 0, 0, frame id 0,
 * frame protocol 0, the device protocol version, the message type (0x02 control, 0x03 query),
 * then the body, then the two's complement of the sum of every byte after 0xAA.
 * A body ends with its own CRC-8 (getCRC). The parsers drop the 10 head bytes and the checksum.
 */
public abstract class FactoryDataBody {
    public static final byte AIR_CONDITION = (byte) 0xAC;
    public static final int HEAD_LENGTH = 10;
    private static final byte FRAME_START = (byte) 0xAA;
    private static final byte MESSAGE_CONTROL = 0x02;
    private static final byte MESSAGE_QUERY = 0x03;

    /** Order number of the dehumidifier frames, shared by every body. */
    protected static int mOrder = 0;

    /** Device protocol version written into byte 8 of the head. */
    private byte protocol = 0;

    public abstract byte[] toBytes();

    public abstract Object toObject(byte[] body);

    public abstract void setDataBodyStatus(DeviceBean deviceBean);

    /**
     * The control body for an appliance type: 0xAC the air conditioner's 0x40 frame, 0xA1 the
     * dehumidifier's.
     */
    public static Object cmdRequest(byte type) {
        return cmdRequest(type, null);
    }

    public static Object cmdRequest(byte type, CmdB5 cmdB5) {
        if (type == fcCon.DEHUMI) {
            return new DataBodyDeHumiRequest();
        }
        return new DataBodyDevOld(0x40, cmdB5);
    }

    /**
     * The status query for an appliance type.
     */
    public static Object queryRequest(byte type) {
        if (type == fcCon.DEHUMI) {
            return new QueryBody(fcCon.DEHUMI, (byte) 0x81);
        }
        return new DataBodyDevOld(0x41);
    }

    /**
     * The 0x41 query that switches the air conditioner's display light and is answered with
     * its status.
     */
    public static Object cmdLightRequest() {
        return new QueryBody(AIR_CONDITION, (byte) 0x61);
    }

    /**
     * The parser of an appliance type's status answer; kind 0 is the status answer (0xC0 of
     * the air conditioner, 0xC8 of the dehumidifier).
     */
    public static Object cmdResponse(byte type, int kind) {
        if (type == fcCon.DEHUMI) {
            return new DataBodyDeHumiResponse();
        }
        return new DataResponseOld();
    }

    public byte getProtocol() {
        return protocol;
    }

    public void updateProtocol(byte protocol) {
        this.protocol = protocol;
    }

    public int getCRC(byte[] data, int len) {
        return Utils.getCRC(data, len);
    }

    /**
     * An air-conditioner body; a 0x41 body is a query, any other a control.
     */
    public byte[] addHead(byte[] body) {
        return addHead(body, AIR_CONDITION, body.length > 0 && body[0] == 0x41);
    }

    /**
     * A control body for the given appliance type.
     */
    public byte[] addHead(byte[] body, byte type) {
        return addHead(body, type, false);
    }

    /**
     * A property (0xB0) body: property frames are controls.
     */
    public byte[] addQueryB0Header(byte[] body, byte type) {
        return addHead(body, type, false);
    }

    public byte[] addHead(byte[] body, byte type, boolean query) {
        byte[] frame = new byte[HEAD_LENGTH + body.length + 1];
        byte length = (byte) (frame.length - 1);
        frame[0] = FRAME_START;
        frame[1] = length;
        frame[2] = type;
        frame[3] = (byte) (length ^ type);
        frame[8] = protocol;
        frame[9] = query ? MESSAGE_QUERY : MESSAGE_CONTROL;
        System.arraycopy(body, 0, frame, HEAD_LENGTH, body.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * The frame's last byte: the two's complement of the sum of every byte after 0xAA but the
     * last.
     */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) (-sum);
    }

    /**
     * The low byte of each of the first len values.
     */
    public byte[] toBytes(int[] data, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) data[i];
        }
        return bytes;
    }

    /**
     * For example, {0x0A, (byte) 0xFF} gives "0a ff".
     */
    public static String printHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(printHexString(b[i]));
        }
        return sb.toString();
    }

    public static String printHexString(byte b) {
        return String.format("%02x", b & 0xFF);
    }

    /**
     * A 22-byte status query: command 0x41, its sub-command, 0xFF, 0x02 (or 0x03 for the
     * dehumidifier), the order number and the CRC.
     */
    private static class QueryBody extends FactoryDataBody {
        private final byte type;
        private final byte subCommand;

        QueryBody(byte type, byte subCommand) {
            this.type = type;
            this.subCommand = subCommand;
        }

        @Override
        public byte[] toBytes() {
            byte[] body = new byte[22];
            body[0] = 0x41;
            body[1] = subCommand;
            body[3] = (byte) 0xFF;
            body[4] = type == fcCon.DEHUMI ? (byte) 0x03 : (byte) 0x02;
            mOrder++;
            body[20] = (byte) mOrder;
            body[21] = (byte) getCRC(body, body.length - 1);
            return addHead(body, type, true);
        }

        @Override
        public Object toObject(byte[] body) {
            return null;
        }

        @Override
        public void setDataBodyStatus(DeviceBean deviceBean) {
        }
    }
}
