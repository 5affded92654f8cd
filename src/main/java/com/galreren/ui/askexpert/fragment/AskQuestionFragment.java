/*
 * Lets a user write a question, or a reply once a post or thread id is set, attach up to six
 * pictures from the camera or a multi-select gallery, and submit it through RequestMessage.
 * Pictures are processed one at a time on worker threads. Each worker reports to mHandler, which
 * shows the bitmap in its slot and reveals the next slot. On submit, the stored pictures are
 * uploaded one after another as imagepic1.jpg upward. The returned ids are joined with slashes and
 * sent with the final add or reply request. Each request carries a fixed task id so
 * getJsonDataSuccess can tell the responses apart, while the selected-image list and back
 * callbacks live in static fields that outside code can reach.
 */
package com.galreren.ui.askexpert.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.QuestionImageReturnBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.ProgressWheel;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.demonstrate.multiplechoiceforimage.MultipleChoiceForImageAcitivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.main.personal.MyInfoUi;
import com.galreren.util.ImageProcess;
import com.galreren.util.ImageUtil;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.L;
import com.galreren.util.T;
import com.galreren.util.Utils;
import com.easemob.chatuidemo.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 问大家，提问 Fragment
 *
 */
public class AskQuestionFragment extends BaseTaskFragment implements View.OnClickListener,
		NetworkInterfaceCallBack, InterfaceCallBack.ProcessPicInterface, InterfaceCallBack.LoginInActivityCallback {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_LOCAL = 1000;// 相册获取图片
	public static final int REQUEST_CODE_CAMERA = 1001;// 相机
	private LinearLayout titleLayout;
	private Button addQuesBtn;
	private EditText quesContentET, quesBreedET;
	private RelativeLayout quesPicrowRL1, quesPicrowRL2;
	private ImageView mPic1, mPic2, mPic3, mPic4, mPic5, mPic6;
	private ImageProcess mImageProcess;
	private AlertDialog dialog;

	/**
	 * Task ids handed to each RequestMessage call and compared in getJsonDataSuccess to route the
	 * response, so the three values must stay distinct.
	 */
	private long doAddQuestionHandle = 10001;
	private long doAddQuestionImageHandle = 10002;
	private long doReplyQuestionHandle = 10003;

	private AlertDialog progressDialog = null;
	private boolean uploadSuccess = true;

	/**
	 * Holds the resource id of the ImageView being filled, not a 0 to 5 position; getPicNumber
	 * switches on it to choose the storage slot and file name.
	 */
	private int picIndex = 0;

	/**
	 * fid is compared with 2 after a successful question to choose between a toast plus back
	 * callback and the success dialog. pid and tid stay -1 for a new question, and setting either
	 * one switches the screen and the submit to reply mode.
	 */
	private int fid = 2;
	private int pid = -1;
	private int tid = -1;

	/**
	 * curr is the 1-based number of the picture being uploaded and total is how many will be
	 * uploaded; both are set when a submit with pictures starts and are reset by
	 * cleanAllInformation.
	 */
	private int curr = 0;
	private int total = 0;
	private String createdAddress = "";
	private String areaCode = "";

	/**
	 * Upload ids gathered so far in the current submit, joined with '/' and sent with the final
	 * request.
	 */
	private String aidStr = "";
	private String quesContentStr = "";
	private String quesBreedStr = "";

	private ArrayList<QuestionImageReturnBean> quesList = new ArrayList<QuestionImageReturnBean>();

	/**
	 * Paths of the pictures now in slots; its size decides how many imagepicN files the submit
	 * uploads, and isPicRepeat searches it.
	 */
	public ArrayList<String> picUriList = new ArrayList<String>();

	private FrameLayout noDataLayout;

	private LinearLayout quesAllInfoLL;
	private String title = "";

	/**
	 * mPicSetImageView receives the next processed bitmap and mPicViewSetVisible is the view
	 * revealed after it; onClick and setPicViewVisibleStatus set both before processing starts.
	 */
	private View mPicSetImageView, mPicViewSetVisible, line1;
	/**
	 * Static, so it outlives this fragment; in this class only camera shots are added to it, and
	 * backReminder treats a non-empty list as unsaved input.
	 */
	public static List<String> mAskExpertSelectedImage = new LinkedList<String>();
	public static List<String> mAskExpertSelectedImage2 = new LinkedList<String>();
	/**
	 * Back callbacks set from outside through the two static setters; each exit point below picks
	 * between them in its own order.
	 */
	public static InterfaceCallBack.QuickAskBackInterface quickAskBackInterface;
	public static InterfaceCallBack.QuickAskBackInterface quickAskBackInterface2;
	private Thread mThread;

	public static void setBackOperateListerner(
			InterfaceCallBack.QuickAskBackInterface callBack) {
		quickAskBackInterface = callBack;
	}

	public static void setBackOperateListerner2(
			InterfaceCallBack.QuickAskBackInterface callBack) {
		quickAskBackInterface2 = callBack;
	}

	/**
	 * Stores the key under the argument name "key"; the title and the reply mode come from
	 * setTitle and setData instead.
	 */
	public static final AskQuestionFragment newInstance(String key) {
		AskQuestionFragment instance = new AskQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_askexpert_askquestion,
				container, false);
		return view;
	}

	@Override
	protected void InitViews(View view) {
		super.InitViews(view);
		// setTitle has to run before this for a custom heading; an empty title falls back to the
		// default heading.
		this.initTitleBar(view, title);
		this.initView(view);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void initTitleBar(View view, String title) {
		LinearLayout leftLayout = (LinearLayout) view
				.findViewById(R.id.left_layout);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		if ("".equals(title)) {
			titleTv.setText("问大家");
		} else {
			titleTv.setText(title);
		}
		leftLayout.setOnClickListener(this);

	}

	/**
	 * Reads tid, pid and fid, so setData must be called before the view is initialised for the
	 * right mode to show. Reply mode hides the title bar and always clears the shared
	 * selected-image list, while question mode clears it only when fid is not 2. Every path then
	 * wipes the stored picture paths and their files, so a new view starts with empty slots.
	 */
	private void initView(View view) {
		line1 = view.findViewById(R.id.line1);
		noDataLayout = (FrameLayout) view.findViewById(R.id.no_data_layout);
		// Only shows the no-network overlay; nothing in this class hides it again.
		int netStatus = Utils.getNetworkStatus(getActivity());
		if (netStatus == Utils.NONET) {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		quesAllInfoLL = (LinearLayout) view
				.findViewById(R.id.askecpert_all_infomation_ll);
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		// 初始化各控件
		quesContentET = (EditText) view.findViewById(R.id.askquestion_content_et);
		quesBreedET = (EditText) view.findViewById(R.id.askquestion_breed_et);
		quesPicrowRL1 = (RelativeLayout) view
				.findViewById(R.id.add_question_picrow1_rl);
		quesPicrowRL2 = (RelativeLayout) view
				.findViewById(R.id.add_question_picrow2_rl);
		mPic1 = (ImageView) view.findViewById(R.id.add_question_pic_iv1);
		mPic2 = (ImageView) view.findViewById(R.id.add_question_pic_iv2);
		mPic3 = (ImageView) view.findViewById(R.id.add_question_pic_iv3);
		mPic4 = (ImageView) view.findViewById(R.id.add_question_pic_iv4);
		mPic5 = (ImageView) view.findViewById(R.id.add_question_pic_iv5);
		mPic6 = (ImageView) view.findViewById(R.id.add_question_pic_iv6);
		addQuesBtn = (Button) view.findViewById(R.id.add_question_btn);

		addQuesBtn.setOnClickListener(this);
		mPic1.setOnClickListener(this);
		mPic2.setOnClickListener(this);
		mPic3.setOnClickListener(this);
		mPic4.setOnClickListener(this);
		mPic5.setOnClickListener(this);
		mPic6.setOnClickListener(this);

		if (tid != -1) {
			quesContentET.setHint("请尽可能详细的回答提问，包括病症描述、防治措施等。");
			line1.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			if (mAskExpertSelectedImage != null) {
				mAskExpertSelectedImage.clear();
			}
		} else {
			if (fid != 2) {
				if (mAskExpertSelectedImage != null) {
					mAskExpertSelectedImage.clear();
				}
			}
			quesContentET.setHint("请将问题尽可能描述清楚，并上传图片，以方便问题诊断。");
			line1.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
		// Checked separately after the tid branch, so a set pid forces reply mode even when tid is
		// -1.
		if (pid != -1) {
			quesContentET.setHint("请尽可能详细的回答提问，包括病症描述、防治措施等。");
			line1.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			if (mAskExpertSelectedImage != null) {
				mAskExpertSelectedImage.clear();
			}
		}
		cleanLocalPicInfo();
		mImageProcess = ImageProcess.getInstance();
	}

	/**
	 * Must be called before initView reads these fields; cleanAllInformation later resets them all
	 * to their new-question defaults.
	 */
	public void setData(int pid, int tid, String createdAddress,
						String areaCode, int fid) {
		this.pid = pid;
		this.tid = tid;
		this.createdAddress = createdAddress;
		this.areaCode = areaCode;
		this.fid = fid;
	}

	@Override
	public void onClick(View view) {

		// Each picture slot records itself as the target and names the view to reveal next. Slot 3
		// reveals the whole second row, and slot 6 points at itself because there is no seventh
		// slot.
		switch (view.getId()) {
			case R.id.add_question_pic_iv1:
				mPicSetImageView = mPic1;
				mPicViewSetVisible = mPic2;
				picIndex = R.id.add_question_pic_iv1;
				startSelectMenu();
				break;
			case R.id.add_question_pic_iv2:
				mPicSetImageView = mPic2;
				mPicViewSetVisible = mPic3;
				picIndex = R.id.add_question_pic_iv2;
				startSelectMenu();
				break;
			case R.id.add_question_pic_iv3:
				mPicSetImageView = mPic3;
				mPicViewSetVisible = quesPicrowRL2;
				picIndex = R.id.add_question_pic_iv3;
				startSelectMenu();
				break;
			case R.id.add_question_pic_iv4:
				mPicSetImageView = mPic4;
				mPicViewSetVisible = mPic5;
				picIndex = R.id.add_question_pic_iv4;
				startSelectMenu();
				break;
			case R.id.add_question_pic_iv5:
				mPicSetImageView = mPic5;
				mPicViewSetVisible = mPic6;
				picIndex = R.id.add_question_pic_iv5;
				startSelectMenu();
				break;
			case R.id.add_question_pic_iv6:
				mPicSetImageView = mPic6;
				mPicViewSetVisible = mPic6;
				picIndex = R.id.add_question_pic_iv6;
				startSelectMenu();
				break;
			case R.id.add_question_btn:

				// A sid longer than two characters counts as logged in; otherwise the login screen
				// opens with this fragment as its callback and nothing is sent.
				if (AppApplication.getApp(getActivity()).getAppSP().getSid()
						.length() > 2) {
					// Nickname and province must both be non-empty. The four branches cover every
					// combination, and the three incomplete ones pass code 3 (neither set), 2 (no
					// province) or 1 (no nickname) to openDialog.
					if ("".equals(AppApplication.getApp(getActivity())
							.getAppSP().getNickName())
							&& "".equals(AppApplication.getApp(getActivity())
							.getAppSP().getUserProvince())) {
						openDialog("3");
					} else if (!"".equals(AppApplication.getApp(getActivity())
							.getAppSP().getNickName())
							&& "".equals(AppApplication.getApp(getActivity())
							.getAppSP().getUserProvince())) {
						openDialog("2");
					} else if ("".equals(AppApplication.getApp(getActivity())
							.getAppSP().getNickName())
							&& !"".equals(AppApplication.getApp(getActivity())
							.getAppSP().getUserProvince())) {
						openDialog("1");
					} else if (!"".equals(AppApplication.getApp(getActivity())
							.getAppSP().getNickName())
							&& !"".equals(AppApplication.getApp(getActivity())
							.getAppSP().getUserProvince())) {
						// Trimmed content shorter than five characters is rejected with a
						// question- or reply-specific message before the progress dialog opens.
						if (quesContentET.getText().toString().trim().length() < 5) {
							if (tid == -1) {
								T.showLong(getActivity(), "问题描述不能少于5个字，请重新输入！");
							} else {
								T.showLong(getActivity(), "回复内容不能少于5个字，请重新输入！");
							}
							return;
						}
						quesContentStr = quesContentET.getText()
								.toString().trim();
						quesBreedStr = quesBreedET.getText().toString()
								.trim();
						dealDialog("提交中...");
						// Only slot 1's stored path is checked. When it is null the text goes out
						// at once with an empty id list; otherwise the upload chain starts.
						if (null == AppApplication.getInstance().getAppSP()
								.getAskExpertPic1Uri()) {
							// pid -1 with tid -1 adds a new question; tid alone replies with pid 0
							// and flag 0; a set pid replies to that pid with flag 1.
							if (pid == -1) {
								if (tid == -1) {
									RequestMessage.doAddQuestion(
											doAddQuestionHandle, getActivity(),
											fid, -1, quesContentStr,
											quesBreedStr, 0, "", "", "", this);
								} else {
									RequestMessage.doReplyQuestion(
											doReplyQuestionHandle,
											getActivity(), tid,
											quesContentStr, 0, "", "", "", 0,
											this);
								}

							} else {
								RequestMessage.doReplyQuestion(
										doReplyQuestionHandle, getActivity(),
										tid, quesContentStr, pid, "", "", "", 1,
										this);
							}

						} else {
							// Starts the chain at imagepic1.jpg, and each successful response
							// uploads the next file until curr reaches total. With three pictures,
							// file 1 goes first, curr then becomes 2 and 3 through handler message
							// 1002, and the third success sends the text with ids joined as x/y/z.
							curr = 1;
							total = picUriList.size();
							aidStr = "";
							String uriStr = Environment
									.getExternalStorageDirectory()
									+ "/galreren/addAskExpert/imagepic"
									+ "1"
									+ ".jpg";
							RequestMessage.doAddQuestionImage(
									doAddQuestionImageHandle, getActivity(),
									"jpg", uriStr, uriStr, 2, this);
						}

					}
				} else {
					LoginInActivity.setLoginInActivityListener(AskQuestionFragment.this);
					overlay(LoginInActivity.class);
				}

				break;
			case R.id.left_layout:
				// The back button goes through the unsaved-input check rather than leaving
				// directly.
				backReminder();
				break;
		}
	}

	/**
	 * Required by the gallery listener interface; nothing is done here.
	 */
	@Override
	public void setProcessPic() {
	}

	/**
	 * Routes each response by its task id. Every branch reads "state" and, on failure, shows the
	 * server's "message" with its first two and last two characters cut off. A message shorter
	 * than four characters makes substring throw, which lands in the catch and shows the network
	 * toast instead.
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i("数据", message.toString());
		if (taskId == doAddQuestionHandle) {
			stopDialog();
			try {
				String state = message.getString("state");
				String mes;
				int size;
				if ("success".equals(state)) {
					// Must be read before cleanAllInformation runs, or every success would take
					// the fid 2 branch.
					int askedFid = fid;// cleanAllInformation resets fid to 2
					cleanLocalPicInfo();
					cleanAllInformation();
					if (askedFid == 2) {
						mImageProcess.getmLruCache().evictAll();// 清除缓存中的数据
						L.e("mSelectedImage数量",
								mAskExpertSelectedImage != null ? ""
										+ mAskExpertSelectedImage.size() : "0");
						T.showLong(getActivity(), "提问成功");
						if (mAskExpertSelectedImage != null) {
							mAskExpertSelectedImage.clear();
						}

						if (picUriList != null) {
							picUriList.clear();
						}
						// Without quickAskBackInterface2 nothing more happens here. When it is
						// set, the first callback is still preferred if that one is set and
						// differs from it.
						if (quickAskBackInterface2 != null) {
							if (quickAskBackInterface != null
									&& quickAskBackInterface2 != quickAskBackInterface) {
								quickAskBackInterface.backOperate(state);
							} else {
								quickAskBackInterface2.backOperate(state);
							}

						}
					} else {
						successDialog();
					}

				} else {
					mes = message.getString("message");
					size = mes.length();
					T.showShort(getActivity(), mes.substring(2, size - 2));
				}
			} catch (Exception e) {
				T.showLong(getActivity(), "网络异常，请查看网络是否连接正常");
				e.printStackTrace();
			}

		} else if (taskId == doAddQuestionImageHandle) {
			// The progress dialog stays open across the whole chain; this branch dismisses it only
			// when the server reports a failed upload.
			try {
				String state = message.getString("state");
				String mes;
				int size;
				if ("success".equals(state)) {
					// The first id is taken as is and later ones are appended after a slash,
					// giving x/y/z after three uploads.
					if ("".equals(aidStr)) {
						aidStr = message.getJSONObject("data").getString("aid");
					} else {
						aidStr = aidStr + "/"
								+ message.getJSONObject("data").getString("aid");
					}
					if (curr < total) {
						curr++;
						// The next upload is posted to mHandler instead of being sent from inside
						// this callback; requestData then reads the already incremented curr.
						Message msg = new Message();
						msg.what = 1002;
						mHandler.sendMessage(msg);
					} else {
						L.e("aid", aidStr);
						// Same routing as a submit without pictures, except that the gathered ids
						// go with the request.
						if (pid == -1) {
							if (tid == -1) {
								RequestMessage.doAddQuestion(
										doAddQuestionHandle, getActivity(), fid,
										tid, quesContentStr, quesBreedStr, 0,
										"", "", aidStr, this);
							} else {
								RequestMessage.doReplyQuestion(
										doReplyQuestionHandle, getActivity(),
										tid, quesContentStr, 0, "", "", aidStr,
										0, this);
							}
						} else {
							RequestMessage.doReplyQuestion(
									doReplyQuestionHandle, getActivity(), tid,
									quesContentStr, pid, "", "", aidStr, 1,
									this);
						}
					}
				} else {
					stopDialog();
					mes = message.getString("message");
					size = mes.length();
					T.showShort(getActivity(), mes.substring(2, size - 2));
				}
			} catch (Exception e) {
				T.showLong(getActivity(), "网络异常，请查看网络是否连接正常");
				e.printStackTrace();
			}
		} else if (taskId == doReplyQuestionHandle) {
			// On success the stored pictures and the shared list are cleared and
			// quickAskBackInterface is notified; the text fields and ids are left as they are.
			stopDialog();
			try {
				String state = message.getString("state");
				String mes;
				int size;
				if ("success".equals(state)) {
					cleanLocalPicInfo();
					if (mAskExpertSelectedImage != null) {
						mAskExpertSelectedImage.clear();
					}
					T.showLong(getActivity(), "回复成功");
					quickAskBackInterface.backOperate(state);
				} else {
					mes = message.getString("message");
					size = mes.length();
					T.showShort(getActivity(), mes.substring(2, size - 2));
				}

			} catch (Exception e) {
				T.showLong(getActivity(), "网络异常，请查看网络是否连接正常");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Any failure, whatever its task id, closes the progress dialog; the toast is skipped once
		// the fragment is detached.
		stopDialog();
		if (getActivity() != null) {
			T.showLong(getActivity(), "网络异常，请查看网络是否连接正常");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything other than RESULT_OK deletes the empty file prepared for a camera shot. A
		// gallery pick has already set the path to null, so nothing is deleted then.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// A gallery result replaces every picture: stored paths, files, slots and
				// picUriList are reset before the new list fills the slots from slot 1.
				case REQUEST_CODE_LOCAL: // 相册获取图片
					if (data != null) {
						cleanLocalPicInfo();// 初始化本地存储类
						cleanImageViewStatus();// 初始化所有ImageView
						picUriList.clear();// 初始化保存图片路径的list
						Bundle bundle = data.getExtras(); // 获取全部数据
						picPathArrayList = new ArrayList<String>(); // 初始化集合实现复用
						selectPicFromLocalPosition = 0; // 初始化循环index值
						picPathArrayList = bundle
								.getStringArrayList("imagepathlist"); // 把list集合赋值给picPathArrayList
						// Positions run from 0 to count minus one and map to slots 1 to 6 in
						// setPicViewVisibleStatus.
						selectPicFromLocalNumber = picPathArrayList.size();// 本次返回一共多少个uri
						addQuestionImagePositionStr = picPathArrayList
								.get(selectPicFromLocalPosition);
						setPicViewVisibleStatus();// 设置ImageView的显示状态
						if (isPicRepeat(addQuestionImagePositionStr)) {// 图片重复时
							T.showShort(getActivity(), "请不要添加重复的图片");
							return;
						}
						dealDialog("图片处理中……");// 显示加载中
						// Only the first picture starts here; mHandler starts each following one
						// after the previous finishes, so the shared target fields change only
						// between pictures.
						new getPicFromLocalThread().start();// 开始循环显示图片
					}

					break;
				// The camera wrote to the path chosen in startSelectMenu. The file is announced to
				// the media scanner, recorded in the shared list and processed into the slot
				// chosen by the tap.
				case REQUEST_CODE_CAMERA: // 相机拍照
					if (dialog != null && dialog.isShowing()) {
						L.e("【是否显示DIALOG】 = 是");
						dialog.dismiss();
					} else {
						L.e("【是否显示DIALOG】 = 否");
					}
					scanCameraImage(); // 扫描文件夹下的图片,不然会调出缓存中图片
					mAskExpertSelectedImage.add(addQuestionImagePositionStr);// 添加到照相图库中
					dealDialog("图片处理中……"); // 显示加载中
					new getPicUriThread().start();// 开始处理拍摄的图片
					break;
			}
		} else {
			if (addQuestionImagePositionStr != null) {
				File nullPic = new File(addQuestionImagePositionStr);
				nullPic.delete();
				addQuestionImagePositionStr = null;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 弹出"加载中"的Dialog
	 *
	 */
	public void dealDialog(String title) {
		// Reuses one progress dialog for the fragment's lifetime: the first call builds it, and
		// later calls only change the text and show it again. The dialog is shown before its
		// window content is replaced, so the loading layout takes the place of the default alert
		// layout.
		if (progressDialog == null) {
			progressDialog = new AlertDialog.Builder(getActivity()).create();
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);// 设置点击对话框外面不让对话框消失
			progressDialog.getWindow().setContentView(
					R.layout.progress_loading_layout);
			ProgressWheel progressWheel = (ProgressWheel) progressDialog
					.getWindow().findViewById(R.id.progress_wheel);
			progressWheel.setBarColor(getResources()
					.getColor(R.color.green_2));
			progressWheel.setRimColor(0xffcccccc);

			TextView loadText = (TextView) progressDialog.getWindow()
					.findViewById(R.id.load_text);
			loadText.setText(title);
		} else {
			TextView loadText = (TextView) progressDialog.getWindow()
					.findViewById(R.id.load_text);
			loadText.setText(title);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * 关闭"加载中"的Dialog
	 */
	private void stopDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 *
	 * 初始化本地存储图片路径
	 */
	private void cleanLocalPicInfo() {
		// Clears all six stored slot paths and then deletes the six imagepicN.jpg files, so a
		// later submit finds no pictures.
		AppApplication.getInstance().getAppSP().setAskExpertPic1Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic2Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic3Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic4Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic5Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic6Uri(null);
		cleanLocalPicFile();
	}

	/**
	 *
	 * 删除本地图片存储
	 */
	private void cleanLocalPicFile() {
		// Files are numbered 1 to 6, matching the names the upload chain in onClick and
		// requestData reads.
		for (int i = 0; i < 6; i++) {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/galreren/addAskExpert/imagepic" + (i + 1) + ".jpg");
			try {
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除所有信息
	 *
	 */
	public void cleanAllInformation() {
		// The view resets run only while all the views exist, but the state fields below are reset
		// even before the view has been created. Slot 1 gets the add-picture image back here
		// because cleanImageViewStatus leaves it alone.
		if (quesContentET != null && quesBreedET != null && mPic1 != null
				&& mPic2 != null && mPic3 != null && mPic4 != null
				&& mPic5 != null && mPic6 != null) {
			quesContentET.setText(null);
			quesBreedET.setText(null);
			mPic1.setImageDrawable(getResources().getDrawable(R.drawable.add_img));

			cleanImageViewStatus();
		}
		// The new-question defaults, matching the field initialisers.
		fid = 2;
		pid = -1;
		tid = -1;
		createdAddress = "";
		areaCode = "";
		curr = 0;
		total = 0;
		aidStr = "";
		if (picUriList != null) {
			picUriList.clear();
		}
	}

	/**
	 * 通知媒体库扫描拍摄的图片文件，实时显示选取的照片
	 */
	private void scanCameraImage() {
		Intent scanIntent;
		scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String uriString = "file://" + addQuestionImagePositionStr;
		L.i("扫描本地图片", uriString);
		Uri uri = Uri.parse(uriString);
		scanIntent.setData(uri);
		try {
			getActivity().sendBroadcast(scanIntent);
		} catch (Exception e) {
			L.i("高版本报错", "--------");
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		if (dialog != null && dialog.isShowing()) {
			L.e("【是否显示DIALOG】 = 是");
			dialog.dismiss();
		} else {
			L.e("【是否显示DIALOG】 = 否");
			if (mThread != null) {
				if (mThread.getState() == Thread.State.TIMED_WAITING) {
					mThread.interrupt();
					try {
						mThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onResume();
	}

	/**
	 * 图片的地址转换为bitmap,用缓存的形式保存
	 *
	 * @return isSucess
	 */
	private boolean dealWithImage() {
		// Fails when picIndex matches no slot, because getPicNumber then returns null, though the
		// path has still been added to picUriList. Otherwise ImageProcess handles the file under
		// the slot name and the addAskExpert folder, and its result is passed back.
		boolean isSucess = false;// 默认为处理图片失败
		String uriString = addQuestionImagePositionStr;
		String picNumber = getPicNumber(uriString);
		if (picNumber != null) {
			isSucess = mImageProcess.ImagePress(uriString, picNumber,
					"addAskExpert");
		}
		return isSucess;
	}

	/**
	 * 按当前选中的ImageView保存图片路径，返回图片名pic1~pic6，未知位置返回null
	 *
	 * @return
	 */
	private String getPicNumber(String uri) {
		// Adds the new path first and then removes the slot's previous path. If slot 2 held A and
		// B is chosen, the list goes from [..., A, B] to [..., B], so its size keeps matching the
		// filled slots.
		picUriList.add(uri);
		switch (picIndex) {// pic1 2 3 4 5 6 添加的图片数量
			case R.id.add_question_pic_iv1:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic1Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic1Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic1Uri(uri);
				imageCount = "1";
				return "pic1";
			case R.id.add_question_pic_iv2:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic2Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic2Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic2Uri(uri);
				imageCount = "2";
				return "pic2";
			case R.id.add_question_pic_iv3:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic3Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic3Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic3Uri(uri);
				imageCount = "3";
				return "pic3";
			case R.id.add_question_pic_iv4:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic4Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic4Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic4Uri(uri);
				imageCount = "4";
				return "pic4";
			case R.id.add_question_pic_iv5:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic5Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic5Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic5Uri(uri);
				imageCount = "5";
				return "pic5";
			case R.id.add_question_pic_iv6:
				if (null != AppApplication.getInstance().getAppSP()
						.getAskExpertPic6Uri()) {
					picUriList.remove(AppApplication
							.getInstance().getAppSP().getAskExpertPic6Uri());
				}
				AppApplication.getInstance().getAppSP().setAskExpertPic6Uri(uri);
				imageCount = "6";
				return "pic6";
			default:
				break;
		}
		return null;
	}

	/**
	 *
	 * 清空图片显示状态
	 */
	private void cleanImageViewStatus() {
		// Hides slots 2, 3, 5 and 6 and the second row, restoring the add-picture image. Slot 4 is
		// only given the image back, since hiding its row hides it, and slot 1 is left to the
		// caller.
		if (mPic2.getVisibility() == View.VISIBLE) {
			mPic2.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			mPic2.setVisibility(View.GONE);
		}
		if (mPic3.getVisibility() == View.VISIBLE) {
			mPic3.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			mPic3.setVisibility(View.GONE);
		}
		if (mPic5.getVisibility() == View.VISIBLE) {
			mPic5.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			mPic5.setVisibility(View.GONE);
		}
		if (mPic6.getVisibility() == View.VISIBLE) {
			mPic6.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			mPic6.setVisibility(View.GONE);

		}
		if (quesPicrowRL2.getVisibility() == View.VISIBLE) {

			mPic4.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			quesPicrowRL2.setVisibility(View.GONE);
		}
	}

	private void startSelectMenu() {
		// show() comes before setContentView so the chooser layout replaces the default content;
		// touching outside does not close it.
		final AlertDialog selectDialog = new AlertDialog.Builder(getActivity())
				.create();
		selectDialog.show();
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.getWindow().setContentView(
				R.layout.item_addcrop_wherepicfrom);
		selectDialog.getWindow().findViewById(R.id.addcrop_picfrom_tv_camera)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						// Camera shots go to a new timestamp-named file under /galreren, kept in
						// addQuestionImagePositionStr until the result arrives.
						addQuestionImagePositionStr = Environment
								.getExternalStorageDirectory()
								+ "/galreren/"
								+ getPicDataName() + ".jpg";
						selectPicFromCamera();
					}
				});
		selectDialog.getWindow().findViewById(R.id.addcrop_picfrom_tv_local)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						// Cleared so that a cancelled gallery result has no file to delete.
						addQuestionImagePositionStr = null;
						selectPicFromLocal();
					}
				});
	}

	private String getPicDataName() {
		Date date = new Date();
		// 指定格式化格式
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);

	}

	/**
	 * 拍照获取图片
	 */
	private void selectPicFromCamera() {
		// Without external storage nothing is created and the camera is not launched.
		if (!CommonUtils.isExitsSdcard()) {
			T.showShort(getActivity(), R.string.sd_card_does_not_exist);
			return;
		}
		L.i("创建uriString", addQuestionImagePositionStr);
		File addQuestionImageFile = new File(
				Environment.getExternalStorageDirectory(), "/galreren");
		if (!addQuestionImageFile.exists()) {
			addQuestionImageFile.mkdirs();
		}
		File addQuestionImagePositionFile = new File(
				addQuestionImagePositionStr);

		// The empty file is created before launch so the camera has a target, and onActivityResult
		// deletes it again if the shot is cancelled.
		if (!addQuestionImagePositionFile.exists()) {
			try {
				addQuestionImagePositionFile.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// ImageUtil decides whether the camera can be opened; if not, a fallback dialog is shown
		// and no result will come back.
		if (ImageUtil.isCameraCanUse()) {
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(addQuestionImagePositionFile));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			Utils.camerFallDialog(getActivity());
		}

	}

	/**
	 * 从相册获取图片
	 */
	private void selectPicFromLocal() {
		// Registers this fragment as the gallery activity's listener before starting it.
		MultipleChoiceForImageAcitivity.setProcessPicListener(this);
		Intent intent = new Intent(getActivity(),
				MultipleChoiceForImageAcitivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 *
	 * 设置ImageView的显示状态
	 */
	private void setPicViewVisibleStatus() {
		// Mirrors the tap mapping in onClick for gallery positions 0 to 5, with position 2
		// revealing the second row.
		switch (selectPicFromLocalPosition) {
			case 0:
				mPicSetImageView = mPic1;
				mPicViewSetVisible = mPic2;
				picIndex = R.id.add_question_pic_iv1;
				break;
			case 1:
				mPicSetImageView = mPic2;
				mPicViewSetVisible = mPic3;
				picIndex = R.id.add_question_pic_iv2;
				break;
			case 2:
				mPicSetImageView = mPic3;
				mPicViewSetVisible = quesPicrowRL2;
				picIndex = R.id.add_question_pic_iv3;
				break;
			case 3:
				mPicSetImageView = mPic4;
				mPicViewSetVisible = mPic5;
				picIndex = R.id.add_question_pic_iv4;
				break;
			case 4:
				mPicSetImageView = mPic5;
				mPicViewSetVisible = mPic6;
				picIndex = R.id.add_question_pic_iv5;
				break;
			case 5:
				mPicSetImageView = mPic6;
				mPicSetImageView = mPic6;
				picIndex = R.id.add_question_pic_iv6;
				break;
		}
	}

	/**
	 *
	 * 通过地址判断是否图片是否重复
	 */
	private boolean isPicRepeat(String uri) {
		// Exact string match on the path.
		return picUriList.indexOf(uri) == -1 ? false : true;
	}

	/**
	 * Uploads imagepic<curr>.jpg, so curr must already be advanced, as it is before the 1002
	 * handler message is posted.
	 */
	private void requestData() {
		String uriStr = Environment.getExternalStorageDirectory()
				+ "/galreren/addAskExpert/imagepic" + curr + ".jpg";
		RequestMessage.doAddQuestionImage(doAddQuestionImageHandle,
				getActivity(), "jpg", uriStr, uriStr, 2, this);
	}

	/**
	 * 设置图片显示
	 *
	 * @param bitmap
	 */
	private void setImageViewPic(Bitmap bitmap) {
		((ImageView) mPicSetImageView).setImageBitmap(bitmap);
		// Showing a bitmap in one slot reveals the next one; slot 6 targets itself, so nothing new
		// appears after it.
		setViewVisible();
	}

	/**
	 * 设置是否显示下一个ImageView
	 *
	 */
	private void setViewVisible() {
		// Only a GONE view is switched to visible; an already visible target is left untouched.
		if (mPicViewSetVisible.getVisibility() == View.GONE) {
			mPicViewSetVisible.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Index into picPathArrayList of the gallery picture being processed; mHandler advances it
	 * after each picture.
	 */
	private int selectPicFromLocalPosition = 0;// 相册获取的第几张图片，目前最多第六张
	private int selectPicFromLocalNumber;// 相册获取的图片总数
	private String imageCount;// 总共多少张图片
	/**
	 * Read by dealWithImage on the worker thread, so it is only changed before a worker is
	 * started.
	 */
	private String addQuestionImagePositionStr;// 当前处理的图片所在的位置
	private ArrayList<String> picPathArrayList;

	/**
	 * 清除输入框的焦点
	 */
	public void clearFocus() {
		// Hides the soft keyboard using the content field's window token; nothing happens before
		// the views exist.
		if (quesContentET != null && quesBreedET != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(quesContentET.getWindowToken(), 0);
		}
	}

	/**
	 * Processes one gallery picture after a 500 ms pause and posts message 1000 with Boolean true
	 * on success or null on failure. An interrupted pause just goes on with processing.
	 */
	public class getPicFromLocalThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 1000;
			boolean isSucess = dealWithImage();// 处理当前这张图片
			if (!isSucess) {
				msg.obj = null;
			} else {
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Processes the camera shot at once and posts message 1001 in the same true-or-null form.
	 */
	public class getPicUriThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1001;
			boolean isSucess = dealWithImage();
			if (!isSucess) {
				msg.obj = null;
			} else {
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument constructor while the fragment is built, so it runs on the
	 * looper of the constructing thread, and the workers hand all view updates to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A failed picture leaves its slot unchanged, but the chain still moves on. The
				// dialog closes after position count minus one, so a one-picture pick stops at
				// once.
				case 1000:
					if (msg.obj != null) {
						setImageViewPic(mImageProcess.getImageBitmapFromCache());
					}
					if (selectPicFromLocalPosition >= selectPicFromLocalNumber - 1) {// 如果添加完了所有的相册图片关闭对话框
						stopDialog();
						break;
					}
					selectPicFromLocalPosition++;
					addQuestionImagePositionStr = picPathArrayList
							.get(selectPicFromLocalPosition);
					setPicViewVisibleStatus();
					new getPicFromLocalThread().start();
					break;
				// The camera path handles one picture, so the dialog always closes here.
				case 1001:
					if (msg.obj != null) {
						setImageViewPic(mImageProcess.getImageBitmapFromCache());
					}
					stopDialog();
					break;
				// Continues the upload chain with the next file.
				case 1002:
					requestData();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shown after a successful question when fid was not 2. Confirming clears the shared list and
	 * picUriList, then hands back through the first callback if it is set and differs from the
	 * second, else through the second, else it finishes the activity.
	 */
	private void successDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_accept_comment,
				null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("提示");
		TextView contentTv = (TextView) view.findViewById(R.id.content);
		contentTv.setText("向专家提问成功，稍后您可在“与我相关”中查看问题详情");
		contentTv.setGravity(Gravity.LEFT);
		TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
		cancelTv.setVisibility(View.GONE);
		View line3 = view.findViewById(R.id.line3);
		line3.setVisibility(View.GONE);

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAskExpertSelectedImage != null) {
					mAskExpertSelectedImage.clear();
				}
				if (picUriList != null) {
					picUriList.clear();
				}
				alertDialog.dismiss();
				if (quickAskBackInterface != null
						&& quickAskBackInterface2 != quickAskBackInterface) {
					quickAskBackInterface.backOperate("");
				} else if (quickAskBackInterface2 != null) {
					quickAskBackInterface2.backOperate("");
				} else {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * After a login started from submit, broadcasts the refresh action for its receivers; the
	 * question itself is not resent.
	 */
	@Override
	public void LoginInActivitySuccess() {
		//如果有登陆页面刷新问专家数据
		Intent intent = new Intent("com.galreren.ui.askexpert.loginrefresh");
		getActivity().sendBroadcast(intent);
	}


	/**
	 * Codes come from onClick: 1 means no nickname, 2 means no area, 3 means neither. The single
	 * button opens MyInfoUi, and an unknown code leaves the content empty.
	 */
	private void openDialog(String str) {
		String warnStr = null;
		if ("1".equals(str)) {
			warnStr = "您需要设置昵称后才能使用问专家的功能";
		} else if ("2".equals(str)) {
			warnStr = "您需要设置区域后才能使用问专家的功能";

		} else if ("3".equals(str)) {
			warnStr = "您需要设置昵称与区域后才能使用问专家的功能";

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_accept_comment,
				null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("提示");
		TextView contentTv = (TextView) view.findViewById(R.id.content);
		contentTv.setText(warnStr);
		contentTv.setGravity(Gravity.LEFT);
		TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
		cancelTv.setVisibility(View.GONE);
		View line3 = view.findViewById(R.id.line3);
		line3.setVisibility(View.GONE);
		confirmTv.setText("去设置");
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				overlay(MyInfoUi.class);
			}
		});

	}

	/**
	 * Leaves without asking only when both fields are blank and the shared list is empty. The
	 * second callback then decides: when it is set, the first is preferred if set and different,
	 * and when it is null the activity finishes even if the first is set. Anything else shows the
	 * confirmation.
	 */
	public void backReminder() {
		if (quesContentET != null
				&& quesBreedET != null
				&& mAskExpertSelectedImage != null
				&& TextUtils.isEmpty(quesContentET.getText().toString().trim())
				&& TextUtils.isEmpty(quesBreedET.getText().toString().trim())
				&& mAskExpertSelectedImage.size() == 0) {
			if (quickAskBackInterface2 != null) {
				if (quickAskBackInterface != null
						&& quickAskBackInterface2 != quickAskBackInterface) {
					quickAskBackInterface.backOperate("");
				} else {
					quickAskBackInterface2.backOperate("");
				}
			} else {
				getActivity().finish();
			}

		} else {
			finishDialog();
		}

	}

	/**
	 * Confirming discards everything, meaning stored pictures and files, fields, ids and the
	 * shared list, then leaves in the same callback order as successDialog.
	 */
	public void finishDialog() {
		if (getActivity() != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getLayoutInflater();
			View view = layoutInflater.inflate(R.layout.dialog_accept_comment,
					null);
			builder.setView(view);
			builder.setCancelable(true);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();

			TextView titleTv = (TextView) view.findViewById(R.id.title);
			titleTv.setText("提示");
			TextView contentTv = (TextView) view.findViewById(R.id.content);
			contentTv.setText("返回后填写的数据会被清空，是否返回");
			TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
			TextView confirmTv = (TextView) view.findViewById(R.id.confirm);

			cancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			confirmTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					cleanLocalPicInfo();
					cleanAllInformation();
					if (mAskExpertSelectedImage != null) {
						mAskExpertSelectedImage.clear();
					}
					if (quickAskBackInterface != null
							&& quickAskBackInterface2 != quickAskBackInterface) {
						quickAskBackInterface.backOperate("");
					} else if (quickAskBackInterface2 != null) {
						quickAskBackInterface2.backOperate("");
					} else {
						getActivity().finish();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// The static list would otherwise carry this screen's selections into the next instance,
		// and the progress dialog is dismissed so it does not outlive the fragment.
		if (mAskExpertSelectedImage != null) {
			mAskExpertSelectedImage.clear();
		}
		stopDialog();
		super.onDestroy();
	}
}
