/*
 * Builds the B5 capability query and decodes the device's reply into a set of feature flags and
 * temperature limits. toBytes yields a four-byte request. A reply passes through getDeviceBean or
 * getB5DeviceBean, which trims the frame, walks its length-prefixed records and hands each record
 * to setFuncEnable. setFuncEnable switches on the two id bytes and sets public fields on the
 * target bean. The preset methods (setBaseFunc, toSubCool, toOnlyCool, toOnlyHot, toAllEnable)
 * overwrite a fixed group of those same flags directly, without parsing, and the four to* presets
 * return the bean so calls can be chained.
 */
package com.branoro.bean.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

/** B5 命令：查询并解析设备支持的功能 */
public class CmdB5 extends DeviceBean implements Serializable {
	/**
	 * Nine consecutive codes from 0 to 8; setFuncEnable's 0x14 record accepts the same range of
	 * values for hotcold.
	 */
	public static final int COLD_AC = 0;
	public static final int COLD_HOT_AC = 1;
	public static final int HOT_AC = 2;
	public static final int COLD_AC_SUB = 3;
	public static final int COLD_AC_SUB_COLD_HOT = 4;
	public static final int COLD_AC_SUB_COLD = 5;
	public static final int COLD_AC_SUB_COLD_HOT_6 = 6;
	public static final int COLD_AC_SUB_COLD_HOT_7 = 7;
	public static final int COLD_AC_SUB_COLD_8 = 8;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starting values for all six *_adjust_* limits, used until a 0x25 record replaces them.
	 */
	public static final int DEFAULT_MAX_TEMP = 30;
	public static final int DEFAULT_MIN_TEMP = 16;

	public static final int MAX_TEMP = 38;
	public static final int MIN_TEMP = 8;

	/*****
	 * 状态相关
	 */
	private boolean power = true;
	private boolean mode = true;
	private boolean temperature = true;
	private boolean windSpeed = true;
	private boolean airCheck = false;

	private boolean indoor_temperature = false;
	private boolean turbo = false;
	private boolean outdoor_temperature = false;

	/**
	 * Field initialisers act as defaults for any capability the reply does not mention, because
	 * parsing only assigns fields whose record is present.
	 */
	public boolean updownFan = false;
	public boolean leftrightFan = true;
	public boolean eco = false;
	public boolean special_eco = false;
	public boolean eightHot = false;
	public boolean unitChangeable = true;
	public boolean selfcheck = true;

	public boolean cool = true;
	public boolean hot = true;
	public boolean dry = true;
	public boolean auto = true;
	public boolean wind = true;

	public boolean mutilTemp = true;

	public int hotcold;
	
	//测电
	public boolean powerCal = false;
	public boolean powerCalSetting = false;
	public boolean powerCalBCD = false;
	public boolean nestCheck = false;
	public boolean nestNeedChange = false;

	private boolean dishui = false;
	public boolean dianfure = false;
	public boolean strongCool = true;
	public boolean strongHot = false;
	public boolean hasNoWindFeel = false;
	public boolean hasAutoClearHumidity = false;
	public boolean hasHandClearHumidity = false;

	public int cool_adjust_up_temp = DEFAULT_MAX_TEMP;
	public int cool_adjust_down_temp = DEFAULT_MIN_TEMP;
	public int auto_adjust_up_temp = DEFAULT_MAX_TEMP;
	public int auto_adjust_down_temp = DEFAULT_MIN_TEMP;
	public int hot_adjust_up_temp = DEFAULT_MAX_TEMP;
	public int hot_adjust_down_temp = DEFAULT_MIN_TEMP;
	public boolean isHavePoint = false;

	public byte zNum = 0;
	public int leftNum = 0;
	public boolean hasBlowingPeople = false;
	public boolean hasAvoidPeople = false;
	public boolean hasSelfClean = false;
	public boolean hasOneKeyNoWindOnMe = false;
	public boolean hasBreeze = false;
	public boolean hasSmartEye = false;
	public boolean hasIndoorHumidity = false;
	public int lightType = 0;
	public boolean hasBuzzer = false;
	public boolean hasHorizontalWind = false;
	public boolean hasVerticalWind = false;
	public boolean isTwins=false;
	public boolean isFourDirection = false;
	public boolean hasJetCool = false;
	public boolean hasFreshAir = false;
	public boolean isJetCoolEnable = false;
	public boolean isFreshAirEnable = false;
	public int fresh_air_switch = 0;
	public int fresh_air_speed = 0;
	public int fresh_air_temp = 0;
	public int fresh_air_mode = 0;
	public boolean hasGear = false;
	public boolean hasION = false;
	public boolean hasNoWindSpeed;
	public boolean hasBreezeOption = false;
	public boolean cascadeEnable = false;
	public byte hasWindSpeed;

