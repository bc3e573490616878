/*
 * Holds a device's feature flags and motor type, filled by decoding a capability reply.
 * getDeviceBean skips the 10-byte header, checks that the body begins with 0xB5, and walks a list
 * of id-length-value records. setFuncEnable maps each record in group 0x02 onto a field of a new
 * instance. Fields that are not reported keep their declared defaults.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.Arrays;

public class DeHumiFunctions extends DeviceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean Pumb = false;
	public boolean Anion = false;
	public boolean AutoDehumi = false;
	public boolean DryClothes = false;
	public boolean DirtyFilter = false;
	public boolean Pure = false;
	public boolean MouldProof = false;
	public boolean ECO = false;

	/**
	 * Defaults to 1 (Motor_wuji). A record 0x10 stores its raw signed byte here, so values above
	 * 127 become negative.
	 */
	public int MotorType = 1;

	public boolean hasWaterFullAdjust = false;
	/** 水满类型 **/
	public byte waterFullAdjustType = 0;

	/** 干衣风 **/
	public boolean BlowingIn = false;
	/** 氛围灯 **/
	public boolean AtmosphereLight = false;
	/** 上下扫风 **/
	public boolean UpDownWind = false;
	/** 过滤网 **/
	public boolean filterScreen = false;
	
	/** 统一纯净健康 **/
	public boolean hasPureFeature = false;

	public static final int Motor_normal = 0;
	public static final int Motor_wuji = 1;
	public static final int Motor_Level1 = 2;
	public static final int Motor_Level2 = 3;
	public static final int Motor_Level3 = 4;
	public static final int Motor_Level4 = 5;
	public static final int Motor_Level5 = 6;
	public static final int Motor_Level6 = 7;
	public static final int Motor_Level7 = 8;

	public static final int Water_Level1 = 1;
	public static final int Water_Level2 = 2;
	public static final int Water_Level3 = 3;
	public static final int Water_Level4 = 4;
	public static final int Water_Level100 = 100;

	/**
	 * Sets only these four flags and the motor type, and leaves all other fields unchanged.
	 */
	public void setAsDefault() {
		Pumb = true;
		Anion = true;
		AutoDehumi = true;
		DryClothes = true;
		MotorType = Motor_Level4;

	}

	@Override
	public String toString() {
		// Builds a JSON-style string that covers only eight of the fields.
		return "{\"Pumb\":" + Pumb + ",\"MotorType\":" + MotorType + ",\"Anion\":" + Anion + ",\"AutoDehumi\":"
				+ AutoDehumi + ",\"DryClothes\":" + DryClothes + ",\"Pure\":" + Pure + ",\"MouldProof\":" + MouldProof
				+ ",\"ECO\":" + ECO + "}";
	}

	@Override
	public DeviceBean getDeviceBean(byte[] aData) {
		Log.d("rawData", "result = " + printHexString(aData));

		DeHumiFunctions fuc = new DeHumiFunctions();

		// Inputs shorter than 12 bytes yield an instance with default values.
		if (aData.length < 12) {
			return fuc;
		}

		// The header is dropped but the last byte is kept. The bounds check below stops any record
		// from extending into that last byte.
		aData = Arrays.copyOfRange(aData, 10, aData.length);

		byte checksum = aData[aData.length - 1];

		if (aData[0] != (byte) 0xb5) {
			return fuc;
		}

		// get total function size
		byte typeSize = aData[1];

		// Each record is id at offset-2, group at offset-1, length at offset and value from
		// offset+1. For B5 02 1D 02 01 01 1E 02 01 00 cs, the first record is Pumb=1, the next
		// length byte is at 4 + 4 = 8 and gives Anion=0, and the count then reaches 2.
		int offset = 4;
		int count = 0;

		while (offset < aData.length) {
			byte d2 = aData[offset - 2];
			byte d1 = aData[offset - 1];
			byte length = aData[offset];
			// A length byte of 0, or of 128 and above (negative as a signed byte), ends parsing.
			// So does a record that would reach the final byte.
			if (length <= 0 || offset + length >= aData.length) {
				break;
			}
			byte[] data = new byte[length];
			// Only the first value byte is copied, so longer records are reduced to one byte.
			data[0] = aData[offset + 1];
			setFuncEnable(d1, d2, data, fuc); // set the value of that function
			offset += (1 + length + 2);
			count++;
			if (count == typeSize) {
				break;
			}
		}

		return fuc;
	}

	/**
	 * Writes each byte as two lowercase hex digits followed by a comma, for example {1, -1} gives
	 * "01,ff,".
	 */
	public static String printHexString(byte[] b) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			stringBuilder.append(hex + ",");
		}
		return stringBuilder.toString();
	}

	private void setFuncEnable(byte d1, byte d2, byte[] data, DeHumiFunctions fuc) {
		L.i("JUNEKWOKDUB5",
				"d1 = " + Integer.toHexString(d1) + "  d2 = " + Integer.toHexString(d2) + "  data = " + Arrays.toString(data));

		// Records in any group other than 0x02 are ignored.
		if (d1 == (byte) 0x02) {
			switch (d2) {
			case 0x1D:
				fuc.Pumb = data[0] == (byte) 1 ? true : false;
				break;
			case 0x1E:
				fuc.Anion = data[0] == (byte) 1 ? true : false;
				break;
			case 0x1F:
				fuc.AutoDehumi = data[0] == (byte) 1 ? true : false;
				break;
			case 0x20:
				fuc.DryClothes = data[0] == (byte) 1 ? true : false;
				break;
			case 0x10:
				fuc.MotorType = data[0];
				break;
			case 0x17:
				if(data[0] != 0) {
					fuc.filterScreen = true;
				} else {
					fuc.filterScreen = false;
				}
				
				break;
			case 0x2D:
				fuc.hasWaterFullAdjust = data[0] == 0 ? false : true;
				fuc.waterFullAdjustType = data[0];
				break;
			case 0x24:
				fuc.AtmosphereLight = data[0] == 1 ? true : false;
				break;
			case 0x15:
				// The presence of this record sets the flag whatever its value.
				fuc.UpDownWind = true;
				Log.d("UpDownWind", data[0]+"" );
				break;
			case 0x14:
				// Value 3 sets both Pure and MouldProof, while 1 and 2 set one each and 4 sets
				// BlowingIn.
				switch (data[0]) {
				case 3:
					fuc.Pure = true;
					fuc.MouldProof = true;
					break;
				case 1:
					fuc.Pure = true;
					break;
				case 2:
					fuc.MouldProof = true;
					break;
				case 4:
					fuc.BlowingIn = true;
					break;
				default:
					break;
				}
				break;
			case 0x12:
				// Only value 3 turns ECO on. Values 0 to 2 turn it off, and any other value leaves
				// it unchanged.
				switch (data[0]) {
				case 0:
				case 1:
				case 2:
					fuc.ECO = false;
					break;
				case 3:
					fuc.ECO = true;
					break;
				default:
					break;
				}
				break;
			case 0x54:
				fuc.hasPureFeature = data[0] == 1 ? true : false;
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

}
