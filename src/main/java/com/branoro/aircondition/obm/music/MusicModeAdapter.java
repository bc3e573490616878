/*
 * Binds each MusicModeBean to a mode card that shows the mode's name, the device's set
 * temperature, a row of small feature icons and a large icon. The large icon switches to its "on"
 * drawable when App.musicModeEnum equals the card's mode. onCreateViewHolder inflates the card and
 * builds an ItemViewHolder once; bindDataFully then runs on every bind and rebuilds the icon row
 * from scratch. One LayoutParams object, made in the holder's constructor, is shared by every mini
 * icon the holder creates. bindDiffData is empty, so payload-only rebinds leave the card
 * unchanged.
 */
package com.branoro.aircondition.obm.music;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.tools.DensityUtil;
import com.branoro.api.command.DeviceStatus;

public class MusicModeAdapter extends BaseAdapter<MusicModeBean, MusicModeAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself;
        // passing parent still lets the layout's root params resolve against it.
        View view = getLayoutInflater(parent).inflate(R.layout.item_music_mode, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<MusicModeBean> {

        private LinearLayout ll_root;
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_temp;
        private LinearLayout ll_mode_images;

        /**
         * Reused for every mini icon this holder creates, so all icons in the row get the same
         * wrap-content size and the same right margin.
         */
        private LinearLayout.LayoutParams layoutParams;

        public ItemViewHolder(View view) {
            super(view);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The right margin from DensityUtil.dip2px(context, 8) spaces neighbouring mini icons
            // apart; the last icon in the row also gets it.
            layoutParams.rightMargin = DensityUtil.dip2px(view.getContext(), 8);
            this.layoutParams = layoutParams;

            ll_root = view.findViewById(R.id.ll_root);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_temp = view.findViewById(R.id.tv_temp);
            ll_mode_images = view.findViewById(R.id.ll_mode_images);
        }

        @Override
        public void bindDataFully(MusicModeBean param, int position, int viewType) {
            // If the bean, its device or the device status is null, nothing is written, so a
            // recycled holder keeps whatever it showed for its previous item.
            if (param != null && param.device != null) {
                if (param.device.getStatus() != null) {
                    // The status is cast to DeviceStatus; a status object of any other type throws
                    // ClassCastException here.
                    DeviceStatus status = (DeviceStatus) param.device.getStatus();
                    // Concatenating with "" turns the numeric setTemperature into text. Passing a
                    // bare int to setText would instead be taken as a string resource id.
                    tv_temp.setText("" + status.setTemperature);
                    // Each mode branch clears ll_mode_images before adding icons, otherwise a
                    // recycled holder would pile new icons onto the old ones. The icon order
                    // differs per mode; for example BREATH starts with fresh air while FOCUS
                    // starts with breezeless. If musicModeEnum is null or matches no branch, only
                    // the temperature is updated.
                    if (param.musicModeEnum == MusicModeEnum.BREATH) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_breath));
                        ll_mode_images.removeAllViews();
                        ImageView fresh_air = createImageView(R.drawable.music_mode_freshair_mini_icon);
                        ll_mode_images.addView(fresh_air);

                        ImageView breezeless = createImageView(R.drawable.music_mode_breezeless_mini_icon);
                        ll_mode_images.addView(breezeless);

                        ImageView automatic_mode = createImageView(R.drawable.music_mode_automatic_mode_mini_icon);
                        ll_mode_images.addView(automatic_mode);

                        ImageView automatic_mode_speed = createImageView(R.drawable.music_mode_automatic_fan_speed_mini_icon);
                        ll_mode_images.addView(automatic_mode_speed);

                        // The "off" icon is set unconditionally first so that a holder recycled
                        // from the highlighted card does not keep the "on" drawable. The check
                        // below then swaps it only when the app-wide App.musicModeEnum is this
                        // same mode.
                        iv_icon.setBackgroundResource(R.drawable.music_mode_breath_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.BREATH) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_breath_icon_on);
                        }
                        // Each mode has its own card background, so ll_root's look follows the
                        // bound mode rather than the position.
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_breath);
                    } else if (param.musicModeEnum == MusicModeEnum.FOCUS) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_focus));
                        ll_mode_images.removeAllViews();

                        ImageView breezeless = createImageView(R.drawable.music_mode_breezeless_mini_icon);
                        ll_mode_images.addView(breezeless);

                        ImageView fresh_air = createImageView(R.drawable.music_mode_freshair_mini_icon);
                        ll_mode_images.addView(fresh_air);

                        ImageView automatic_mode = createImageView(R.drawable.music_mode_automatic_mode_mini_icon);
                        ll_mode_images.addView(automatic_mode);

                        ImageView automatic_mode_speed = createImageView(R.drawable.music_mode_automatic_fan_speed_mini_icon);
                        ll_mode_images.addView(automatic_mode_speed);

                        // Same pattern as BREATH: default icon first, highlighted icon only when
                        // App.musicModeEnum is FOCUS.
                        iv_icon.setBackgroundResource(R.drawable.music_mode_focus_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.FOCUS) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_focus_icon_on);
                        }
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_focus);
                    } else if (param.musicModeEnum == MusicModeEnum.SLEEP) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_sleep));
                        ll_mode_images.removeAllViews();

                        // SLEEP shows three feature icons: breezeless, automatic mode and
                        // automatic fan speed, with no fresh-air icon.
                        ImageView breezeless = createImageView(R.drawable.music_mode_breezeless_mini_icon);
                        ll_mode_images.addView(breezeless);

                        ImageView automatic_mode = createImageView(R.drawable.music_mode_automatic_mode_mini_icon);
                        ll_mode_images.addView(automatic_mode);

                        ImageView automatic_mode_speed = createImageView(R.drawable.music_mode_automatic_fan_speed_mini_icon);
                        ll_mode_images.addView(automatic_mode_speed);

                        iv_icon.setBackgroundResource(R.drawable.music_mode_sleep_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.SLEEP) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_sleep_icon_on);
                        }
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_sleep);
                    } else if (param.musicModeEnum == MusicModeEnum.SPORTS) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_sports));
                        ll_mode_images.removeAllViews();

                        // SPORTS shows two feature icons, turbo and automatic fan speed, matching
                        // its two-item feature grid in the control screen.
                        ImageView turbo = createImageView(R.drawable.music_mode_turbo_mini_icon);
                        ll_mode_images.addView(turbo);

                        ImageView automatic_mode_speed = createImageView(R.drawable.music_mode_automatic_fan_speed_mini_icon);
                        ll_mode_images.addView(automatic_mode_speed);

                        iv_icon.setBackgroundResource(R.drawable.music_mode_sports_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.SPORTS) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_sports_icon_on);
                        }
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_sports);
                    } else if (param.musicModeEnum == MusicModeEnum.RELAXATION) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_relaxation));
                        ll_mode_images.removeAllViews();

                        // RELAXATION uses the same four icons in the same order as FOCUS; only the
                        // name, large icon and background differ.
                        ImageView breezeless = createImageView(R.drawable.music_mode_breezeless_mini_icon);
                        ll_mode_images.addView(breezeless);

                        ImageView fresh_air = createImageView(R.drawable.music_mode_freshair_mini_icon);
                        ll_mode_images.addView(fresh_air);

                        ImageView automatic_mode = createImageView(R.drawable.music_mode_automatic_mode_mini_icon);
                        ll_mode_images.addView(automatic_mode);

                        ImageView automatic_mode_speed = createImageView(R.drawable.music_mode_automatic_fan_speed_mini_icon);
                        ll_mode_images.addView(automatic_mode_speed);

                        iv_icon.setBackgroundResource(R.drawable.music_mode_relaxation_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.RELAXATION) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_relaxation_icon_on);
                        }
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_relaxation);
                    } else if (param.musicModeEnum == MusicModeEnum.WARMTH) {
                        tv_name.setText(itemView.getContext().getString(R.string.gaia_warmth));
                        ll_mode_images.removeAllViews();

                        // WARMTH is the only mode that shows the middle-fan-speed and heating
                        // icons.
                        ImageView middle_fan_speed = createImageView(R.drawable.music_mode_middle_fan_speed_mini_icon);
                        ll_mode_images.addView(middle_fan_speed);

                        ImageView heating = createImageView(R.drawable.music_mode_heating_mini_icon);
                        ll_mode_images.addView(heating);

                        iv_icon.setBackgroundResource(R.drawable.music_mode_warmth_icon);
                        if (App.musicModeEnum != null && App.musicModeEnum == MusicModeEnum.WARMTH) {
                            iv_icon.setBackgroundResource(R.drawable.music_mode_warmth_icon_on);
                        }
                        ll_root.setBackgroundResource(R.drawable.music_mode_item_bg_warmth);
                    }
                }
            }
        }

        /**
         * Left empty, so any payload produced by the diff path causes no view changes.
         */
        @Override
        public void bindDiffData(MusicModeBean param, Bundle bundle, int position, int viewType) {

        }

        /**
         * The drawable is applied as the background rather than the image source, so the icon
         * fills the view's bounds. Each call creates a new ImageView bound to the shared
         * layoutParams.
         */
        private ImageView createImageView(int id) {
            ImageView imageView = new ImageView(itemView.getContext());
            imageView.setBackgroundResource(id);
            imageView.setLayoutParams(layoutParams);
            return imageView;
        }
    }
}
