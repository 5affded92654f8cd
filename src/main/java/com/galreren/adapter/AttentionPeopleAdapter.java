/*
 * Shows the experts a user follows, each as an avatar, a nickname and an address. Rows are
 * inflated once and their views cached in a ViewHolder tag. Each bind copies the person's name and
 * address into the text views and hands the avatar address to the shared ImageFetcher, which fills
 * the row's ImageView.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.bean.ExpertAttentionPeopleBean;
import com.galreren.buyer.R;
import com.galreren.util.ImageFetcher;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 快问专家关注达人适配器
 */
public class AttentionPeopleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ExpertAttentionPeopleBean.ExpertAttentionPeopleListData> peopleList = new ArrayList<ExpertAttentionPeopleBean.ExpertAttentionPeopleListData>();
	private ImageFetcher mAvatarImageFetcher;

	/**
	 * The ImageFetcher comes from the caller and is used for every row's avatar. This adapter does
	 * not create or close it.
	 */
	public AttentionPeopleAdapter(Context context,
			ArrayList<ExpertAttentionPeopleBean.ExpertAttentionPeopleListData> peopleList,
			ImageFetcher mAvatarImageFetcher) {
		super();
		this.context = context;
		this.peopleList = peopleList;
		this.mAvatarImageFetcher = mAvatarImageFetcher;
	}

	@Override
	public int getCount() {
		return peopleList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return peopleList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Only a fresh row is inflated and searched for its three views. A reused row reads
			// them from its tag.
			convertView = View.inflate(context, R.layout.item_askexpert_attention_people, null);
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.attention_people_avatar_iv);
			viewHolder.nick = (TextView)convertView.findViewById(R.id.attention_people_nick_tv);
			viewHolder.address = (TextView)convertView.findViewById(R.id.attention_people_address_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An exception from any field is caught and printed; a null value is shown as empty text.
		// The fields after it are then not set, and a recycled row keeps their old text.
		try {
			viewHolder.nick.setText(Objects.toString(peopleList.get(position).getUser_name(), ""));
			viewHolder.address.setText(Objects.toString(peopleList.get(position).getUser_address(), ""));
			// The avatar address is passed with the row's own ImageView, so the fetcher loads the
			// image into the view of the row being bound.
			mAvatarImageFetcher.loadImage(Objects.toString(peopleList.get(position).getAvatar(), ""), viewHolder.avatar, 90, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView nick;
		TextView address;
	}

}
