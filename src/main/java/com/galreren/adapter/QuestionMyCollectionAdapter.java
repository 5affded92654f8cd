/*
 * Shows the user's saved questions in an AskexpertMyColletionActivity list, with the same row
 * layout as the question list but reading the avatar from "created_user_avatar". The
 * collection_layout block is hidden on every row. Before a tap on the avatar or name opens
 * PersoanlCardActivity, the handler calls the activity's setCallBack. Deleting a saved question is
 * split in two: deleteCollect records the row in checkPosition and sends a "delCollect" request,
 * and notifyData later removes that same row from the shared list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.RequestMessage;
import com.galreren.ui.askexpert.AskexpertMyColletionActivity;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.L;
import com.galreren.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionMyCollectionAdapter extends BaseAdapter {
	/**
	 * Typed as the concrete activity so the adapter can call setCallBack and startProGressDialog
	 * on it.
	 */
	private AskexpertMyColletionActivity context;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mAvatarImageFetcher;
	private List<HashMap> collectionList=new ArrayList<HashMap>();
	public QuestionMyCollectionAdapter(Context context,List<HashMap> collectionList,ImageFetcher mImageFetcher,ImageFetcher mAvatarImageFetcher) {
		// Any Context that is not an AskexpertMyColletionActivity fails here with
		// ClassCastException.
		this.context=(AskexpertMyColletionActivity)context;
		this.collectionList=collectionList;
		this.mImageFetcher=mImageFetcher;
		this.mAvatarImageFetcher=mAvatarImageFetcher;
		
	}

	@Override
	public int getCount() {
		return collectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when notifyData removes a row.
		return position;
	}

    static class HoldView {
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
        RelativeLayout collectionLayout;

    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView=new HoldView();
		if (convertView == null) {
			// A view is inflated only when none is recycled, and the child lookups are cached in
			// its tag.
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
			holdView.collectionLayout=(RelativeLayout) convertView.findViewById(R.id.collection_layout);
			holdView.identity=(ImageView) convertView.findViewById(R.id.asker_identity);
			holdView.level=(TextView) convertView.findViewById(R.id.asker_level);
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		// Any missing key except the name and address fields, or a non-numeric "imgcount", throws
		// inside this block. Binding stops at that field, the stack trace is printed, and a
		// recycled row keeps its older values for the fields after that point.
		try {
			mAvatarImageFetcher.loadImage(collectionList.get(position).get("created_user_avatar").toString(), holdView.questionAsker,90,true);
			Object usernameValue=collectionList.get(position).get("created_username");
			Object addressValue=collectionList.get(position).get("created_address");
			// A null name or address becomes "" so a recycled row does not show a stale user.
			String username=usernameValue==null?null:usernameValue.toString();
			String address=addressValue==null?null:addressValue.toString();
			holdView.messageAsker.setText(username==null?"":username);
			holdView.askerAddress.setText(address==null?"":address);
			holdView.question.setText(collectionList.get(position).get("content").toString());
			// The layout's collection_layout block is hidden on every row of this list.
			holdView.collectionLayout.setVisibility(View.GONE);
			/*==============加载img===============*/
			int num=Integer.parseInt(collectionList.get(position).get("imgcount").toString());
			// With a positive count, the image block and counter show and imgurl is loaded. With
			// zero or a negative count, the block is hidden.
			if (num>0) {
				holdView.questionImageLayout.setVisibility(View.VISIBLE);
				L.e("图片url",collectionList.get(position).get("imgurl").toString());
				mImageFetcher.loadImage(collectionList.get(position).get("imgurl").toString(), holdView.questionImage);
				holdView.imageCount.setVisibility(View.VISIBLE);
				holdView.imageCount.setText(String.valueOf(num));
			}else {
				holdView.questionImageLayout.setVisibility(View.GONE);
			}
			holdView.time.setText(collectionList.get(position).get("created_time").toString());
			holdView.answer.setText(collectionList.get(position).get("replies").toString()+"回答");
			/*===========值班身份标示及级别处理=============*/
			holdView.identity.setImageDrawable(null);
			// The badge and level are cleared first so recycled rows do not keep them when this
			// row has no code or level.
			holdView.level.setText("");
			// The badge shows only for a non-empty code that Utils.identify maps to a drawable.
			if (collectionList.get(position).get("groups_special_code")!=null&&!"".equals(collectionList.get(position).get("groups_special_code").toString())) {
				Drawable drawable=Utils.identify(context, collectionList.get(position).get("groups_special_code").toString(), 1);
				if (drawable!=null) {
					holdView.identity.setImageDrawable(drawable);
				}
			}
			if (collectionList.get(position).get("user_level")!=null&&!"".equals(collectionList.get(position).get("user_level").toString())) {
				holdView.level.setText(collectionList.get(position).get("user_level").toString());
			}
			holdView.questionAsker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// setCallBack is called on the activity on every tap, before the profile
					// activity is started. The uid lookup below runs outside getView's try.
					context.setCallBack();  
					Intent mIntent = new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid",collectionList.get(position).get("created_userid").toString());//传过去的参数
					context.startActivity(mIntent);
					
				}
			});
			holdView.messageAsker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.setCallBack();  
					Intent mIntent = new Intent();
					mIntent.setClass(context, PersoanlCardActivity.class);
					mIntent.putExtra("uid",collectionList.get(position).get("created_userid").toString());//传过去的参数
					context.startActivity(mIntent);
					
				}
			});
			/*===========标识处理结束==================*/

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Shared state between deleteCollect and notifyData. It starts at 0 and holds the index from
	 * the last deleteCollect call.
	 */
	private int checkPosition; 
	/**
	 * 删除收藏的帖子
	 */
@SuppressWarnings("unchecked")
private void deleteCollect(int position){
	// The index is saved so notifyData removes the row this request was for.
	checkPosition = position;
	// The progress dialog is shown before the request is built. If parsing fid or tid throws, the
	// exception leaves the method after the dialog is already up.
	context.startProGressDialog("数据加载中...");
	// "fid" and "tid" are read from the row as text and parsed with Integer.valueOf. A missing key
	// throws NullPointerException, and non-numeric text throws NumberFormatException.
	RequestMessage.setCollection(1L, context, "delCollect", Integer.valueOf(collectionList.get(checkPosition).get("fid").toString()), Integer.valueOf(collectionList.get(checkPosition).get("tid").toString()),context);
}

/**
 * Removes the entry at checkPosition, the row whose deletion deleteCollect sent, from the shared
 * list, which is also the caller's list, then
 * redraws. An index outside the list throws IndexOutOfBoundsException.
 */
public void notifyData() {
	collectionList.remove(checkPosition);
	notifyDataSetChanged();
	
}

}
