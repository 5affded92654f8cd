/*
 * Static UI helpers for the buyer app: logging out, ending the process, showing a voucher popup,
 * converting full-width characters and leaving the chat service. LoginOut runs the app logout and
 * then the chat logout, while showLoginUI runs only the app logout.
 */
package com.galreren.toolbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.util.L;
import com.easemob.EMCallBack;

public class UIUtil {

    public static void showLoginUI(Context mContext) {
        AppApplication.getInstance().loginOut();
    }

    public static void CloseApp(Context mContext) {
        // Ends the whole process at once; the context argument is not used.
        System.exit(0);
    }

    public static void LoginOut(Context mContext) {
        //退出登录
        AppApplication.getInstance().loginOut();
        //退出聊天
        chatUiLogout();
    }

    /**
     * screenWith is the screen width in pixels; for 1080 the popup is 720 wide, the content has 46
     * px side padding and 270 px top padding, and the title's top padding is half the measured
     * content height.
     */
    public static void showVoucherWindow(Context context, View v, String voucherContent, int screenWith){

        View contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.voucher_layout, null);

        TextView voucherTitle = (TextView) contentView.findViewById(R.id.voucher_title);
        TextView voucherContent1 = (TextView) contentView.findViewById(R.id.voucher_content);
        voucherTitle.setText("优惠券信息");
        voucherContent1.setText(voucherContent);
        // The view was just inflated and not yet laid out, so it is measured here to get its height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWith*2/3, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        voucherTitle.setPadding(0,contentView.getMeasuredHeight()/2,0,0);
        voucherContent1.setPadding(screenWith/23, screenWith/4, screenWith/23, 0);

        PopupWindow popupWindow = new PopupWindow(contentView,screenWith*2/3, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on older Android
        // versions, which ignore outside touches without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] position = new int[2];
        RelativeLayout layout = (RelativeLayout) ((Activity)context).findViewById(R.id.item_voucher_rl_layout);

        v.getLocationOnScreen(position);

        // The popup is always centered in the window; v only supplies the window to attach to.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    private static Object getLayoutInflater() {
        return null;
    }

    /**
     * Character code 12288 becomes 32, and codes 65281 to 65374 are shifted down by 65248, e.g.
     * 65281 becomes 33; all other characters are left unchanged.
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 退出环信聊天功能
     */
    public static void chatUiLogout(){
        L.e("农户圈退出", "农户圈退出开始");

        // The logout is asynchronous; only on success is the stored chat account cleared, and
        // errors and progress are ignored.
        AppApplication.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                //更新IM为空
                AppApplication.getInstance().getAppShare().setUserChatAccount(null);

                L.e("农户圈退出成功", "退出成功");
            }
            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

}
