/*
 * Binds category menu entries to rows that show the category name. At level 1 each name gets a
 * right-hand arrow drawable. Any other level uses a grey background, and only position 0 is marked
 * with a visible image and green text. The view last bound at position 0 is kept in
 * zeroPositionView so callers can reach that row later.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.CategoryMenuBean;
import com.galreren.buyer.R;

import java.util.List;

public class CategoryMenuAdapter extends BaseAdapter {
    private List<CategoryMenuBean> menus;
    private Context context;
    /**
     * Only the literal 1 is checked in getView; every other menuLevel value gets the grey,
     * first-row-marked style.
     */
    public static final int oneLevel = 1;
    public static final int twoLevel = 2;
    private int menuLevel;

    public CategoryMenuAdapter(Context contexter, List<CategoryMenuBean> menus, int menuLevel) {
        this.menuLevel = menuLevel;
        this.context = contexter;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set only while binding position 0 at a level other than 1, and stays null until such a row
     * is bound.
     */
    private View zeroPositionView;

    public View getZeroPositionView() {
        return zeroPositionView;
    }

    public void setZeroPositionView(View zeroPositionView) {
        this.zeroPositionView = zeroPositionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_category_menu, null);
            holdView = new HoldView();
            holdView.itemCategoryMenu = (LinearLayout) convertView.findViewById(R.id.item_category_menu);
            holdView.menuName = (TextView) convertView.findViewById(R.id.menu_name);
            holdView.menuImg = (ImageView) convertView.findViewById(R.id.menu_img);
            // The layout's own visibility and text colors are saved once per inflated view, so a
            // recycled view that once showed position 0 can be reset to them.
            holdView.defaultImgVisibility = holdView.menuImg.getVisibility();
            holdView.defaultNameColors = holdView.menuName.getTextColors();
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        if (position == 0) {
            // Only the first row gets 10 px of top padding. Other rows are set back to 0 because a
            // recycled view may still carry the first row's padding.
            holdView.itemCategoryMenu.setPadding(0, 10, 0, 0);
        } else {
            holdView.itemCategoryMenu.setPadding(0, 0, 0, 0);
        }


        holdView.menuName.setText(menus.get(position).getCat_name());
        if (menuLevel == 1) {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.next);
            // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without bounds.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holdView.menuName.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            convertView.setBackgroundColor(0xffedebec);
            if (position == 0) {
                //第一项初始化选中
                holdView.menuImg.setVisibility(View.VISIBLE);
                holdView.menuName.setTextColor(context.getResources().getColor(R.color.green_2));
                setZeroPositionView(convertView);
            } else {
                holdView.menuImg.setVisibility(holdView.defaultImgVisibility);
                holdView.menuName.setTextColor(holdView.defaultNameColors);
            }
        }
        return convertView;
    }

    static final class HoldView {
        LinearLayout itemCategoryMenu;
        TextView menuName;
        ImageView menuImg;
        int defaultImgVisibility;
        ColorStateList defaultNameColors;
    }
}
