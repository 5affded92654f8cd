/*
 * Binds a list of delivery addresses to rows showing a shortened consignee name, the phone, a
 * joined address string and a default marker, each with modify and delete actions whose sizes come
 * from screen metrics read once at construction. When a non-null address id is given, tapping a
 * row sends that address back as JSON to the calling activity and closes it. Delete goes through a
 * confirm dialog and a network request that reports back to this adapter as its callback. The
 * success handler then removes the row recorded in shared fields and refreshes the list. Modify
 * opens the address editor for a result, with a type extra chosen by the mine flag.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.AddressItemBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.shop.AddAddressActivity;
import com.galreren.ui.shop.AddressManagerActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressAdapter extends BaseAdapter implements NetworkInterfaceCallBack {

    private Context context;
    private ArrayList<AddressItemBean> mItems;

    /**
     * Only its nullness is read: non-null puts rows into pick mode, where a row tap returns that
     * address.
     */
    private String mAddressId;
    private RelativeLayout mWarningRl;
    /**
     * Alias for this adapter, because inside the anonymous click listeners this means the
     * listener, and delAddr needs the adapter as its network callback.
     */
    private ModifyAddressAdapter mModifyAddressAdapter;

    /**
     * Request id passed to delAddr; the callbacks below do not compare msgId against it.
     */
    private long mDeleteHandle = 9023;
    /**
     * Together with mDeletePosition this holds the one pending deletion, written just before the
     * request so the success handler knows which row to drop; a second confirm before the reply
     * overwrites both.
     */
    private String mDeleteAddressId;
    private int mDeletePosition = 0;
    /**
     * Read at click time to choose the editor type extra; the default false sends "modifyfarmer".
     */
    private boolean mIsMine = false;

    /**
     * Window size in pixels, read once in the constructor; every row and column size in getView is
     * a fraction of these two values.
     */
    private int screenWidth;

    private int screenHeight;

    public ModifyAddressAdapter(Context context, ArrayList<AddressItemBean> mItems, String mAddressId,
            RelativeLayout mWarningRl) {
        this.context = context;
        this.mItems = mItems;
        this.mAddressId = mAddressId;
        this.mWarningRl = mWarningRl;
        this.mModifyAddressAdapter = this;
        // The cast requires the context to be a BaseTaskActivity; any other Context throws
        // ClassCastException here, and the click and callback code casts it again.
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseTaskActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        // Child lookups and sizing happen only on inflation; recycled rows reuse the HoldView
        // stored in the tag and keep the sizes they were given then.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_address_manage_all, null);

            holdView = new HoldView();
            holdView.mLayout = (LinearLayout) convertView.findViewById(R.id.item_address_manage_all_layout);
            // Row height is 15% of screen height, for example 288 px on a 1920 px screen; the
            // modify, delete and info columns below use the same height.
            holdView.mLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (Float.valueOf(screenHeight) * 0.15)));
            holdView.mNameTV = (TextView) convertView.findViewById(R.id.item_address_manage_all_tv_name);
            holdView.mPhoneTV = (TextView) convertView.findViewById(R.id.item_address_manage_all_tv_phone);
            holdView.mAddressTV = (TextView) convertView.findViewById(R.id.item_address_manage_all_rv_address);
            holdView.mDelete = (TextView) convertView.findViewById(R.id.item_address_manage_all_tv_delete);
            holdView.mModify = (TextView) convertView.findViewById(R.id.item_address_manage_all_tv_modify);
            holdView.mDefault = (TextView) convertView.findViewById(R.id.item_address_manage_all_tv_isdefault);
            holdView.mModifyIv = (ImageView) convertView.findViewById(R.id.item_address_manage_all_iv_modify);
            // Both icons are square at 5% of screen height, 96 by 96 px on a 1920 px screen.
            holdView.mModifyIv
                    .setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenHeight) * 0.05),
                            (int) (Float.valueOf(screenHeight) * 0.05)));
            holdView.mDeleteIv = (ImageView) convertView.findViewById(R.id.item_address_manage_all_iv_delete);
            holdView.mDeleteIv
                    .setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenHeight) * 0.05),
                            (int) (Float.valueOf(screenHeight) * 0.05)));
            holdView.mModifyLl = (LinearLayout) convertView.findViewById(R.id.item_address_manage_all_ll_modify);
            // Modify and delete columns take 16.5% of width each and the info column 67%, for
            // example 178, 178 and 723 px of 1080 px, since the int cast truncates.
            holdView.mModifyLl
                    .setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.165),
                            (int) (Float.valueOf(screenHeight) * 0.15)));
            holdView.mDeleteLl = (LinearLayout) convertView.findViewById(R.id.item_address_manage_all_ll_delete);
            holdView.mDeleteLl
                    .setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.165),
                            (int) (Float.valueOf(screenHeight) * 0.15)));
            holdView.mAllInfoLl = (LinearLayout) convertView.findViewById(R.id.item_address_manager_all_ll_info);
            holdView.mAllInfoLl
                    .setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.67),
                            (int) (Float.valueOf(screenHeight) * 0.15)));
            // Horizontal padding is 4% of width on each side of the info column, 43 px on a 1080
            // px screen.
            holdView.mAllInfoLl.setPadding((int) (Float.valueOf(screenWidth) * 0.04), 0,
                    (int) (Float.valueOf(screenWidth) * 0.04), 0);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Names of five or more characters are cut to the first three plus an ellipsis, so
        // "abcdef" shows as "abc..."; a four-character name is shown whole.
        if (mItems.get(position).getConsignee().length() >= 5) {
            holdView.mNameTV.setText(mItems.get(position).getConsignee().substring(0, 3) + "...");
        } else
            holdView.mNameTV.setText(mItems.get(position).getConsignee());
        holdView.mPhoneTV.setText(mItems.get(position).getMobile());
        // The address text joins province, city and district without separators, then adds town
        // and village only when non-null, and puts the street address last.
        String addr = mItems.get(position).getProvince() + mItems.get(position).getCity() + mItems.get(position).getDistrict();
        if (null != mItems.get(position).getTown()) {
            addr = addr + mItems.get(position).getTown();
        }
        if (null != mItems.get(position).getVillage()) {
            addr = addr + mItems.get(position).getVillage();
        }

        // Status "1" marks the default address; the else branch hides the label again because a
        // recycled row may have shown it.
        if (mItems.get(position).getStatus().equals("1"))
            holdView.mDefault.setVisibility(View.VISIBLE);
        else {
            holdView.mDefault.setVisibility(View.GONE);
        }

        addr = addr + mItems.get(position).getAddress();
        holdView.mAddressTV.setText(addr);
        // The listener is set only in pick mode; mAddressId is fixed for the adapter's lifetime,
        // so recycled rows never carry a listener from the other mode.
        if (mAddressId != null) {
            holdView.mLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // If serialization fails, the stack trace is printed and the result intent
                    // still goes back, but without a "json" extra.
                    try {
                        String json = JsonUtil.ObjectToJson(mItems.get(position));
                        intent.putExtra("json", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            });

        }

        holdView.mDeleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() runs before setContentView so that the custom layout on the window
                // replaces the default alert content built during show; that layout supplies the
                // confirm and cancel buttons.
                final AlertDialog builder = new AlertDialog.Builder(context).create();
                builder.show();
                builder.getWindow().setContentView(R.layout.item_delete_dialog);
                builder.getWindow().findViewById(R.id.item_delete_dialog_bt_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseTaskActivity) context).startProGressDialog("正在上传......");
                        // The position comes from this getView call; it is stored in fields
                        // because the reply arrives later through getJsonDataSuccess.
                        mDeleteAddressId = mItems.get(position).getAddress_id();
                        mDeletePosition = position;
                        RequestMessage.delAddr(mDeleteHandle, context, mDeleteAddressId, mModifyAddressAdapter);
                        builder.dismiss();
                    }
                });
                builder.getWindow().findViewById(R.id.item_delete_dialog_bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        });

        holdView.mModifyLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the editor with the item as JSON and a type extra chosen by mIsMine; the
                // host activity receives the outcome under request code 1101.
                Intent intent = new Intent(context, AddAddressActivity.class);
                try {
                    String json = JsonUtil.ObjectToJson(mItems.get(position));
                    intent.putExtra("json", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIsMine) {
                    intent.putExtra("type", "modifymine");
                } else {
                    intent.putExtra("type", "modifyfarmer");
                }
                ((Activity) context).startActivityForResult(intent, 1101);
            }
        });

        return convertView;
    }

    /**
     * Handles the delete reply without looking at msgId or the result body, so any success
     * delivered to this adapter removes the row at mDeletePosition.
     */
    @Override
    public void getJsonDataSuccess(long msgId, JSONObject result) {
        L.e("删除地址", result.toString());
        ((BaseTaskActivity) context).stopProgressDialog();
        // Removing from mItems also changes the caller's list, because the constructor stores the
        // reference it was given.
        mItems.remove(mDeletePosition);
        AddressManagerActivity.isMaxAddress = false;
        if (mDeletePosition == 0) {
        }
        notifyDataSetChanged();

        // When the last address is gone, the host, which must be an AddressManagerActivity here,
        // has firstNumber reset to 0 and haveNoAddressInfo called.
        if(mItems.size()==0){
            ((AddressManagerActivity)context).firstNumber = 0;
            ((AddressManagerActivity)context).haveNoAddressInfo();
        }


    }


    /**
     * On failure the list is left unchanged; the progress dialog is closed and a long toast
     * reports that the delete failed.
     */
    @Override
    public void getJsonDataError(long msgId, String errMsg) {
        ((BaseTaskActivity) context).stopProgressDialog();
        T.showLong(context, "删除失败");
    }

    /**
     * View holder cached in each row's tag, so recycled rows skip findViewById and the one-time
     * sizing.
     */
    static class HoldView {
        LinearLayout mLayout;
        TextView mNameTV;
        TextView mPhoneTV;
        TextView mAddressTV;
        TextView mDelete;
        TextView mModify;
        TextView mDefault;
        LinearLayout mModifyLl;
        LinearLayout mDeleteLl;
        ImageView mModifyIv;
        ImageView mDeleteIv;
        LinearLayout mAllInfoLl;

    }

    /**
     * Can be called any time before a modify tap, because the flag is read in the click handler,
     * not when rows are bound.
     */
    public void setIsMine(boolean isMine) {
        this.mIsMine = isMine;
    }
}
