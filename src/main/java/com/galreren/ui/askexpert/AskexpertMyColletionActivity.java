/*
 * Shows the user's collected questions in a pull-to-refresh list, loaded page by page from the
 * network, with an empty-state panel when there is nothing to show. initView wires the list and
 * the empty-state scroll view so that pulling down reloads page one and pulling up asks for
 * pageNow + 1. Every response arrives in getJsonDataSuccess or getJsonDataError, which first stop
 * the refresh animations and the progress dialog. Rows are HashMaps built from each thread JSON
 * object and shared with the adapter by reference, so changing collectionList and notifying the
 * adapter updates the screen. Tapping a row registers this activity with QuestionInfoActivity,
 * whose backOperate call later removes that tapped row.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galreren.adapter.QuestionMyCollectionAdapter;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的提问收藏页面
 * 
 */
public class AskexpertMyColletionActivity extends BaseTaskActivity implements OnClickListener, NetworkInterfaceCallBack, InterfaceCallBack.CollectionInterface,InterfaceCallBack.AttentionPeopleInterface {
	private FrameLayout askExpertMyCollectionListLayout,noDataLayout;
	private PullToRefreshListView mListView;
	private PullToRefreshScrollView noDataRefresh;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mAvatarImageFetcher;
	private TextView noDataPrompt;
	public final int mDeleteCollection = 1;
	/**
	 * Request id passed to getCollection and compared in getJsonDataSuccess to tell list responses
	 * apart from responses tagged mDeleteCollection.
	 */
	private long GET_COLLECTION_LIST = 1001;
	private int pageCount = 1;
	private final static int pageFirst = 1;
	/**
	 * Number of pages already loaded. It is reset to 0 before requesting page one and incremented
	 * only when a response brings at least one row, so a pull-up asks for pageNow + 1.
	 */
	private int pageNow = 0;	// 当前页数
	private QuestionMyCollectionAdapter questionMyCollectionAdapter = null;
	/**
	 * The adapter holds this same list, so every add, clear or remove here must be followed by a
	 * notify on the adapter.
	 */
	private List<HashMap> collectionList = new ArrayList<HashMap>(); // 列表内容
	/**
	 * List position of the last tapped row, kept so backOperate can remove it later; 0 means no
	 * row has been tapped and backOperate then does nothing.
	 */
	private int position1=0;

	public AskexpertMyColletionActivity() {
		super();
	}





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_my_collection);

		initTitleBar("我的收藏");
		initView();
	}

	// 初始化标题栏
	public void initTitleBar(String titleText) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
		leftLayout.setOnClickListener(this);
	}


	private void initView() {
		mImageFetcher = new ImageFetcher (this,
				150);
		mAvatarImageFetcher = new ImageFetcher(this, 150);
		mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
		mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);
		mListView = (PullToRefreshListView) findViewById(R.id.my_collection_listview);
