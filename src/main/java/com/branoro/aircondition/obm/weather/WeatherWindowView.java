/*
 * Card that shows current weather from a WeatherDataBean: city, temperature in the shared unit,
 * humidity, condition text, today's high and low, and a status icon. Behind the text it draws a
 * blurred, rounded copy of whatever HomeActivity.rl_root renders at the card's position. setData
 * fills the fields, or placeholders when GPS is off. The background is built on a global layout
 * pass while bitmap_bg is still null, so once a capture succeeds it is not rebuilt. Taps on the
 * card and on its close area go to the registered OnWeatherWindowViewClickListener.
 */
package com.branoro.aircondition.obm.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.beans.weather.WeatherDataBean;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.BitmapFillet;
import com.branoro.aircondition.obm.tools.DensityUtil;
import com.branoro.aircondition.obm.tools.GPSUtils;
import com.branoro.aircondition.obm.tools.RenderScriptGaussianBlur;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.cons.Content;

public class WeatherWindowView extends RelativeLayout {

    private View view;

    private TextView tv_city;

    private TextView tv_temp;

    private TextView tv_humidity;

    private TextView tv_weather_info;

    private TextView tv_high_low_temp;

    private TextView tv_temp_unit;

    private ImageView img_weather;

    private RelativeLayout rl_root,rl_root2,rl_close;

    private ImageView iv_bg;

    private View v_city;

    /**
     * Stays null until dealBackground succeeds, and doubles as the flag that stops the background
     * from being rebuilt.
     */
    private Bitmap bitmap_bg;

    /**
     * The last bean that was actually displayed; it is not updated when setData takes the GPS-off
     * path.
     */
    public WeatherDataBean weatherDataBean;

    private static final String CELSIUS = "°C";

    private static final String FAHRENHEIT = "°F";

    public WeatherWindowView(Context context) {
        this(context, null);
    }

