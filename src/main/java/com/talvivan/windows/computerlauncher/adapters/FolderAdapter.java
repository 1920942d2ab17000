/*
 * Supplies the grid cells for a list of ApplicationInfoModel items, with one item_grv_folder
 * layout inflated per new cell. getView reuses a recycled cell through the ViewHolder kept in its
 * tag, then sets the name and picks the icon. A web address loads through Glide, the marker
 * package_name asks PackageManager for the installed app's icon, other names go through ImageUtil,
 * and items that are neither applications nor promos use a drawable resource id. The list is
 * stored by reference, not copied.
 */
package com.talvivan.windows.computerlauncher.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.utils.ImageUtil;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private List<ApplicationInfoModel> mApplicationInfoModelList;

    private Context mContext;

    private LayoutInflater mInflater;


    /**
     * The inflater is made once from the given context and reused for every new cell.
     */
    public FolderAdapter(Context context, List<ApplicationInfoModel> applicationInfoModelList) {
        mApplicationInfoModelList = applicationInfoModelList;
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mApplicationInfoModelList.size();
    }

    @Override
    public ApplicationInfoModel getItem(int position) {
        return mApplicationInfoModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means there is no recycled cell. The inflated root must be a
        // RelativeLayout because ViewHolder.create casts to it, and the holder goes in the tag so
        // reuse skips the findViewById calls.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.item_grv_folder, parent, false);
            vh = ViewHolder.create((RelativeLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ApplicationInfoModel item = getItem(position);
        // Only applications and promo items take their icon from getIconNameResouce. Every other
        // type uses the int from getIconResource.
        if (item.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION || item.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
            // An icon name containing http anywhere, not only at the start, is treated as a URL
            // for Glide.
            if (item.getIconNameResouce().indexOf("http") != -1) {
                Glide.with(mContext).load(item.getIconNameResouce()).into(vh.imvItemGrvFolderlIcon);
            } else if (item.getIconNameResouce().equals("package_name")) {
                try {
                    ApplicationInfo app_info = mContext.getPackageManager().getApplicationInfo(
                            item.getPackageName(), 0);
                    // When the installed app reports icon 0, the image view is left as it was.
                    if (app_info.icon != 0) {
                        final Drawable icon = mContext.getPackageManager().getApplicationIcon(item.getPackageName());
                        vh.imvItemGrvFolderlIcon.setImageDrawable(icon);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A package that is not installed leaves the cell with no icon.
                    vh.imvItemGrvFolderlIcon.setImageDrawable(null);
                }
            } else {
                // Any other value is passed through ImageUtil.getIdDrawableFromName before Glide
                // loads it.
                Glide.with(mContext)
                        .load(ImageUtil.getIdDrawableFromName(item.getIconNameResouce()))
                        .into(vh.imvItemGrvFolderlIcon);
            }
        } else {
            vh.imvItemGrvFolderlIcon.setImageResource(item.getIconResource());
        }
        vh.txvItemGrvFolderlName.setText(item.getName());
        // The inflated root is returned, and on reuse it is the same view as convertView.
        return vh.rootView;
    }

    /**
     * Holds the views of one cell. create looks them up by id once per inflation.
     */
    private static class ViewHolder {
        public final RelativeLayout rootView;

        public final LinearLayout rllItemGrvFolderlRoot;
        public final AppCompatImageView imvItemGrvFolderlIcon;
        public final AppCompatTextView txvItemGrvFolderlName;

        private ViewHolder(RelativeLayout rootView, LinearLayout rllItemGrvFolderlRoot, AppCompatImageView imvItemGrvFolderlIcon, AppCompatTextView txvItemGrvFolderlName) {
            this.rootView = rootView;
            this.rllItemGrvFolderlRoot = rllItemGrvFolderlRoot;
            this.imvItemGrvFolderlIcon = imvItemGrvFolderlIcon;
            this.txvItemGrvFolderlName = txvItemGrvFolderlName;
        }

        public static ViewHolder create(RelativeLayout rootView) {
            LinearLayout rllItemGrvFolderlRoot = rootView.findViewById(R.id.rll_item_grv_folderl__root);
            AppCompatImageView imvItemGrvFolderlIcon = rootView.findViewById(R.id.imv_item_grv_folderl__icon);
            AppCompatTextView txvItemGrvFolderlName = rootView.findViewById(R.id.txv_item_grv_folderl__name);
            return new ViewHolder(rootView, rllItemGrvFolderlRoot, imvItemGrvFolderlIcon, txvItemGrvFolderlName);
        }
    }
}
