/*
 * Base fragment for subclasses. Once its view is created and the fragment is attached, it fetches
 * the notification manager and the shared image fetcher, then calls the InitViews hook. It also
 * offers overlay helpers that start activities, a single reusable progress dialog kept in one
 * field, and notifyNewMessage, which turns a chat message into a status bar notification that
 * opens MainActivity.
 */
package com.galreren.ui.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.galreren.buyer.R;
import com.galreren.toolbox.ProGressDialog;
import com.galreren.ui.main.MainActivity;
import com.galreren.util.ImageFetcher;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EasyUtils;

/**
 * Fragment基类 功能：overlay方法实现，进度对话框，新消息通知
 * 
 */
public abstract class BaseTaskFragment extends BaseFragment {

	private ProGressDialog proGressDialog = null;
	public ImageFetcher mImageFetcher;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The isAdded check guards getActivity(); when it fails, neither field is set and
		// InitViews is skipped.
		if(isAdded()){
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		mImageFetcher = AppApplication.getInstance().getImageFetcher();
		InitViews(view);
		}
	}

	public String getFragmentName() {
		return getClass().getName();
	}

	/**
	 * Hook for subclasses to find and set up their views; the default does nothing.
	 */
	protected void InitViews(View view) {

	}
    public void overlay(Class<?> classObj) {
    	Intent intent =new Intent(Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
    	// This overload starts the activity through the host activity, while the int overload
    	// below starts it through the fragment itself.
    	intent.setClass(getActivity(), classObj);
    	getActivity().startActivity(intent);
    }
    
    public void overlay(Class<?> classObj, int params) {
    	Intent intent =new Intent(Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
    	intent.setClass(getActivity(), classObj);
    	intent.putExtra("type", params);
    	startActivity(intent);
	}
    public synchronized void startProGressDialog(String title) {
		// Unlike the activity version, cancelling here only closes the dialog and keeps the host
		// activity open.
		if (proGressDialog == null) {
			proGressDialog = ProGressDialog.createDialog(getActivity());
			proGressDialog.setMessage(title);
			proGressDialog.setCancelable(true);
			proGressDialog.setCanceledOnTouchOutside(false);
			// Cancelling dismisses the dialog and clears the field, so the next start builds
			// a new dialog with its own message.
			proGressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					proGressDialog.dismiss();
					proGressDialog = null;
				}
			});
		}
		proGressDialog.show();
	}

	public synchronized void stopProgressDialog() {
		try {
			if (proGressDialog != null) {
				proGressDialog.dismiss();
				proGressDialog = null;
			}
		} catch (Exception e) {
			// If dismissing throws, the host activity is finished.
			getActivity().finish();
		}
	}
	
	//Notification related
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;
	
	protected void notifyNewMessage(EMMessage message) {
		// Returns without notifying when EasyUtils reports that the app is not in the foreground.
		if(!EasyUtils.isAppRunningForeground(getActivity())){
		    return;
		}
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity())
        .setSmallIcon(getActivity().getApplicationInfo().icon)   
        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
		String ticker = CommonUtils.getMessageDigest(message, getActivity());
		String st = getResources().getString(R.string.expression);
		// For text messages, bracketed tokens of two or three characters, e.g. [):], are replaced
		// in the ticker by the expression string.
		if(message.getType() == EMMessage.Type.TXT){
		    //替换掉表情文本
		    ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		}
		// The ticker reads sender, colon and digest, e.g. user1: hello.
		mBuilder.setTicker(message.getFrom()+": " + ticker);
		// 为该Notification设置Intent
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets the pending intent be sent only once; the request code 11 is the same
		// number as notifiId.
		PendingIntent pendingIntent =PendingIntent.getActivity(getActivity(), 11, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.getNotification();
		// 通知发送通知
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}
}
