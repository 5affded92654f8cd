/*
 * Binds a list of question items into recycled question rows for a list view. For each position,
 * getView inflates item_question once per new row and keeps its child views in a ViewHolder stored
 * as the row's tag. It then fills in the avatar, asker name, address, question text, first picture
 * with a count badge, time, reply count, identity icon and level from the item at that position.
 * Tapping the asker's name or avatar first calls setCallBack to notify the hosting activity, then
 * opens PersoanlCardActivity with the asker's user id as "uid".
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

import com.galreren.bean.QuestionListInfoBean;
import com.galreren.buyer.R;
import com.galreren.ui.askexpert.AttentionCropQuestionActivity;
import com.galreren.ui.askexpert.AttentionPeopleQuestionActivity;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.Utils;

import java.util.ArrayList;

public class AttentionQuestionAdapter extends BaseAdapter{
	private Context context;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mAvatarImageFetcher;
	/**
	 * The constructor replaces this initial list with the caller's list, so getCount throws
	 * NullPointerException if null is passed.
	 */
	private ArrayList<QuestionListInfoBean.QuestionListInfoItem> questionList=new ArrayList<QuestionListInfoBean.QuestionListInfoItem>();

	/**
	 * Question pictures go through mImageFetcher. Avatars go through mAvatarImageFetcher, which is
	 * called with a size of 90 and a true flag.
	 */
	public AttentionQuestionAdapter(Context context,ArrayList<QuestionListInfoBean.QuestionListInfoItem>questionList,ImageFetcher mImageFetcher,ImageFetcher mAvatarImageFetcher){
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
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available. The findViewById lookups run only
		// in that case, and the holder stored in the tag skips them when a row is reused.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_question, null);
			viewHolder.questionAsker=(ImageView) convertView.findViewById(R.id.asker_imageview);
			viewHolder.messageAsker=(TextView) convertView.findViewById(R.id.asker_message);
			viewHolder.askerAddress=(TextView) convertView.findViewById(R.id.asker_address);
			viewHolder.question=(TextView) convertView.findViewById(R.id.question_text);
			viewHolder.questionImage=(ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.imageCount=(TextView) convertView.findViewById(R.id.image_count_count);
			viewHolder.time=(TextView) convertView.findViewById(R.id.time_text);
			viewHolder.answer=(TextView) convertView.findViewById(R.id.count_answer);
			viewHolder.questionImageLayout=(FrameLayout) convertView.findViewById(R.id.image_layout);
			viewHolder.identity=(ImageView) convertView.findViewById(R.id.asker_identity);
			viewHolder.level=(TextView) convertView.findViewById(R.id.asker_level);

			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		// All binding shares one try block. An exception from any item field, such as calling
		// toString on a null content, time or replies value, is printed. The remaining views of
		// that row keep whatever they showed before, and the row is still returned.
		try {
			// The avatar request is made only for a non-null, non-empty avatar value.
			if (questionList.get(position)
					.getAvatar()!=null&&!"".equals(questionList.get(position)
							.getAvatar())) {
				mAvatarImageFetcher.loadImage(questionList.get(position)
						.getAvatar().toString(), viewHolder.questionAsker, 90, true);
			}
			// A null username or address is turned into an empty string before setText.
			String createdUsername=questionList.get(position)
					.getCreated_username()==null?null:questionList.get(position)
					.getCreated_username().toString();
			String createdAddress=questionList.get(position)
					.getCreated_address()==null?null:questionList.get(position)
					.getCreated_address().toString();
			viewHolder.messageAsker.setText(
					createdUsername==null?"":createdUsername);
			viewHolder.askerAddress.setText(
					createdAddress==null?"":createdAddress);
			viewHolder.question.setText(questionList.get(position)
					.getContent().toString());
			// Listeners are attached again on every bind. The anonymous class captures the final
			// position, so it reads the item at that position when the tap happens. setCallBack
			// runs before startActivity so the host is told before the new screen opens.
			viewHolder.messageAsker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCallBack();
					Intent mIntent=new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid", questionList.get(position)
							.getCreated_userid().toString());
					context.startActivity(mIntent);
				}
			});

			viewHolder.questionAsker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCallBack();
					Intent mIntent=new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid", questionList.get(position)
							.getCreated_userid().toString());
					context.startActivity(mIntent);
				}
			});
			
			// getPic must not be null, or the NullPointerException is caught above. For example,
			// an item with 3 pictures shows the frame, loads the path of the first picture and
			// sets the badge to "3", while 0 pictures hides the whole frame.
			int count=questionList.get(position).getPic().size();
			if (count>0) {
				viewHolder.questionImageLayout.setVisibility(View.VISIBLE);
				ArrayList<QuestionListInfoBean.QuestionListInfoPic>picList=
						questionList.get(position).getPic();
				mImageFetcher.loadImage(picList.get(0).getPath().toString(), 
						viewHolder.questionImage);
				viewHolder.imageCount.setVisibility(View.VISIBLE);
				viewHolder.imageCount.setText(String.valueOf(count));
			}else{
				viewHolder.questionImageLayout.setVisibility(View.GONE);
			}
			
			viewHolder.time.setText(questionList.get(position)
					.getCreated_time().toString());
			// The reply count is shown with a fixed text suffix appended.
			viewHolder.answer.setText(questionList.get(position)
					.getReplies().toString()+"回答");
			
			//身份图标logo
			if (questionList.get(position).getGroups_special_code()!=null
					&&!"".equals(questionList.get(position)
							.getGroups_special_code().toString())) {
				// Utils.identify is called with the special code and 1. If it returns null, the
				// icon already in the view is left unchanged.
				Drawable iconDrawable=Utils.identify(context, 
						questionList.get(position)
						.getGroups_special_code().toString(),1);
				if (iconDrawable!=null) {
					viewHolder.identity.setImageDrawable(iconDrawable);
				}
			}else{
				viewHolder.identity.setImageDrawable(null);
			}
			
			//显示用户等级
			if (questionList.get(position).getUser_level()!=null
					&&!"".equals(questionList.get(position)
							.getUser_level().toString())) {
				// The level text is cleared when the value is null or empty, so a recycled row
				// does not show the previous user's level.
				viewHolder.level.setText(questionList.get(position)
						.getUser_level().toString());
			}else{
				viewHolder.level.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	class ViewHolder{
		ImageView questionAsker;
		TextView messageAsker;
		TextView askerAddress;
		TextView question;
		ImageView questionImage;
		TextView imageCount;
		TextView time;
		TextView answer;
		FrameLayout questionImageLayout;
		ImageView identity;
		TextView level;
	}
	
	/**
	 * The context is checked against the two question activities in order. Any other context type
	 * makes this method do nothing.
	 */
	public void setCallBack(){
		if (context instanceof AttentionCropQuestionActivity) {
			((AttentionCropQuestionActivity) context).setCallBack();
		}else if (context instanceof AttentionPeopleQuestionActivity) {
			((AttentionPeopleQuestionActivity) context).setCallBack();
		}
	}
}
