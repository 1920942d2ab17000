/*
 * Robolectric tests of the launcher's settings screen. The first follows the start menu's settings
 * icon into LauncherSettingActivity, checks the intents its rows start, and checks that the
 * default-launcher row hides once this app is the preferred home. The second drives the
 * hidden-apps switch through its PIN dialog, checking the toast, the switch state and the stored
 * flag after each answer. answerPin is the step shared by every answer: it types a PIN into the
 * latest dialog and presses one of its buttons.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.InputType;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void settingsFromTheStartMenuOpenHomeChooserSystemSettingsAndStore() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // A second home app is installed, so this launcher is one of two handlers for the home
        // intent when the settings screen starts.
        TestDevice.installHandler("com.other.home", home);
        MainActivity main = TestDevice.startLauncher();
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        main.findViewById(R.id.iv_partial_taskbar__setting).performClick();
        // The intent fired from the start menu is passed to buildActivity, so the settings screen
        // starts as the launcher would start it; setup runs it through create, start and resume.
        ActivityController<LauncherSettingActivity> controller = Robolectric.buildActivity(
                LauncherSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LauncherSettingActivity settings = controller.get();
        View defaultLauncher = settings.findViewById(R.id.lnl_act_setting__default_launcher);

        assertEquals(View.VISIBLE, defaultLauncher.getVisibility());
        // Clicking the row starts a home intent. Only its action and home category are checked,
        // not any chooser wrapping.
        defaultLauncher.performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        settings.findViewById(R.id.lnl_act_setting__system_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.lnl_act_setting__rate_us).performClick();
        // Rate us opens the store page for this app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());

        // The user picks this launcher as home, then comes back to the settings.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers MainActivity as the preferred MAIN/HOME/DEFAULT handler, as the system would
        // after the user picks it.
        settings.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(settings, MainActivity.class));
        // The row is expected to change only after pause and resume, so the check for the
        // preferred home is made again on resume.
        controller.pause().resume();
        assertEquals(View.GONE, defaultLauncher.getVisibility());
    }

    @Test
    public void hiddenAppsSwitchStoresThePinAndNeedsItToTurnOff() {
        LauncherSettingActivity settings = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        Switch hiddenApps = settings.findViewById(R.id.sw__act_setting__hidden_app);

        // While the switch is off, a click asks for a new PIN; OK stores it, turns the switch on
        // and sets the stored flag.
        hiddenApps.performClick();
        answerPin("1234", R.id.tv_dialog_pin__okie);
        assertEquals("PIN saved, hidden apps are on", ShadowToast.getTextOfLatestToast());
        assertTrue(hiddenApps.isChecked());
        assertTrue(SettingPreferencesUtil.isTagEnable(settings, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP));

        // Turning the switch off needs the stored PIN. A wrong PIN gives "Wrong PIN", cancel
        // changes nothing, and in both cases the switch and the flag stay on.
        hiddenApps.performClick();
        answerPin("0000", R.id.tv_dialog_pin__okie);
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(hiddenApps.isChecked());
        hiddenApps.performClick();
        answerPin("1234", R.id.tv_dialog_pin__cancel);
        assertTrue(hiddenApps.isChecked());
        assertTrue(SettingPreferencesUtil.isTagEnable(settings, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP));

        // Only the PIN stored earlier turns the switch off and clears the flag.
        hiddenApps.performClick();
        answerPin("1234", R.id.tv_dialog_pin__okie);
        assertEquals("Hidden apps are off", ShadowToast.getTextOfLatestToast());
        assertFalse(hiddenApps.isChecked());
        assertFalse(SettingPreferencesUtil.isTagEnable(settings, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP));

        // Cancel while turning on leaves it off, and the dialog asks again next time.
        hiddenApps.performClick();
        answerPin("5678", R.id.tv_dialog_pin__cancel);
        assertFalse(hiddenApps.isChecked());
        hiddenApps.performClick();
        // answerPin already proved the cancelled dialog closed, so a showing latest dialog here
        // means a new one opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Every answer, right or wrong, OK or cancel, must close the dialog; the final assert fails
     * otherwise.
     */
    private void answerPin(String pin, int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.edt_dialog_pin__name);
        // TYPE_MASK_CLASS keeps only the class bits, so a text field with a password variation
        // passes, while a number field would fail.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        field.setText(pin);
        dialog.findViewById(buttonId).performClick();
        // The click's effects may be posted to the main looper, so it is drained before the
        // dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