	/**
	 * Resets only the core mode and function flags. The has* flags, the temperature limits and the
	 * parsed counters are left untouched, and turbo becomes true even though its field default is
	 * false.
	 */
	public void setBaseFunc() {
	 	power = true;
		mode = true;
		temperature = true;
		windSpeed = true;
		airCheck = false;
		unitChangeable = true;
		eco = false;
		indoor_temperature = false;
		turbo = true;
		outdoor_temperature = false;
		updownFan = false;
		leftrightFan = false;
		eightHot = false;
	
		cool=true;
		hot=true;
		dry=true;
		auto=true;
		wind = true;
		mutilTemp = true;
		
		powerCal = false;
		
		strongCool = true;
		strongHot = false;
	}
	
	/**
	 * Each preset assigns only the flags it lists. Any flag it skips (such as wind or the has*
	 * group) keeps its current value.
	 */
	public CmdB5 toSubCool() {
		auto = false;
		hot = false;
		eightHot = false;
		cool = true;
		dry = false;
		eco = true;
		leftrightFan = true;
		unitChangeable = true;
		turbo = true;
		strongCool = true;
		return this;
	}
	
	public CmdB5 toOnlyCool() {
		auto = true;
		hot = false;
		eightHot = false;
		cool = true;
		dry = true;
		eco = true;
		leftrightFan = true;
		unitChangeable = true;
		turbo = true;
		strongCool = true;
		return this;
	}
	
	public CmdB5 toOnlyHot() {
		auto = true;
		cool = false;
		dry = false;
		hot = true;
		eightHot = true;
		eco = true;
		leftrightFan = true;
		unitChangeable = true;
		turbo = true;
		strongCool = true;
		return this;
	}
	
	public CmdB5 toAllEnable() {
		auto = true;
		hot = true;
		eightHot = true;
		cool = true;
		dry = true;
		eco = true;
		leftrightFan = true;
		unitChangeable = true;
		turbo = true;
		strongCool = true;
		return this;
	}

	/**
	 * Builds the query frame {0xB5, 1, 0x11, crc}. A copy is passed to getCRC with length 3, so
	 * the checksum covers only the first three bytes, and the trailing slot is still 0 in the
	 * array passed to it.
	 */
	@Override
	public byte[] toBytes() {
		byte[] zeroByte = null;
		zeroByte = new byte[] { (byte) 0xB5,1, 0x11, 0 };
		zeroByte[3] = (byte) Utils.getCRC(zeroByte.clone(), 3);
		return zeroByte;

	}

