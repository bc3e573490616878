/*
 * Shows the shared temperature unit held in Content.temperatureUnitEnum as a two-label toggle and
 * switches it on tap. When it is built it highlights the label matching the current shared value.
 * Each tap flips the shared value, restyles both labels, hands the new unit to
 * WeatherNetworkHelper.setTemperatureUnit with whatever callback was set beforehand (null until
 * then), and posts ON_TEMPERATURE_UNIT_CHANGE on the default EventBus.
 */
package com.branoro.aircondition.obm.weather;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;

public class WeatherUnitLayout extends LinearLayout {

    private TextView tv_f,tv_c;

    /**
     * Passed unchanged to WeatherNetworkHelper on every toggle; WeatherWebActivity uses it to show
     * and hide its loading indicator around the request.
     */
    private WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit;

    public void setOnSetWeatherTemperatureUnit(WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit) {
        this.onSetWeatherTemperatureUnit = onSetWeatherTemperatureUnit;
    }

    public WeatherUnitLayout(Context context) {
        this(context, null);
    }

    public WeatherUnitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherUnitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with " + WeatherUnitLayout.class.getSimpleName());
        }
        // Attaching to this layout makes the inflated labels its children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.weather_unit_layout, this, true);
        tv_f = (TextView) findViewById(R.id.tv_f);
        tv_c = (TextView) findViewById(R.id.tv_c);

        // Any value other than CELSIUS, null included, starts with the Fahrenheit label
        // highlighted.
        if(Content.temperatureUnitEnum ==  TemperatureUnitEnum.CELSIUS){
            setSelectC();
        }else{
            setSelectF();
        }


        // The listener sits on the whole layout, so a tap on either label toggles the unit rather
        // than selecting the tapped one.
        setOnClickListener((view)->{
            if(Content.temperatureUnitEnum ==  TemperatureUnitEnum.FAHRENHEIT){
                Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
                setSelectC();
                Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
                setSelectHttpTemperatureUnit(Content.temperatureUnitEnum);
            }else{
                Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
                setSelectF();
                Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
                setSelectHttpTemperatureUnit(Content.temperatureUnitEnum);
            }
            // Tells listeners such as WeatherWebActivity that Content.temperatureUnitEnum has just
            // changed.
            EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE));
        });

    }


    /**
     * The helper receives tue.toString() plus the stored callback.
     */
    private void setSelectHttpTemperatureUnit(TemperatureUnitEnum tue){
        WeatherNetworkHelper.setTemperatureUnit(tue.toString(),onSetWeatherTemperatureUnit);
    }


    /**
     * Celsius selected: the right label gets the selected background and main-color text, and the
     * left label gets the normal background and white text.
     */
    private void setSelectC(){
        tv_f.setBackgroundResource(R.drawable.weather_unit_left_text_nor);
        tv_f.setTextColor(Color.WHITE);
        tv_c.setBackgroundResource(R.drawable.weather_unit_right_text_sel);
        tv_c.setTextColor(getResources().getColor(R.color.common_main_color));
    }

    /**
     * Mirror of setSelectC: the left label is selected and the right label is normal.
     */
    private void setSelectF(){
        tv_f.setBackgroundResource(R.drawable.weather_unit_left_text_sel);
        tv_f.setTextColor(getResources().getColor(R.color.common_main_color));
        tv_c.setBackgroundResource(R.drawable.weather_unit_right_text_nor);
        tv_c.setTextColor(Color.WHITE);
    }

}
