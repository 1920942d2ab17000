/*
 * A popup view that shows and toggles the device's Wi-Fi, Bluetooth, volume and battery status.
 * Both constructors inflate partial_taskbar_popup into this view and then call findViews, which
 * wires the icon click listeners and calls setDataView. setDataView reads the Wi-Fi, volume and
 * Bluetooth states once. It also registers a battery receiver and a settings observer that keep
 * the battery text and volume icon current until release unregisters them. openView and closeView
 * attach or detach this view from mViewGroup and track that in isShowPopup. Clicks go through
 * onClick, which either toggles a radio or opens a system screen.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;

public class TaskbarPopupPartial extends RelativeLayout implements View.OnClickListener {

    //Variable
    private ViewGroup mViewGroup;
    /**
     * Tells openView whether the last call added this view (true) or removed it (false), so
     * repeated calls alternate.
     */
    private boolean isShowPopup;
    /**
     * Set in setDataView and read later by the volume observer, so it must be assigned before that
     * observer can fire.
     */
    private AudioManager audioManager;
    /**
     * Kept so release can unregister the same observer instance that setDataView registered.
     */
    private ContentObserver mVolumeObserver;
    //View
    private GridLayout grvPartialTaskbarBottomBarPopup;
    private ImageView ivPartialTaskbarSignal;
    private ImageView ivPartialTaskbarWifi;
    private ImageView ivPartialTaskbarBluetooth;
    private ImageView ivPartialTaskbarVolume;
    private ImageView ivPartialTaskbarBattery;
    private TextView tvPartialTaskbarBattery;

    /**
     * Used when the view comes from a layout file; mViewGroup stays null here, so openView and
     * closeView rely on the other constructor.
     */
    public TaskbarPopupPartial(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Passing this as root puts the inflated children inside this view, which is where
            // findViews looks them up.
            inflater.inflate(R.layout.partial_taskbar_popup, this);
        }
        findViews();
    }

    public TaskbarPopupPartial(Context context, ViewGroup viewGroup){
        super(context);
        // The parent that openView and closeView add this view to and remove it from.
        mViewGroup = viewGroup;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_popup, this);
        }
        findViews();
    }

    //<editor-fold desc="PUBLIC METHOD">
    public void openView() {
        // Toggle: the first call attaches the popup, the next detaches it, and so on.
        if (!isShowPopup) {
            mViewGroup.addView(this);
            isShowPopup = true;
        } else {
            mViewGroup.removeView(this);
            isShowPopup = false;
        }
    }

    public void closeView() {
        mViewGroup.removeView(this);
        // Resetting the flag means the next openView adds the view again rather than removing it.
        isShowPopup = false;
    }

    /**
     * Stops the battery and volume updates that the constructor started, once the activity goes.
     */
    public void release() {
        // Undoes the two registrations from setDataView; a second call makes unregisterReceiver
        // throw, because the receiver is no longer registered.
        getContext().unregisterReceiver(mBatInfoReceiver);
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
    }
    //</editor-fold>

    //<editor-fold desc="PRIVATE METHOD">
    private void findViews() {
        grvPartialTaskbarBottomBarPopup = findViewById(R.id.grv_partial_taskbar__bottom_bar_popup);
        ivPartialTaskbarSignal = findViewById(R.id.iv_partial_taskbar__signal);
        ivPartialTaskbarWifi = findViewById(R.id.iv_partial_taskbar__wifi);
        ivPartialTaskbarBluetooth = findViewById(R.id.iv_partial_taskbar__bluetooth);
        ivPartialTaskbarVolume = findViewById(R.id.iv_partial_taskbar__volume);
        ivPartialTaskbarBattery = findViewById(R.id.iv_partial_taskbar__battery);
        tvPartialTaskbarBattery = findViewById(R.id.tv_partial_taskbar__battery);
        ivPartialTaskbarSignal.setOnClickListener(this);
        ivPartialTaskbarWifi.setOnClickListener(this);
        ivPartialTaskbarBluetooth.setOnClickListener(this);
        ivPartialTaskbarVolume.setOnClickListener(this);
        ivPartialTaskbarBattery.setOnClickListener(this);
        // Runs last because setDataView writes to the views found above.
        setDataView();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once and then on each change.
     */
    private void setDataView() {
        //<editor-fold desc="GET BATTERY">
        getContext().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        //</editor-fold>
        //<editor-fold desc="GET WIFI">
        WifiManager wifiManager = (WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Read only once here; later Wi-Fi changes show up only through setWifi.
        if (wifiManager.isWifiEnabled()) {
            ivPartialTaskbarWifi.setImageResource(R.drawable.ic_taskbar_wifi);
        } else {
            ivPartialTaskbarWifi.setImageResource(R.drawable.ic_taskbar_wifi_off);
        }
        //</editor-fold>
        //<editor-fold desc="GET VOLUME">
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The icon is chosen by buckets: 0, 1 to 5, 6 to 10, 11 to 15; a volume of 7 shows
        // volume_10, and a value above 15 leaves the icon as it was.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (volume == 0){
            ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_0);
        } else if(volume > 0 && volume <= 5){
            ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_5);
        } else if(volume > 5 && volume <= 10){
            ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_10);
        } else if (volume > 10 && volume <= 15){
            ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_15);
        }
        // Passing true for descendants means a change to any system setting calls onChange, which
        // then rereads the system stream volume; new Handler() runs those callbacks on the looper
        // of the thread that built this view.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                mVolumeObserver = new ContentObserver(new Handler()) {
                    @Override
                    public boolean deliverSelfNotifications() {
                        return super.deliverSelfNotifications();
                    }

                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        /**
                         * CHANGE VOLUME
                         */
                    int volumeNew = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    // Same buckets as the initial read, so the icon matches whichever path set it.
                    if (volumeNew == 0) {
                        ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_0);
                    } else if (volumeNew > 0 && volumeNew <= 5) {
                        ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_5);
                    } else if (volumeNew > 5 && volumeNew <= 10) {
                        ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_10);
                    } else if (volumeNew > 10 && volumeNew <= 15) {
                        ivPartialTaskbarVolume.setImageResource(R.drawable.ic_taskbar_volume_15);
                    }
                    /**
                     * END CHANGE VOLUME
                     */
                }
            });
            //</editor-fold>
            //<editor-fold desc="GET BLUETOOTH">
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Read once at setup. Later changes made outside this popup are not reflected. A
            // device without Bluetooth has no adapter and shows it off.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                ivPartialTaskbarBluetooth.setImageResource(R.drawable.ic_taskbar_bluetooth);
            } else {
                ivPartialTaskbarBluetooth.setImageResource(R.drawable.ic_taskbar_bluetooth_un);
            }
            //</editor-fold>
    }

    /**
     * Flips Wi-Fi from its current state and sets the icon to the requested state; the return
     * value of setWifiEnabled is not checked, so the icon reflects the request rather than a
     * confirmed result.
     */
    private void setWifi(){
        WifiManager wifiManager = (WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            ivPartialTaskbarWifi.setImageResource(R.drawable.ic_taskbar_wifi_off);
        } else {
            ivPartialTaskbarWifi.setImageResource(R.drawable.ic_taskbar_wifi);
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Does nothing on a device with no adapter; otherwise it flips the state and sets the icon to
     * the requested state, since enable and disable return before the radio has changed.
     */
    public void setBluetooth(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            ivPartialTaskbarBluetooth.setImageResource(R.drawable.ic_taskbar_bluetooth_un);
        } else {
            ivPartialTaskbarBluetooth.setImageResource(R.drawable.ic_taskbar_bluetooth);
            bluetoothAdapter.enable();
        }
    }
    //</editor-fold>

    //<editor-fold desc="GET BATTERY">
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Shows the raw "level" extra followed by a percent sign, so a level of 85 is shown as
            // "85%"; a missing extra shows "0%".
            int level = intent.getIntExtra("level", 0);
            tvPartialTaskbarBattery.setText(String.valueOf(level) + "%");
        }
    };
    //</editor-fold>

    //<editor-fold desc="OVERRIDE METHOD">
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked icon's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_partial_taskbar__signal:
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                getContext().startActivity(intent);
                break;
            case R.id.iv_partial_taskbar__wifi:
                setWifi();
                break;
            case R.id.iv_partial_taskbar__bluetooth:
                setBluetooth();
                break;
            case R.id.iv_partial_taskbar__volume:
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // ADJUST_SAME with FLAG_SHOW_UI leaves the volume unchanged and only brings up the
                // system volume panel.
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case R.id.iv_partial_taskbar__battery:
                Intent power_usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // Resolving first skips startActivity on a device that has no power usage screen,
                // which avoids ActivityNotFoundException.
                ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(power_usage, 0);
                if (resolveInfo != null) {
                    getContext().startActivity(power_usage);
                }
                break;
            default:
                break;
        }
    }
    //</editor-fold>
}
