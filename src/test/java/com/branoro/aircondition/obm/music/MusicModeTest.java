/*
 * Drives the music-mode flow under Robolectric against the StubServer started once per class. One
 * test taps the air conditioner's music menu entry, picks the first mode, and checks both the
 * player intent that was started and the appliance status and properties read back. The other
 * opens the player screen directly and relays each MusicService intent a screen started into a
 * service it builds by hand, checking the static App and MusicManager flags after each command.
 * Both tests use AirConditionActivityTest's static helpers, and that class's list of opened
 * screens is emptied after every test.
 */
package com.branoro.aircondition.obm.music;

import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.applianceProperties;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.applianceStatus;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.logInAndLoadTheAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.menuIcon;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.open;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openStarted;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.powerOn;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.waitForAppliance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.service.NotificationRemovedHelpService;
import com.branoro.api.command.DeviceStatus;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Music mode: a mode sets the air conditioner (its preset and its B0 functions) and opens the
 * player, which plays the mode's track through MusicService.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicModeTest {

    /**
     * Runs once for the class, before any test registers, logs in or queries the appliance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        // Tears down every screen opened through AirConditionActivityTest.open, so the shared list
        // of opened screens is empty for the next test.
        AirConditionActivityTest.closeOpenedScreens();
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast throws if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aModeSetsTheAirConditionerAndOpensItsPlayer() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        // The music entry starts nothing while the unit is off (see
        // AirConditionActivityTest.theBarAndTheMenuOpenTheirScreens), so power goes on first.
        powerOn(control, ac);
        // Fresh air starts off, so the assertTrue at the end shows that picking the mode turned it
        // on.
        assertFalse(applianceProperties(ac).isFreshAirEnable);
        menuIcon(control, R.string.gaia_music_garden).performClick();
        // The menu tap only records the started intent; openStarted builds the activity from it so
        // its mode list can be read.
        MusicModeActivity modes = (MusicModeActivity) openStarted(shadowOf(control).getNextStartedActivity());
        RecyclerView list = modes.findViewById(R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());

        // Breath: auto mode, 26 degrees, automatic fan, with fresh air and the breeze.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The choice lands in the static App.musicModeEnum, which the player test also reads and
        // STOP clears.
        assertEquals(MusicModeEnum.BREATH, App.musicModeEnum);
        Intent player = shadowOf(modes).getNextStartedActivity();
        assertEquals(MusicModeControlActivity.class.getName(), player.getComponent().getClassName());
        // The mode reaches the player as the enum constant's name in the MUSIC_MODE extra.
        assertEquals("BREATH", player.getStringExtra("MUSIC_MODE"));
        // The preset is sent asynchronously, so the test polls fresh status queries until mode is
        // 1 before reading the other values from one more query.
        waitForAppliance(ac, "the preset", status -> status.mode == 1);
        DeviceStatus preset = applianceStatus(ac);
        assertEquals(26f, preset.setTemperature, 0f);
        assertEquals(102, preset.fanSpeed);
        // Fresh air is a B1 property, so it needs its own properties query rather than the status.
        assertTrue(applianceProperties(ac).isFreshAirEnable);
    }

    /** The next service intent for MusicService that a screen started. */
    private static Intent nextMusicIntent() {
        Intent started;
        // Drains Robolectric's queue of started services, discarding non-MusicService intents on
        // the way; each call consumes every intent it looked at.
        while ((started = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Callers dereference the result, so a screen that started no MusicService intent shows up
        // as a NullPointerException.
        return null;
    }

    @Test
    public void thePlayerPlaysTheModesTrackAndPauses() throws Exception {
        // the focus track is two minutes long, the others three
        DataSource focusTrack = DataSource.toDataSource(
                "android.resource://" + App.getInstance().getPackageName() + "/" + R.raw.gaia_focus_music);
        // Durations in ms: 120000 for the focus resource and 180000 for every other source; the
        // second argument, a preparation delay of 0, lets prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(focusTrack) ? 120000 : 180000, 0));
        // Opening the SLEEP player queues a MusicService start intent, which is read below.
        MusicModeControlActivity player = open(MusicModeControlActivity.class,
                new Intent(App.getInstance(), MusicModeControlActivity.class).putExtra("MUSIC_MODE", "SLEEP"));
        assertEquals(player.getString(R.string.gaia_sleep), text(player, R.id.tv_mode_name));
        assertEquals("26", text(player, R.id.tv_temp));
        assertEquals(3, ((RecyclerView) player.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The action joins PLAY and the mode name with two colons.
        Intent play = nextMusicIntent();
        assertEquals("PLAY::SLEEP", play.getAction());
        // The helper service that MusicService binds to leave the foreground without a notice.
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), NotificationRemovedHelpService.class),
                Robolectric.buildService(NotificationRemovedHelpService.class).create().get().onBind(null));
        // The service is built with the PLAY intent and driven by hand; the start ids 1 to 4 rise
        // with each relayed command.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create();
        service.startCommand(0, 1);
        // Runs posted main-thread work before the playing flag and the duration label are read.
        ShadowLooper.idleMainLooper();
        assertTrue(MusicManager.isPlaying);
        assertTrue(App.isMusicOpen);
        assertEquals(MusicModeEnum.SLEEP, App.musicModeEnum);
        // 03:00 is the 180000 ms that the provider gives every track except the focus one.
        assertEquals("03:00", text(player, R.id.tv_duration));

        player.findViewById(R.id.iv_control_btn).performClick();
        // The control button pauses by starting a PAUSE intent, which the test relays with
        // withIntent.
        Intent pause = nextMusicIntent();
        assertEquals("PAUSE", pause.getAction());
        service.withIntent(pause).startCommand(0, 2);
        assertFalse(MusicManager.isPlaying);
        // A pause keeps the mode; only STOP clears it.
        assertEquals(MusicModeEnum.SLEEP, App.musicModeEnum);

        // Another mode's player, opened while this one is paused, plays that mode's track.
        MusicModeControlActivity focus = open(MusicModeControlActivity.class,
                new Intent(App.getInstance(), MusicModeControlActivity.class).putExtra("MUSIC_MODE", "FOCUS"));
        // The FOCUS player's start intent goes to the same service instance, not a new one.
        service.withIntent(nextMusicIntent()).startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(MusicManager.isPlaying);
        assertEquals(MusicModeEnum.FOCUS, App.musicModeEnum);
        // 02:00 comes from the 120000 ms that the provider gives the focus resource.
        assertEquals("02:00", text(focus, R.id.tv_duration));

        // Switching the air conditioner off stops the music (AirConditionActivity's power button).
        service.withIntent(new Intent(App.getInstance(), MusicService.class).setAction("STOP")).startCommand(0, 4);
        // STOP clears both App.isMusicOpen and App.musicModeEnum, so no mode carries over to the
        // next test.
        assertFalse(App.isMusicOpen);
        assertNull(App.musicModeEnum);
        // Ends the service's lifecycle before the test returns.
        service.destroy();
    }
}
