/*
 * Decodes a status reply frame into a DeviceStatus. toObject removes the 10-byte header and the
 * final byte, then reads flags, timers, the set temperature, indoor and outdoor readings, humidity
 * and optional extra bytes from fixed body offsets. Each decoded value is stored in a field of
 * this object and also in the returned status. Indoor and outdoor readings are refined with tenth
 * digits from body byte 15. When the unit bit is set, all three temperatures are converted to
 * Fahrenheit, with inRange and isSpecialValue choosing the rounding. toObject also sets the static
 * BusinessApi.isNoWindFeelOn flag.
 */
package com.branoro.api.command;

import com.branoro.api.BusinessApi;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

public class DataResponseOld extends FactoryDataBody {
	/**
	 * Decoded values below are written on every toObject call, so after a call they hold the last
	 * frame parsed.
	 */
	double indoor_temp;
	double outdoor_temp;
	int setTemperature;
	byte Eight_Hot;
	int setNewTemperature;
	int expand_temp;
	byte humidity;
	byte timerMode;
	byte setTemperature_dot;
	byte T1_dot;
	byte T4_dot;
	byte setExpand;
	byte setExpand_dot;
	byte powerStatus;
	byte errMark;

	byte cosySleep;
	boolean timerEffe;
	byte fanSpeed;
	byte timer_off_hour;
	byte timer_off_min;
	byte timer_off_in_min;
	byte timer_on_hour;
	byte timer_on_min;
	byte timer_on_in_min;

	byte light;
	byte superFan;
	byte lowFerqFan;
	byte ptcAssis;
	byte pmvMode;

	byte eco;
	byte cleanUp;
	byte dryClean;
	byte exchangeAir;
	byte double_temp;

	byte nightLight;
	byte mode;
	byte save;
	byte imodeResume;
	byte catchCold;
	byte peakElec;

	byte selfFeelOwn;
	byte naturalFan;
	byte childSleep;
	byte timer_on;
	byte timer_off;
	byte sleepFunc;
	byte childSleepMode;

	byte tubro;
	byte feelOwn;
	byte tempUnit;
	byte hasNoWindFeel;
	byte dusFull;
	byte coolFan;
	byte slefCosySleep;
	/** 12字节 **/
	byte firstByte;
	/** 13字节 **/
	byte secondByte;
	/** 14字节 **/
	byte thirdByte;
	/** 15字节 **/
	byte fourthByte;
	/** 16字节 **/
	byte fifthByte;
	/** 17字节 **/
	byte sixthByte;
	/** 18字节 **/
	byte seventhByte;
	/** 19字节 **/
	byte eighthByte;
	/** 20字节 **/
	byte ninthByte;
	/** 21字节 **/
	byte tenthByte;
	/** 22字节 **/
	byte eleventhByte;
	/** 23字节 **/
	byte twelfthByte;
	/** 24字节 **/
	byte thirteenthByte;
	/** 25字节 **/
	byte fourteenthByte;
	/** 26字节 **/
	byte fifteenthByte;
	/** 27字节 **/
	byte sixteenthByte;
	byte seventeenthByte;

	byte eighteenthByte;

	byte test2;

	byte nineteenthByte;
	byte twentieth;
	byte twentyFirst;
	byte twentySecond;

	/**
	 * Raw body byte 0, kept but not decoded into the status.
	 */
	byte zeroByte;

