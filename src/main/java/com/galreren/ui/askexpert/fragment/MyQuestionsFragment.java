/*
 * Shows three paged question lists in tabs: expert questions, the user's questions and the user's
 * answers. Each tab has its own row list, current page and page count, and questionsCategory (1 my
 * questions, 2 my answers, 3 expert) decides which tab a refresh, pull-up or tab click works on.
 * Each request goes through RequestMessage with a task id, and the reply comes back to
 * getJsonDataSuccess or getJsonDataError, which use that id to reach the tab's state and
 * doReturnData. onResume picks the opening tab from questionPage, set in onAttach, or shows a
 * login prompt when no sid is stored. After a login started here, LoginInActivitySuccess loads the
 * first data.
 */
package com.galreren.ui.askexpert.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.galreren.adapter.QuestionListAdapter;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.askexpert.QuestionInfoActivity;
import com.galreren.ui.askexpert.QuestionListActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class MyQuestionsFragment extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack, InterfaceCallBack.LoginInActivityCallback {
	private static final int pageFirst = 1;
	private PullToRefreshListView questionList;
	private Button expertQuestions;
	private Button myQuestions;
	private Button myAnswers;
	private View line0;
	private LinearLayout expertQuestionsLayout;
	private View myAnswerLine1;
	private View myAnswerLine2;
	private View myAnswerLine3;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mAvatarImageFetcher;
	private QuestionListAdapter questionListAdapter;
	private FrameLayout listLayout;
	private LinearLayout noDataLayout;
	private PullToRefreshScrollView noDataRefresh;
	private TextView noDataPrompt;
	private String managerFid;
	private RelativeLayout gotoLoginLayout;
	private RelativeLayout contentLayout;
	private TextView gotoLogin;
	/**
	 * These three task ids go with each request, and the callbacks switch on them to find which
	 * tab a response belongs to.
	 */
	private final int mGetExpertQuestionHandler = 1001;
	private final int mGetMyQuestionHandler = 1002;
	private final int mGetMyAnserQuestionHandler = 1003;
	/**
	 * Holds a view id from QuestionListActivity, matched against R.id values in onResume; it stays
	 * 0 for any other host, and then onResume loads nothing.
	 */
	private int questionPage;
	private TextView title;
	/**
	 * One flag shared by all tabs. Pull-up sets it so a successful reply only notifies the
	 * adapter, and a failed reply steps the page counter back.
	 */
	private boolean isLoadMore = false;
	/**
	 * Starts at 3, the expert tab, until onResume, a tab click or LoginInActivitySuccess changes
	 * it.
	 */
	private int questionsCategory = 3;
	/**
	 * The page counts come from the "pageCount" field of each reply. The current-page counters are
	 * the last page requested for each tab.
	 */
	private int expertPageCount = 1;
	private int myQuestionPageCount = 1;
	private int myAnswerPageCount = 1;
	private int expertCurrentPage = 1;
	private int myQuestionCurrentPage = 1;
	private int myAnswerCurrentPage = 1;
	private boolean isExpert = false;
	private boolean isRequestData = true;
	private boolean isToLoginInActivity = true;//是否需要跳转到登录activity

	/**
	 * Each row is a map of string fields built in doReturnData. The adapter is built on one of
	 * these lists, so rows added to that same list show up after notifyDataSetChanged.
	 */
	private List<HashMap> expertQuestionsList = new ArrayList<HashMap>();
	private List<HashMap> myQuestionsList = new ArrayList<HashMap>();
	private List<HashMap> myAnswersList = new ArrayList<HashMap>();

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment MyQuestionsFragment.
	 */
	public static MyQuestionsFragment newInstance(String string) {
		// The given string is stored in the arguments under "key".
		MyQuestionsFragment fragment = new MyQuestionsFragment();
		Bundle args = new Bundle();
		args.putString("key", string);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_questions, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a QuestionListActivity host supplies the opening tab.
		if (activity instanceof QuestionListActivity) {
			questionPage = ((QuestionListActivity) activity).questionPage;
		}
	}

	@Override
	protected void InitViews(View rootView) {
		initTitleBar(rootView, "与我相关");
		// There are two fetchers so content images and avatars can show different loading
		// placeholders.
		mImageFetcher = new ImageFetcher(getActivity(), 150);
		mAvatarImageFetcher = new ImageFetcher(getActivity(), 150);
		mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
		gotoLoginLayout = (RelativeLayout) rootView.findViewById(R.id.go_to_login_layout);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
		gotoLogin = (TextView) rootView.findViewById(R.id.go_to_login);
		line0 = rootView.findViewById(R.id.line0);
		expertQuestionsLayout = (LinearLayout) rootView.findViewById(R.id.expert_questions_layout);
		mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);
		questionList = (PullToRefreshListView) rootView.findViewById(R.id.question_listview);
		myAnswerLine1 = rootView.findViewById(R.id.my_answer_line1);
		myAnswerLine2 = rootView.findViewById(R.id.my_answer_line2);
		myAnswerLine3 = rootView.findViewById(R.id.my_answer_line3);
		expertQuestions = (Button) rootView.findViewById(R.id.expert_questions);
		myQuestions = (Button) rootView.findViewById(R.id.my_questions);
		myAnswers = (Button) rootView.findViewById(R.id.my_answers);
		listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
		noDataRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.no_data_refresh);
		noDataPrompt = (TextView) rootView.findViewById(R.id.no_data_prompt);
		// Pulling the empty-state scroll view reloads page 1 of the current tab, the same as
		// pulling down on the list, so the user can retry after an empty or failed load.
		noDataRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				switch (questionsCategory) {
					case 1:
						myQuestionCurrentPage = 1;
						requestMyQuestionsData(myQuestionCurrentPage);
						break;
					case 2:
						myAnswerCurrentPage = 1;
						requestMyAnswersData(myAnswerCurrentPage);
						break;
					case 3:
						expertCurrentPage = 1;
						requestExpertQuestionsData(expertCurrentPage);
						break;
				}
			}
		});
		expertQuestions.setOnClickListener(this);
		myQuestions.setOnClickListener(this);
		myAnswers.setOnClickListener(this);
		gotoLogin.setOnClickListener(this);
		initListView();
		super.InitViews(rootView);
	}

	public void initTitleBar(View rootView, String stitle) {
		LinearLayout leftLayout = (LinearLayout) rootView.findViewById(R.id.left_layout);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText(stitle);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// A non-empty sid counts as logged in; without one only the login prompt is shown and
		// nothing is requested.
		if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getSid())) {
			gotoLoginLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			managerFid = AppApplication.getInstance().getAppSP().getManager_fid();
			// getJsonDataSuccess or getJsonDataError dismisses this dialog when the reply arrives.
			startProGressDialog(getResources().getString(R.string.loading));
			// questionPage is taken from QuestionListActivity in onAttach and picks the opening
			// tab. The tab is reloaded from page 1, which replaces its rows.
			switch (questionPage) {
				case R.id.my_question_rl_ask:
					questionsCategory = 1;
					myQuestionCurrentPage = 1;
					requestMyQuestionsData(myQuestionCurrentPage);
					title.setText("我的提问");
					break;
				case R.id.my_question_rl_reply:
					questionsCategory = 2;
					myAnswerCurrentPage = 1;
					requestMyAnswersData(myAnswerCurrentPage);
					title.setText("我的回答");
					break;
				case R.id.my_question_rl_expert_question_layout:
					questionsCategory = 3;
					expertCurrentPage = 1;
					requestExpertQuestionsData(expertCurrentPage);
					title.setText("我的专家问答");
					break;
			}
		} else {
			gotoLoginLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void requestMyQuestionsData(int page) {
		RequestMessage.getMyQuestionsList(mGetMyQuestionHandler, getActivity(), page, this);
	}

	private void requestExpertQuestionsData(int page) {
		// managerFid is read in onResume or LoginInActivitySuccess; until one of them runs it is
		// null.
		RequestMessage.getQuestionList(mGetExpertQuestionHandler, getActivity(), page, managerFid, this);
	}

	private void requestMyAnswersData(int page) {
		RequestMessage.getMyAnswerQuestionsList(mGetMyAnserQuestionHandler, getActivity(), page, this);
	}

	private void initListView() {

		questionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				((ListView) questionList.getRefreshableView()).setSelection(0);
				switch (questionsCategory) {
					case 1:
						myQuestionCurrentPage = 1;
						requestMyQuestionsData(myQuestionCurrentPage);
						break;
					case 2:
						myAnswerCurrentPage = 1;
						requestMyAnswersData(myAnswerCurrentPage);
						break;
					case 3:
						expertCurrentPage = 1;
						requestExpertQuestionsData(expertCurrentPage);
						break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before the request so the reply appends rows to the current adapter. The
				// counter goes up before sending; for example, page 2 of 3 shown sends page 3, and
				// when the reply says pageCount 3, doReturnData turns off pull-up because 3 >= 3.
				isLoadMore = true;
				switch (questionsCategory) {
					case 1:
						requestMyQuestionsData(++myQuestionCurrentPage);
						break;
					case 2:
						requestMyAnswersData(++myAnswerCurrentPage);
						break;
					case 3:
						requestExpertQuestionsData(++expertCurrentPage);
						break;
				}

			}
		});
		questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is one more than the row index (the first row arrives as 1), so each
				// lookup below reads position - 1.
				L.e(String.valueOf(position));
				isToLoginInActivity = false;
				Intent intent = new Intent(getActivity(), QuestionInfoActivity.class);
				L.i("点击了Item: position = " + position + "   questionsCategory = " + questionsCategory);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// These defaults stay only if questionsCategory matches no case.
				int tid = 1;
				String askerName = null;
				switch (questionsCategory) {
					case 1:
						// The tid string is parsed as an integer, so a non-numeric tid throws
						// NumberFormatException here.
						tid = Integer.valueOf(myQuestionsList.get(position - 1).get("tid").toString());
						askerName = myQuestionsList.get(position - 1).get("created_username").toString();
						break;
					case 2:
						tid = Integer.valueOf(myAnswersList.get(position - 1).get("tid").toString());
						askerName = myAnswersList.get(position - 1).get("created_username").toString();
						break;
					case 3:
						tid = Integer.valueOf(expertQuestionsList.get(position - 1).get("tid").toString());
						askerName = expertQuestionsList.get(position - 1).get("created_username").toString();
						break;
				}
				intent.putExtra("tid", tid);//用于问题详情页回显问题
				intent.putExtra("askerName", askerName);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Clears isLoadMore so a reply that follows a tab switch rebuilds the adapter instead of
		// only notifying it.
		isRequestData = false;
		isLoadMore = false;
		switch (v.getId()) {
			case R.id.left_layout:
				getActivity().finish();
				break;
			case R.id.go_to_login:
				isToLoginInActivity = true;
				// Registers this fragment so LoginInActivitySuccess runs once login succeeds.
				LoginInActivity.setLoginInActivityListener(this);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("isFromMainActivity", false);
				intent.setClass(getActivity(), LoginInActivity.class);
				startActivity(intent);
				break;
			case R.id.expert_questions:
				questionsCategory = 3;
				// A tab that already has rows reuses them without a request: a new adapter wraps
				// the saved list, and pull-up is allowed only while pages remain. For example,
				// expertCurrentPage 2 with expertPageCount 2 allows only pull-down. An empty tab
				// shows the dialog and fetches page 1.
				if (expertQuestionsList.size() > 0) {
					questionListAdapter = new QuestionListAdapter(getActivity(), expertQuestionsList, mImageFetcher, mAvatarImageFetcher);
					setQuestionsListView();
					questionList.setAdapter(questionListAdapter);
					if (expertCurrentPage >= expertPageCount) {
						questionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						questionList.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					startProGressDialog(getResources().getString(R.string.loading));
					expertCurrentPage = 1;
					requestExpertQuestionsData(expertCurrentPage);
				}
				break;
			case R.id.my_questions:
				questionsCategory = 1;
				if (myQuestionsList.size() > 0) {
					questionListAdapter = new QuestionListAdapter(getActivity(), myQuestionsList, mImageFetcher, mAvatarImageFetcher);
					setQuestionsListView();
					questionList.setAdapter(questionListAdapter);
					if (myQuestionCurrentPage >= myQuestionPageCount) {
						questionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						questionList.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					startProGressDialog(getResources().getString(R.string.loading));
					myQuestionCurrentPage = 1;
					requestMyQuestionsData(myQuestionCurrentPage);
				}
				break;
			case R.id.my_answers:
				questionsCategory = 2;
				if (myAnswersList.size() > 0) {
					questionListAdapter = new QuestionListAdapter(getActivity(), myAnswersList, mImageFetcher, mAvatarImageFetcher);
					setQuestionsListView();
					questionList.setAdapter(questionListAdapter);
					if (myAnswerCurrentPage >= myAnswerPageCount) {
						questionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						questionList.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					startProGressDialog(getResources().getString(R.string.loading));
					myAnswerCurrentPage = 1;
					requestMyAnswersData(myAnswerCurrentPage);
				}
				break;
		}
		// Highlights the chosen tab, including when the click only reused cached rows.
		setTabBackground(questionsCategory, isRequestData);
	}

	private void setQuestionsListView() {
		listLayout.setVisibility(View.VISIBLE);
		noDataRefresh.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}

	private void setNoQuestionsListView() {
		listLayout.setVisibility(View.GONE);
		noDataRefresh.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Colours the chosen tab's text and shows only its underline: line1 for expert (3), line2 for
	 * my questions (1), line3 for my answers (2). Any other value changes nothing.
	 */
	public void setTabBackground(int questionsCategory, boolean isRequestData) {
		switch (questionsCategory) {
			case 1:
				expertQuestions.setTextColor(getResources().getColor(R.color.text_normal));
				myQuestions.setTextColor(getResources().getColor(R.color.text_important));
				myAnswers.setTextColor(getResources().getColor(R.color.text_normal));
				myAnswerLine1.setVisibility(View.GONE);
				myAnswerLine2.setVisibility(View.VISIBLE);
				myAnswerLine3.setVisibility(View.GONE);
				break;
			case 2:
				expertQuestions.setTextColor(getResources().getColor(R.color.text_normal));
				myQuestions.setTextColor(getResources().getColor(R.color.text_normal));
				myAnswers.setTextColor(getResources().getColor(R.color.text_important));
				myAnswerLine1.setVisibility(View.GONE);
				myAnswerLine2.setVisibility(View.GONE);
				myAnswerLine3.setVisibility(View.VISIBLE);
				break;
			case 3:
				expertQuestions.setTextColor(getResources().getColor(R.color.text_important));
				myQuestions.setTextColor(getResources().getColor(R.color.text_normal));
				myAnswers.setTextColor(getResources().getColor(R.color.text_normal));
				myAnswerLine1.setVisibility(View.VISIBLE);
				myAnswerLine2.setVisibility(View.GONE);
				myAnswerLine3.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The empty body keeps the base implementation from running.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// The dialog and both pull indicators stop first, whichever tab the reply is for.
		stopProgressDialog();
		questionList.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		switch ((int) taskId) {
			case mGetExpertQuestionHandler:
				// The counters are read when the reply is handled, so a tab switched meanwhile
				// still gets its own counter.
				doReturnData(message, expertCurrentPage, expertPageCount, expertQuestionsList);
				break;
			case mGetMyQuestionHandler:
				doReturnData(message, myQuestionCurrentPage, myQuestionPageCount, myQuestionsList);
				break;
			case mGetMyAnserQuestionHandler:
				doReturnData(message, myAnswerCurrentPage, myAnswerPageCount, myAnswersList);
				break;
		}

	}

	/**
	 * currentPage is the counter's value when the response is handled, not when the request was
	 * sent. The page count is stored for the tab that owns questionsList, and only the shown tab
	 * updates the view.
	 */
	private void doReturnData(JSONObject message, int currentPage, int pageCount, List<HashMap> questionsList) {
		try {
			// Any state other than "success" shows the server's "message" as a toast and leaves
			// the rows unchanged. A JSONException, for example from a missing key, is only
			// printed.
			if ("success".equals(message.getString("state"))) {
				// "data" is read as a string that holds JSON, so it is parsed a second time.
				JSONObject data = new JSONObject(message.getString("data"));
				int i = data.getInt("pageCount");
				JSONArray threadsArray = data.getJSONArray("threads_list");
				// The list is compared by identity to decide which tab's page count to store.
				if (questionsList == myQuestionsList) {
					myQuestionPageCount = i;
				} else if (questionsList == myAnswersList) {
					myAnswerPageCount = i;
				} else {
					expertPageCount = i;
				}
				// True only when the reply's list belongs to the tab now shown; only that tab may
				// change the list view's mode and content.
				boolean isShown = questionsList == (questionsCategory == 1 ? myQuestionsList
						: questionsCategory == 2 ? myAnswersList : expertQuestionsList);
				// Example: page 3 of 3 allows only pull-down; page 1 of 4 allows pull-down and
				// pull-up.
				if (isShown && currentPage >= i) {
					questionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else if (isShown) {
					questionList.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Page 1 replaces the tab's rows; later pages are appended after the ones already
				// held.
				if (currentPage == 1) {
					questionsList.clear();
				}
				for (int i1 = 0; i1 < threadsArray.length(); i1++) {
					JSONObject threads = threadsArray.getJSONObject(i1);
					// Only the first picture's path is kept as the thumbnail, with the total count
					// stored in "imgcount"; with no pictures the URL is "".
					JSONArray imgs = threads.getJSONArray("pic");
					int size = imgs.length();
					String imgUrl;
					if (size > 0) {
						imgUrl = imgs.getJSONObject(0).getString("path");
					} else {
						imgUrl = "";
					}
					HashMap<String, String> map = new HashMap<String, String>();
					// Each getString throws JSONException on a missing key. That ends the loop,
					// but rows already added stay in the list.
					map.put("created_userid", threads.getString("created_userid"));
					map.put("created_username", threads.getString("created_username"));
					map.put("created_address", threads.getString("created_address"));
					map.put("content", threads.getString("content"));
					map.put("imgurl", imgUrl);
					map.put("imgcount", String.valueOf(size));
					map.put("created_time", threads.getString("created_time"));
					map.put("replies", threads.getString("replies"));
					map.put("avatar", threads.getString("avatar"));
					map.put("fid", threads.getString("fid"));
					map.put("tid", threads.getString("tid"));
					map.put("user_level",threads.getString("user_level"));
					map.put("groups_special_code", threads.getString("groups_special_code"));
					questionsList.add(map);
				}
				// For a tab that isn't shown, the rows are stored for later reuse by onClick, and
				// the visible adapter is only notified.
				if (!isShown) {
					if (questionListAdapter != null) {
						questionListAdapter.notifyDataSetChanged();
					}
					return;
				}
				// For a load-more, the adapter already wraps this list, so notifying is enough.
				// Otherwise a new adapter is built, or the empty view is shown when the reply had
				// no rows.
				if (isLoadMore) {
					isLoadMore = false;
					questionListAdapter.notifyDataSetChanged();
				} else if (questionsList.size() > 0) {
					setQuestionsListView();
					questionListAdapter = new QuestionListAdapter(getActivity(), questionsList, mImageFetcher, mAvatarImageFetcher);
					questionList.setAdapter(questionListAdapter);
				} else {
					setNoQuestionsListView();
				}
			} else {
				T.showShort(getActivity(), message.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed load-more keeps the rows and steps its page counter back; any other failed request
	 * shows the empty view with a network error prompt.
	 */
	public void getJsonDataError(long taskId, String message) {
		questionList.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		// Example: after a pull-up raised myQuestionCurrentPage to 3, a failure sets it back to 2,
		// so the next pull-up asks for page 3 again.
		if (isLoadMore) {
			isLoadMore = false;
			switch ((int) taskId) {
				case mGetExpertQuestionHandler:
					expertCurrentPage--;
					break;
				case mGetMyQuestionHandler:
					myQuestionCurrentPage--;
					break;
				case mGetMyAnserQuestionHandler:
					myAnswerCurrentPage--;
					break;
			}
			T.showShort(getActivity(), "网络错误，请稍后重试");
		} else {
			// Any other failure hides the list, even when the tab already holds rows.
			setNoQuestionsListView();
			noDataPrompt.setText("网络错误，请稍后重试");
		}
		stopProgressDialog();
	}

	@Override
	public void LoginInActivitySuccess() {
		// The sid is checked again because login may not have stored one.
		if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getSid())) {
			gotoLoginLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			gotoLoginLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
		managerFid = AppApplication.getInstance().getAppSP().getManager_fid();
		// A non-empty managerFid shows the expert tab and loads it at its current counter, not
		// reset to 1. Without one, the expert tab and its divider are hidden and the view moves to
		// my questions.
		if (!StringUtils.isEmpty(managerFid)) {
			startProGressDialog(getResources().getString(R.string.loading));
			expertQuestionsLayout.setVisibility(View.VISIBLE);
			line0.setVisibility(View.VISIBLE);
			requestExpertQuestionsData(expertCurrentPage);
		} else {
			startProGressDialog(getResources().getString(R.string.loading));
			questionsCategory = 1;
			expertQuestionsLayout.setVisibility(View.GONE);
			line0.setVisibility(View.GONE);
			requestMyQuestionsData(myQuestionCurrentPage);
			setTabBackground(questionsCategory, false);
		}
	}

	/**
	 * 重新加载当前分类的第一页
	 */
	public void setRefresh() {
		// Unlike a tab click, this shows no progress dialog; the reply still goes through
		// getJsonDataSuccess, where page 1 replaces the tab's rows.
		switch (questionsCategory) {
			case 1:
				myQuestionCurrentPage = 1;
				requestMyQuestionsData(myQuestionCurrentPage);
				break;
			case 2:
				myAnswerCurrentPage = 1;
				requestMyAnswersData(myAnswerCurrentPage);
				break;
			case 3:
				expertCurrentPage = 1;
				requestExpertQuestionsData(expertCurrentPage);
				break;
		}
	}
}