	/**
	 * Masks each byte with 0xFF so negative bytes print as two hex digits rather than a
	 * sign-extended int, then pads single digits. For example, {0x0A, (byte)0xB5} gives "0a,b5".
	 * An empty array gives "".
	 */
	public static String printHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex);

			if (i != (b.length - 1)) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Fills the given bean, or a new one when cmdB5 is null, so a reused bean keeps any field this
	 * reply does not set. The reply must be at least 12 bytes long: with fewer than 11,
	 * copyOfRange throws, and with exactly 11 the trimmed array is empty and realResult[0] throws.
	 */
	public CmdB5 getB5DeviceBean(byte[] result, CmdB5 cmdB5) {
		String strResult = printHexString(result);
		L.i("rawData", "result = " + strResult);
		if (cmdB5 == null) {
			cmdB5 = new CmdB5();
		}
		cmdB5.setB5HexStringRecord(strResult);
		// Drops the first 10 bytes and the final byte of the frame; only the bytes in between are
		// parsed.
		byte[] realResult = Arrays.copyOfRange(result, 10, result.length - 1);
		L.d("rawData", "realResult[0] = " + realResult[0]);
		// 最后一个成功解析的数据项的结束位置
		int i = 0;
		// indexIn2 always points at a record's length byte. The record's two id bytes sit just
		// before it, and its data follows it.
		int indexIn2 = i;
		if (realResult[0] == (byte) 0xB5) {
			// Position 4 is the first length byte, with d2 at 2 and d1 at 3; index 1 is not read
			// here. For example, {B5, x, 0x14, 0x02, 0x01, 0x01, ...} gives d2=0x14, d1=0x02 and
			// one data byte 0x01, after which i=5 and indexIn2=8.
			indexIn2 = 4;
			// The loop never reads a length from the final byte of realResult.
			while (indexIn2 < realResult.length-1) {
				byte d2 = realResult[indexIn2 - 2];
				byte d1 = realResult[indexIn2 - 1];
				L.d("rawData", "d2 = " + d2);
				L.d("rawData", "d1 = " + d1);
				byte length = realResult[indexIn2];
				L.d("rawData", "length = " + length);
				// Bytes are signed, so a length of 0x80 or above is negative and is skipped as an
				// empty record. i is not advanced here, so it keeps marking the end of the last
				// record that had data.
				if (length <= 0) {// 没有数据，跳过该项
					indexIn2 += 3;
					continue;
				}
				try {
					// If the data runs past the end of realResult, or setFuncEnable indexes past a
					// short record, the exception ends the loop. Fields already assigned stay set.
					byte[] data = new byte[length];
					for (int j = 0; j < length; j++) {
						data[j] = realResult[indexIn2 + j + 1];
					}
					setFuncEnable(d1, d2, data, cmdB5);
					// Moves i to the last data byte of this record, then moves indexIn2 three
					// bytes beyond it to the next length byte.
					i = indexIn2 + length;
					indexIn2 = i + 3;
					
				} catch (Exception e) {
					L.d("rawData",e.getMessage());
					break;
				}

			}
		}

		// Counts the bytes after the last parsed record. If the first byte was not 0xB5, i stays 0
		// and this is length-1. For example, with length 12 and i=5 this gives 6, so zNum =
		// realResult[9].
		int leftNum = realResult.length - (i + 1);
		L.d("rawData", "cmdB5.leftNum = " + leftNum);
		// Below 3, leftNum is not assigned, so a reused bean keeps its previous leftNum while zNum
		// is reset to 0.
		if (leftNum >= 3) {
			cmdB5.leftNum = leftNum;
			cmdB5.zNum = realResult[realResult.length-3];
		} else {
			cmdB5.zNum = 0;
		}
		L.d("rawData", "cmdB5.zNum = " + cmdB5.zNum);
		return cmdB5;
	}

	/**
	 * Always parses into a fresh bean by passing null; the hex string is built and logged twice on
	 * this path.
	 */
	@Override
	public DeviceBean getDeviceBean(byte[] result) {
		String strResult = printHexString(result);
		L.d("rawData", "result = " + strResult);
		return getB5DeviceBean(result, null);

	}

	/**
	 * 支持设备属性标识
	 */
	private void setFuncEnable(byte d1, byte d2, byte[] data, CmdB5 cmdB5) {
		// Only d1 values 0x02 and 0x00 are handled; any other group, or an unlisted d2, changes
		// nothing. Every case reads data[0], which the caller guarantees exists because empty
		// records are skipped.
		L.i("JUNEKWOKB5", "d1 = " + Integer.toHexString(d1) + "  d2 = " + Integer.toHexString(d2) + "  data = "+Arrays.toString(data));

		// The same d2 means different things in the two groups. For example, 0x32 sets isTwins
		// under 0x02 but hasBlowingPeople under 0x00.
		if (d1 == 0x02) {
			switch (d2) {
			case 0x10:
				// Only the value 1 sets hasNoWindSpeed, while the raw byte is kept unchanged in
				// hasWindSpeed.
				cmdB5.hasNoWindSpeed = data[0] == 0x01 ? true : false;
				cmdB5.hasWindSpeed = data[0];
				break;
			case 0x22:
				// Inverted test: 0 means changeable, and any other value means not.
				cmdB5.unitChangeable = data[0] == 0x00 ? true : false;
				L.d("rawData", "dealing unitChangeable = " + cmdB5.unitChangeable);
				break;
			case 0x2C:
				// Any nonzero value counts as supported.
				cmdB5.hasBuzzer = data[0] != 0x00 ? true : false;
				break;
			case 0x13:
				cmdB5.eightHot = data[0] == 0x01 ? true : false;
				L.d("rawData", "eightHot = " + cmdB5.eightHot);
				break;
			case 0x12:
				// 1 and 2 are exclusive; any other value clears both eco and special_eco.
				cmdB5.eco = data[0] == 0x01 ? true : false;
				cmdB5.special_eco = data[0] == 0x02? true:false;
				L.d("rawData", "eco = " + cmdB5.eco);
				break;
			case 0x19:
				cmdB5.dianfure =data[0] == 0x01 ? true : false;
				break;
			case 0x1A:
				// Values outside 0 to 3 leave both strongHot and strongCool unchanged.
				switch (data[0]) {
				case 0x00:
					cmdB5.strongHot = false;
					cmdB5.strongCool = true;
					break;
				case 0x01:
					cmdB5.strongCool = true;
					cmdB5.strongHot = true;
					break;
				case 0x02:
					cmdB5.strongCool = false;
					cmdB5.strongHot = false;
					break;
				case 0x03:
					cmdB5.strongCool = false;
					cmdB5.strongHot = true;
					break;
				default:
					break;
				}
				break;
			case 0x1E:
				cmdB5.hasION = data[0] == 0x01 ? true : false;
				break;
			case 0x1F:
				switch (data[0]) {
				case 0x00:
					cmdB5.hasAutoClearHumidity = false;
					cmdB5.hasHandClearHumidity = false;
					break;
				case 0x01:
					cmdB5.hasAutoClearHumidity = true;
					cmdB5.hasHandClearHumidity = false;
					break;
				case 0x02:
					cmdB5.hasAutoClearHumidity = true;
					cmdB5.hasHandClearHumidity = true;
					break;
				case 0x03:
					cmdB5.hasAutoClearHumidity = false;
					cmdB5.hasHandClearHumidity = true;
					break;
				default:
					break;
				}
				break;
			case 0x24: 
				cmdB5.lightType = data[0];
				break;
			case 0x25: // 各模式可调温度上下限，数据为温度值的两倍
				// Needs at least six data bytes, or data[5] throws and the caller stops parsing
				// with the earlier limits already assigned. Division by 2 is integer division, so
				// 0x20 (32) gives 16, 0x3C (60) gives 30, and an odd raw value rounds toward zero.
				cmdB5.cool_adjust_down_temp = data[0] / 2;
				cmdB5.cool_adjust_up_temp = data[1] / 2;
				cmdB5.auto_adjust_down_temp = data[2] / 2;
				cmdB5.auto_adjust_up_temp = data[3] / 2;
				cmdB5.hot_adjust_down_temp = data[4] / 2;
				cmdB5.hot_adjust_up_temp = data[5] / 2;
				// The seventh byte is optional; without it isHavePoint is reset to false rather
				// than left unchanged.
				if (data.length > 6) {
					cmdB5.isHavePoint = data[6] != 0x00 ? true : false;
				} else {
					cmdB5.isHavePoint = false;
				}
				break;
			case 0x15:
				// Unknown values leave both fan flags as they were.
				switch (data[0]) {
				case 0x00: // 上下
					cmdB5.leftrightFan = false;
					cmdB5.updownFan = true;
					break;
				case 0x01: // 左右上下
					cmdB5.leftrightFan = true;
					cmdB5.updownFan = true;
					break;
				case 0x02: // 自动送风扫风 关
					cmdB5.leftrightFan = false;
					cmdB5.updownFan = false;
					break;
				case 0x03: // 左右
					cmdB5.leftrightFan = true;
					cmdB5.updownFan = false;
					break;
				default:
					break;
				}

				L.d("rawData", "leftright = " + cmdB5.leftrightFan);
				break;
			case 0x14: 
				// The raw value is stored before decoding, and getDeviceType returns it later.
				cmdB5.hotcold = data[0];
				switch (data[0]) {
				case 0x00: //只有制冷
					cmdB5.auto = true;
					cmdB5.hot = false;
					cmdB5.cool = true;
					cmdB5.dry = true;
					break;
				case 0x01: //制冷 制热 除湿 自动
					cmdB5.cool = true;
					cmdB5.hot = true;
					cmdB5.dry = true;
					cmdB5.auto = true;
					break;
				case 0x02: //只有制热 送风
					cmdB5.cool = false;
					cmdB5.dry = false;
					cmdB5.hot = true;
					cmdB5.auto = true;
					break;
				case 0x03: //制冷 送风
					cmdB5.cool = true;
					cmdB5.dry = false;
					cmdB5.hot = false;
					cmdB5.auto = false;
					break;
				case 0x04:  //制冷 制热 送风
					cmdB5.cool = true;
					cmdB5.dry = false;
					cmdB5.hot = true;
					cmdB5.auto = false;
					// Only cases 0x04 to 0x08 assign wind; cases 0x00 to 0x03 and the default
					// leave it as it was.
					cmdB5.wind = true;
					break;
				case 0x05:  //制冷 除湿 送风
					cmdB5.cool = true;
					cmdB5.dry = true;
					cmdB5.hot = false;
					cmdB5.auto = false;
					cmdB5.wind = true;
					break;
				case 0x06:  // 制冷 制热 除湿
					cmdB5.cool = true;
					cmdB5.dry = true;
					cmdB5.hot = true;
					cmdB5.auto = false;
					cmdB5.wind = true;
					break;
				case 0x07:  //制冷 制热 送风 自动
					cmdB5.cool = true;
					cmdB5.dry = false;
					cmdB5.hot = true;
					cmdB5.auto = true;
					cmdB5.wind = true;
					break;
				case 0x08:  //制冷 送风 自动
					cmdB5.cool = true;
					cmdB5.dry = false;
					cmdB5.hot = false;
					cmdB5.auto = true;
					cmdB5.wind = true;
					break;
				// Any value above 0x08, or a negative byte, falls back to the same flags as 0x00:
				// cool, dry and auto on, hot off.
				default:
					cmdB5.hot = false;
					cmdB5.cool = true;
					cmdB5.dry = true;
					cmdB5.auto = true;
					break;
				}
				L.d("rawData", "cool = " + cmdB5.cool + " hot = " + cmdB5.hot + "  dry = " + cmdB5.dry);
				break;
			//支持第一位“1”表示开，“0”表示关，支持第二位“1”表示开，“0”表示关，支持第3位“0”表示小数点，“1”表示无小数点
			case 0x16: 
				byte b = data[0];
				switch (b) {
				// 0x00 and 0x01 give identical results. Values above 0x05 leave all three power
				// flags unchanged.
				case 0x00:
					cmdB5.powerCal = false;
					cmdB5.powerCalSetting = false;
					cmdB5.powerCalBCD = true;
					break;
				case 0x01:
					cmdB5.powerCal = false;
					cmdB5.powerCalSetting = false;
					cmdB5.powerCalBCD = true;
					break;
				case 0x02:
					cmdB5.powerCal = true;
					cmdB5.powerCalSetting = false;
					cmdB5.powerCalBCD = true;
					break;
				case 0x03:
					cmdB5.powerCal = true;
					cmdB5.powerCalSetting = true;
					cmdB5.powerCalBCD = true;
					break;
				case 0x04:
					cmdB5.powerCal = true;
					cmdB5.powerCalSetting = false;
					cmdB5.powerCalBCD = false;
					break;
				case 0x05:
					cmdB5.powerCal = true;
					cmdB5.powerCalSetting = true;
					cmdB5.powerCalBCD = false;
					break;
				default:
					break;
				}
				L.d("rawData",  "powerCal = " + cmdB5.powerCal + "powerCalSetting = " + cmdB5.powerCalSetting + "powerCalBCD = " + cmdB5.powerCalBCD);
				break;
			case 0x17:
				// 0x01 and 0x02 fall through to the same result; values above 0x04 change nothing.
				switch (data[0]) {
				case 0x00:
					cmdB5.nestCheck = false;
					cmdB5.nestNeedChange = false;
					break;
				case 0x01:
				case 0x02:
					cmdB5.nestCheck = true;
					cmdB5.nestNeedChange = false;
					break;
				case 0x03:
					cmdB5.nestCheck = false;
					cmdB5.nestNeedChange = true;
					break;
				case 0x04:
					cmdB5.nestCheck = true;
					cmdB5.nestNeedChange = true;
					break;
				default:
					break;
				}

				L.d("rawData", "nest = " + cmdB5.nestCheck);
				break;
			case 0x32: 
				cmdB5.isTwins = data[0]==0x01?true:false;
				break;
			case 0x33: 
				cmdB5.isFourDirection = data[0]==0x01?true:false;
				break;
			default:
				break;
			}
		} else if (d1 == 0x00) {
			// 00H开关
			switch (d2) {
			case 0x09:
				cmdB5.hasVerticalWind = data[0]==0x01?true:false;
				break;
			case 0x0A:
				cmdB5.hasHorizontalWind = data[0] == 0x01 ? true : false;
				break;
			case 0x15:
				// Unlike the 0x01 tests around it, any nonzero value counts as present here and in
				// 0x18.
				cmdB5.hasIndoorHumidity = data[0]==0? false:true;
				break;
			case 0x18:
				cmdB5.hasNoWindFeel = data[0]==0? false:true;
				break;
			case 0x30:
				cmdB5.hasSmartEye = data[0]==0x01? true:false;
				break;
			case 0x39:
				cmdB5.hasSelfClean = data[0]==0x01?true:false;
				break;
			case 0x4B:
				// The presence of this record alone sets hasFreshAir, whatever its value; data[0]
				// decides only the enable flag. 0x67 does the same for jet cool.
				cmdB5.hasFreshAir = true;
				cmdB5.isFreshAirEnable = data[0]==0x01?true:false;
				break;
			case 0x67:
				cmdB5.hasJetCool = true;
				cmdB5.isJetCoolEnable = data[0]==0x01?true:false;
				break;
			case 0x32: // 1：表示开，0：表示关
				cmdB5.hasBlowingPeople = data[0]==0x01? true:false;
				break;
			case 0x33: // 1：表示开，0：表示关
				cmdB5.hasAvoidPeople = data[0]==0x01? true:false;
				break;
			case 0x42:            ///一键无风感
				cmdB5.hasOneKeyNoWindOnMe=data[0]==0x01? true:false;
				break;
			case 0x43:
				cmdB5.hasBreeze = data[0]==0x01? true:false;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Prints only a subset of fields, and some under different labels: hasNoWindFeel appears as
	 * isNoWindFeelOn, and hasBlowingPeople and hasAvoidPeople appear as is...On.
	 */
	@Override
	public String toString() {
		return "CmdB5{power=" + power + ", mode=" + mode + ", temperature=" + temperature + ", windSpeed=" + windSpeed + ", airCheck="
				+ airCheck + ", indoor_temperature=" + indoor_temperature + ", turbo=" + turbo + ", outdoor_temperature="
				+ outdoor_temperature + ", updownFan=" + updownFan + ", unitChangeable=" + unitChangeable
				+ ", eco=" + eco + ", special_eco="+special_eco + ", leftrightFan=" + leftrightFan + ", eightHot=" + eightHot + ", cool=" + cool + ", hot=" + hot
				+ ", dry=" + dry + ", auto=" + auto + ", wind=" + wind + ", mutilTemp=" + mutilTemp
				+ ", hotcold=" + hotcold + ", powerCal=" + powerCal + ", powerCalSetting="
				+ powerCalSetting + ", powerCalBCD=" + powerCalBCD + ", selfcheck=" + selfcheck + ", nestCheck=" + nestCheck
				+ ", nestNeedChange=" + nestNeedChange + ", dishui=" + dishui + ", dianfure=" + dianfure + ", strongCool="
				+ strongCool + ", strongHot=" + strongHot + ", isNoWindFeelOn=" + hasNoWindFeel
				+ ", hasNoWindSpeed=" + hasNoWindSpeed + ", hasAutoClearHumidity=" + hasAutoClearHumidity + ", hasHandClearHumidity="
				+ hasHandClearHumidity + ", hasIndoorHumidity=" + hasIndoorHumidity
				+ ", cool_adjust_up_temp=" + cool_adjust_up_temp + ", cool_adjust_down_temp=" + cool_adjust_down_temp
				+ ", auto_adjust_up_temp=" + auto_adjust_up_temp + ", auto_adjust_down_temp=" + auto_adjust_down_temp
				+ ", hot_adjust_up_temp=" + hot_adjust_up_temp + ", hot_adjust_down_temp=" + hot_adjust_down_temp
				+ ", isHavePoint=" + isHavePoint + ", zNum=" + zNum + ", leftNum=" + leftNum
				+ ", isBlowingPeopleOn=" + hasBlowingPeople + ", isAvoidPeopleOn=" + hasAvoidPeople
				+ ", lightType=" + lightType + ", hasWindSpeed=" + hasWindSpeed + ", hasJetCool=" + hasJetCool +
				", isJetCoolEnable=" + isJetCoolEnable + ", hasFreshAir=" + hasFreshAir + ", hasION=" + hasION + "}";
	}

	/**
	 * Returns hotcold, the raw 0x14 record value, not the inherited deviceType field; it stays 0
	 * when the reply has no 0x14 record.
	 */
	public int getDeviceType() {
		return hotcold;
	}
	
	/**
	 * Holds the comma-separated hex of the last full reply, set at the start of getB5DeviceBean
	 * before any parsing.
	 */
	private String mB5HexStringRecord;
	
	public String getB5HexStringRecord() {
		return mB5HexStringRecord;
	}
	
	public void setB5HexStringRecord(String B5HexStringRecord) {
		this.mB5HexStringRecord = B5HexStringRecord;
	}
	
}
