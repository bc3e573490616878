/*
 * Shared constants and flags for music playback: a broadcast action name, the extra keys and
 * action values sent with it, and play-status codes. isPlaying and isOnSeek are public static
 * mutable fields that any class can read or change.
 */
package com.branoro.aircondition.obm.music;

public class MusicManager {

    //广播
    public static final String MUSIC_CONTROL = "com.branoro.music.control";
    //广播参数
    public static final String ACTION_PLAY = "PLAY";
    public static final String ACTION_PAUSE = "PAUSE";
    public static final String ACTION_STOP = "STOP";
    //是否拖动
    public static final String ACTION_ON_SEEK = "ON_SEEK";
    //最大时间
    public static final String MAX_TIME = "MAX_TIME";
    //播放时间
    public static final String TIME_POSITION = "TIME_POSITION";
    //拖动条 格式化
    public static final String SEEK_POSITION = "SEEK_POSITION";
    //播放状态
    public static final String PLAY_STATUS = "PLAY_STATUS";
    //马上开始播放
    public static final int STATUS_START_PLAY = 0x100;
    //播放中
    public static final int STATUS_PLAYING = 0x101;
    //播放完成
    public static final int STATUS_PLAY_OVER = 0x102;

    //播放状态
    public static boolean isPlaying = false;
    //拖动条
    public static boolean isOnSeek = false;
}