    public WeatherWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with ImageLoadView");
        }
        // With attachToRoot true, inflate returns the root, so view is this card itself and the
        // click listener below covers the whole card.
        view = LayoutInflater.from(context).inflate(R.layout.widget_weather_tips_view_layout,WeatherWindowView.this, true);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onWeatherWindowViewClickListener != null){
                    onWeatherWindowViewClickListener.onWeatherWindowViewClick();
                }
            }
        });



        tv_city = (TextView) findViewById(R.id.tv_city);
        v_city = findViewById(R.id.v_city);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_high_low_temp = (TextView) findViewById(R.id.tv_high_low_temp);
        tv_weather_info = (TextView) findViewById(R.id.tv_weather_info);
        tv_temp_unit = (TextView) findViewById(R.id.tv_temp_unit);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root2 = (RelativeLayout) findViewById(R.id.rl_root2);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);


        rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onWeatherWindowViewClickListener != null){
                    onWeatherWindowViewClickListener.onWeatherWindowViewCloseClick();
                }
            }
        });


        // The listener is never removed and runs on every layout pass. It only does work while
        // bitmap_bg is null, so a failed or skipped capture is retried on the next layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bitmap_bg == null) {
                    dealBackground();
                }
            }
        });


    }

    /**
     * A null bean is ignored, leaving visibility unchanged. Otherwise the card is made visible,
     * even when GPS is off and only placeholders are shown.
     */
    public void setData(WeatherDataBean weatherDataBean){

        if (weatherDataBean == null) {
            return;
        }


        setVisibility(VISIBLE);

        if(GPSUtils.isOpen(getContext()) == false){

            resetEmptyDataView();

            return;
        }



        this.weatherDataBean = weatherDataBean;

        // City choice: start with " ", take city if non-empty, then cityEn if non-empty, otherwise
        // areaEn if non-empty; a Chinese locale then prefers city again. Example: city "A", cityEn
        // empty, areaEn "B" gives "B", or "A" under zh.
        if(weatherDataBean.location != null){
            if(weatherDataBean.location.cityEn != null || weatherDataBean.location.city != null){
                String city = " ";
                if(!TextUtils.isEmpty(weatherDataBean.location.city)){
                    city = weatherDataBean.location.city;
                }
                if(!TextUtils.isEmpty(weatherDataBean.location.cityEn)){
                    city = weatherDataBean.location.cityEn;
                }else{
                    if(weatherDataBean.location.areaEn != null){
                        if(!TextUtils.isEmpty(weatherDataBean.location.areaEn)){
                            city = weatherDataBean.location.areaEn;
                        }
                    }
                }

                if(AppUtil.getLocalLanguage().contains("zh")){
                    if(!TextUtils.isEmpty(weatherDataBean.location.city)){
                        city = weatherDataBean.location.city;
                    }
                }
                tv_city.setText(city);
                // v_city is sized to the measured pixel width of the city text, so it spans
                // exactly the text. The cast requires v_city's parent to be a LinearLayout.
                float cityLen = tv_city.getPaint().measureText(city);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_city.getLayoutParams();
                layoutParams.width = (int) cityLen;
                v_city.setLayoutParams(layoutParams);
            }
        }

        if(weatherDataBean.observe != null){
            if(weatherDataBean.observe.temperature != null){
                // The data is in Celsius and is converted only for display. A non-numeric string
                // makes Double.valueOf throw NumberFormatException out of setData.
                double temp = Double.valueOf(weatherDataBean.observe.temperature);
                if(Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT){
                    temp = celsiusToFahrenheit(temp);
                    tv_temp_unit.setText(FAHRENHEIT);
                }else{
                    tv_temp_unit.setText(CELSIUS);
                }


                // Math.round rounds halves up: 21.5°C becomes 70.7°F and shows as 71, while 22.5°C
                // shown in Celsius becomes 23.
                long roundTemp = Math.round(temp);
                tv_temp.setText(roundTemp + "");

            }
            if(weatherDataBean.observe.wetness != null){
                tv_humidity.setText(weatherDataBean.observe.wetness);
            }
            if(weatherDataBean.observe.weatherText != null){
                tv_weather_info.setText(weatherDataBean.observe.weatherText);
            }
        }

        // Only the first day is used, and the unit suffix goes on both values. Example: high 30
        // and low 20 in Fahrenheit give 86 and 68, shown as "86°F/68°F".
        if(weatherDataBean.days != null && weatherDataBean.days.size() > 0){
            double high = Double.valueOf(weatherDataBean.days.get(0).dayHighTemperature);
            double low = Double.valueOf(weatherDataBean.days.get(0).nightLowTemperature);
            String tempUnit = CELSIUS;
            if(Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT){
                high = celsiusToFahrenheit(high);
                low = celsiusToFahrenheit(low);
                tempUnit = FAHRENHEIT;
            }

            long roundHigh = Math.round(high);
            long roundLow = Math.round(low);

            tv_high_low_temp.setText(roundHigh + tempUnit + "/" + roundLow + tempUnit);
        }

        // The icon code is parsed as an integer and mapped to drawable weather_icon_<n>. Code 0
        // leaves the current icon in place. A parse or lookup exception is logged and also leaves
        // the icon unchanged.
        if (weatherDataBean.observe != null && !TextUtils.isEmpty(weatherDataBean.observe.weatherStatusIcon)) {
            try {
                Integer status = Integer.valueOf(weatherDataBean.observe.weatherStatusIcon);
                if (status != 0) {
                    img_weather.setBackgroundResource(Utils.getResId("weather_icon_" + status, R.drawable.class));
                }
            } catch (Exception e) {
                Log.e("zxh",e.toString());
            }
        }

        // The close area is hidden after every filled update; the GPS-off path returns before this
        // line.
        setRlCloseInvisiable();

    }

    /**
     * The unit label resets to Celsius whatever the shared unit is. The icon and the stored bean
     * are left as they were.
     */
    private void resetEmptyDataView(){
        tv_city.setText("- -City");
        tv_temp.setText("- -");
        tv_humidity.setText("--");
        tv_weather_info.setText("- -  - -");
        tv_high_low_temp.setText("- -/- -");
        tv_temp_unit.setText(CELSIUS);
    }

    public void setDataError(){
        rl_close.setVisibility(INVISIBLE);
    }

    public void setRlCloseVisiable(){
        rl_close.setVisibility(VISIBLE);
    }

    public void setRlCloseInvisiable(){
        rl_close.setVisibility(INVISIBLE);
    }

    /**
     * Hides rl_root so the card's own content stays out of the capture, draws HomeActivity.rl_root
     * into a full-size bitmap, and crops it at rl_root's screen position and size. It then rounds
     * the corners (15 dp converted to px), blurs the result with radius 24, and sets it as iv_bg's
     * background. The screen coordinates are used directly as offsets into that bitmap. A zero
     * size or an out-of-range crop throws, which the catch logs before showing rl_root again.
     */
    private void dealBackground(){
        try {

            int radiu = 24;
            int cornerRadius = 15;

            RenderScriptGaussianBlur renderScriptGaussianBlur = new RenderScriptGaussianBlur(getContext());
            rl_root.setVisibility(INVISIBLE);
            if(HomeActivity.rl_root == null){
                return;
            }

            int bitmap_w = HomeActivity.rl_root.getWidth();
            int bitmap_h = HomeActivity.rl_root.getHeight();
            bitmap_bg = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_bg);
            HomeActivity.rl_root.draw(canvas);

            int[] location = new int[2];
            rl_root.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            bitmap_bg = Bitmap.createBitmap(bitmap_bg, x, y, rl_root.getWidth(), rl_root.getHeight(), null,false);

            bitmap_bg = BitmapFillet.getRoundedCornerBitmap(bitmap_bg, DensityUtil.dip2px(getContext(), cornerRadius));

            bitmap_bg = renderScriptGaussianBlur.blur(radiu,bitmap_bg);

            iv_bg.setBackground(new BitmapDrawable(getResources(), bitmap_bg));


            rl_root.setVisibility(VISIBLE);

            renderScriptGaussianBlur.destory();
        } catch (Exception e) {
            Log.e("zxh",e.toString());
            rl_root.setVisibility(VISIBLE);

        }
    }


    private OnWeatherWindowViewClickListener onWeatherWindowViewClickListener;

    public void setOnWeatherWindowViewClickListener(OnWeatherWindowViewClickListener onWeatherWindowViewClickListener) {
        this.onWeatherWindowViewClickListener = onWeatherWindowViewClickListener;
    }

    /**
     * onWeatherWindowViewClick fires for a tap anywhere on the card; onWeatherWindowViewCloseClick
     * fires only for the rl_close area.
     */
    public interface OnWeatherWindowViewClickListener{
        void onWeatherWindowViewClick();
        void onWeatherWindowViewCloseClick();

    }

    /**
     * c is a double, so c * 9 is evaluated before the division and 9 / 5 is never an integer
     * division. Example: 25 gives 225 / 5 + 32 = 77.
     */
    private double celsiusToFahrenheit(double c){
        return c * 9 / 5 + 32;
    }

}
