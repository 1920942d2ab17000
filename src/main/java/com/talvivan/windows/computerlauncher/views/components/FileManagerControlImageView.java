/*
 * A compound control that inflates an icon and a title into itself and fills them from the XML
 * attributes fmTitle, fmIcon and fmEnable. If no fmIcon is given, the icon is looked up as a
 * drawable named after the title. setEnable controls clicks: it attaches the listener last stored
 * by setOnClick, or removes it. setOnClick therefore only takes effect once setEnable(true) runs
 * after it.
 */
package com.talvivan.windows.computerlauncher.views.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.controllers.ThemeController;
import com.talvivan.windows.computerlauncher.themes.ThemeTarget;

public class FileManagerControlImageView extends LinearLayout implements ThemeTarget {

    /**
     * Prefix of the fallback icon drawable name. It is public and not final, so other code can
     * change it before views are inflated.
     */
    public static String DRAWABLE_NAME = "ic_control_file_manager_";

    private ImageView ivFileManagerControlIcon;
    private TextView tvFileManagerControlTitle;


    private OnClickListener onClick;

    public FileManagerControlImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, which is used for XML inflation, inflates the children, registers
     * with ThemeController and reads attributes. The one-argument constructor leaves both child
     * fields unset.
     */
    public FileManagerControlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.image_view_control_file_manager, this);
        ThemeController.getInstance().addtoTheme(this);


        // The lookup must come after inflate, because the child views exist only once the layout
        // has been added to this view.
        findViews();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FileManagerControlImageView, 0, 0);

        //init data
        //title
        String title = ta.getString(R.styleable.FileManagerControlImageView_fmTitle);
        tvFileManagerControlTitle.setText(title);

        //icon
        int src = ta.getInt(R.styleable.FileManagerControlImageView_fmIcon, -1);
        if (src == -1){
            // With no fmIcon, the title becomes the resource name. For example, "New Folder" gives
            // ic_control_file_manager_new_folder. This path needs a title to be set.
            ivFileManagerControlIcon.setImageResource(getIdDrawableFromName(DRAWABLE_NAME + title.replace(" ", "_").toLowerCase()));
        } else {
            ivFileManagerControlIcon.setImageResource(src);
        }

        setEnable(ta.getBoolean(R.styleable.FileManagerControlImageView_fmEnable, true));
        ta.recycle();
    }


    private void findViews(){
        ivFileManagerControlIcon = findViewById(R.id.iv_file_manager_control__icon);
        tvFileManagerControlTitle = findViewById(R.id.tv_file_manager_control__title);
    }


    public void setEnable(boolean enable){
        ivFileManagerControlIcon.setEnabled(enable);
        tvFileManagerControlTitle.setEnabled(enable);
        // Disabling drops the click listener. Enabling reattaches the stored listener, which is
        // null until setOnClick has been called.
        if (!enable){
            setOnClickListener(null);
        } else {
            setOnClickListener(onClick);
        }
    }

    public void setOnClick(OnClickListener onClick){
        this.onClick = onClick;
    }


    @Override
    public void setTheme(String pathTheme) {

    }

    @Override
    public void setThemeDefault() {

    }

    /**
     * Resources.getIdentifier returns 0 when no drawable of that name exists in this app's
     * package.
     */
    public int getIdDrawableFromName(String name){
        return getResources().getIdentifier(name, "drawable",  getContext().getPackageName() );
    }
}