//		中间内容布局对象
		askExpertMyCollectionListLayout = (FrameLayout) findViewById(R.id.list_layout);
		noDataRefresh=(PullToRefreshScrollView)findViewById(R.id.no_data_refresh);
		noDataLayout=(FrameLayout)findViewById(R.id.no_data_layout);
		noDataPrompt=(TextView)findViewById(R.id.no_data_prompt);
		
		
		mListView.setVisibility(View.VISIBLE);
		// Pull-up paging starts enabled; getJsonDataSuccess narrows this to PULL_FROM_START once
		// the last page has arrived.
		mListView.setMode(Mode.BOTH);
		noDataLayout.setVisibility(View.GONE);
		// The empty-state view only supports pull-down, which retries page one from the empty
		// screen.
		noDataRefresh.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// With pageNow at 0, the page-one response raises it to 1, which equals pageFirst,
				// so the old rows are cleared before the new ones are appended.
				pageNow = 0;
				requestData(pageFirst);
				((ListView) mListView.getRefreshableView()).setSelection(0);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one that returned rows; for example, after two
				// pages it requests page 3.
				requestData(pageNow + 1);
			}
		});
		noDataRefresh.setOnRefreshListener(new OnRefreshListener2<ScrollView>()	
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				pageNow = 0;
				((ListView) mListView.getRefreshableView()).setSelection(0);
				requestData(pageFirst);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//调用问题详情页面
				L.e(String.valueOf(position));
				// Stored before the detail screen opens so backOperate knows which row to drop
				// when the detail screen reports back.
				position1=position;
				setQuesInfoCallBack();
				Intent intent = new Intent(AskexpertMyColletionActivity.this, QuestionInfoActivity.class);
				// List positions are one ahead of collectionList indexes, so position 1 reads
				// index 0; a non-numeric tid throws NumberFormatException here.
				intent.putExtra("tid", Integer.valueOf(collectionList.get(position-1).get("tid").toString()));
				intent.putExtra("askerName",collectionList.get(position-1).get("created_username").toString());
				startActivity(intent);
			}
		});
		// Initial load of page one; the dialog is closed by whichever callback answers.
		pageNow = 0;
		this.requestData(pageFirst);
		startProGressDialog(getResources().getString(R.string.loading));
	}
	
	private void requestData(int choosePageNow) {
//		获取我收藏的问题
		RequestMessage.getCollection(GET_COLLECTION_LIST, this, choosePageNow, 0, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			default:
				break;
		}
	}
	//方法：设置问题详情接口回调
	private void setQuesInfoCallBack()
	{
		QuestionInfoActivity.setBackOperateListerner(this);
		
	}
	//方法：设置关注接口回调
	public void setCallBack() {
		PersoanlCardActivity.attentionQuestionListener(this);
	}

	/**
	 * 方法：设置有问题的界面显示
	 */
	private void HaveInfoDisplay() {
		askExpertMyCollectionListLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}
	/**
	 * 方法：设置没有问题的界面显示
	 */
	private void NoInfoDisplay() {
		askExpertMyCollectionListLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public void getJsonDataSuccess(long id, JSONObject message) {
		L.i("【返回数据=】" + message.toString());
		// Both pull views are completed and the dialog closed for every response, whichever
		// request it answers.
		mListView.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		stopProgressDialog();
		try {
			// 获取收藏问题列表
			if (id == GET_COLLECTION_LIST) {
				if ("success".equals(message.getString("state"))) {
					// The data field is read as a string and parsed again, so its text must itself
					// be a JSON object.
					JSONObject data = new JSONObject(message.getString("data"));
					pageCount=data.getInt("pageCount");
					JSONArray threadsList = data.getJSONArray("threadList");
					L.e("threadList",threadsList.toString());
					if (threadsList.length() > 0) {
						HaveInfoDisplay();
						pageNow++;
						// Example: with pageCount 3, the first response makes pageNow 1 and keeps
						// BOTH; the third makes it 3 and turns pull-up off.
						if(pageNow>=pageCount)
						{
							mListView.setMode(Mode.PULL_FROM_START);
						}
						else
						{
							mListView.setMode(Mode.BOTH);
						}
						// Only the page-one response clears earlier rows, so pull-down replaces
						// the list while later pages append to it.
						if(pageNow==pageFirst)
						{
							collectionList.clear();
						}
						for (int i=0;i<threadsList.length();i++) {
							JSONObject threads=threadsList.getJSONObject(i);
							JSONArray imgs=threads.getJSONArray("pic");
							String imgUrl="";
							int size=imgs.length();
							// Only the first picture's path is kept; imgcount keeps the total, and
							// a thread with no pictures gets an empty imgurl and count "0".
							if(size>0)
							{
							JSONObject path=imgs.getJSONObject(0);
								imgUrl=path.getString("path");
								
							}
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("created_username", threads.getString("created_username"));
							map.put("created_address", threads.getString("created_address"));
							map.put("created_userid", threads.getString("created_userid"));
							map.put("content", threads.getString("content"));
							map.put("imgurl", imgUrl);
							map.put("imgcount", String.valueOf(size));
							map.put("created_time", threads.getString("created_time"));
							map.put("replies", threads.getString("replies"));
							map.put("created_user_avatar", threads.getString("created_user_avatar"));
							map.put("fid", threads.getString("fid"));
							map.put("tid", threads.getString("tid"));
							map.put("groups_special_code", threads.getString("groups_special_code"));
							map.put("user_level", threads.getString("user_level"));

							collectionList.add(map);
						}
						// The adapter is built once around collectionList; later responses only
						// mutate that list and notify.
						if(questionMyCollectionAdapter==null)
						{
							questionMyCollectionAdapter=new QuestionMyCollectionAdapter(this, collectionList, mImageFetcher, mAvatarImageFetcher);
							mListView.setAdapter(questionMyCollectionAdapter);
						}
						else
						{
							questionMyCollectionAdapter.notifyDataSetChanged();
						}
					} else {
						NoInfoDisplay();
						noDataPrompt.setText("您还未收藏过问题");
						T.showShort(this, "您还未收藏过问题");
					}
				} else {
					String mes=message.getString("message");
					// Two characters are cut from each end of the server message; a message of
					// four characters shows as empty and a shorter one throws, which the catch
					// below swallows.
					T.showShort(this, mes.substring(2, mes.length()-2));
				}
			}
			// 取消收藏接口返回
			if(id==mDeleteCollection)
			{
				if ("success".equals(message.getString("state"))) 
				{
					questionMyCollectionAdapter.notifyData();
					if(collectionList.size()==0)
					{
						NoInfoDisplay();
						noDataPrompt.setText("您还未收藏过问题");
					}
				}	
			}
		} catch (Exception e) {
			// A parse failure, such as a missing key in one thread, is only printed; rows added
			// earlier in the loop stay in the list without a notify.
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long id, String message) {
		mListView.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		stopProgressDialog();
		// Any network error shows the empty-state panel with a retry message, even if rows were
		// loaded; pulling down there requests page one again.
		NoInfoDisplay();
		noDataPrompt.setText("网络错误，请稍后重试");
	}



	@Override
	public void backOperate(int tid) {
		L.e("position1", ""+position1);
		// Removes the row at position1 - 1, the same offset used when the row was opened; the tid
		// argument is not consulted.
		if(collectionList.size()>0&&position1>0)
		{
			collectionList.remove(position1-1);
			questionMyCollectionAdapter.notifyDataSetChanged();
			if(collectionList.size()==0)
			{
				NoInfoDisplay();
				noDataPrompt.setText("您还未收藏过问题");
			}
		}
	}


	@Override
	public void setAttentionStatus() {
		
	}

}