	/**
	 * @method toObject 将bytes解析成object数据类型
	 */
	@Override
	public Object toObject(byte[] bytes) {
		// A null input yields a fresh DeviceStatus with all default values.
		DeviceStatus status = new DeviceStatus();
		if (bytes == null) {
			return new DeviceStatus();
		}
		/** 去除帧头帧尾和BODY前面的10个字节 **/
		L.i("JUNEKWOKA0", "  data0 = " + Arrays.toString(bytes));

		// After this copy, body index 0 is input index 10. The code reads up to body index 19
		// without a length check, so an input shorter than 31 bytes throws
		// ArrayIndexOutOfBoundsException.
		bytes = Arrays.copyOfRange(bytes, 10, bytes.length - 1);
		L.i("JUNEKWOKA0", "  data1 = " + Arrays.toString(bytes));
		zeroByte = bytes[0];

		/** (1) **/
		firstByte = bytes[1];
		// getTargetBit shifts the masked bit down, so each flag is 0 or 1.
		powerStatus = getTargetBit(bytes[1], (byte) 1);
		status.powerStatus = powerStatus;
		imodeResume = getTargetBit(bytes[1], (byte) 4);
		status.imodeResume = imodeResume;
		timerMode = (byte) ((bytes[1] & 16) >> 4);
		status.timerMode = timerMode;
		test2 = getTargetBit(bytes[1], (byte) 32);
		status.test2 = test2;
		errMark = (byte) ((bytes[1] & 128) >> 7);
		status.errMark = errMark;

		/** (2) **/
		secondByte = bytes[2];
		// The low nibble is an offset from 16 and bit 4 marks a half degree, so 0x19 gives 9 + 16
		// = 25 with setTemperature_dot 1.
		setTemperature = ((secondByte & 0x0f) + 16);
		status.setTemperature = setTemperature;
		setTemperature_dot = getTargetBit(secondByte, (byte) 16);
		status.setTemperature_dot = setTemperature_dot;
		// The top three bits give a mode number from 0 to 7.
		mode = (byte) ((secondByte & 224) >> 5);
		status.mode = mode;

		/** (3) **/
		thirdByte = bytes[3];
		fanSpeed = (byte) ((thirdByte & 0x7f));
		status.fanSpeed = fanSpeed;
		// The speed is the low 7 bits (0 to 127), and 101 is reported to callers as 102.
		if (status.fanSpeed == 101) {
			status.fanSpeed = 102;
		}

		/** (4) **/
		fourthByte = bytes[4];
		timer_on_hour = (byte) ((fourthByte & 124) >> 2);
		status.timer_on_hour = timer_on_hour;
		// Minutes OR the high nibble of body byte 6 with the low two bits of byte 4; byte 5 uses
		// the low nibble of byte 6 in the same way.
		status.timer_on_min = (byte) ((((bytes[6] & 0xf0) >> 4) & 0xf) | (fourthByte & 3));
		timer_on = (byte) ((fourthByte & 128) >> 7);
		status.timer_on = timer_on;

		/** (5) **/
		fifthByte = bytes[5];
		timer_off_hour = (byte) ((fifthByte & 124) >> 2);
		status.timer_off_hour = timer_off_hour;
		status.timer_off_min = (byte) ((bytes[6] & 0xf) | (fifthByte & 3));
		timer_off = (byte) ((fifthByte & 128) >> 7);
		status.timer_off = timer_off;
		// These checks run after both timer bytes are decoded, so a disabled timer always reports
		// zero hours and minutes.
		if (timer_off == 0) {
			status.timer_off_min = 0;
			status.timer_off_hour = 0;
		}
		if (timer_on == 0) {
			status.timer_on_min = 0;
			status.timer_on_hour = 0;
		}

		/** (7) **/
		seventhByte = bytes[7];
		// Either of the two bits in each pair turns the swing flag on.
		status.updownFan = (byte) ((seventhByte & 0x0c) != 0 ? 1 : 0);
		status.leftRightFan = (byte) ((seventhByte & 0x03) != 0 ? 1 : 0);

		/** (8) **/
		eighthByte = bytes[8];
		cosySleep = (byte) ((eighthByte & 3));
		status.cosySleep = cosySleep;
		save = getTargetBit(eighthByte, (byte) 8);
		status.save = save;
		lowFerqFan = getTargetBit(eighthByte, (byte) 16);
		status.lowFerqFan = lowFerqFan;
		superFan = getTargetBit(eighthByte, (byte) 32);
		// Turbo is first read from byte 8 bit 5, and byte 10 bit 1 is used below only when that
		// bit is clear.
		status.turbo = superFan;
		feelOwn = (byte) ((eighthByte & 0x80) >> 7);
		status.feelOwn = feelOwn;

		/** (9) **/
		ninthByte = bytes[9];
		childSleep = getTargetBit(ninthByte, (byte) 1);
		status.childSleepMode = childSleep;
		naturalFan = getTargetBit(ninthByte, (byte) 2);
		status.naturalFan = naturalFan;
		dryClean = getTargetBit(ninthByte, (byte) 4);
		status.dryClean = dryClean;
		ptcAssis = getTargetBit(ninthByte, (byte) 8);
		status.ptcAssis = ptcAssis;
		eco = getTargetBit(ninthByte, (byte) 16);
		status.eco = eco;
		cleanUp = getTargetBit(ninthByte, (byte) 32);
		status.cleanUp = cleanUp;
		slefCosySleep = getTargetBit(ninthByte, (byte) 64);
		// status.sleepFunc is written again from byte 10 bit 0 below, and that later value is the
		// one returned.
		status.sleepFunc = slefCosySleep;
		selfFeelOwn = (byte) ((ninthByte & 0x80) >> 7);
		status.selfFeelOwn = selfFeelOwn;

		/** (10) **/
		tenthByte = bytes[10];
		sleepFunc = getTargetBit(tenthByte, (byte) 1);
		status.sleepFunc = sleepFunc;
		if (status.turbo == 0) {
			tubro = getTargetBit(tenthByte, (byte) 2);
			status.turbo = tubro;// 使用单独的强劲
		}
		tempUnit = getTargetBit(tenthByte, (byte) 4);
		status.tempUnit = tempUnit;
		exchangeAir = getTargetBit(tenthByte, (byte) 8);
		status.exchangeAir = exchangeAir;
		nightLight = getTargetBit(tenthByte, (byte) 16);
		status.nightLight = nightLight;
		catchCold = getTargetBit(tenthByte, (byte) 32);
		status.catchCold = catchCold;
		L.d("catchCold", "收到  " + status.catchCold);

		peakElec = getTargetBit(tenthByte, (byte) 64);
		status.peakElec = peakElec;
		coolFan = (byte) ((tenthByte & 0x80) >> 7);
		status.coolFan = coolFan;

		/** (11) **/
		eleventhByte = bytes[11];
		try {
			// Unsigned value minus 50, halved: 0x64 (100) gives 25.0 and 0xFF gives 102.5.
			indoor_temp = ((bytes[11] & 0xff) - 50) / 2d;
			status.indoor_temp = (indoor_temp);
			L.d("rawData", "byte[11] = " + (0xff & bytes[11]));
			L.d("rawData", "byte[11] = " + (bytes[11]));
			L.d("rawData", "indoor_temp = " + indoor_temp);
		} catch (Exception e) {
			status.indoor_temp = (255);
			e.printStackTrace();
		}

		/** (12) **/
		twelfthByte = bytes[12];
		try {
			if (bytes[12] < 0) {
				bytes[12] += 256;
			}
			L.d("rawData", "byte[12] = " + (0xff & bytes[12]));

			outdoor_temp = ((0xff & bytes[12]) - 50) / 2d;
			status.outdoor_temp = (outdoor_temp);
		} catch (Exception e) {
			status.outdoor_temp = (255);
			e.printStackTrace();
		}
		// This value is replaced further down, by byte 21 bit 7 when the body has at least 24
		// bytes or by 0 otherwise.
		Eight_Hot = (byte) ((bytes[12] & 128) == 0 ? 0 : 1);
		status.Eight_Hot = (Eight_Hot);

		/** (13) **/
		thirteenthByte = bytes[13];
		dusFull = getTargetBit(thirteenthByte, (byte) 32);
		status.dusFull = dusFull;

		/** (14) **/
		fourteenthByte = bytes[14];
		pmvMode = (byte) ((fourteenthByte & 0x0f));
		status.pwmMode = pmvMode;
		light = (byte) ((fourteenthByte & 0x70) >> 4);
		status.light = light;

		/** (15) **/
		fifteenthByte = bytes[15];
		T1_dot = (byte) (fifteenthByte & 15);
		status.T1_dot = T1_dot;
		T4_dot = (byte) ((fifteenthByte & 240) >> 4);
		status.T4_dot = T4_dot;
		// In Celsius the tenth digit replaces the fraction with the sign kept: 25.5 with T1_dot 3
		// becomes 25 + 0.3, and -3.0 with T1_dot 3 becomes -3.3.
		if (tempUnit == 0 && T1_dot > 0) {
			indoor_temp = (int) this.indoor_temp
					+ (this.indoor_temp >= 0 ? T1_dot / 10f : -(T1_dot / 10f));
			status.indoor_temp = (indoor_temp);
		} else {
			// Also reached in Celsius when T1_dot is 0, where nothing changes; otherwise a tenth
			// digit of 5 or more sets the fraction to 0.5.
			if (T1_dot >= 5) {
				indoor_temp = (int) this.indoor_temp + (this.indoor_temp >= 0 ? 0.5d : -0.5d);
				status.indoor_temp = (indoor_temp);

			}
		}
		if (tempUnit == 0 && T4_dot > 0) {
			outdoor_temp = (int) this.outdoor_temp
					+ (this.outdoor_temp >= 0 ? T4_dot / 10f : -(T4_dot / 10f));
			status.outdoor_temp = (outdoor_temp);
		} else {
			if (T4_dot >= 5) {
				outdoor_temp = (int) this.outdoor_temp + (this.outdoor_temp >= 0 ? 0.5d : -0.5d);
				status.outdoor_temp = (outdoor_temp);
			}
		}

		/** (16) **/
		sixteenthByte = bytes[16];
		status.errInfo = bytes[16];

		/** (18) **/
		eighteenthByte = bytes[18];
		// A nonzero low 5 bits of byte 13 overrides the set temperature: 13 gives 13 + 12 = 25,
		// and 27 gives 27 - 19 = 8.
		if ((bytes[13] & 31) > 0) {
			int tempValue = bytes[13] & 31;
			if (tempValue <= 26) {
				setNewTemperature = tempValue + 12;
			} else {
				setNewTemperature = tempValue - 19;
			}
			status.setNewTemperature = setNewTemperature;

			L.d("DataResponseOld", "tempValue  = " + tempValue);
			L.d("DataResponseOld", "setNewTemperature  = " + setNewTemperature);
			setTemperature = setNewTemperature;
			status.setTemperature = setTemperature;
			L.d("DataResponseOld", "setTemperature  = " + setTemperature);

		}

		/** (19) **/
		nineteenthByte = bytes[19];
		humidity = (byte) (nineteenthByte & 127);
		status.humidity = humidity;

		L.i("JUNEKWOKA0", "  bytes.length = " + bytes.length);
		// The optional bytes are read only when the body is long enough, and this also updates the
		// static BusinessApi.isNoWindFeelOn shared with other code.
		if (bytes.length >= 23) {
			hasNoWindFeel = getTargetBit(bytes[22], (byte) 8);
			status.hasNoWindFeel = hasNoWindFeel;
			BusinessApi.isNoWindFeelOn = hasNoWindFeel == 1;
		}
		// Shorter bodies report double_temp and Eight_Hot as 0.
		if (bytes.length >= 24) {
			try {
				twentieth = bytes[20];
				twentyFirst = bytes[21];
				double_temp = (byte) ((twentyFirst & 64) >> 6);
				status.double_temp = (double_temp);
				Eight_Hot = (byte) ((twentyFirst & 128) == 0 ? 0 : 1);
				status.Eight_Hot = (Eight_Hot);
			} catch (Exception e) {
				e.printStackTrace();
				status.double_temp = (0);
				status.Eight_Hot = (0);
			}
		} else {
			status.double_temp = (0);
			status.Eight_Hot = (0);
		}

		L.d("rawData", "indoor  = " + status.indoor_temp);
		// 华氏度与摄氏度转换

		if (tempUnit == 1) {// 华氏度转换
			// The half-degree bit becomes the fraction digit appended below, for example 25 with
			// the bit set gives "25.5".
			int dot = setTemperature_dot == 0 ? 0 : 5;
			// The English locale makes the decimal separator a period, so the formatted string has
			// the same form on every device locale.
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getInstance(Locale.ENGLISH);
			df.applyPattern("0.0");
			// Values strictly between 17 and 30 go through TemperatureUtil. Listed special values
			// are truncated, and all others are rounded half up.
			if (inRange(indoor_temp)) {
				status.indoor_temp = (Integer.parseInt(TemperatureUtil
						.centigrade2Fahrenheit(df.format(indoor_temp) + "")));
			} else {
				if (isSpecialValue(indoor_temp)) {
					status.indoor_temp = ((int) (indoor_temp * 1.8 + 32));
				} else {
					// setScale(0, 4) uses ROUND_HALF_UP, so 33.0 °C gives 91.4 and is stored as
					// 91.
					BigDecimal bd = new BigDecimal(indoor_temp * 1.8 + 32);
					bd = bd.setScale(0, 4);
					status.indoor_temp = ((int) bd.floatValue());
				}
			}

			if (inRange(outdoor_temp)) {
				status.outdoor_temp = (Integer.parseInt(TemperatureUtil
						.centigrade2Fahrenheit(df.format(outdoor_temp) + "")));
			} else {
				if (isSpecialValue(outdoor_temp)) {
					status.outdoor_temp = ((int) (outdoor_temp * 1.8 + 32));
				} else {
					BigDecimal bd = new BigDecimal(outdoor_temp * 1.8 + 32);
					bd = bd.setScale(0, 4);
					status.outdoor_temp = ((int) bd.floatValue());
				}
			}
			L.d("DataResponseOld", "setTemperature  = " + status.setTemperature
					+ " -- dot=" + dot);
			status.setTemperature = (Integer.parseInt(TemperatureUtil
					.centigrade2Fahrenheit((int) status.setTemperature + "." + dot)));

		}
		return status;
	}

