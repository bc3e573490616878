/*
 * Full-screen player for one music mode, chosen by the "MUSIC_MODE" string extra, which must equal
 * an enum constant's name. initView sets the grid column count, background, mini icon, name, a
 * fixed temperature text and the list of feature tiles for that mode. It also wires the play/pause
 * button and the seek bar to MusicService through startService intents with the actions
 * "PLAY::<mode>", "PAUSE", "ON_SEEK" and "STOP". The static MusicManager.isPlaying is read to
 * choose between play and pause, and MusicManager.isOnSeek is set when a drag starts. A
 * MusicReceiver registered in initView pushes playback progress back into the views, and onDestroy
 * unregisters it.
 */
package com.branoro.aircondition.obm.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.recylerView.BaseRecyclerView;
import com.branoro.aircondition.obm.activity.base.JBaseFragmentActivity;
import com.branoro.aircondition.obm.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicModeControlActivity extends JBaseFragmentActivity {

    private LinearLayout ll_root;
    private ImageView iv_mini_icon;
    private TextView tv_mode_name;
    private TextView tv_temp;
    private BaseRecyclerView recycler_view;
    private TextView tv_start;
    private TextView tv_duration;
    private SeekBar seekbar;
    private ProgressBar progress_bar;
    private ImageView iv_control_btn;

    private MusicModeMiddleAdapter musicModeMiddleAdapter;
    /**
     * Handed to the adapter while still empty; initView fills this same list for the chosen mode
     * and then calls notifyDataSetChanged.
     */
    private List<MusicModeMiddleBean> musicModeMiddleBeanList = new ArrayList<>();

    /**
     * Holds the mode name exactly as received, for example "SLEEP". It is compared against each
     * constant's toString(), which for an enum is its name.
     */
    private String musicModeEnum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and header are set before super.onCreate, and initView runs last so
        // that every findViewById call finds the inflated layout.
        setContentView(R.layout.activity_music_mode_control);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.gaia_music_garden));
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // The caller must supply this extra, because the equals checks below call methods on it
        // directly.
        musicModeEnum = intent.getStringExtra("MUSIC_MODE");

        ll_root = findViewById(R.id.ll_root);
        iv_mini_icon = findViewById(R.id.iv_mini_icon);
        tv_mode_name = findViewById(R.id.tv_mode_name);
        tv_temp = findViewById(R.id.tv_temp);
        recycler_view = findViewById(R.id.recycler_view);
        musicModeMiddleAdapter = new MusicModeMiddleAdapter();
        musicModeMiddleAdapter.submitList(musicModeMiddleBeanList);
        // The column count equals the number of feature tiles each mode adds below: BREATH 4,
        // FOCUS 4, SPORTS 2, SLEEP 3, RELAXATION 4, WARMTH 2. All tiles therefore sit in a single
        // row. An unrecognised mode gets no layout manager, and a RecyclerView without one lays
        // out nothing.
        if (musicModeEnum.equals(MusicModeEnum.BREATH.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
        } else if (musicModeEnum.equals(MusicModeEnum.FOCUS.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
        } else if (musicModeEnum.equals(MusicModeEnum.SPORTS.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
        } else if (musicModeEnum.equals(MusicModeEnum.SLEEP.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (musicModeEnum.equals(MusicModeEnum.RELAXATION.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
        } else if (musicModeEnum.equals(MusicModeEnum.WARMTH.toString())) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
        }
        recycler_view.setAdapter(musicModeMiddleAdapter);
        tv_start = findViewById(R.id.tv_start);
        tv_duration = findViewById(R.id.tv_duration);
        seekbar = findViewById(R.id.seekbar);
        progress_bar = findViewById(R.id.progress_bar);
        iv_control_btn = findViewById(R.id.iv_control_btn);
        iv_control_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reads the shared MusicManager.isPlaying instead of keeping its own
                // state. The icon is swapped at once, before the service answers; the receiver
                // later sets the pause icon on status 256 and the play icon on status 258.
                if (MusicManager.isPlaying) {
                    iv_control_btn.setBackgroundResource(R.drawable.music_button_play);
                    Intent musicService = new Intent(MusicModeControlActivity.this, MusicService.class);
                    musicService.setAction("PAUSE");
                    startService(musicService);
                } else {
                    iv_control_btn.setBackgroundResource(R.drawable.music_button_pause);
                    Intent musicService = new Intent(MusicModeControlActivity.this, MusicService.class);
                    // The mode travels inside the action string after the "PLAY::" prefix, for
                    // example "PLAY::FOCUS".
                    musicService.setAction("PLAY::" + musicModeEnum);
                    startService(musicService);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is in seconds, because the receiver divides milliseconds by
                // 1000. It is multiplied back, so progress 65 is passed to Utils.timeConversion as
                // 65000.
                tv_start.setText("" + Utils.timeConversion(progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A shared static flag raised when a drag begins; this class only ever sets it to
                // true.
                MusicManager.isOnSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                tv_start.setText("" + Utils.timeConversion(progress * 1000));

                Intent musicService = new Intent(MusicModeControlActivity.this, MusicService.class);
                musicService.setAction("ON_SEEK");
                // The position is sent in seconds, the seek bar's own unit, not in milliseconds.
                musicService.putExtra("SEEK_POSITION", seekBar.getProgress());
                startService(musicService);
            }
        });

        // The temperature shown is a fixed string per mode, for example "26" for BREATH and "20"
        // for WARMTH, not a value read from a device. Only BREATH takes all of its tile labels
        // from string resources; the other modes use literal English text for most tiles.
        if (musicModeEnum.equals(MusicModeEnum.BREATH.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_breath);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_breath_mini_icon);
            tv_mode_name.setText(R.string.gaia_breath);
            tv_temp.setText("26");

            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_freshair_middle_icon, getString(R.string.gaia_fresh_air)));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_breezeless_middle_icon, getString(R.string.gaia_breezeless)));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_mode_middle_icon, getString(R.string.gaia_automatic_mode)));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_fan_speed_middle_icon, getString(R.string.gaia_automatic_fan_speed)));
            // The adapter was given this list before it was filled, so this refresh is what makes
            // the tiles appear.
            musicModeMiddleAdapter.notifyDataSetChanged();
        } else if (musicModeEnum.equals(MusicModeEnum.FOCUS.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_focus);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_focus_mini_icon);
            tv_mode_name.setText(R.string.gaia_focus);
            tv_temp.setText("25");
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_breezeless_middle_icon, getString(R.string.gaia_breezeless)));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_freshair_middle_icon, "Fresh Air"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_mode_middle_icon, "Automatic Mode"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_fan_speed_middle_icon, "Automatic fan speed"));
            musicModeMiddleAdapter.notifyDataSetChanged();
        } else if (musicModeEnum.equals(MusicModeEnum.SPORTS.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_sports);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_sports_mini_icon);
            tv_mode_name.setText(R.string.gaia_sports);
            tv_temp.setText("25");
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_turbo_middle_icon, "Turbo"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_fan_speed_middle_icon, "Automatic fan speed"));
            musicModeMiddleAdapter.notifyDataSetChanged();
        } else if (musicModeEnum.equals(MusicModeEnum.SLEEP.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_sleep);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_sleep_mode_mini_icon);
            tv_mode_name.setText(R.string.gaia_sleep);
            tv_temp.setText("26");
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_breezeless_middle_icon, "Breezeless"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_mode_middle_icon, "Automatic Mode"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_fan_speed_middle_icon, "Automatic fan speed"));
            musicModeMiddleAdapter.notifyDataSetChanged();
        } else if (musicModeEnum.equals(MusicModeEnum.RELAXATION.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_relaxation);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_relaxation_mini_icon);
            tv_mode_name.setText(R.string.gaia_relaxation);
            tv_temp.setText("26");
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_breezeless_middle_icon, "Breezeless"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_freshair_middle_icon, "Fresh Air"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_mode_middle_icon, "Automatic Mode"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_automatic_fan_speed_middle_icon, "Automatic fan speed"));
            musicModeMiddleAdapter.notifyDataSetChanged();
        } else if (musicModeEnum.equals(MusicModeEnum.WARMTH.toString())) {
            ll_root.setBackgroundResource(R.drawable.music_mode_bg_warmth);
            iv_mini_icon.setBackgroundResource(R.drawable.music_mode_warmth_mini_icon);
            tv_mode_name.setText(R.string.gaia_warmth);
            tv_temp.setText("20");
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_middle_fan_speed_middle_icon, "Middle fan speed"));
            musicModeMiddleBeanList.add(new MusicModeMiddleBean(R.drawable.music_mode_heating_middle_icon, "Heating"));
            musicModeMiddleAdapter.notifyDataSetChanged();
        }

        // When music is already playing, the service is sent STOP and then PLAY for this mode.
        // Together with the unconditional PLAY below, the service therefore receives STOP, PLAY,
        // PLAY in that order.
        if (MusicManager.isPlaying) {
            startService(new Intent(MusicModeControlActivity.this, MusicService.class).setAction("STOP"));
            startService(new Intent(MusicModeControlActivity.this, MusicService.class).setAction("PLAY::" + musicModeEnum));
        }
        // The receiver is registered only after every view field has been assigned, because
        // onReceive writes to the seek bar, progress bar, texts and button. The reference is kept
        // so that onDestroy can unregister the same instance.
        musicReceiver = new MusicReceiver();
        IntentFilter intentFilter = new IntentFilter("com.branoro.music.control");
        this.registerReceiver(musicReceiver, intentFilter);
        Intent intent1 = new Intent(MusicModeControlActivity.this, MusicService.class);
        intent1.setAction("PLAY::" + musicModeEnum);
        // Playback for the current mode is always requested when the screen opens, whether or not
        // music was already playing.
        startService(intent1);
    }

    private MusicReceiver musicReceiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(musicReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The header's top-left view acts as the back button and closes the screen; all other ids
        // are ignored here.
        switch (view.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles "com.branoro.music.control" broadcasts by PLAY_STATUS. 257 updates position and
     * length, 256 sets the length and shows the pause icon, and 258 resets to zero and shows the
     * play icon. A missing status reads as 0 and is ignored.
     */
    public class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int playStatus = intent.getIntExtra("PLAY_STATUS", 0);
            switch (playStatus) {
                case 257:
                    int currentTime = intent.getIntExtra("TIME_POSITION", 0);
                    // TIME_POSITION is in milliseconds and integer division drops the remainder,
                    // so 65500 ms becomes progress 65. The text is built from the raw millisecond
                    // value.
                    seekbar.setProgress(currentTime / 1000);
                    progress_bar.setProgress(currentTime / 1000);
                    tv_start.setText("" + Utils.timeConversion(currentTime));

                    int duration = intent.getIntExtra("MAX_TIME", 0);
                    // The maximum is refreshed on every progress broadcast, so both bars use the
                    // MAX_TIME sent with that update, in seconds.
                    seekbar.setMax(duration / 1000);
                    progress_bar.setMax(duration / 1000);
                    tv_duration.setText("" + Utils.timeConversion(duration));
                    break;
                case 256:
                    iv_control_btn.setBackgroundResource(R.drawable.music_button_pause);
                    int duration2 = intent.getIntExtra("MAX_TIME", 0);
                    seekbar.setMax(duration2 / 1000);
                    progress_bar.setMax(duration2 / 1000);
                    tv_duration.setText("" + Utils.timeConversion(duration2));
                    // The start label shows the plain text "0" until the first status 257 update
                    // replaces it with a formatted time.
                    tv_start.setText("" + "0");
                    break;
                case 258:
                    seekbar.setProgress(0);
                    progress_bar.setProgress(0);
                    tv_start.setText("00:00");
                    iv_control_btn.setBackgroundResource(R.drawable.music_button_play);
                    break;
                default:
                    break;
            }
        }
    }
}
