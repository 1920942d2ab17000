/*
 * A full-screen image view that shows a bundled drawable through Glide and adds itself to the
 * given container as soon as it is built. Construction also logs a Flurry event and calls
 * App.start with the activity, a fixed number and the supplied listener. The caller removes it
 * again with closeView.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import a.a.App;
import a.a.RequestListener;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.talvivan.windows.computerlauncher.R;

public class SplMainPartial extends AppCompatImageView {

    private Activity mActivity;
    private ViewGroup mRootView;
    private RequestListener mRequestListener;

    public SplMainPartial(Activity context, ViewGroup viewGroup, RequestListener requestListener) {
        super(context);
        mRequestListener = requestListener;
        mActivity = context;
        mRootView = viewGroup;
        Glide.with(mActivity)
                .load(R.drawable.spl)
                .into(SplMainPartial.this);
        // Match-parent on both axes so the image covers the whole container it is added to.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.openView();
        init();
    }

    private void init(){
        FlurryAgent.logEvent("XXX_LoadSDK");
        App.start(mActivity, 91, mRequestListener);
    }

    public void openView(){
        mRootView.addView(this);
    }

    public void closeView(){
        mRootView.removeView(this);
    }
}
