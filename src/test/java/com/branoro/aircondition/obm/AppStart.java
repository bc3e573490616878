/*
 * Starts the app the way a device launch would, under Robolectric with native graphics, and
 * records what the first screen shows. It first hands the stub server the client credentials, then
 * launches the activity the package manager names as launcher. After the main looper runs its
 * queued work, it saves a PNG of the window and a text file of every shown TextView.
 */
package com.branoro.aircondition.obm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.tools.TokenNetworkHelper;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start (README): the server replacement, then App and the manifest's launcher activity
 * under Robolectric; writes target/start/screen.png and the screen's visible texts. The normal
 * test run does not pick this class up: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        App app = App.getInstance();
        // The stub server gets both client id and secret pairs the app can send: the UAT pair from
        // string resources and TokenNetworkHelper's constants.
        StubServer.start().client(app.getString(R.string.uat_oem_server_client_id),
                app.getString(R.string.uat_oem_server_client_secret));
        StubServer.start().client(TokenNetworkHelper.CLIENT_ID, TokenNetworkHelper.CLIENT_SECRET);

        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // This runs the messages posted during creation, so the capture includes their effect on
        // the screen.
        ShadowLooper.idleMainLooper();

        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws on a zero width or height, so this depends on the window already
        // being laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        visibleTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.print(texts);
        }
        System.out.println("Started " + activity.getClass().getName() + "; visible texts:\n" + texts);
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not VISIBLE, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint, and a hint is written only for an empty field, in brackets. An
            // empty search field, for example, gives a line like [hint text].
            if (text.length() > 0) {
                texts.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                texts.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the lines follow the view tree depth-first,
            // not their position on screen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
