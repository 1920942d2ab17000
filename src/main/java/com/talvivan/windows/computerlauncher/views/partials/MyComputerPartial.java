/*
 * A compound view that inflates a row of storage shortcuts and turns each tap into a filesystem
 * path handed to one callback. The attribute constructor inflates the layout and wires all five
 * rows to this view's onClick. onClick maps the tapped row's id to an external-storage directory
 * and forwards that path. setType only toggles whether the storage-root row is shown, and the
 * callback can be set at any time.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.app.Service;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvivan.windows.computerlauncher.R;

public class MyComputerPartial extends LinearLayout implements View.OnClickListener {
    private LinearLayout lnlPartialMyPcDocument;
    private LinearLayout lnlPartialMyPcDownload;
    private LinearLayout lnlPartialMyPcPicture;
    private LinearLayout lnlPartialMyPcVideo;
    private LinearLayout lnlPartialMyPcLocal;
    /**
     * Receives the chosen path; it stays null until setOnClick, and every branch of onClick checks
     * it first, so taps before then do nothing.
     */
    private MyOnClick mOnClickListener;

    public MyComputerPartial(Context context) {
        super(context);
    }

    public MyComputerPartial(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if(inflater != null){
            inflater.inflate(R.layout.partial_my_pc,this);
        }
        // Must run after inflate, because the lookups search the children that inflate has just
        // attached to this view.
        findViews();
    }

    /**
     * Passing true hides the storage-root row and false shows it; the other four rows are never
     * touched.
     */
    public void setType(boolean isUser){
        if(isUser){
            lnlPartialMyPcLocal.setVisibility(GONE);
        }else {
            lnlPartialMyPcLocal.setVisibility(VISIBLE);
        }
    }

    private void findViews(){
        lnlPartialMyPcDocument = findViewById(R.id.lnl_partial_my_pc_document);
        lnlPartialMyPcDownload = findViewById(R.id.lnl_partial_my_pc_download);
        lnlPartialMyPcPicture = findViewById(R.id.lnl_partial_my_pc_picture);
        lnlPartialMyPcVideo = findViewById(R.id.lnl_partial_my_pc_video);
        lnlPartialMyPcLocal = findViewById(R.id.lnl_partial_my_pc_local);
        lnlPartialMyPcDocument.setOnClickListener(this);
        lnlPartialMyPcDownload.setOnClickListener(this);
        lnlPartialMyPcPicture.setOnClickListener(this);
        lnlPartialMyPcVideo.setOnClickListener(this);
        lnlPartialMyPcLocal.setOnClickListener(this);
    }

    public void setOnClick(MyOnClick onClick){
        mOnClickListener = onClick;
    }

    @Override
    public void onClick(View view) {
        // Each case resolves its path at tap time, so it follows the device's current external
        // storage; an id not listed here produces no callback.
        switch (view.getId()){
            case R.id.lnl_partial_my_pc_document:
                if(mOnClickListener != null){
                    mOnClickListener.onClick(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS).getPath());
                }
                break;
            case R.id.lnl_partial_my_pc_download:
                if(mOnClickListener != null){
                    mOnClickListener.onClick(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getPath());
                }
                break;
            // The local row is the only one that passes the external storage root itself rather
            // than a named public subfolder.
            case R.id.lnl_partial_my_pc_local:
                if(mOnClickListener != null){
                    mOnClickListener.onClick(Environment.getExternalStorageDirectory().getPath());
                }
                break;
            case R.id.lnl_partial_my_pc_picture:
                if(mOnClickListener != null){
                    mOnClickListener.onClick(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getPath());
                }
                break;
            case R.id.lnl_partial_my_pc_video:
                if(mOnClickListener != null){
                    // The video row opens the camera folder (DCIM), not the Movies directory.
                    mOnClickListener.onClick(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath());
                }
                break;
        }
    }

    /**
     * Lets the host receive the selected path without this view knowing how the path is used.
     */
    public interface MyOnClick{
        void onClick(String path);
    }
}
