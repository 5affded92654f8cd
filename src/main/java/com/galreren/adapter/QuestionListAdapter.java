/*
 * Binds a list of question rows, each a HashMap of string keys, to item_question views for a
 * BaseAdapter list. getView reuses row views through HoldView, fills the text fields, and hands
 * avatar and first-image URLs to two separate ImageFetchers. Tapping the asker's name or avatar
 * starts PersoanlCardActivity with that row's "created_userid" as the "uid" extra. The adapter
 * reads the caller's list directly, so changes the caller makes show up after
 * notifyDataSetChanged.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private  Context context;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mAvatarImageFetcher;
	/**
	 * The empty ArrayList is only a placeholder; the constructor always replaces it with the
	 * caller's list. If the caller passes null, getCount throws.
	 */
	private List<HashMap> questionList=new ArrayList<HashMap>();
	public QuestionListAdapter(Context context,List<HashMap> questionList,ImageFetcher mImageFetcher,ImageFetcher mAvatarImageFetcher) {
		this.context=context;
		this.questionList=questionList;
		this.mImageFetcher=mImageFetcher;
		this.mAvatarImageFetcher=mAvatarImageFetcher;
		
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its question when rows are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A new row is inflated only when there is no view to recycle. The looked-up children are
		// cached in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_question, null);
			holdView = new HoldView();
			holdView.questionAsker = (ImageView) convertView.findViewById(R.id.asker_imageview);
			holdView.messageAsker=(TextView) convertView.findViewById(R.id.asker_message);
			holdView.askerAddress=(TextView) convertView.findViewById(R.id.asker_address);
			holdView.question=(TextView) convertView.findViewById(R.id.question_text);
			holdView.questionImage=(ImageView) convertView.findViewById(R.id.image_view);
			holdView.imageCount=(TextView) convertView.findViewById(R.id.image_count_count);
			holdView.time=(TextView) convertView.findViewById(R.id.time_text);
			holdView.answer=(TextView) convertView.findViewById(R.id.count_answer);
			holdView.questionImageLayout=(FrameLayout) convertView.findViewById(R.id.image_layout);
			holdView.identity=(ImageView) convertView.findViewById(R.id.asker_identity);
			holdView.level=(TextView) convertView.findViewById(R.id.asker_level);
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		// A missing key other than "created_username" or "created_address" makes get() return
		// null, and toString() then throws. A non-numeric
		// "imgcount" throws too. Either way binding stops at that field for this row and the
		// exception is only printed.
		try {
			mAvatarImageFetcher.loadImage(questionList.get(position).get("avatar").toString(), holdView.questionAsker,90,true);
			// A null name or address becomes "" on the next lines, so a recycled row does not keep
			// the previous question's text.
			String username=questionList.get(position).get("created_username")==null?null:questionList.get(position).get("created_username").toString();
			String address=questionList.get(position).get("created_address")==null?null:questionList.get(position).get("created_address").toString();
			holdView.messageAsker.setText(username==null?"":username);
			holdView.askerAddress.setText(address==null?"":address);
			holdView.question.setText(questionList.get(position).get("content").toString());
			/*===========给问题作者设置详情打开==============*/
			holdView.messageAsker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This runs at tap time, outside getView's try. It reads the row at the
					// captured position from the list as it is then, so a missing "created_userid"
					// throws here without being caught.
					Intent mIntent = new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid",questionList.get(position).get("created_userid").toString());//传过去的参数
					context.startActivity(mIntent);
				}
			});
			// The avatar gets the same handler as the name, so both open the same profile.
			holdView.questionAsker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid",questionList.get(position).get("created_userid").toString());//传过去的参数
					context.startActivity(mIntent);
					
				}
			});
			/*==============加载img===============*/
			int num=Integer.parseInt(questionList.get(position).get("imgcount").toString());
			// Only the count decides whether the image block shows; "imgurl" is loaded as a single
			// image. For example, imgcount "3" shows the block, loads imgurl and sets the counter
			// to "3", while "0" hides the whole block.
			if (num>0) {
				holdView.questionImageLayout.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(questionList.get(position).get("imgurl").toString(), holdView.questionImage);
				holdView.imageCount.setVisibility(View.VISIBLE);
				holdView.imageCount.setText(String.valueOf(num));
			}else {
				holdView.questionImageLayout.setVisibility(View.GONE);
			}
			holdView.time.setText(questionList.get(position).get("created_time").toString());
			// The reply count is shown with "回答" appended, so "5" displays as "5回答".
			holdView.answer.setText(questionList.get(position).get("replies").toString()+"回答");
			/*===========值班身份标示及级别处理=============*/
			holdView.identity.setImageDrawable(null);
			// The badge and level are cleared first because the row may be recycled. Without this,
			// a question with no code or level would show the previous row's values.
			holdView.level.setText("");
			// A badge is drawn only for a non-empty code that Utils.identify turns into a
			// drawable. A null result leaves the badge cleared.
			if (questionList.get(position).get("groups_special_code")!=null&&!"".equals(questionList.get(position).get("groups_special_code").toString())) {
				Drawable drawable=Utils.identify(context, questionList.get(position).get("groups_special_code").toString(), 1);
				if (drawable!=null) {
					holdView.identity.setImageDrawable(drawable);
				}
			}
			if (questionList.get(position).get("user_level")!=null&&!"".equals(questionList.get(position).get("user_level").toString())) {
				holdView.level.setText(questionList.get(position).get("user_level").toString());
			}
			/*===========标识处理结束==================*/

		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return convertView;
	}
	/**
	 * Holds one reference per child view, set once at inflate time and kept in the row's tag.
	 */
	static class HoldView {
		ImageView identity; 
		TextView level;
		ImageView questionAsker;
		TextView messageAsker;
		TextView askerAddress;
		TextView question;
		ImageView questionImage;
		TextView imageCount;
		TextView time;
		TextView answer;
		FrameLayout questionImageLayout;
		
	}

}
