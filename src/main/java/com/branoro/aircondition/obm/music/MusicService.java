/*
 * Plays one track per music mode in a started service driven by intent actions. A PLAY action
 * carrying a mode reuses or builds a MediaPlayer, while STOP, PAUSE and ON_SEEK act on whichever
 * player exists. State is shared through static flags (MusicManager.isPlaying, App.isMusicOpen,
 * App.musicModeEnum) that onStartCommand, the polling runnable and onDestroy all update. A Handler
 * runs a runnable every 200 ms that broadcasts progress and releases the player near the end. Each
 * command that has an action also briefly binds a helper service to enter and leave the
 * foreground.
 */
package com.branoro.aircondition.obm.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.service.NotificationRemovedHelpService;

public class MusicService extends Service {
    /**
     * 定义媒体播放器
     */
    private MediaPlayer mediaPlayer;
    /** The mode whose track mediaPlayer holds. */
    private MusicModeEnum playerMode;


    /**
     * 定时器用于检查歌曲是否播放完成
     */
    private Runnable timeRunnable;
    /**
     * Created lazily when the first new player is built, and used to post timeRunnable.
     */
    private Handler timeHandle;

    public MusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without an action is ignored, and the foreground step below is
        // skipped for it.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // 设置为前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every action, including STOP and PAUSE, so each command repeats the bind to
            // the helper service.
            setForeground();
        }

        String action = intent.getAction();
        if (action.contains("PLAY")) {
            // The action is read as "<word>::<mode>": "PLAY::FOCUS" splits into ["PLAY", "FOCUS"],
            // and type becomes "FOCUS", which is then compared with each mode's toString().
            // Without "::", type stays empty and App.musicModeEnum keeps its earlier value.
            String[] split = action.split("::");
            String type = "";
            if (split.length > 1) {
                type = split[1];
            }
            // The requested mode is recorded globally before the check against playerMode below,
            // so that check compares the held player's mode with the new one.
            if (type.equals(MusicModeEnum.BREATH.toString())) {
                App.musicModeEnum = MusicModeEnum.BREATH;
            } else if (type.equals(MusicModeEnum.FOCUS.toString())) {
                App.musicModeEnum = MusicModeEnum.FOCUS;
            } else if (type.equals(MusicModeEnum.SPORTS.toString())) {
                App.musicModeEnum = MusicModeEnum.SPORTS;
            } else if (type.equals(MusicModeEnum.SLEEP.toString())) {
                App.musicModeEnum = MusicModeEnum.SLEEP;
            } else if (type.equals(MusicModeEnum.RELAXATION.toString())) {
                App.musicModeEnum = MusicModeEnum.RELAXATION;
            } else if (type.equals(MusicModeEnum.WARMTH.toString())) {
                App.musicModeEnum = MusicModeEnum.WARMTH;
            }
            // A player kept for another mode (paused) is let go, so the new mode's track is built
            // below.
            if (mediaPlayer != null && playerMode != App.musicModeEnum) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Resumes the existing player of this mode. Polling is already running, so no 256
            // broadcast is sent.
            if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
                MusicManager.isPlaying = true;
                App.isMusicOpen = true;
                mediaPlayer.start();
            } else {
                if (mediaPlayer == null) {
                    if (type.equals(MusicModeEnum.BREATH.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_breath_music);
                    } else if (type.equals(MusicModeEnum.FOCUS.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_focus_music);
                    } else if (type.equals(MusicModeEnum.SPORTS.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_sports_music);
                    } else if (type.equals(MusicModeEnum.SLEEP.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_sleep_music);
                    } else if (type.equals(MusicModeEnum.RELAXATION.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_relaxation_music);
                    } else if (type.equals(MusicModeEnum.WARMTH.toString())) {
                        mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.gaia_warmth_music);
                    }
                    // Remembered so that a later PLAY with another mode releases this player
                    // first.
                    playerMode = App.musicModeEnum;

                    //开始一个定时，检查歌曲是否播放完成
                    if (timeHandle == null) {
                        timeHandle = new Handler();
                    }
                    // Built once and reused for all later players. Each run reads mediaPlayer
                    // through the service, so it always works on the current player.
                    if (timeRunnable == null) {
                        timeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                MusicService musicService = MusicService.this;
                                MediaPlayer mediaPlayer = musicService.mediaPlayer;
                                // With no player, for example after STOP or after the track has
                                // ended, it keeps rescheduling itself every 200 ms without
                                // broadcasting, until onDestroy removes it.
                                if (mediaPlayer == null) {
                                    if (musicService.timeHandle == null) {
                                        musicService.timeHandle = new Handler();
                                    }
                                    musicService.timeHandle.postDelayed(musicService.timeRunnable, 200L);
                                    return;
                                }
                                // The track counts as finished when less than 500 ms remain. For a
                                // 180000 ms track at 179600 ms the difference is 400, so the
                                // player is released, the shared flags are reset and status 258 is
                                // sent. Otherwise status 257 carries the position and the
                                // duration.
                                if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 500) {
                                    MusicManager.isPlaying = false;
                                    App.isMusicOpen = false;
                                    App.musicModeEnum = null;
                                    mediaPlayer.setOnSeekCompleteListener(null);
                                    mediaPlayer.release();
                                    musicService.mediaPlayer = null;
                                    sendBroadcast(new Intent("com.branoro.music.control").putExtra("PLAY_STATUS", 258));
                                } else {
                                    sendBroadcast(new Intent("com.branoro.music.control").putExtra("PLAY_STATUS", 257)
                                            .putExtra("TIME_POSITION", mediaPlayer.getCurrentPosition()).putExtra("MAX_TIME", mediaPlayer.getDuration()));
                                }
                                musicService.timeHandle.postDelayed(musicService.timeRunnable, 200L);
                            }
                        };
                    }
                    // Removing the runnable first keeps only one copy queued, so building a new
                    // player does not double the 200 ms polling.
                    timeHandle.removeCallbacks(timeRunnable);
                    timeHandle.post(timeRunnable);
                }
                mediaPlayer.start();
                MusicManager.isPlaying = true;
                App.isMusicOpen = true;
                sendBroadcast(new Intent("com.branoro.music.control").putExtra("PLAY_STATUS", 256).putExtra("MAX_TIME", mediaPlayer.getDuration()));
            }

        } else if ("STOP".equals(action)) {
            MusicManager.isPlaying = false;
            App.isMusicOpen = false;
            App.musicModeEnum = null;
            if (mediaPlayer != null) {
                // 停止音乐播放
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if ("PAUSE".equals(action)) {
            // PAUSE keeps the player and its position, so the next PLAY of the same mode resumes
            // it. App.musicModeEnum is left unchanged.
            MusicManager.isPlaying = false;
            App.isMusicOpen = false;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else if ("ON_SEEK".equals(action)) {
            //跳转播放
            int extraU = intent.getIntExtra("SEEK_POSITION", 0);
            // SEEK_POSITION is in seconds and seekTo takes milliseconds, so 30 becomes 30000. A
            // missing extra seeks to 0.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(extraU * 1000);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before the player is released, so a queued run cannot touch the
        // released player.
        if (timeHandle != null && timeRunnable != null) {
            timeHandle.removeCallbacks(timeRunnable);
        }
        if (mediaPlayer != null) {
            App.musicModeEnum = null;
            // 停止音乐播放
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            timeHandle = null;
            timeRunnable = null;
        }
        super.onDestroy();
    }

    private static final int NOTIFICATION_ID = 2;

    /**
     * Below O it calls startForeground directly. From O up it binds NotificationRemovedHelpService
     * and finishes the work in CoverServiceConnection once the binder arrives.
     */
    private void setForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, getNotification());
            return;
        }
        if (mConnection == null) {
            mConnection = new CoverServiceConnection();
        }

        //绑定通知辅助服务
        bindService(new Intent(this, NotificationRemovedHelpService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection;

    private class CoverServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both services go foreground with the same NOTIFICATION_ID, then both leave the
            // foreground with removal, which takes the notification down. The cast requires the
            // helper to return its LocalBinder.
            Service helpService = ((NotificationRemovedHelpService.LocalBinder) service).getService();
            //开启前台服务
            MusicService.this.startForeground(NOTIFICATION_ID, getNotification());
            helpService.startForeground(NOTIFICATION_ID, getNotification());
            //取消掉通知栏
            helpService.stopForeground(true);
            stopForeground(true);
            //解绑辅助服务
            unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * From O up it registers a high-importance channel whose id is the package name and whose
     * lock-screen visibility is secret, then builds an empty notification on that channel.
     * Registering an existing channel id again does not add a second channel.
     */
    private Notification getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = getPackageName();
            String CHANNEL_ONE_NAME = "Application Service";
            NotificationChannel notificationChannel = null;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this)
                    .setChannelId(CHANNEL_ONE_ID)
                    .build();
            return notification;
        } else {
            return new NotificationCompat.Builder(this).build();
        }
    }
}
