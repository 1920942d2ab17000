/*
 * Builds one menu row from item_menu_desktop, with an icon, a title and an optional arrow.
 * Inflated from XML, it reads android:text and android:src into the title and icon, and the
 * menuGroup attribute decides whether the arrow shows. From code, setText, setImageResource and
 * setArrow set the same parts. mTypeItem is an int that callers store and read; the view itself
 * never uses it.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;

public class ItemMenuDesktopPartial extends LinearLayout {

    private AppCompatImageView imvItemMenuIcon;
    private TextView txvItemMenuTitle;
    private AppCompatImageView imvItemMenuArrow;
    /**
     * Read from the menuGroup attribute; true marks a row that opens a group and so shows the
     * arrow.
     */
    private boolean isGroup = false;
    /**
     * Stored only for callers through getTypeItem and setTypeItem.
     */
    private int mTypeItem;

    public ItemMenuDesktopPartial(Context context) {
        super(context);

        initData(context, null);
    }

    public ItemMenuDesktopPartial(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
    }

    public int getTypeItem() {
        return mTypeItem;
    }

    public void setTypeItem(int typeItem) {
        this.mTypeItem = typeItem;
    }

    /**
     * Every setter relies on the child views looked up here, so initData runs in both
     * constructors.
     */
    private void initData(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.item_menu_desktop, this);

            //content item layout
            imvItemMenuIcon = findViewById(R.id.imv_item_menu__icon);
            txvItemMenuTitle = findViewById(R.id.txv_item_menu__title);
            imvItemMenuArrow = findViewById(R.id.imv_item_menu__arrow);

            //check attrs view
            if (null != attrs) {
                final String ATTR_MNEMONIC_NAMESPACE = "http://schemas.android.com/apk/res/android";
                final String ATTR_TEXT = "text";
                String label = attrs.getAttributeValue(ATTR_MNEMONIC_NAMESPACE, ATTR_TEXT);
                txvItemMenuTitle.setText(label);

                final String ATTR_SRC = "src";
                // Defaults to 0 when src is absent, and setImageResource(0) leaves the icon
                // without a drawable.
                int resId = attrs.getAttributeResourceValue(ATTR_MNEMONIC_NAMESPACE, ATTR_SRC, 0);
                imvItemMenuIcon.setImageResource(resId);

                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.menu_desktop, 0, 0);
                isGroup = a.getBoolean(R.styleable.menu_desktop_menuGroup, false);
                // The TypedArray is recycled once menuGroup has been read.
                a.recycle();
                if (!isGroup) {
                    // INVISIBLE instead of GONE keeps the arrow's space, so titles stay aligned
                    // across rows with and without arrows.
                    imvItemMenuArrow.setVisibility(View.INVISIBLE);
                } else {
                    imvItemMenuArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setText(String text) {
        txvItemMenuTitle.setText(text);
    }

    public void setImageResource(int resId) {
        imvItemMenuIcon.setImageResource(resId);
    }

    public void setArrow(boolean hasArrow) {
        if (!hasArrow) {
            imvItemMenuArrow.setVisibility(View.INVISIBLE);
        } else {
            imvItemMenuArrow.setVisibility(View.VISIBLE);
        }
    }
}
