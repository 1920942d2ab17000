/*
 * Hosts the launcher: a wallpaper image, a desktop view and a taskbar, revealed only after a
 * splash partial reports through its listener that loading has finished. The static MAIN reference
 * set in onCreate lets other classes, such as the package receiver, reach the live instance and
 * call updateLauncher, which forwards the refresh to both the taskbar and the desktop. addPromoApp
 * rebuilds promotional entries from a JSON list each time it is called and places each one on the
 * taskbar, the desktop or both. Camera and gallery results replace the wallpaper and persist it as
 * Base64 JPEG in preferences, and uninstall results drop the removed package's desktop item.
 */
package com.talvivan.windows.computerlauncher.screens.activities;

import a.a.AdConfig;
import a.a.RequestListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.veldara.pac.Fin;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.base.BaseActivity;
import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.utils.ApplicationUtil;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;
import com.talvivan.windows.computerlauncher.views.partials.DesktopPartial;
import com.talvivan.windows.computerlauncher.views.partials.SplMainPartial;
import com.talvivan.windows.computerlauncher.views.partials.TaskbarPartial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private TaskbarPartial lnlActivityMainBottombar;
    private RelativeLayout rllActivityMain, rllActivityMainContainer, rllActivityMainRoot;
    private ImageView ivActivityMainBg;
    private DesktopPartial rllActivityMainDesktop;
    /**
     * Preference key for the Base64-encoded wallpaper; an empty stored value makes initView load
     * the bundled background instead.
     */
    private final String KEY_BG = "key_desktop_bg";
    /**
     * Set through setPackageNameRemove and read in onActivityResult under KEY_REQUEST_UNINSTALL to
     * decide which desktop item to drop.
     */
    private String packageNameRemove;

    private SplMainPartial splMainPartial;
    /**
     * Latest instance created; it stays null until onCreate runs, and getInstance returns it
     * unchecked.
     */
    private static MainActivity MAIN;
    public static String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MAIN = this;
        initView();
    }

    public static MainActivity getInstance() {
        return MAIN;
    }

    /**
     * Both views are assigned only in setupData, after the splash finishes, so the null checks
     * turn earlier calls, such as the one from onResume, into no-ops.
     */
    public void updateLauncher() {
        Log.e(TAG, "updateLauncher: XXXbug");

        if (lnlActivityMainBottombar != null)
            lnlActivityMainBottombar.updateLauncher();

        if (rllActivityMainDesktop != null)
            rllActivityMainDesktop.updateLauncher();
    }

    public void addNewItemToDesktop(AppTaskbarModel appTaskbarModel) {
        if (rllActivityMainDesktop != null) {
            rllActivityMainDesktop.addNewItem(appTaskbarModel);
        }
    }

    public void addItemToPinTaskbar(GlanceCellRealm glanceCellRealm) {
        if (lnlActivityMainBottombar != null) {
            lnlActivityMainBottombar.addItemToPinTaskbar(glanceCellRealm);
        }
    }

    /**
     * Unlike the add methods, these two do not null-check, so they may only be called after
     * setupData has assigned the views.
     */
    public void removeNewItemToDesktop(ItemInfoModel itemInfoModel) {
        rllActivityMainDesktop.removeItemFromDesktop(itemInfoModel);
    }

    public void removeItemPinTaskbar(GlanceCellRealm glanceCellRealm) {
        lnlActivityMainBottombar.removeItemPinTaskbar(glanceCellRealm);
    }

    public DesktopPartial getRllActivityMainDesktop() {
        return rllActivityMainDesktop;
    }

    public String getPackageNameRemove() {
        return packageNameRemove;
    }

    public void setPackageNameRemove(String packageNameRemove) {
        this.packageNameRemove = packageNameRemove;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // If the splash has not finished yet, the views are still null and this refresh does
        // nothing.
        updateLauncher();
    }

    @Override
    protected void newPackageAdded() {
        updateLauncher();
    }

    @Override
    protected void removePackage() {
        updateLauncher();
    }

    private void setupData() {
        rllActivityMainDesktop = findViewById(R.id.rll_activity_main__desktop);
        rllActivityMainContainer = findViewById(R.id.rll_activity_main__container);
        lnlActivityMainBottombar = findViewById(R.id.lnl_activity_main__bottombar);
        lnlActivityMainBottombar.setRootView(rllActivityMainContainer);

        rllActivityMainDesktop.setVisibility(View.VISIBLE);
        lnlActivityMainBottombar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on each focus gain so the status and navigation bars stay hidden with the
            // layout extending under them; IMMERSIVE_STICKY lets a swipe show them for a while.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initView() {

        FlurryAgent.logEvent("XXX_initView_main_1");
        rllActivityMainRoot = findViewById(R.id.rll_activity_main_root_view);
        rllActivityMain = findViewById(R.id.rll_activity_main);
        ivActivityMainBg = findViewById(R.id.iv_activity_main__bg);

        // An empty stored string loads the bundled drawable through Glide; any other value is
        // decoded from Base64 into a Bitmap by getBitmapFromShare.
        String str = SettingPreferencesUtil.getTagValueStr(this, KEY_BG);
        if (str.equals("")) {
            Glide.with(MainActivity.this).
                    load(R.drawable.bg_desktop).into(ivActivityMainBg);
        } else {
            Bitmap bitmap = getBitmapFromShare(str);
            ivActivityMainBg.setImageBitmap(bitmap);
        }

        // The main layout stays hidden while SplMainPartial is shown over the root view; the
        // finish callback reveals it.
        rllActivityMain.setVisibility(View.GONE);
        FlurryAgent.logEvent("XXX_initView_main_2");

        FlurryAgent.logEvent("XXX_initView_main_3");

        // The status and message passed to onFinish are ignored. The splash is closed, promo items
        // are added, and only then does setupData assign the desktop and taskbar. Because
        // addItemToPinTaskbar and addNewItemToDesktop skip null views, this first addPromoApp call
        // only rewrites the stored promo records. The call posted one second later is the one that
        // reaches the views.
        splMainPartial = new SplMainPartial(this, rllActivityMainRoot, new RequestListener() {
            @Override
            public void onFinish(int status, String message) {

                FlurryAgent.logEvent("XXX_FinishLoadSDK");
                rllActivityMain.setVisibility(View.VISIBLE);
                splMainPartial.closeView();
                addPromoApp();
                setupData();

                Fin.loadAndShow("start_app", MainActivity.this);

                // A Handler built without arguments uses the current thread's looper, so the
                // delayed addPromoApp runs on the thread that delivered onFinish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addPromoApp();
                    }
                }, 1000);
            }
        });
        FlurryAgent.logEvent("XXX_initView_main_4");
    }

    /**
     * Begins with RealmManager.removeAllItemPromo and then rebuilds from the JSON array returned
     * by AdConfig.getMoreApp; the literal "[]" is logged as a failed load and nothing is added.
     * Only objects whose status is 1 are used. Their info field chooses the placement:
     * KEY_PROMO_APP_TASKBAR pins the item, KEY_PROMO_APP_DESKTOP puts it on the desktop, and any
     * other value goes to both, including the 0 left when info cannot be parsed. Any other
     * exception stops the loop at that entry and is only logged.
     */
    public void addPromoApp() {
        RealmManager.getInstance(MainActivity.this).removeAllItemPromo();

        try {
            String promoApp = AdConfig.getMoreApp(MainActivity.this);
            Log.e(TAG, "addPromoApp: " + promoApp);
            FlurryAgent.logEvent("load_more_app");
            if (promoApp.equals("[]")) {
                FlurryAgent.logEvent("load_more_app_fail");

            } else {
                JSONArray array = new JSONArray(promoApp);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int type = 0;
                    try {
                        type = Integer.parseInt(object.getString("info"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (object.getInt("status") == 1) {
                        GlanceCellRealm app = new GlanceCellRealm();
                        RealmManager.getInstance(MainActivity.this).getRealm().beginTransaction();
                        // The package name serves as both id and package name. The same name, icon
                        // and package fields are copied into an AppTaskbarModel for the desktop,
                        // while the GlanceCellRealm goes to the taskbar.
                        app.setId(object.getString("package_name"));
                        app.setPackageName(object.getString("package_name"));
                        app.setIconNameResouce(object.getString("icon"));
                        app.setName(object.getString("name"));
                        app.setItemType(ItemInfoModel.ITEM_TYPE_PROMO);

                        RealmManager.getInstance(MainActivity.this).getRealm().commitTransaction();

                        AppTaskbarModel appTaskbarModel = new AppTaskbarModel();
                        appTaskbarModel.setName(object.getString("name"));
                        appTaskbarModel.setIconUrl(object.getString("icon"));
                        appTaskbarModel.setItemType(ItemInfoModel.ITEM_TYPE_PROMO);
                        appTaskbarModel.setPackageName(object.getString("package_name"));
                        if (type == Constant.KEY_PROMO_APP_TASKBAR) {
                            addItemToPinTaskbar(app);
                        } else if (type == Constant.KEY_PROMO_APP_DESKTOP) {
                            addNewItemToDesktop(appTaskbarModel);
                        } else {
                            addItemToPinTaskbar(app);
                            addNewItemToDesktop(appTaskbarModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addPromoApp: ", e);
            e.printStackTrace();
        }
    }

    private Uri mImageUri;

    /**
     * No output URI is passed, so the camera returns a small thumbnail Bitmap in the "data" extra,
     * which onActivityResult reads under KEY_REQUEST_CAMERA.
     */
    public void startPhotography() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, Constant.KEY_REQUEST_CAMERA);
    }

    public void pickFromGallery() {
        Intent localIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(localIntent, Constant.KEY_REQUEST_GALLERY);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and then as Base64 with DEFAULT flags, which
     * inserts line breaks, and stores the result under KEY_BG; getBitmapFromShare reverses both
     * steps with the same flags.
     */
    public void saveBitmapToShare(Bitmap in) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        in.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        SettingPreferencesUtil.setTagValueStr(MainActivity.this, KEY_BG, encoded);
    }

    /**
     * BitmapFactory returns null when the decoded bytes are not a valid image, and Base64.decode
     * throws IllegalArgumentException on malformed input.
     */
    public Bitmap getBitmapFromShare(String str) {
        byte[] imageAsBytes = Base64.decode(str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.KEY_REQUEST_CAMERA:
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    saveBitmapToShare(photo);
                    ivActivityMainBg.setImageBitmap(photo);
                    break;
                case Constant.KEY_REQUEST_GALLERY:
                    mImageUri = data.getData();
                    // Glide shows the picked image straight away, while a separate full-size
                    // decode through MediaStore is what gets saved; if that decode throws, the
                    // wallpaper is shown but not persisted.
                    Glide.with(MainActivity.this)
                            .load(mImageUri)
                            .into(ivActivityMainBg);

                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(MainActivity.this.getContentResolver(), mImageUri);
                        saveBitmapToShare(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // An uninstall on OK always removes the desktop item for packageNameRemove.
                case Constant.KEY_REQUEST_UNINSTALL:
                    rllActivityMainDesktop.removeItemFromDesktop(packageNameRemove);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // On a cancelled uninstall the desktop item is dropped only if
                // ApplicationUtil.isPackageInstalled reports the package as gone.
                case Constant.KEY_REQUEST_UNINSTALL:
                    if (!ApplicationUtil.isPackageInstalled(MainActivity.this, packageNameRemove)) {
                        rllActivityMainDesktop.removeItemFromDesktop(packageNameRemove);
                    }
                    break;
                default:
                    break;
            }
            // mImageUri is cleared only on RESULT_CANCELED; an OK result keeps the last picked
            // URI.
            mImageUri = null;
        }
    }
}
