/*
 * Binds a list of experts, each a HashMap, into rows with an avatar, name, title and experience,
 * and opens other screens from taps. getView reads the keys expertsavatar, expertsname,
 * expertstitle, expertsexperience, uid and fid from each row's map and calls toString on them, and
 * the avatar is loaded through the caller's ImageFetcher. Tapping the avatar opens
 * PersoanlCardActivity with uid, and the ask button opens AnswerQuestionActivity with fid as an
 * Integer.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.AnswerQuestionActivity;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.util.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *专家列表适配器
 */
public class ExpertsListAdapter extends BaseAdapter {

	private Context context;
	// 拿到数据源
	private List<HashMap> expertsList = new ArrayList<HashMap>();
	/**
	 * Image loader supplied by the caller; loadImage receives the avatar value and the target
	 * ImageView for each bound row.
	 */
	private ImageFetcher mImageFetcher;

	public ExpertsListAdapter(Context context, List<HashMap> expertsList,
			ImageFetcher mImageFetcher) {
		this.context = context;
		this.expertsList = expertsList;
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		return expertsList.size();
	}

	@Override
	public Object getItem(int position) {
		return expertsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Recycled rows reuse the HoldView from their tag instead of looking up their children
		// again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_experts, null);
			holdView = new HoldView();
			holdView.expertsAvatar = (ImageView) convertView.findViewById(R.id.experts_avatar);
			holdView.expertsNameText = (TextView) convertView.findViewById(R.id.experts_name_text);
			holdView.experts_title_text = (TextView) convertView.findViewById(R.id.experts_title_text);
			holdView.experts_experience_text = (TextView) convertView.findViewById(R.id.experts_experience_text);
			holdView.experts_ask_button = (TextView) convertView.findViewById(R.id.experts_ask_button);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		mImageFetcher.loadImage(expertsList.get(position).get("expertsavatar")
				.toString(), holdView.expertsAvatar); // 头像
		holdView.expertsNameText.setText(expertsList.get(position)
				.get("expertsname").toString()); // 用户名
		String expertstitle = expertsList.get(position).get("expertstitle")
				.toString();
		// A title or experience holding the text "null" is shown empty, e.g. an expertstitle of
		// "null" leaves the title blank.
		holdView.experts_title_text.setText(expertstitle.equals("null") ? "" : expertstitle);
		String expertsexperience = expertsList.get(position)
				.get("expertsexperience").toString();
		holdView.experts_experience_text.setText(expertsexperience.equals("null") ? "" : expertsexperience);

		// Listeners capture this binding's position and are replaced on every getView, so a
		// recycled row opens the entry it currently shows.
		holdView.expertsAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, PersoanlCardActivity.class);
				mIntent.putExtra("uid", expertsList.get(position).get("uid")
						.toString());
				context.startActivity(mIntent);
			}
		});
		holdView.experts_ask_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,AnswerQuestionActivity.class);
				// fid is parsed from its string form before it goes into the extra, e.g. "42"
				// becomes 42, so the map must hold a numeric fid.
				intent.putExtra("fid", Integer.valueOf(expertsList.get(position)
						.get("fid").toString()));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class HoldView {
		private ImageView expertsAvatar;
		private TextView expertsNameText;
		private TextView experts_title_text;
		private TextView experts_experience_text;
		private TextView experts_ask_button;
	}
}
