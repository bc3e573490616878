/*
 * Checks where SharedPreferencesTool and SpHelper keep values by reading the XML files under
 * shared_prefs directly, and checks that values read back with their types and defaults. The file
 * asserts need each write to be in the file by the time its call returns. Three layouts appear.
 * The save*BySharedPreferences methods use the key as the file name and store under entry "0".
 * putObj writes typed entries into share_data, and SpHelper writes into sp_helper. The second test
 * begins with nothing saved, so the getters give "" and false before any write.
 */
package com.branoro.aircondition.obm.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Login, settings and flags kept across a restart: they are on disk, in the files a new process
 * reads, and where the screens that read the files directly look for them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * The path is <data dir>/shared_prefs/<name>.xml, the file Android's SharedPreferences keeps
     * for that name. For example, "userLogin" becomes shared_prefs/userLogin.xml.
     */
    private static String fileText(Context context, String name) throws Exception {
        File file = new File(context.getDataDir(), "shared_prefs/" + name + ".xml");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void valuesAreWrittenToDiskAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesTool.saveStringBySharedPreferences(context, "userLogin", "name@example.com");
        SharedPreferencesTool.putObj(context, "CLEAN_FILTER_TIME", 1700000000000L);
        SpHelper.init(context).setStringValue("dev1_1200", "3,5");

        assertTrue(fileText(context, "userLogin").contains("<string name=\"0\">name@example.com</string>"));
        // A long stored through putObj keeps its type: the file holds a long element, not a
        // string.
        assertTrue(fileText(context, "share_data").contains("<long name=\"CLEAN_FILTER_TIME\" value=\"1700000000000\" />"));
        assertTrue(fileText(context, "sp_helper").contains("<string name=\"dev1_1200\">3,5</string>"));
    }

    @Test
    public void valuesReadBackWithTheirTypesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // The second argument names the file and "0" is the entry inside it, the same pair the
        // sound-flag test reads back directly.
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(context, "userLogin", "0"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(context, "login_auto", "0"));
        assertEquals("", SharedPreferencesTool.get(context, "token_id"));
        assertEquals(true, SharedPreferencesTool.getObj(context, "IS_SHOW_POLICY_TIPS", true));

        SharedPreferencesTool.saveBooleanBySharedPreferences(context, "login_auto", true);
        SharedPreferencesTool.put(context, "token_id", "t-1");
        SharedPreferencesTool.putObj(context, "IS_SHOW_POLICY_TIPS", false);
        SharedPreferencesTool.putObj(context, "DM_BASIC_INFORMATION_SELECTION", 2);
        assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(context, "login_auto", "0"));
        assertEquals("t-1", SharedPreferencesTool.get(context, "token_id"));
        assertEquals(false, SharedPreferencesTool.getObj(context, "IS_SHOW_POLICY_TIPS", true));
        // getObj returns the stored value with its own type, here Boolean false and Integer 2, and
        // returns the default it is given when the key is absent.
        assertEquals(2, SharedPreferencesTool.getObj(context, "DM_BASIC_INFORMATION_SELECTION", 0));
    }

    @Test
    public void soundFlagIsWhereTheControlScreensReadIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name is the account e-mail plus "_tempvoice". The plain SharedPreferences read
        // below uses entry "0", which is where the control screens look for the flag.
        SharedPreferencesTool.saveBooleanBySharedPreferences(context, "name@example.com_tempvoice", true);
        assertTrue(context.getSharedPreferences("name@example.com_tempvoice", Context.MODE_PRIVATE).getBoolean("0", false));
    }
}
