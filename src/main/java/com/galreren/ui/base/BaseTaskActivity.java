/*
 * Base activity that subclasses extend for shared screen plumbing. onCreate records resources, the
 * screen size in pixels and a context reference, and onResume and onPause pass lifecycle events to
 * UmsAgent. Overlay helpers start another activity with an optional extra. Fragment helpers build
 * fragments through AgSimpleFactory and then add, replace or stack them in a container. A single
 * reusable progress dialog lives in one field that the start and stop calls share, and further
 * helpers show a network error layout, fill in a payment result layout and check which activity is
 * on top of the task.
 */
package com.galreren.ui.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galreren.buyer.R;
import com.galreren.toolbox.ProGressDialog;
import com.galreren.ui.order.MyOrder;
import com.wbtech.ums.UmsAgent;

import java.util.List;

/**
 * Activity基类 功能：overlay方法实现，统计控件初始化，层级界面递进返回处理方法
 */
public class BaseTaskActivity extends BaseFragmentActivity {

    /**
     * Shared by startProGressDialog and stopProgressDialog; null means no dialog exists, so the
     * next start builds one.
     */
    private ProGressDialog proGressDialog = null;
    public Resources res;
    public int screenWidth;
    public int screenHeight;
    public String TAG;
    public static final int addFragment = 0;
    public static final int replaceFragment = 1;
    public static final int addbackFragment = 2;
    public static final int removeFragment = 3;
    public Context context;
    protected Fragment mCurFragment;
    public boolean isRefresh = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	res = getResources();
	TAG = this.getClass().getCanonicalName();
	// Reports client data to the UmsAgent statistics library once per creation of the activity.
	UmsAgent.postClientData(this);
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	// Sizes are in pixels as reported by the default display, e.g. 1080 by 1920 on a portrait
	// 1080p phone.
	screenWidth = dm.widthPixels;
	screenHeight = dm.heightPixels;
	float density = dm.density;
	int densityDpi = dm.densityDpi;
	Log.e("Main", "Width = " + screenWidth);
	Log.e("Main", "Height = " + screenHeight);
	Log.e("Main", "density = " + density);
	Log.e("Main", "densityDpi = " + densityDpi);
	// Kept so that anonymous listeners and subclasses can reach this activity as a Context.
	context = this;
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	UmsAgent.onResume(this);
	Resources res = getResources();
	// Replaces the resource configuration with default values on every resume, so settings such as
	// a user-chosen font scale are reset to 1 for this app's resources.
	Configuration config = new Configuration();
	config.setToDefaults();
	res.updateConfiguration(config, res.getDisplayMetrics());
    }
    
    @Override
    protected void onRestart() {
	super.onRestart();
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	UmsAgent.onPause(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
    }
    
    protected void initActionBar(String title, boolean isShowBack) {
	getSupportActionBar().setDisplayShowCustomEnabled(false);
	getSupportActionBar().setDisplayShowTitleEnabled(true);
	// With a back button the up arrow is shown and the home icon hidden; otherwise the home icon
	// shows with no up arrow.
	if (isShowBack) {
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	} else {
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	
	getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.app_top_bar_green_1130_bg));
	getSupportActionBar().setTitle(title);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
	    // The home (up) item only finishes the activity, and the event is still passed on to the
	    // superclass afterwards.
	    finish();
	    break;
	default:
	    break;
	
	}
	return super.onOptionsItemSelected(item);
    }
    
    /**
     * REORDER_TO_FRONT brings an existing instance of the target activity in this task to the
     * front instead of stacking a new one; the overloads differ only in the extras they attach.
     */
    public void overlay(Class<?> classObj) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	intent.setClass(this, classObj);
	startActivity(intent);
    }
    
    public void overlay(Class<?> classObj, int params) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	intent.setClass(this, classObj);
	// The int and String overloads both use the key type, so the receiver must read it with the
	// getter that matches the type sent.
	intent.putExtra("type", params);
	startActivity(intent);
    }
    
    public void overlay(Class<?> classObj, String params) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	intent.setClass(this, classObj);
	intent.putExtra("type", params);
	startActivity(intent);
    }
    
    public void overlay(Class<?> classObj, Bundle bundle) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	intent.setClass(this, classObj);
	intent.putExtras(bundle);
	startActivity(intent);
    }
    
    public void upLoadFragment(int rId, AgSimpleFactory.FragmentNodeCode code) {
	FragmentManager fm = getSupportFragmentManager();
	FragmentTransaction tx = fm.beginTransaction();
	Fragment fragment = AgSimpleFactory.GetFragmentNode(code);
	// Adds without removing what is already in the container and without a back stack entry, so
	// the new fragment is drawn over any earlier one.
	tx.add(rId, fragment);
	tx.commit();
    }
    
    public void upLoadFragment(int rId, AgSimpleFactory.FragmentNodeCode code, Bundle bundle) {
	FragmentManager fm = getSupportFragmentManager();
	FragmentTransaction tx = fm.beginTransaction();
	Fragment fragment = AgSimpleFactory.GetFragmentNode(code);
	fragment.setArguments(bundle);
	tx.add(rId, fragment);
	tx.commit();
    }
    
    public void replaceFragment(int rId, AgSimpleFactory.FragmentNodeCode code, Boolean isSave) {
	FragmentManager fm = getSupportFragmentManager();
	Fragment fragment = AgSimpleFactory.GetFragmentNode(code);
	FragmentTransaction tx = fm.beginTransaction();
	tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	// Replace removes every fragment currently in the container; with isSave true the step goes on
	// the back stack, so Back restores the previous fragment.
	tx.replace(rId, fragment);
	if (isSave) {
	    tx.addToBackStack(null);
	}
	
	tx.commit();
    }
    
    public void addFragmentOnBack(int rId, AgSimpleFactory.FragmentNodeCode code, Boolean isSave, Bundle bundle) {
	FragmentManager fm = getSupportFragmentManager();
	Fragment fragment = AgSimpleFactory.GetFragmentNode(code);
	FragmentTransaction tx = fm.beginTransaction();
	tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	fragment.setArguments(bundle);
	// Hides rather than removes the fragment currently in the container, keeping its views and
	// state; when isSave is true, Back undoes both the hide and the add and shows it again.
	tx.hide(fm.findFragmentById(rId));
	if (isSave) {
	    tx.addToBackStack(null);
	}
	tx.add(rId, fragment);
	tx.commit();
    }
    
    public synchronized void startProGressDialog(String title) {
	// The dialog is created once and reused, so the title only takes effect on the first call
	// after a stop; cancelling it with Back closes the whole activity.
	if (proGressDialog == null) {
	    proGressDialog = ProGressDialog.createDialog(this);
	    proGressDialog.setMessage(title);
	    proGressDialog.setCancelable(true);
	    proGressDialog.setCanceledOnTouchOutside(false);
	    proGressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		    finish();
		}
	    });
	}
	proGressDialog.show();
    }
    
    public synchronized void stopProgressDialog() {
	try {
	    if (proGressDialog != null) {
		proGressDialog.dismiss();
		// Clearing the field lets the next start build a fresh dialog with a new title; if
		// dismissing throws, the activity is finished instead.
		proGressDialog = null;
	    }
	} catch (Exception e) {
	    finish();
	}
    }
    
    private LinearLayout networkErrorView;
    
    public void showNetworkErrorView() {
	// Looks the layout up by id on each call, so a content view without network_error_layout is
	// left untouched.
	networkErrorView = (LinearLayout) findViewById(R.id.network_error_layout);
	if (networkErrorView != null) {
	    networkErrorView.setVisibility(View.VISIBLE);
	}
    }
    
    public boolean ifDealNetworkErrorByOther() {
	// Always true here; subclasses can override it to report whether they handle network errors
	// themselves.
	return true;
    }
    
    public void handleDealNetworkError(){
	// The default handling only closes the progress dialog.
	stopProgressDialog();
    }
    
    /**
     * Plain holder for an error code and message, with no behaviour of its own.
     */
    public static class ErrorFromNet{
	public int errCode;
	public String errMsg;
	public ErrorFromNet() {}
    }
    
    /*
     *Display pay result
     */
    public void payResultDisplay(final SherlockFragmentActivity activity, String totalPrice, boolean paySuccess) {
	// Both result layouts must exist in the given activity's view; one is shown and the other set
	// to GONE according to paySuccess.
	LinearLayout paySuccessLL = (LinearLayout) activity.findViewById(R.id.payresult_ll_sucessdisplay);
	LinearLayout payFailLL = (LinearLayout) activity.findViewById(R.id.payresult_ll_faildisplay);
	
	if (paySuccess) {
	    payFailLL.setVisibility(View.GONE);
	    paySuccessLL.setVisibility(View.VISIBLE);
	    TextView totalPriceTv = (TextView) activity.findViewById(R.id.payresult_tv_price);
	    Button goMyOrder = (Button) activity.findViewById(R.id.payresult_bt_gomyorder);
	    // The price string is shown as given after the yuan sign, e.g. 99.00 becomes ￥99.00.
	    totalPriceTv.setText("￥" + totalPrice);
	    goMyOrder.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent();
		    // Opens the order list with isRefresh set and closes the result screen; the intent is
		    // started from this activity, not from the one passed in.
		    intent.putExtra("isRefresh", true);
		    intent.setClass(getApplicationContext(), MyOrder.class);
		    startActivity(intent);
		    activity.finish();
		}
	    });
	} else {
	    payFailLL.setVisibility(View.VISIBLE);
	    paySuccessLL.setVisibility(View.GONE);
	    Button continuePay = (Button) activity.findViewById(R.id.payresult_bt_continuepay);
	    Button giveupPay = (Button) activity.findViewById(R.id.payresult_bt_giveuppay);
	    continuePay.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Only a payment of type pay_new_order leads to the order list, opened on category 1;
		    // any other type just closes the result screen.
		    if (AppApplication.getInstance().getAppSP().getPayType().equals("pay_new_order")) {
			Intent intent = new Intent();
			intent.putExtra("isRefresh", true);
			intent.putExtra("mOrderCategory", 1);
			intent.setClass(getApplicationContext(), MyOrder.class);
			startActivity(intent);
		    }
		    activity.finish();
		}
	    });
	    // Giving up behaves exactly like continuing: the same check, the same intent and the same
	    // finish.
	    giveupPay.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (AppApplication.getInstance().getAppSP().getPayType().equals("pay_new_order")) {
			Intent intent = new Intent();
			intent.putExtra("isRefresh", true);
			intent.putExtra("mOrderCategory", 1);
			intent.setClass(getApplicationContext(), MyOrder.class);
			startActivity(intent);
		    }
		    activity.finish();
		}
	    });
	}
    }
    
    public boolean isForeground(Context context, String className) {
	// A null context or an empty class name yields false without querying the system.
	if (context == null || TextUtils.isEmpty(className)) {
	    return false;
	}
	
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	// Asks for only the topmost task and compares the full class name of its top activity, e.g.
	// com.galreren.ui.order.MyOrder, with className.
	List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	if (list != null && list.size() > 0) {
	    ComponentName cpn = list.get(0).topActivity;
	    if (className.equals(cpn.getClassName())) {
		return true;
	    }
	}
	
	return false;
    }
}
