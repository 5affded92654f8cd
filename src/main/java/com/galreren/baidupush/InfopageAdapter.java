/*
 * Shows a list of SystemMsgBean messages in a list view, one row per message, built from the
 * item_infopage layout. The constructor reads the screen size once from the hosting activity.
 * getView uses that size to make each row and its picture fixed fractions of the screen. A Widget
 * holding a row's views is stored as the view's tag, so views are looked up only when a row is
 * first inflated. Each call rewrites the texts, picture and badge, so a reused row keeps nothing
 * from its last message.
 */
package com.galreren.baidupush;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 消息页适配器
 */

public class InfopageAdapter extends BaseAdapter {

	private ArrayList<SystemMsgBean> list;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * The context must be a BaseTaskActivity, or the cast throws ClassCastException. The list is
	 * kept by reference, not copied, so later changes to it show once the adapter is told its data
	 * changed.
	 */
	public InfopageAdapter(Context context, ArrayList<SystemMsgBean> list) {
		this.context = context;
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();
		((BaseTaskActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not the message's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Widget widget;
		if (convertView == null) {
			widget = new Widget();
			convertView = View.inflate(context, R.layout.item_infopage, null);
			widget.mTextView1 = (TextView) convertView.findViewById(R.id.item_infopage_tv_title);
			widget.mTextView2 = (TextView) convertView.findViewById(R.id.item_infopage_tv_date);
			widget.mTextView3 = (TextView) convertView.findViewById(R.id.item_infopage_tv_content);
			widget.mTextView4 = (TextView) convertView.findViewById(R.id.item_infopage_tv_infoid);
			widget.mTextView5 = (TextView) convertView.findViewById(R.id.item_infopage_tv_msgtype);
			widget.mImageView = (ImageView) convertView.findViewById(R.id.item_infopage_iv_isnew);
			widget.mBigPic = (ImageView) convertView.findViewById(R.id.item_infopage_iv_pic);
			widget.mLayout = (RelativeLayout) convertView.findViewById(R.id.item_findpage_ll_layout);
			convertView.setTag(widget);
		} else {
			widget = (Widget) convertView.getTag();
		}
		widget.mTextView1.setText(URLDecoder.decode(list.get(position).getArticleTitle()));
		// createTime must have at least 10 characters, or substring throws. Only characters 2 to 9
		// are kept, so a value like 2016-05-12 10:30 shows as 16-05-12.
		widget.mTextView2.setText(URLDecoder.decode(list.get(position).getCreateTime().substring(2, 10)));
		widget.mTextView3.setText(URLDecoder.decode(list.get(position).getArticleAbstract()));
		widget.mTextView4.setText(URLDecoder.decode(String.valueOf(list.get(position).getInfoId())));
		widget.mTextView5.setText(String.valueOf(list.get(position).getId()));
		// The row height is 15% of the screen height, truncated to int; a 1920-pixel-high screen
		// gives 288 pixels.
		widget.mLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, (int)((Float.valueOf(screenHeight)*0.15))));
		// The picture is a square of 16% of the screen width; a 1080-pixel-wide screen gives
		// 172.8, cut to 172.
		widget.mBigPic.setLayoutParams(new RelativeLayout.LayoutParams((int) ((Float.valueOf(screenWidth) * 0.16)), (int) ((Float.valueOf(screenWidth) * 0.16))));
	
		// An empty or null type uses msg_pic. Any other unknown type also uses msg_pic.
		String msgType = list.get(position).getMsgType();
		if(msgType != null && !"".equals(msgType)) {
			if("article".equals(msgType)) {
				widget.mBigPic.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_pic));
			} else if("applyexpert".equals(msgType)) {
				widget.mBigPic.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_pic));
			} else if("askexpert".equals(msgType)) {
				// Only askexpert gets the expert_message picture; every other branch sets msg_pic.
				widget.mBigPic.setImageDrawable(context.getResources().getDrawable(R.drawable.expert_message));
			} else {
				widget.mBigPic.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_pic));
			}
		} else {
			widget.mBigPic.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_pic));
		}
		
		// Both branches set visibility because a recycled row may still hold the badge state of
		// the message it last showed. Only an isNew of exactly 1 shows the badge.
		if (list.get(position).getIsNew() == 1) {
			widget.mImageView.setVisibility(View.VISIBLE);
		} else {
			widget.mImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views of one row so a recycled row can be refilled without calling findViewById
	 * again.
	 */
	public final class Widget {
		private TextView mTextView1;
		private TextView mTextView2;
		private TextView mTextView3;
		private TextView mTextView4;
		private TextView mTextView5;
		private ImageView mImageView;
		private ImageView mBigPic;
		private RelativeLayout mLayout;
	}
}
