/*
 * Plain holder for user preferences: the temperature unit, the user id and a debug flag, each kept
 * as a String with a getter and setter and no validation. toString prints all three under the
 * label Preferences.
 */
package com.branoro.aircondition.obm.beans.weather;

public class PreferencesModel {
 /**
  * 温度单位
  */
 private String temperatureUnit;
 /**
  * 用户id
  */
 private String userId;

 /**
  * Kept as a String, not a boolean, so callers decide which text counts as enabled.
  */
 private String debugEnable;
 /**
  * 温度单位
  * @return
  */
 public String getTemperatureUnit() {
  return temperatureUnit;
 }

 public void setTemperatureUnit(String temperatureUnit) {
  this.temperatureUnit = temperatureUnit;
 }

 /**
  * 用户id
  * @return
  */
 public String getUserId() {
  return userId;
 }

 public void setUserId(String userId) {
  this.userId = userId;
 }

 public String getDebugEnable() {
  return debugEnable;
 }

 public void setDebugEnable(String debugEnable) {
  this.debugEnable = debugEnable;
 }

 @Override
 public String toString() {
  return "Preferences{" +
          "temperatureUnit='" + temperatureUnit + '\'' +
          ", userId='" + userId + '\'' +
          ", debugEnable='" + debugEnable + '\'' +
          '}';
 }
}
