/*
 * Shows one question thread, with tid taken from the intent, as an expandable list of posts. Pages
 * are fetched through RequestMessage, and replies come back to getJsonDataSuccess or
 * getJsonDataError, which switch on the task id. A pull-down, a successful answer or a login
 * resets to page 1 and replaces the adapter data (mType 1). A pull-up advances currentPage and
 * appends (mType 2), and the pageCount in each reply decides whether pull-up stays enabled.
 * Accepting an answer goes through a confirm dialog that stores pid before sending. Sharing
 * downloads the share image on a worker thread, then a Handler on the main thread shows the WeChat
 * target dialog.
 */
package com.galreren.ui.askexpert;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galreren.adapter.QuestionInfoExpandableListAdapter;
import com.galreren.bean.QuestionInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.refreshList.RefreshListView.IHListViewListener;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack.AttentionPeopleInterface;
import com.galreren.util.InterfaceCallBack.CollectionInterface;
import com.galreren.util.InterfaceCallBack.LoginInActivityCallback;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.ShareUtil;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionInfoActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener,IHListViewListener
, LoginInActivityCallback,AttentionPeopleInterface{

	/**
	 * Task id for the page fetch; RequestMessage hands it back as taskId so getJsonDataSuccess can
	 * route the reply to doReturnMessage.
	 */
	public final int mGetQuestionInfoHandle = 1;

	public final int mAgreeHandle = 2;

	/**
	 * Task id for the accept request; its reply goes only to doAcceptAnswer.
	 */
	public final int mAccpetHandle = 3;

	public final int mAddCollection = 4;

	/**
	 * Request code for AnswerQuestionActivity; a RESULT_OK return reloads page 1 through
	 * onRefresh.
	 */
	private final static int REPLY_QUESTION = 1001;

	private final static int ASKED_QUESTION = 1002;

	/**
	 * One-based page index; every fetch sends this field, refreshes reset it to 1 and onLoadMore
	 * increments it.
	 */
	private int currentPage = 1;  // 页数

	/**
	 * 1 means the next reply replaces the adapter data and 2 means it is appended;
	 * addItemToContainer sets it and doReturnMessage reads it when the reply arrives.
	 */
	private int mType = 1;

	/**
	 * Total page count from the last reply; once currentPage reaches it, pull-up loading is
	 * switched off.
	 */
	private int pageCount = 1;
	
	/**
	 * Thread id from the "tid" extra (1 when absent); it is sent with each fetch, passed to the
	 * answer screen and reported to the collection listener on leaving.
	 */
	private int tid ; // 话题id
	
	private LinearLayout rightLayout;

	/**
	 * Thread header fields parsed from data.simpleThreadInfo of the last successful fetch.
	 */
	private Map<String, Object> simpleThreadInfo = new HashMap<String, Object>();
	
	/**
	 * Posts of the most recent page; each reply replaces this field, and the rows reach the
	 * adapter only through setmListData or addItemLast.
	 */
	private List<Map<String, Object>> threadList = new ArrayList<Map<String, Object>>();
	
     private Map<String, Object> dataMap = new HashMap<String, Object>();

	private List<QuestionInfoBean> questionInfoBeans;

	/**
	 * Id of the accepted answer, read from the reply's acceptpid and overwritten by setAcceptPid
	 * when the user confirms an accept.
	 */
	public String acceptPid;

	/**
	 * tidUid is the thread author's uid and currentUid the viewer's uid from the reply; equal
	 * values make the adapter get setTidUid(true), and acceptComment refuses answers whose creator
	 * equals tidUid.
	 */
	public int tidUid, currentUid;
	
	private TextView answer;
	
	private String groupsSpecialCode;
	
	/**
	 * Set from outside via setAskerName and used to build the answer screen's title as name +
	 * "的提问".
	 */
	private String askerName;


	private QuestionInfoExpandableListAdapter questionInfoExpandableAdapter;

	private PullToRefreshExpandableListView mExpandListView;
	
	private String subject;
	
	private TextView noDataPrompt;
	
	private PullToRefreshScrollView noDataRefresh;
	
	private FrameLayout noDataLayout;
	
	private FrameLayout questionListLayout;
	
	private ImageFetcher mAvatarImageFetcher;

	private ImageFetcher mImageFetcher;
	
	private String userLevel;
	
	/**
	 * View tapped to accept an answer; it is disabled while the request runs and re-enabled on a
	 * failed state or a network error.
	 */
	private View acceptView;
	
	public String collectionStatus;
	
	/**
	 * Static, so another screen can register before this activity exists; back() clears it once it
	 * has been used.
	 */
	public static CollectionInterface collectionInterface;
	
	public static AttentionPeopleInterface attenpeopleInterface;
	
	/**
	 * Answer id chosen in the accept dialog; the success branch of doAcceptAnswer hands it to the
	 * adapter.
	 */
	private String pid;
	
	/**
	 * Scene selectors for shareMethod: 0 sends to a chat session, and any other value sends to the
	 * timeline.
	 */
	private final int SHARE_TO_FRIEND = 0;
	
	private final int SHARE_TO_CIRCLE = 1;
	
	private IWXAPI api;
	
	private String shareImg;
	
	private String shareUrl;
	
	private String shareDes;
	
	private String shareTitle;
	
	/**
	 * Share thumbnail source, written by GetNetImageThread and recycled and nulled by shareMethod,
	 * so each share tap downloads it again.
	 */
	private Bitmap bitmap;
	
	/**
	 * Recreated on each share tap on the main thread, so its handleMessage runs on the UI thread
	 * when the worker posts to it.
	 */
	Handler getNetImageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_question_info);

		tid = getIntent().getIntExtra("tid", 1);

		// initView also sends the first page request.
		initView();
	}
	
	/**
	 * 设置返回时的接口值(对于去掉收藏成功时的item)
	 * @param used
	 */
	public static void setBackOperateListerner(CollectionInterface used){
		// back() calls backOperate(tid) on this listener only when it is an
		// AskexpertMyColletionActivity and the adapter reports the thread as no longer collected.
		collectionInterface = used;
	}
	
	/**
	 * 设置关注人界面的回调接口
	 * @param used
	 */
	public static void setAttenPeopleListerner(AttentionPeopleInterface used){
		attenpeopleInterface = used;
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		initTitleBar("问题详情");
        mImageFetcher = new ImageFetcher(context, 150);
        mAvatarImageFetcher = new ImageFetcher(context, 150);
        mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
        mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);
        answer = (TextView) findViewById(R.id.answer);
        answer.setOnClickListener(this);
		mExpandListView = (PullToRefreshExpandableListView) findViewById(R.id.question_expand_list);
		ExpandableListView expandableListView = mExpandListView.getRefreshableView();
		//去掉下拉箭头
		expandableListView.setGroupIndicator(null);
		
		// Returning true consumes group clicks, so tapping a group header never collapses or
		// expands it.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		// The no-data layout starts hidden; getJsonDataError shows it, and pulling it down
		// refetches page 1 with a progress dialog.
		noDataRefresh = (PullToRefreshScrollView)findViewById(R.id.no_data_refresh);
		noDataLayout = (FrameLayout)findViewById(R.id.no_data_layout);
		questionListLayout = (FrameLayout)findViewById(R.id.question_list_layout);
		noDataPrompt = (TextView)findViewById(R.id.no_data_prompt);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		ImageView rightImageView = (ImageView)findViewById(R.id.right_img);
		rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_pic));
		LayoutParams params = (LayoutParams) rightImageView.getLayoutParams();
		params.rightMargin = 4;
		rightImageView.setLayoutParams(params);
	    rightLayout.setVisibility(View.VISIBLE);
	    rightLayout.setOnClickListener(this);
		questionListLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        noDataRefresh.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage = 1;
				startProGressDialog("正在刷新···");
				addItemToContainer(currentPage, 1);
				mExpandListView.getRefreshableView().setSelection(0);
			}
		});
		questionInfoExpandableAdapter = new QuestionInfoExpandableListAdapter(context, threadList, mImageFetcher, mAvatarImageFetcher,expandableListView);
		expandableListView.setAdapter(questionInfoExpandableAdapter);
		for(int i=0; i<threadList.size(); i++){
			expandableListView.expandGroup(i);
		}
		answer = (TextView) findViewById(R.id.answer);
		answer.setOnClickListener(this);
		// Pull-down reloads page 1 and scrolls to the top; pull-up delegates to onLoadMore, which
		// checks pageCount first.
		mExpandListView.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				currentPage = 1;
				addItemToContainer(currentPage, 1);
                mExpandListView.getRefreshableView().setSelection(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		        onLoadMore();
			}
		});
		// mType is still 1 here, so the first reply replaces the adapter data.
		addItemToContainer(currentPage, mType);
		startProGressDialog(res.getString(R.string.loading));
	}


	/**
	 * 添加内容显示的方法
	 * @param pageindex
	 * @param type
	 */
	private void addItemToContainer(int pageindex, int type) {
		// The request carries the currentPage field rather than pageindex, so callers set
		// currentPage before calling; mType is kept for doReturnMessage to read when the reply
		// comes back.
		mType = type;
		RequestMessage.getQuestionInfo(mGetQuestionInfoHandle, context,tid, currentPage, this);
	}
	
	/**
	 * Sets the title text and routes the left title button to onClick, which calls back().
	 */
	public void initTitleBar(String stitle) {
		
		LinearLayout left = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		left.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			back();
			break;
		case R.id.right_layout:
			
			initWeixinShareData();
			break;
		case R.id.answer:
			// 跳转回答问题界面
			if (AppApplication.getApp(this).getAppSP().getSid().length() > 2) {
				Intent intent = new Intent(this, AnswerQuestionActivity.class);
				intent.putExtra("title", askerName+"的提问");
				intent.putExtra("pid", -1);
				intent.putExtra("tid", tid);
				intent.putExtra("created_address", "-1");
				intent.putExtra("area_code", "-1");
				// The result returns through onActivityResult with REPLY_QUESTION.
				this.startActivityForResult(intent, REPLY_QUESTION);

			} else {
				setListener();
				overlay(LoginInActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Any reply ends both refresh spinners and shows the list before dispatching on the task
		// id.
		stopProgressDialog();
		L.i("【返回数据=】" + message.toString());
		stopProgressDialog();
		noDataRefresh.onRefreshComplete();
		mExpandListView.onRefreshComplete();
		questionListLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
		switch ((int) taskId) {

		case mGetQuestionInfoHandle:
			// Parsing and the accept check are wrapped separately, so an exception in
			// doReturnMessage still lets doAcceptAnswer run on the same reply.
			try {
				doReturnMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				doAcceptAnswer(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case mAccpetHandle:
			try {
				doAcceptAnswer(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}
    /**
     * 此类的数据 解析
     * @param messageJson
     * @throws Exception
     */
	private void doReturnMessage(JSONObject messageJson) throws Exception {

		// Only a "success" state changes anything; JSONException from a missing key or
		// NumberFormatException from a non-numeric id stops parsing midway and is caught in
		// getJsonDataSuccess, leaving the later fields at their old values.
		if ("success".equals(messageJson.getString("state"))) {

			dataMap = JsonUtil.getMapForJson(messageJson
					.getString("data"));
			L.e("dataMap", dataMap.toString());
			currentUid = Integer.valueOf(dataMap.get("uid").toString());
			pageCount = Integer.valueOf(dataMap.get("pageCount").toString());
			simpleThreadInfo = JsonUtil.getMapForJson(dataMap.get("simpleThreadInfo").toString());
			tidUid = Integer.valueOf(simpleThreadInfo.get("uid").toString());
			subject = simpleThreadInfo.get("subject").toString();
			acceptPid = simpleThreadInfo.get("acceptpid").toString();
			groupsSpecialCode = simpleThreadInfo.get("groups_special_code").toString();
			userLevel = simpleThreadInfo.get("user_level").toString();
			collectionStatus = simpleThreadInfo.get("collect_status").toString();
			questionInfoExpandableAdapter.setCollectionStatus(collectionStatus);
			shareImg = simpleThreadInfo.get("share_image").toString();
			shareUrl =  simpleThreadInfo.get("share_url").toString();
			shareDes = simpleThreadInfo.get("share_des").toString();
			shareTitle = simpleThreadInfo.get("share_title").toString();
			if(Integer.valueOf(simpleThreadInfo.get("acceptpid").toString()) !=0) {
				acceptPid = simpleThreadInfo.get("acceptpid").toString();
			}
			if(currentUid == tidUid) questionInfoExpandableAdapter.setTidUid(true);
			else questionInfoExpandableAdapter.setTidUid(false);
			questionInfoExpandableAdapter.setSubject(subject);
			threadList = JsonUtil.getlistForJson(dataMap.get("threadList").toString());
			// With pageCount 3, pages 1 and 2 set Mode.BOTH, and page 3 leaves only pull-down so
			// no further page is requested.
			if(currentPage == pageCount){
				mExpandListView.setMode(Mode.PULL_FROM_START);
			}else{
				mExpandListView.setMode(Mode.BOTH);
				
			}
			// An empty page changes nothing in the adapter in either mode.
			if(mType == 1 && threadList.size()>0){
				questionInfoExpandableAdapter.setmListData(threadList);
				questionInfoExpandableAdapter.notifyDataSetChanged();
			}else if(mType == 2 && threadList.size()>0){
				questionInfoExpandableAdapter.addItemLast(threadList);
				questionInfoExpandableAdapter.notifyDataSetChanged();
				// After appending, selecting the last visible position keeps the list where the
				// user was instead of jumping to the top.
				mExpandListView.getRefreshableView().setSelection(mExpandListView.getRefreshableView().getLastVisiblePosition());
			}
		}
	}
	
	/**
	 * 拿到后台返回的结果并更新适配器 
	 * @param messageJson
	 * @throws Exception
	 */
	public void doAcceptAnswer(JSONObject messageJson)
			throws Exception {
        // On failure the accept view becomes tappable again and each string in the message array
        // is shown as a short toast.
        if ("success".equals(messageJson.getString("state"))) { // 采纳成功
        	// 更新此界面的数据
        	questionInfoExpandableAdapter.setAcceptPid(pid);
        	questionInfoExpandableAdapter.notifyDataSetChanged();
		} else {
			if(acceptView != null){
				acceptView.setClickable(true);
			}
			JSONArray messageArray = messageJson.getJSONArray("message");
			for (int i = 0; i < messageArray.length(); i++) {
				T.showShort(context, messageArray.getString(i));
			}
		}

	}
	
	/**
	 * 为话题添加收藏
	 * @param messageJson
	 */
	private void doAddcollection(JSONObject messageJson) throws Exception {
		L.e("state", messageJson.getString("state"));
		// On success the adapter's collection flag is updated; otherwise each server message is
		// toasted.
		if ("success".equals(messageJson.getString("state"))) {
			questionInfoExpandableAdapter.setCollection();
		} else {
			JSONArray messageArray = messageJson.getJSONArray("message");
			for (int i = 0; i < messageArray.length(); i++) {
				T.showShort(context, messageArray.getString(i));
			}
		}
	}

	/**
	 * 采纳功能
	 * @param v
	 * @param pid
	 * @param tid
	 * @param fid
	 * @param created_userid
	 */
	public void acceptComment(final View v,final String pid,final String tid, final String fid,final String created_userid) {
		// Kept so a failed or errored request can re-enable it; Integer.parseInt throws if
		// created_userid is not numeric.
		acceptView = v;
		// An answer whose creator is the thread author (tidUid) cannot be accepted.
		if(Integer.parseInt(created_userid) == tidUid){
			T.showShort(context, "不能采纳自己的回答");
		}else{
			this.pid = pid;
			// 自定义弹出的dialog
			Builder builder = new Builder(this);
			View view = getLayoutInflater().inflate(R.layout.dialog_accept_comment, null);
			builder.setView(view);
			builder.setCancelable(true);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			TextView confirm = (TextView) view.findViewById(R.id.confirm);
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			confirm.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The view is disabled first so repeated taps cannot send duplicate accept
					// requests, and acceptPid is set before the server replies.
					v.setClickable(false);
	                setAcceptPid(pid);
					RequestMessage.doAcceptAnswer(mAccpetHandle, context, pid, tid,fid, QuestionInfoActivity.this);
					alertDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		if(acceptView != null){
			acceptView.setClickable(true);
		}
		noDataRefresh.onRefreshComplete();
		questionListLayout.setVisibility(View.GONE);
		noDataPrompt.setText("网络错误，请稍后重试");
		noDataLayout.setVisibility(View.VISIBLE);
		T.showLong(this, "网络错误，请稍后重试");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both request codes react the same way: a RESULT_OK return reloads page 1 under a
        // progress dialog.
        switch (requestCode) {
        case REPLY_QUESTION:
        	if (resultCode == RESULT_OK) {
				startProGressDialog("正在刷新···");
				onRefresh();
			}
        	break;
        case ASKED_QUESTION:
        	if (resultCode == RESULT_OK) {
				startProGressDialog("正在刷新···");
				onRefresh();
			}
        	break;
        default:
            break;

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onBackPressed() {
    	back();
    	super.onBackPressed();
    }
    /**
     * 返回方法
     */
    private void back(){
    	// When opened from the collection list, the listener gets backOperate(tid) only if the
    	// thread is no longer collected, and it is nulled so a later instance does not reuse it.
    	if(collectionInterface instanceof AskexpertMyColletionActivity){
    		// 去除收藏成功后, question_item的接口触发
    		if (!questionInfoExpandableAdapter.getCollectionStatus()) {
    			collectionInterface.backOperate(tid);
    			finish();
    		}else finish();
    		collectionInterface = null;
    	}else finish();
    }
    
    public void setQuestionInfoCallback(){
    	// Registers this activity with PersoanlCardActivity only when the follow listener is an
    	// AttentionPeopleQuestionActivity.
    	if(attenpeopleInterface instanceof AttentionPeopleQuestionActivity){
			PersoanlCardActivity.attentionQuestionListener(this);
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		addItemToContainer(currentPage, 1);
        mExpandListView.getRefreshableView().setSelection(0);
	}

	@Override
	public void onLoadMore() {
		// With pageCount 2 and currentPage 2, the counter becomes 3, the toast appears, pull-up is
		// switched off and no request is sent; the next refresh resets the counter to 1.
		currentPage ++;
		if(currentPage>pageCount){
			T.showLong(context, "没有更多数据");
			mExpandListView.setMode(Mode.PULL_FROM_START);
		    return;
		}addItemToContainer(currentPage, 2);
		
	}
	public String getAcceptPid() {
		return acceptPid;
	}

	public void setAcceptPid(String acceptPid) {
		this.acceptPid = acceptPid;
	}

	public String getAskerName() {
		return askerName;
	}


	public void setAskerName(String askerName) {
		this.askerName = askerName;
	}
	
	/**
	 * 微信分享的初始化数据
	 */
	private void initWeixinShareData(){
		// The API object is created and registered on each share tap and kept in api for
		// shareMethod.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		if(!isWechatInstalled(api)){
			T.showShort(this, "微信未安装，请下载微信!");
		}else{
			// The handler ignores the message content, so the share dialog opens whether or not
			// the image download worked.
			getNetImageHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					stopProgressDialog();
					showShareDialog();
					super.handleMessage(msg);
				}
			};
			startProGressDialog("获取分享信息中……");
			new GetNetImageThread().start();
		}
	}
	
	/**
	 * 获取网络图片的线程
	 *
	 */
	class GetNetImageThread extends Thread{
		@Override
		public void run() {
			String imageUrl = shareImg;   
		    HttpClient httpclient = new DefaultHttpClient();  
			try {
			    HttpGet httpRequest =new HttpGet(imageUrl);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200){
				  HttpEntity httpEntity = httpResponse.getEntity();
				  InputStream is = httpEntity.getContent();
				  System.out.println(is.available());  
				  System.out.println("Get, Yes!");  
				  bitmap = BitmapFactory.decodeStream(is);
				  is.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			Message msg = new Message();
			msg.what = 1;
			getNetImageHandler.sendMessage(msg);
		}
	}

	private boolean isWechatInstalled(IWXAPI api) {
        // Sharing needs the client to be installed and to support the SDK API.
        return  api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }
	
	private void showShareDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
		  .setTitle("分享到")
		  .setView(view)
		  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
		// Each target button sends the share and closes the dialog; shareMethod consumes the
		// downloaded bitmap.
		view.findViewById(R.id.weixin_shareto_friend).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareMethod(SHARE_TO_FRIEND);
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.weixin_shareto_circle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareMethod(SHARE_TO_CIRCLE);
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 分享方法
	 */
	private void shareMethod(int type){
		// Builds a web page message from the share URL, title and description, with a 100x100
		// thumbnail scaled from the downloaded bitmap, which is then recycled and cleared.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 分享出去的标题
		msg.title = shareTitle;
		// 分享出去的描述
		msg.description = shareDes;
		Bitmap thumb;
		if(bitmap != null){
		   thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		   bitmap.recycle();
		   bitmap = null;
		}else{
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
		msg.thumbData = ShareUtil.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// type 不同表示不同的事务
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		// 0 (SHARE_TO_FRIEND) selects a chat session; any other value selects the timeline.
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// A null type yields the timestamp alone; otherwise the type is prefixed, for example
		// "appdata" followed by the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	public void setListener(){
		// Registers this activity so LoginInActivity can call LoginInActivitySuccess after a
		// successful login.
		LoginInActivity.setLoginInActivityListener(this);
	}

	@Override
	public void LoginInActivitySuccess() {
        // Reloads page 1 for the newly logged-in user, then broadcasts the loginrefresh action so
        // registered receivers can refresh too.
        onRefresh();
		Intent intent = new Intent("com.galreren.ui.askexpert.loginrefresh");
		sendBroadcast(intent);
	}
	
	@Override
	public void setAttentionStatus() {
		// Forwards the call only when the registered follow listener is an
		// AttentionPeopleQuestionActivity; otherwise it does nothing.
		if(attenpeopleInterface instanceof AttentionPeopleQuestionActivity){
			attenpeopleInterface.setAttentionStatus();
		}
	}
	
	
	class ViewHeadHolder{
	}
}
