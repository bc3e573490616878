/*
 * Builds a B1 query frame listing one pair for each feature flag set on a CmdB5. The constructor
 * stores the CmdB5, sets type to 0xB1 and fills the pair list at once. toBytes then only
 * serializes that list: B1, pair count, the pairs, then the getCRC byte, wrapped by addHead with
 * 0xac.
 */
package com.branoro.api.command;

import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

public class DataBodyDevB1 extends DataBodyQueryB1 {


    /**
     * cmd type 要设置0xb1
     *
     * @param cmdB5
     */
    public DataBodyDevB1(CmdB5 cmdB5) {
        // Must be assigned before initData runs, since initData reads mB5.
        this.mB5 = cmdB5;
        this.type = 0xB1;
        initData();
    }

    /**
     * Read only in initData, so flag changes after construction do not alter the built list.
     */
    CmdB5 mB5;
    /**
     * Each feature adds two bytes, an id and a second byte, so the size stays even and size / 2 is
     * the pair count.
     */
    List<Byte> mList;//双字节命令list
    private void initData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        // A null CmdB5 leaves the list empty, giving the three-byte body B1, 00, CRC.
        if (mB5 == null) {
            return;
        }

        if (mB5.hasBlowingPeople) {//有吹人
            mList.add((byte) 0x32);
            mList.add((byte) 0x00);
        }
        if (mB5.hasAvoidPeople) {//有避人
            mList.add((byte) 0x33);
            mList.add((byte) 0x00);
        }
        if (mB5.hasSelfClean) {//有自清洁
            mList.add((byte) 0x39);
            mList.add((byte) 0x00);
        }
        if (mB5.hasOneKeyNoWindOnMe) {// 有一键无风感 66
            mList.add((byte) 0x42);
            mList.add((byte) 0x00);
        }
        if (mB5.hasBreeze) {
            mList.add((byte) 0x43);
            mList.add((byte) 0x00);
        }
        if (mB5.hasSmartEye) {
            mList.add((byte) 0x30);
            mList.add((byte) 0x00);
        }
        if (mB5.hasBuzzer) {
            mList.add((byte) 0x2c);
            mList.add((byte) 0x02);
        }
        if (mB5.hasAutoClearHumidity || mB5.hasHandClearHumidity) {//湿度
            mList.add((byte) 0x15);
            mList.add((byte) 0x00);
        }
        if (mB5.hasVerticalWind) {//up-down wind  9
            mList.add((byte) 0x09);
            mList.add((byte) 0x00);
        }
        if (mB5.hasHorizontalWind) {//leftright wind 10
            mList.add((byte) 0x0a);
            mList.add((byte) 0x00);
        }

        // 0x30 can appear twice, as 30 00 from hasSmartEye and 30 02 from isFourDirection; both
        // pairs are kept.
        if (mB5.isTwins) {
            mList.add((byte) 0x31);
            mList.add((byte) 0x02);
        }
        if (mB5.isFourDirection) {
            mList.add((byte) 0x30);
            mList.add((byte) 0x02);
        }
        if (mB5.hasJetCool) {//动力速冷
            mList.add((byte) 0x67);
            mList.add((byte) 0x00);
        }
        if (mB5.hasFreshAir) {//hasFreshAir
            mList.add((byte) 0x4B);
            mList.add((byte) 0x00);
        }
    }

    @Override
    public byte[] toBytes() {
        // Example: with only hasBlowingPeople and hasBuzzer set, the list is 32 00 2C 02, so data
        // is B1, 02, those four bytes and the CRC, seven bytes before the header.
        if (type == 0xB1 && mList != null) {
            byte[] data = new byte[3 + mList.size()];
            data[0] = (byte) 0xB1;
            data[1] = (byte) (mList.size() / 2);
            for (int i = 0; i < mList.size(); i++) {
                data[2 + i] = mList.get(i);
            }
            data[data.length - 1] = (byte) getCRC(data, data.length - 1);
            data = addHead(data,(byte)0xac, true);
            return data;
        }
        // Reached only when type no longer equals 0xB1 or mList is null.
        return null;
    }


}
