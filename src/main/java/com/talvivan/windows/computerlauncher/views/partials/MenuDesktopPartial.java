/*
 * Shows the desktop context menu, a panel that attaches to a container and reports taps on its
 * items by number. fromXML inflates the panel and stores the container through setTag, and
 * openLayout and closeLayout use it to add and remove the panel. onFinishInflate wires the
 * wallpaper and create-folder rows. Their taps reach the listener as ITEM_WALLPAPER and
 * ITEM_CREATE_FOLDER. setOnMenuDesktopListener has to be called before any tap, as onClick calls
 * the listener without a check.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvivan.windows.computerlauncher.R;

/**
 * Menu Desktop Partial
 */
public class MenuDesktopPartial extends LinearLayout implements View.OnClickListener{

    /**
     * Item codes passed to onMenuItemClick; this class sends only ITEM_WALLPAPER and
     * ITEM_CREATE_FOLDER.
     */
    public static final int ITEM_WALLPAPER = 0;
    public static final int ITEM_CREATE_FOLDER = 1;
    public static final int ITEM_GALLERY = 2;
    public static final int ITEM_CAMERA = 3;
    public static final int ITEM_OPEN = 4;
    public static final int ITEM_REMOVE = 5;
    public static final int ITEM_UNINSTALL = 6;
    public static final int ITEM_PROPERTIES = 7;

    private ItemMenuDesktopPartial lnlPartialMenuDesktopWallpaper;
    private ItemMenuDesktopPartial lnlPartialMenuDesktopCreateFolder;
    private ViewGroup mRootView;
    private OnMenuDesktopListener mOnMenuDesktopListener;

    private void findViews() {}

    /**
     * View constructor can be declared in code
     *
     * @param context context
     */
    public MenuDesktopPartial(Context context) {
        super(context);

    }

    /**
     * Important: This constructor is REQUIRED if using in XML
     *
     * @param context context
     * @param attrs   attributeSet
     */
    public MenuDesktopPartial(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Get view from partial_menu_desktop.xml
     *
     * @param context context
     * @return view
     */
    public static MenuDesktopPartial fromXML(Context context, ViewGroup container) {
        // Inflated with no parent, so the layout's root must be a MenuDesktopPartial for the cast
        // to hold.
        MenuDesktopPartial partial = (MenuDesktopPartial) LayoutInflater.from(context).inflate(R.layout.partial_menu_desktop, null);
        partial.setTag(container);
        return partial;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof ViewGroup)
            mRootView = (ViewGroup) tag;
    }

    public void openLayout() {
        // The panel is added only to an empty container, so a second open does not add it again,
        // and a container that already holds another view shows nothing.
        if (mRootView.getChildCount() == 0) {
            mRootView.addView(this);
        }
    }

    /*
        Initiate elements in layout after inflating
     */
    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated, which is when findViewById can first find the rows.
        super.onFinishInflate();

        lnlPartialMenuDesktopWallpaper = findViewById(R.id.lnl_partial_menu_desktop__wallpaper);
        lnlPartialMenuDesktopCreateFolder = findViewById(R.id.lnl_partial_menu_desktop__create_folder);

        lnlPartialMenuDesktopWallpaper.setOnClickListener(this);
        lnlPartialMenuDesktopCreateFolder.setOnClickListener(this);
    }

    public void closeLayout() {
        // Removes the panel only when it is attached to that same container, so closing an
        // unopened menu does nothing.
        if (getParent() != null && mRootView != null && getParent().equals(mRootView))
            mRootView.removeView(this);
    }

    @Override
    public void onClick(View v) {
        if(v == lnlPartialMenuDesktopWallpaper){
            mOnMenuDesktopListener.onMenuItemClick(v, ITEM_WALLPAPER);
        } else if(v == lnlPartialMenuDesktopCreateFolder){
            mOnMenuDesktopListener.onMenuItemClick(v, ITEM_CREATE_FOLDER);
        }
    }

    /**
     * The listener is kept until replaced; with none set, a tap on either row would fail.
     */
    public void setOnMenuDesktopListener(OnMenuDesktopListener onMenuDesktopListener){
        mOnMenuDesktopListener = onMenuDesktopListener;
    }

    public interface OnMenuDesktopListener{
        void onMenuItemClick(View v, int item);
    }
}
