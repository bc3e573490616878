// Stand-in for an appliance reached through the vendor's IoT cloud (com.branoro.iot.sdk, not
// served): it takes the command frames the app sends, applies them to its state and answers with
// its status frame. AirConditioner and Dehumidifier are the two kinds; see Cloud for the whole.
package com.branoro.iot.sdk.openapi;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A frame is the app's own (api.command.FactoryDataBody): a 10-byte head, the body (command byte
 * first, CRC-8 last) and a checksum. The answer is framed the same way, with the request's
 * appliance type and message type.
 *
 * Besides its status frames (in the subclasses) every appliance keeps properties by 16-bit id:
 * - 0xB0 sets them. Body: B0, count, then per property id low, id high, length, value; answer:
 *   B0, count, then per property id low, id high, result 0, length, value; CRC.
 * - 0xB1 reads them. Body: B1, count, then per property id low, id high; answer as for B0, with
 *   the stored value (one zero byte when never set).
 * - 0xB5 asks for the capabilities. Answer: B5, count, then per item id low, id high, length,
 *   value; CRC (the layout bean.command.CmdB5 and api.command.DeHumiFunctions read).
 * A frame of type 0xFF is for the appliance's network module, which knows its factory reset.
 */
abstract class Appliance {
    private static final int HEAD_LENGTH = FactoryDataBody.HEAD_LENGTH;
    private static final byte MESSAGE_QUERY = 0x03;
    /** Frame type of the appliance's network module, and its factory-reset command. */
    private static final byte MODULE = (byte) 0xFF;
    private static final byte MODULE_RESET = (byte) 0x83;

    /** The project's own framing, used to frame the answers. */
    private static final FactoryDataBody FRAMING = new FactoryDataBody() {
        @Override
        public byte[] toBytes() {
            return null;
        }

        @Override
        public Object toObject(byte[] body) {
            return null;
        }

        @Override
        public void setDataBodyStatus(DeviceBean deviceBean) {
        }
    };

    final String id;
    final String type;
    final String subType;
    final String sn;
    String name;
    String description = "";
    final Cloud.Account owner;
    /** Accounts the owner shared the appliance with. */
    final Set<Cloud.Account> users = new LinkedHashSet<>();
    /** Set when a frame changed the state; read and cleared by takeChanged. */
    boolean changed;
    final Map<Integer, byte[]> properties = new TreeMap<>();

    Appliance(String id, String type, String subType, String name, Cloud.Account owner) {
        this.id = id;
        this.type = type;
        this.subType = subType;
        this.name = name;
        this.owner = owner;
        this.sn = "SN" + type.substring(2) + id;
    }

    abstract byte typeByte();

    /** The capability items of the 0xB5 answer: id low, id high, length, value, ... */
    abstract byte[] capabilities();

    /** The answer body (its last byte left for the CRC) to a status command, or null. */
    abstract byte[] answerStatus(byte[] body);

    /**
     * The answer frame to a command frame, or null when the frame is not one for this appliance
     * or not a command it knows.
     */
    byte[] answer(byte[] frame) {
        if (frame == null || frame.length < HEAD_LENGTH + 2 || frame[0] != (byte) 0xAA
                || (frame[2] != typeByte() && frame[2] != MODULE)
                || (frame[1] & 0xFF) != frame.length - 1
                || frame[frame.length - 1] != FactoryDataBody.checksum(frame)) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(frame, HEAD_LENGTH, frame.length - 1);
        if (frame[2] == MODULE) {
            // The network module's factory reset (0x83) is acknowledged with the same command.
            return body[0] == MODULE_RESET
                    ? frame(new byte[]{MODULE_RESET, 0}, MODULE, frame[9]) : null;
        }
        if (body.length < 2) {
            return null;
        }
        byte[] answer;
        switch (body[0] & 0xFF) {
            case 0xB0:
                answer = setProperties(body);
                break;
            case 0xB1:
                answer = readProperties(body);
                break;
            case 0xB5:
                answer = capabilityAnswer();
                break;
            default:
                answer = answerStatus(body);
                break;
        }
        return answer == null ? null : frame(answer, typeByte(), frame[9]);
    }

    /** Closes an answer body with its CRC and frames it with the request's message type. */
    private static byte[] frame(byte[] answer, byte type, byte messageType) {
        answer[answer.length - 1] = (byte) Utils.getCRC(answer, answer.length - 1);
        return FRAMING.addHead(answer, type, messageType == MESSAGE_QUERY);
    }

    boolean takeChanged() {
        boolean was = changed;
        changed = false;
        return was;
    }

    private byte[] setProperties(byte[] body) {
        ByteArrayOutputStream out = startAnswer((byte) 0xB0);
        int count = 0;
        int pos = 2;
        // The last body byte is the CRC; a property that runs into it ends the list.
        for (int i = 0; i < (body[1] & 0xFF) && pos + 3 <= body.length - 1; i++) {
            int length = body[pos + 2] & 0xFF;
            if (pos + 3 + length > body.length - 1) {
                break;
            }
            int propertyId = (body[pos] & 0xFF) | (body[pos + 1] & 0xFF) << 8;
            byte[] value = Arrays.copyOfRange(body, pos + 3, pos + 3 + length);
            properties.put(propertyId, value);
            writeProperty(out, propertyId, value);
            count++;
            pos += 3 + length;
        }
        changed = count > 0;
        return endAnswer(out, count);
    }

    private byte[] readProperties(byte[] body) {
        ByteArrayOutputStream out = startAnswer((byte) 0xB1);
        int count = 0;
        int pos = 2;
        for (int i = 0; i < (body[1] & 0xFF) && pos + 2 <= body.length - 1; i++) {
            int propertyId = (body[pos] & 0xFF) | (body[pos + 1] & 0xFF) << 8;
            byte[] value = properties.get(propertyId);
            writeProperty(out, propertyId, value != null ? value : new byte[1]);
            count++;
            pos += 2;
        }
        return endAnswer(out, count);
    }

    private byte[] capabilityAnswer() {
        byte[] items = capabilities();
        int count = 0;
        for (int pos = 0; pos < items.length; pos += 3 + items[pos + 2]) {
            count++;
        }
        byte[] answer = new byte[2 + items.length + 1];
        answer[0] = (byte) 0xB5;
        answer[1] = (byte) count;
        System.arraycopy(items, 0, answer, 2, items.length);
        return answer;
    }

    private static ByteArrayOutputStream startAnswer(byte command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(command);
        out.write(0);
        return out;
    }

    private static void writeProperty(ByteArrayOutputStream out, int propertyId, byte[] value) {
        out.write(propertyId & 0xFF);
        out.write(propertyId >> 8 & 0xFF);
        out.write(0);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] endAnswer(ByteArrayOutputStream out, int count) {
        out.write(0);
        byte[] answer = out.toByteArray();
        answer[1] = (byte) count;
        return answer;
    }
}
