/*
 * Settings screen with shortcuts to the home-app chooser, the system settings and a rate entry,
 * plus a switch that turns app hiding on or off behind a PIN. Toggling the switch opens a PIN
 * dialog. The dialog's OK handler writes the enabled flag and password into preferences, and its
 * dismiss handler then resets the switch to whatever the stored flag now says. The isSwitch field
 * links those two handlers so the programmatic reset does not open the dialog again. onResume
 * hides the default-launcher row once this package already resolves as the home activity.
 */
package com.talvivan.windows.computerlauncher.screens.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.dialog.DialogPinHiddenApp;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;

public class LauncherSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout lnlActSettingDefaultLauncher, lnlActSettingSystemSetting, lnlActSettingHidenApp, lnlActSettingRateUs;
    private Switch swActSettingHiddenApp;
    /**
     * Preference keys read and written through SettingPreferencesUtil: one holds the hidden-app
     * flag, the other the PIN typed when hiding was enabled.
     */
    public static String KEY_ENABLE_HIDDEN_APP = "key_enable_hidden_app";
    public static String KEY_PASSWORD_HIDDEN_APP = "key_password_hidden_app";
    /**
     * Set just before the dismiss handler changes the switch in code, so the onCheckedChanged call
     * that follows is swallowed instead of opening another PIN dialog; that call also clears it.
     */
    private boolean isSwitch = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        lnlActSettingDefaultLauncher = findViewById(R.id.lnl_act_setting__default_launcher);
        lnlActSettingSystemSetting = findViewById(R.id.lnl_act_setting__system_setting);
        lnlActSettingHidenApp = findViewById(R.id.lnl_act_setting__hiden_app);
        swActSettingHiddenApp = findViewById(R.id.sw__act_setting__hidden_app);
        lnlActSettingRateUs = findViewById(R.id.lnl_act_setting__rate_us);

        lnlActSettingDefaultLauncher.setOnClickListener(this);
        lnlActSettingSystemSetting.setOnClickListener(this);
        lnlActSettingRateUs.setOnClickListener(this);
        // The switch is restored from the stored flag before the listener is attached, so this
        // initial setChecked does not reach hiddenApp; a missing flag reads as off.
        swActSettingHiddenApp.setChecked(SettingPreferencesUtil.isTagEnable(this, KEY_ENABLE_HIDDEN_APP, false));

        swActSettingHiddenApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the user turns the switch on and cancels the dialog. onDismiss reads
                // false, sees that it differs from the checked switch and sets isSwitch.
                // setChecked(false) then lands here, which only clears the flag.
                if (!isSwitch){
                    hiddenApp(isChecked);
                }else{
                    isSwitch = false;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_act_setting__default_launcher:
                // Uses the same ACTION_MAIN plus CATEGORY_HOME intent that getLauncherDefault
                // resolves, so the system offers the installed home apps to choose from.
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.addCategory(Intent.CATEGORY_DEFAULT);
                selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(selector);
                break;
            case R.id.lnl_act_setting__rate_us:
                AndroidPackageUtils.launcherMarket(LauncherSettingActivity.this, getPackageName());
                break;
            case R.id.lnl_act_setting__system_setting:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a PIN before changing the hidden-app state. Enabling stores whatever was typed as
     * the new password without comparing it to anything. Disabling compares the typed value with
     * the stored one and clears the flag only on a match. Every OK path dismisses the dialog
     * first, and the dismiss listener then syncs the switch with the preference. A failed or
     * cancelled attempt therefore leaves the switch where the stored flag says.
     */
    private void hiddenApp(final boolean isChecked) {
        final DialogPinHiddenApp dialogPinHiddenApp = new DialogPinHiddenApp(LauncherSettingActivity.this);
        dialogPinHiddenApp.OkButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPinHiddenApp.dismiss();
                if (isChecked) {
                    SettingPreferencesUtil.setTagEnable(LauncherSettingActivity.this, KEY_ENABLE_HIDDEN_APP, isChecked);
                    SettingPreferencesUtil.setTagValueStr(LauncherSettingActivity.this, KEY_PASSWORD_HIDDEN_APP, dialogPinHiddenApp.getPassword());
                    Toast.makeText(LauncherSettingActivity.this, getResources().getString(R.string.toast_set_password_success), Toast.LENGTH_SHORT).show();
                } else {
                    // On a mismatch the flag stays true, so the dismiss handler turns the switch
                    // back on.
                    if (SettingPreferencesUtil.getTagValueStr(LauncherSettingActivity.this, KEY_PASSWORD_HIDDEN_APP).equals(dialogPinHiddenApp.getPassword())) {
                        SettingPreferencesUtil.setTagEnable(LauncherSettingActivity.this, KEY_ENABLE_HIDDEN_APP, isChecked);
                        Toast.makeText(LauncherSettingActivity.this, getResources().getString(R.string.toast_turn_off_hidden), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LauncherSettingActivity.this, getResources().getString(R.string.toast_password_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).CancelButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPinHiddenApp.dismiss();
            }
        }).InputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).build().show();

        // Attached after show(); it runs on every dismissal, whether through OK, Cancel or any
        // other way the dialog closes, and it is the only place the switch is brought back in line
        // with the stored flag.
        dialogPinHiddenApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolean check = SettingPreferencesUtil.isTagEnable(LauncherSettingActivity.this, KEY_ENABLE_HIDDEN_APP);

                // isSwitch is raised only when setChecked will really change the state.
                // CompoundButton does not call the listener for an unchanged value, so a flag set
                // in that case would stay set and swallow the user's next toggle.
                if (check != swActSettingHiddenApp.isChecked()){
                    isSwitch = true;
                }
                swActSettingHiddenApp.setChecked(check);
            }
        });
    }


    /**
     * Resolves which activity answers ACTION_MAIN with CATEGORY_HOME under MATCH_DEFAULT_ONLY and
     * returns its package name. Any exception, such as a null resolve result, yields the empty
     * string, which cannot equal this app's package name.
     */
    private String getLauncherDefault() {
        String packageName = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            packageName = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {

        }
        return packageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the row's visibility is updated when the user returns from
        // the chooser opened by that row.
        if (getLauncherDefault().equals(getPackageName())) {
            lnlActSettingDefaultLauncher.setVisibility(View.GONE);
        } else {
            lnlActSettingDefaultLauncher.setVisibility(View.VISIBLE);
        }
    }
}