	/**
	 * Both limits are excluded, so 17.0 and 30.0 return false.
	 */
	private boolean inRange(double tem) {
		if (tem <= 17 || tem >= 30) {
			return false;
		}
		return true;
	}

	/**
	 * 判断特殊温度
	 */
	private static boolean isSpecialValue(double t) {
		// For these values t * 1.8 + 32 is truncated instead of rounded, so 2.5 gives 36.5 and is
		// stored as 36.
		if (t == 2.5d || t == 7.5d || t == 12.5d || (t >= 15.5d && t <= 17.5d)
				|| t == 32.5d || t == 37.5d || t == 42.5d || t == 47.5d) {
			return true;
		}
		return false;
	}

	/**
	 * Shifts the masked bit into position 0 for the single-bit masks 2 to 64. For mask 1, or any
	 * mask not listed, the shift count stays 0.
	 */
	private byte getTargetBit(byte data, byte mask) {
		int count = 0;
		if (mask == 4) {
			count = 2;
		} else if (mask == 8) {
			count = 3;
		} else if (mask == 16) {
			count = 4;
		} else if (mask == 32) {
			count = 5;
		} else if (mask == 64) {
			count = 6;
		} else if (mask == 128) {
			count = 7;
		} else if (mask == 2) {
			count = 1;
		}
		return (byte) ((data & mask) >> count);
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {
	}

	/**
	 * Only decoding is done by this class, so this returns no bytes.
	 */
	@Override
	public byte[] toBytes() {
		return null;
	}

}
