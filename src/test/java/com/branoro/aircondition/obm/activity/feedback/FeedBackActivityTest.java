/*
 * Exercises FeedBackActivity against StubServer for a user registered and logged in before each
 * test and logged out after it. The main test feeds a generated noise PNG back as a gallery
 * result, waits until the Luban disk cache holds a smaller copy and the picture's uploading state
 * hides, then submits and waits for a success dialog. Other tests check that a rating chosen on
 * the page survives a stop and restart, and that a short description or a malformed email is
 * refused before sending. waitFor is the shared poll: answers from worker threads only reach the
 * UI when the main looper is idled, so it sleeps and idles in turn.
 */
package com.branoro.aircondition.obm.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.view.ratingbar.ScaleRatingBar;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Feedback: a rating, a description and pictures, compressed and uploaded to the image server,
 * then sent to the feedback service.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Set before every test; noisePicture writes into its files directory and the compressed copy
     * is looked for in its cache directory.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void logIn() {
        // the app was started from its launcher
        AppStatusManager.getInstance().setAppStatus(2);
        // register returns the new account's email, which logIn then uses; the activity shows that
        // same address from Content.userInfo in its email field.
        ShareDeviceTest.logIn(ShareDeviceTest.register("feedback"));
        app = RuntimeEnvironment.getApplication();
        // The storage read permission is granted up front for the gallery step of the picture
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void logOut() {
        // Logging out and clearing Content.userInfo keeps one test's user out of the next test's
        // email field.
        MSmartSDKHelper.getUserManager().logout();
        Content.userInfo = null;
    }

    @Test
    public void feedbackWithRatingAndACompressedPictureIsSent() throws Exception {
        File picture = noisePicture();
        // KEY_STAR_RATING carries a rating chosen before the page opened; 5f must appear on the
        // bar exactly, with a delta of 0.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(app, FeedBackActivity.class).putExtra(FeedBackActivity.KEY_STAR_RATING, 5f))
                .setup().get();
        assertEquals(5f, ((ScaleRatingBar) activity.findViewById(R.id.simpleRatingBar)).getRating(), 0f);
        assertEquals(Content.userInfo.getEmail(), text(activity, R.id.et_email));

        // the add tile opens the sheet; "from Photo" opens the gallery
        RecyclerView images = activity.findViewById(R.id.recycler_view);
        // Idling lets the RecyclerView lay out its first child, the add tile, before getChildAt(0)
        // reads it.
        ShadowLooper.idleMainLooper();
        images.getChildAt(0).findViewById(R.id.screens_b_image_add).performClick();
        // The first item of this sheet is the photo choice.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.views_sheet_items)).getChildAt(0).performClick();
        // Idling runs the click's posted work so the gallery request is recorded as a
        // start-for-result.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(pick);
        // The result hands back a file Uri for the noise picture; the counter then reads one
        // picture out of a limit of nine.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals("1/9", text(activity, R.id.tv_image_size));

        // compressed, then uploaded: the picture's "uploading" state goes away
        ShadowLooper.idleMainLooper();
        // After the pick, the first child holds the picture, no longer the add tile.
        View state = images.getChildAt(0).findViewById(R.id.screens_b_image_state);
        waitFor(() -> state.getVisibility() == View.GONE);
        // Exactly one file in the Luban cache, smaller than the original PNG, shows that
        // compression ran once, on this picture.
        File[] compressed = new File(app.getCacheDir(), "luban_disk_cache").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() < picture.length());

        ((EditText) activity.findViewById(R.id.et_content)).setText("The unit stops cooling after an hour.");
        // past the repeat-tap guard of the add tap
        Thread.sleep(400);
        activity.findViewById(R.id.btn_submit).performClick();
        // Submission has finished once the latest dialog's title is the success string.
        waitFor(() -> activity.getString(R.string.succeed).equals(dialogTitle()));
    }

    @Test
    public void theRatingChosenStaysWhenThePageComesBack() {
        // The intent still carries 5, so getting 2 back after pause, stop, restart, start and
        // resume shows the page keeps the rating chosen on it rather than reapplying the intent's
        // value.
        ActivityController<FeedBackActivity> page = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(app, FeedBackActivity.class).putExtra(FeedBackActivity.KEY_STAR_RATING, 5f)).setup();
        ScaleRatingBar rating = page.get().findViewById(R.id.simpleRatingBar);
        rating.setRating(2);
        // away to the gallery and back
        page.pause().stop().restart().start().resume();
        assertEquals(2f, rating.getRating(), 0f);
    }

    @Test
    public void shortDescriptionAndBadEmailAreNotSent() throws InterruptedException {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("Too short");
        // "Too short" has 9 characters, one under the 10-character minimum, so a reminder dialog
        // appears and nothing is sent.
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_enter_at_least_10_characters),
                ((TextView) remind.findViewById(R.id.views_dialog_message)).getText().toString());

        // past the repeat-tap guard
        Thread.sleep(400);
        ((EditText) activity.findViewById(R.id.et_content)).setText("The remote shows the wrong temperature.");
        ((EditText) activity.findViewById(R.id.et_email)).setText("not-an-address");
        activity.findViewById(R.id.btn_submit).performClick();
        // The email check reports through a custom toast view whose message is in tvMsg of another
        // package's R class; the latest dialog still being the reminder shows that no other
        // dialog, such as a success one, opened.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.branoro.ac.oversea.R.id.tvMsg);
        assertEquals(activity.getString(R.string.Emailaccountformatisnotcorrect), toast.getText().toString());
        assertEquals(remind, ShadowDialog.getLatestDialog());
    }

    /** A 400 x 400 picture of noise: large as a PNG, so Luban compresses it. */
    private File noisePicture() throws IOException {
        // A fixed seed gives the same picture on every run; opaque random colours leave PNG little
        // to compress, and the assertion below needs the file to exceed 200 KB (raw, 400 × 400 × 4
        // bytes is 640,000 bytes).
        Random random = new Random(7);
        int[] pixels = new int[400 * 400];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888);
        File file = new File(app.getFilesDir(), "noise.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 200 * 1024);
        return file;
    }

    /** The title of the dialog shown last, null when it has none. */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog and a missing title view both give null, so waitFor can poll before any
        // dialog has appeared.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.views_dialog_title);
        return title == null ? null : title.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds (answers come from worker threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of a 50 ms sleep, about 20 seconds, then the final assert fails the
        // test if the condition still does not hold.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
