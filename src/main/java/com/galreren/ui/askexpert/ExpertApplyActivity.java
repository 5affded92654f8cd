/*
 * Collects an expert application (name, expert type, summary and up to six proof images) and
 * submits it in two stages. Images come from the camera or a multi-select screen and are
 * compressed on worker threads. Those threads post to mHandler, which draws the result into the
 * current slot and reveals the next placeholder. Each slot's source path is kept in app
 * preferences and in picUriList. Submitting uploads the compressed files one at a time, joins each
 * returned aid with "/", and after the last upload sends the application with those ids.
 * processImage must run before any worker thread or upload step posts to mHandler, because that is
 * where the handler is created.
 */
package com.galreren.ui.askexpert;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.ProgressWheel;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.demonstrate.multiplechoiceforimage.MultipleChoiceForImageAcitivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageProcess;
import com.galreren.util.InterfaceCallBack.ApplayStatusInterface;
import com.galreren.util.InterfaceCallBack.ExpertTypeInterface;
import com.galreren.util.InterfaceCallBack.ProcessPicInterface;
import com.galreren.util.L;
import com.galreren.util.T;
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
 * 专家申请
 */
public class ExpertApplyActivity extends BaseTaskActivity implements OnClickListener,ExpertTypeInterface,NetworkInterfaceCallBack,ProcessPicInterface{

	private TextView applyExpertTypeTV;//专家类型
	private RelativeLayout applyExpertTypeRL;//选择专家类型
	private EditText applyExpertNameTV;//姓名
	private EditText applayExpertSummaryET;//简介
	/**
	 * Row 1 holds slots 1 to 3 and row 2 holds slots 4 to 6; row 2 is revealed once slot 3 is
	 * filled.
	 */
	private RelativeLayout applayExpertPicrowRL1,applayExpertPicrowRL2;//添加答疑时选择图片，显示1-3张图，4-6张图
	private ImageView mPic1,mPic2,mPic3,mPic4,mPic5,mPic6;//图片
	/**
	 * Slot that the next compressed bitmap is drawn into; it is only ever one of mPic1 to mPic6,
	 * so setImageViewPic can cast it to ImageView.
	 */
	private View mPicSetImageView;//图片显示
	/**
	 * Placeholder made visible after the target slot is filled; for slot 3 it is the whole second
	 * row, and for slot 6 it is mPic6 itself.
	 */
	private View mPicViewSetVisible;//图片控件布局
	private Button applayExpertBTN;//提交
	/**
	 * Expert type id delivered by setExpertType and sent with the application.
	 */
	private String gid;
	private String typeName;
	/**
	 * Camera-failure dialog; onResume and the camera result dismiss it if it is showing.
	 */
	private AlertDialog dialog;//弹出对话框

	/**
	 * Task ids passed to RequestMessage; they route the replies in getJsonDataSuccess.
	 */
	private final int doAddQuestionImageHandle = 10001;// 添加答疑图片
	private final int doApplayExpertHandle = 10002;// 申请专家
	private String imageCount;//图片个数
	/**
	 * Holds the resource id of the slot being filled, not a 0-based index; getPicNumber maps it to
	 * pic1 to pic6, and any other value means nothing is compressed.
	 */
	private int picIndex;//图片索引（imageView id码）

	public static final int REQUEST_CODE_LOCAL = 1000;// 从本地多选图片回调
	public static final int REQUEST_CODE_CAMERA = 1001;// 照像完成回调
	/**
	 * 1-based number of the image being uploaded; it also names the file imagepicN.jpg that is
	 * sent.
	 */
	private int curr = 0;
	/**
	 * Number of uploads, taken from picUriList.size() when submitting.
	 */
	private int total = 0;
	/**
	 * Server aids joined with "/", for example "a/b/c" after three uploads.
	 */
	private String aidStr = "";
	/**
	 * Assigned only in processImage, so it is null until an image has been picked.
	 */
	private Handler mHandler = null;// 压缩勾图片回调监听器
	/**
	 * Camera watchdog thread; onResume interrupts it if it is still sleeping.
	 */
	private Thread mThread;
	/**
	 * Path of the image being handled: the camera output file, or the current entry of the local
	 * list. It is set to null when choosing local, so a cancelled pick deletes nothing.
	 */
	private String addQuestionImagePositionStr;// 添加答疑图片压缩后存储的路径
	private ImageProcess mImageProcess;//图片处理管理器
	private int selectPicFromLocalNumber;//从本地选择的图片张数
	private ArrayList<String> picPathArrayList;	//  选择本地的图片路径数据
	/**
	 * Source paths currently assigned to slots; getPicNumber adds each new path and removes the
	 * one it replaces.
	 */
	public ArrayList<String> picUriList = new ArrayList<String>();
	private AlertDialog progressDialog = null;
	/**
	 * Static, so it outlives the activity instance. Only camera captures are added, and
	 * backReminder uses its size to decide whether the form has content. It is cleared in
	 * onDestroy and on a confirmed exit.
	 */
	public static List<String> mApplyExpertSelectedImage = new LinkedList<String>();//专家申请图片集合
	/**
	 * Static listener, notified after a successful application.
	 */
	public static ApplayStatusInterface applayStatusInterface;

	public static void setBackOperateListerner(ApplayStatusInterface operateListener){
		applayStatusInterface = operateListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_expertapply);
		initTitleBar("专家申请");
		initViews();
	}

	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		// The title bar's back area goes through the same confirmation as the hardware back key.
		leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backReminder();
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		applyExpertNameTV = (EditText) findViewById(R.id.apply_expert_tv_name);
		applyExpertTypeRL = (RelativeLayout) findViewById(R.id.apply_expert_rl_type);
		applyExpertTypeTV = (TextView) findViewById(R.id.apply_expert_et_type);
		applayExpertSummaryET = (EditText) findViewById(R.id.applay_expert_et_summary);
		applayExpertPicrowRL1 = (RelativeLayout) findViewById(R.id.applay_expert_picrow1_rl);
		applayExpertPicrowRL2 = (RelativeLayout) findViewById(R.id.applay_expert_picrow2_rl);
		mPic1 = (ImageView) findViewById(R.id.applay_expert_pic_iv1);
		mPic2 = (ImageView) findViewById(R.id.applay_expert_pic_iv2);
		mPic3 = (ImageView) findViewById(R.id.applay_expert_pic_iv3);
		mPic4 = (ImageView) findViewById(R.id.applay_expert_pic_iv4);
		mPic5 = (ImageView) findViewById(R.id.applay_expert_pic_iv5);
		mPic6 = (ImageView) findViewById(R.id.applay_expert_pic_iv6);
		applayExpertBTN = (Button) findViewById(R.id.applay_expert_btn);

		applyExpertTypeRL.setOnClickListener(this);
		applayExpertBTN.setOnClickListener(this);
		mPic1.setOnClickListener(this);
		mPic2.setOnClickListener(this);
		mPic3.setOnClickListener(this);
		mPic4.setOnClickListener(this);
		mPic5.setOnClickListener(this);
		mPic6.setOnClickListener(this);
		mImageProcess = ImageProcess.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_expert_rl_type://选择专家类型
			// Registers this activity so the chosen type comes back through setExpertType.
			ApplayExpertTypeActivity.setBackOperateListerner(ExpertApplyActivity.this);
			this.overlay(ApplayExpertTypeActivity.class);
			break;
		case R.id.applay_expert_pic_iv1://选择图片
			// Each slot case records the view to fill, the placeholder to reveal and the slot id,
			// then asks whether to use the camera or local images.
			mPicSetImageView = mPic1;
			mPicViewSetVisible = mPic2;
			picIndex = R.id.applay_expert_pic_iv1;
			startSelectMenu();
			break;
		case R.id.applay_expert_pic_iv2:
			mPicSetImageView = mPic2;
			mPicViewSetVisible = mPic3;
			picIndex = R.id.applay_expert_pic_iv2;
			startSelectMenu();
			break;
		case R.id.applay_expert_pic_iv3:
			mPicSetImageView = mPic3;
			// Filling slot 3 reveals the second row of slots.
			mPicViewSetVisible = applayExpertPicrowRL2;
			picIndex = R.id.applay_expert_pic_iv3;
			startSelectMenu();
			break;
		case R.id.applay_expert_pic_iv4:
			mPicSetImageView = mPic4;
			mPicViewSetVisible = mPic5;
			picIndex = R.id.applay_expert_pic_iv4;
			startSelectMenu();
			break;
		case R.id.applay_expert_pic_iv5:
			mPicSetImageView = mPic5;
			mPicViewSetVisible = mPic6;
			picIndex = R.id.applay_expert_pic_iv5;
			startSelectMenu();
			break;
		case R.id.applay_expert_pic_iv6:
			mPicSetImageView = mPic6;
			// The last slot has no next placeholder, so it points at itself and setViewVisible
			// changes nothing.
			mPicViewSetVisible = mPic6;
			picIndex = R.id.applay_expert_pic_iv6;
			startSelectMenu();
			break;
		case R.id.applay_expert_btn://提交申请
			// A session id longer than two characters counts as logged in; otherwise the login
			// screen opens instead.
			if(AppApplication.getApp(this).getAppSP().getSid().length()>2){
				if("".equals(applyExpertNameTV.getText().toString().trim())){
					T.showLong(ExpertApplyActivity.this,"姓名不能为空");
					return;
				}
				if("".equals(applyExpertTypeTV.getText().toString().trim())){
					T.showLong(ExpertApplyActivity.this,"专家类型不能为空");
					return;
				}
				if("".equals(applayExpertSummaryET.getText().toString().trim())){
					T.showLong(ExpertApplyActivity.this,"简介不能为空");
					return;
				}
				// Proof is required: slot 1 must have a stored source path.
				if(AppApplication.getInstance().getAppSP().getAskExpertPic1Uri()==null){
					T.showLong(ExpertApplyActivity.this,"证明材料不能为空");
					return;
				}
				// Starts the upload chain at image 1, and each success advances curr until it
				// reaches total. With three slots filled, imagepic1, imagepic2 and imagepic3 are
				// sent in turn.
				curr = 1;
				total = picUriList.size();
				aidStr= "";
				// Compressed files are read by slot number from the addAskExpert folder, the same
				// folder name that is given to ImagePress and emptied by cleanLocalPicFile.
				String filePath = Environment.getExternalStorageDirectory() + "/galreren/addAskExpert/imagepic"+1+".jpg";
				dealDialog("提交中...");
				RequestMessage.doAddQuestionImage(doAddQuestionImageHandle, this, "jpg",
						filePath, filePath, 2, this);
			}else{
				this.overlay(LoginInActivity.class);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i("数据", message.toString());

		switch ((int) taskId) {
		case doAddQuestionImageHandle:
			try {
				String state = message.getString("state");
				if ("success".equals(state)) {
					// The first aid is stored alone, and later ones are appended after a "/".
					if("".equals(aidStr)){
						aidStr = message.getJSONObject("data").getString("aid");
					}else{
						aidStr = aidStr+"/"+message.getJSONObject("data").getString("aid");
					}
					// Posts 1002 rather than uploading here; mHandler then calls requestData for
					// imagepic<curr>.jpg, so this step needs the handler that processImage
					// creates.
					if(curr < total){
						curr++;
						Message msg = new Message();
						msg.what = 1002;
						mHandler.sendMessage(msg);
					}else{
						L.e("aid",aidStr);
						// After the last upload, sends the type id, name, summary and joined aids;
						// the progress dialog stays open until that reply arrives.
						RequestMessage.ApplyExpert(doApplayExpertHandle,
								context, gid, applyExpertNameTV.getText().toString(), applayExpertSummaryET.getText()
										.toString(), aidStr, this);
					}
				}else{
					// A failed upload ends the chain; the next submit resets curr, total and
					// aidStr.
					stopDialog();
					String mes = message.getString("message");
					// Two characters are dropped from each end of the server text, so a
					// 9-character message shows only characters 2 to 6. Text shorter than 4
					// characters throws, and the catch below handles it.
					T.showShort(ExpertApplyActivity.this, mes.substring(2, mes.length()-2));
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopDialog();
				T.showShort(ExpertApplyActivity.this, "网络异常，请查看网络是否连接正常");
			}
			break;
		case doApplayExpertHandle:
			// The dialog is closed before parsing, so the branches below do not close it
			// themselves.
			stopDialog();
			try {
				String state = message.getString("state");
				if ("success".equals(state)) {
					// On success the image cache, stored slot paths and compressed files are
					// cleared, the listener is told, and the screen closes.
					mImageProcess.getmLruCache().evictAll();
					cleanLocalPicInfo();
					T.showLong(context,"已申请，请等待消息");
					if(applayStatusInterface!=null){
						applayStatusInterface.setApplayStatus();
					}
					this.finish();
				}else{
					String mes = message.getString("message");
					// Uses the same trimming as the upload branch. A message that is too short
					// throws into the catch below, which only logs, so no toast appears.
					T.showShort(ExpertApplyActivity.this, mes.substring(2, mes.length()-2));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Handles failures of either task; the upload chain stops here.
		stopDialog();
		T.showLong(ExpertApplyActivity.this, "网络异常，请查看网络是否连接正常");
	}

	@Override
	public void setExpertType(String type, String gid) {
		this.gid = gid;
		typeName = type;
		applyExpertTypeTV.setText(typeName);
	}

	/**
	 * 获取图片数据之前，清除图片缓存
	 */
	private void cleanLocalPicInfo(){
		// Forgets the stored path of every slot. This runs on a new local selection, after a
		// successful application and on a confirmed exit.
		AppApplication.getInstance().getAppSP().setAskExpertPic1Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic2Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic3Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic4Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic5Uri(null);
		AppApplication.getInstance().getAppSP().setAskExpertPic6Uri(null);
		this.cleanLocalPicFile();
	}
	/*
	 * 删除图片文件
	 */
	private void cleanLocalPicFile(){
		// Deletes imagepic1.jpg to imagepic6.jpg; a missing file is skipped and a delete error is
		// only logged.
		for (int i = 0; i < 6; i++) {
			File f = new File(Environment.getExternalStorageDirectory() + "/galreren/addAskExpert/imagepic"+(i+1)+".jpg");
			try{
				if(f.exists()){
				f.delete();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 扫描本地图片
	 */
	private void scanCameraImage() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String uriString = "file://" + addQuestionImagePositionStr;
		L.i("扫描本地图片", uriString);
		Uri contentUri = Uri.parse(uriString);
		mediaScanIntent.setData(contentUri);
		try {
			sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
			L.i("高版本报错", "--------");
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		// On return from the camera, a visible failure dialog is closed. Otherwise a watchdog
		// still in its two-second sleep is interrupted and joined, so its check never fires after
		// this screen is back.
		if (dialog != null && dialog.isShowing()) {
			L.e("【是否显示DIALOG】 = 是");
			dialog.dismiss();
		} else {
			L.e("【是否显示DIALOG】 = 否");
			if (mThread != null
					&& mThread.getState() == Thread.State.TIMED_WAITING) {
				mThread.interrupt();
				try {
					mThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		super.onResume();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOCAL:// 图片列表
				if (data != null) {
					// A new local selection replaces everything: stored paths, compressed files,
					// shown images and picUriList are reset before slots refill from slot 1.
					cleanLocalPicInfo();
					cleanImageViewStatus();
					picUriList.clear();
					Bundle bundle = data.getExtras();
					picPathArrayList = new ArrayList<String>();
					selectPicFromLocalPosition = 0;
					picPathArrayList = bundle.getStringArrayList("imagepathlist");
					selectPicFromLocalNumber = picPathArrayList.size();
					addQuestionImagePositionStr = picPathArrayList
							.get(selectPicFromLocalPosition);
					// Points the target at slot 1 for position 0 before the first compression.
					setPicViewVisibleStatus();
					if(isPicRepeat(addQuestionImagePositionStr)){
						T.showShort(ExpertApplyActivity.this,"请不要添加重复的图片");
						return;
					}
					// The dialog stays open until the handler has processed the last returned
					// path.
					dealDialog("图片处理中……");
					// The handler must exist before the worker thread posts to it.
					processImage();
					new getPicFromLocalThread().start();
				}
				break;
			case REQUEST_CODE_CAMERA:// 照相机完成
				// The watchdog may already have shown its failure dialog while the camera was
				// open.
				if (dialog != null && dialog.isShowing()) {
					L.e("【是否显示DIALOG】 = 是");
					dialog.dismiss();
				} else {
					L.e("【是否显示DIALOG】 = 否");
				}
				scanCameraImage();
				// Records the capture so that backReminder treats the form as edited.
				mApplyExpertSelectedImage.add(addQuestionImagePositionStr);
				dealDialog("图片处理中……");
				processImage();
				new getPicUriThread().start();
				break;
			}
		} else {
			// The result was cancelled or failed, so the empty file prepared for the camera is
			// deleted. After a local pick the path is null, so nothing is deleted.
			if (addQuestionImagePositionStr != null) {
				File file= new File(addQuestionImagePositionStr);
				file.delete();
				addQuestionImagePositionStr = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 处理图片，按当前编号压缩并存储图片
	 */
	private boolean dealWithImage(){
		// Runs on a worker thread and returns false when picIndex matches no slot; otherwise it
		// returns what ImagePress reports.
		boolean isSucess = false;
		String uriString = addQuestionImagePositionStr;
		String picNumber = getPicNumber(uriString);
		L.e("图片",uriString+","+picNumber);
		if(picNumber != null){
			isSucess = mImageProcess.ImagePress(uriString, picNumber, "addAskExpert");
		}
		return isSucess;
	}
	
	/**
	 * 给图片编号，以及拍照获取图片或从本地获取图片回调
	 */
	private String getPicNumber(String uri) {
		String picNumber;
		// The new path is added before the old one is removed, and remove drops the first match.
		// Choosing path A again for a slot that already holds A gives [A, A] and then [A], so one
		// entry is kept.
		picUriList.add(uri);
		switch (picIndex) {
		case R.id.applay_expert_pic_iv1:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic1Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic1Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic1Uri(uri);
			picNumber = "pic1";
			imageCount = "1";
			break;
		case R.id.applay_expert_pic_iv2:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic2Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic2Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic2Uri(uri);
			picNumber = "pic2";
			imageCount = "2";
			break;
		case R.id.applay_expert_pic_iv3:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic3Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic3Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic3Uri(uri);
			picNumber = "pic3";
			imageCount = "3";
			break;
		case R.id.applay_expert_pic_iv4:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic4Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic4Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic4Uri(uri);
			picNumber = "pic4";
			imageCount = "4";
			break;
		case R.id.applay_expert_pic_iv5:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic5Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic5Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic5Uri(uri);
			picNumber = "pic5";
			imageCount = "5";
			break;
		case R.id.applay_expert_pic_iv6:
			if(AppApplication.getInstance().getAppSP().getAskExpertPic6Uri()!=null){
				picUriList.remove(AppApplication.getInstance().getAppSP().getAskExpertPic6Uri());
			}
			AppApplication.getInstance().getAppSP().setAskExpertPic6Uri(uri);
			picNumber = "pic6";
			imageCount = "6";
			break;
		default:
			picNumber = null;
			break;
		}
		return picNumber;
	}
	/**
	 * 页面销毁时清除已选图片列表并关闭进度框
	 */
	@Override
	public void onDestroy() {
		// The list is static, so it is cleared here to stop it carrying over to the next instance.
		if(mApplyExpertSelectedImage!=null){
			mApplyExpertSelectedImage.clear();
		}
		// Closes the progress dialog so it does not outlive the window.
		this.stopDialog();
		super.onDestroy();
	}
	/**
	 * 开启线程，处理图片
	 */
	public class getPicUriThread extends Thread{
		@Override
		public void run() {
			// 1001 equals REQUEST_CODE_CAMERA, so the handler's camera case takes it; obj is
			// Boolean true on success and null on failure.
			Message msg = new Message();
			msg.what = 1001;
			boolean isSucess = dealWithImage();
			if(!isSucess){
				msg.obj = null;
			}else{
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	private void cleanImageViewStatus(){
		// Hides placeholders 2, 3, 5 and 6 and the second row and resets their images. mPic4 only
		// gets the placeholder image because its row is hidden, and mPic1 is overwritten by the
		// first new image.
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
		if (applayExpertPicrowRL2.getVisibility() == View.VISIBLE) {
			mPic4.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
			applayExpertPicrowRL2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 0-based position in picPathArrayList being processed; setPicViewVisibleStatus turns it into
	 * the target slot.
	 */
	private int selectPicFromLocalPosition = 0;
	public class getPicFromLocalThread extends Thread {
		@Override
		public void run() {
			try {
				// Pauses 500 ms before compressing; an interruption is logged and compression
				// still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			// The handler's local case draws the bitmap and starts the thread for the next path.
			msg.what = REQUEST_CODE_LOCAL;
			boolean isSucess = dealWithImage();
			if(!isSucess){
				msg.obj = null;
			}else{
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public boolean isForeground(Context context, String className) {
		// A null context or empty class name counts as not in the foreground.
		if (context == null || TextUtils.isEmpty(className))
			return false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares only the top activity of the topmost task, by class name.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName()))
				return true;
		}

		return false;
	}
	
	
	private void startSelectMenu() {
		// The dialog is shown before its window content is replaced with the custom layout.
		final AlertDialog selectDialog = new AlertDialog.Builder(this).create();
		selectDialog.show();
		selectDialog.setCanceledOnTouchOutside(false);//点击返回不消失
		selectDialog.getWindow().setContentView(
				R.layout.item_addcrop_wherepicfrom);
		View fromCamera = selectDialog.getWindow().findViewById(
				R.id.addcrop_picfrom_tv_camera);
		fromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				// The camera writes to /galreren/<timestamp>.jpg on external storage.
				addQuestionImagePositionStr = Environment
						.getExternalStorageDirectory() + "/galreren/"
						+ getPicDataName() + ".jpg";
				selectPicFromCamera();
			}
		});
		View fromLocal = selectDialog.getWindow().findViewById(
				R.id.addcrop_picfrom_tv_local);
		fromLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				// Cleared so a cancelled local pick finds no file to delete in onActivityResult.
				addQuestionImagePositionStr = null;
				selectPicFromLocal();
			}
		});
	}
	
	private String getPicDataName(){
		Date date = new Date();
		// Gives a 14-digit timestamp to the second, so two captures within the same second get the
		// same name.
		SimpleDateFormat format= new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}
	/**
	 * 通过相机获取图片数据
	 */
	private void selectPicFromCamera() {
		// Without an SD card, a toast is shown and neither the camera nor the watchdog is started.
		if (!CommonUtils.isExitsSdcard()) {
			T.showShort(this, R.string.sd_card_does_not_exist);
			return;
		}
		L.i("创建uriString", addQuestionImagePositionStr);

		/*
		 * 创建 预处理图片的文件夹
		 */
		File addQuestionImageFile = new File(
				Environment.getExternalStorageDirectory(), "/galreren");
		// Creates the folder so that the output file can be created inside it.
		if (!addQuestionImageFile.exists()) {
			addQuestionImageFile.mkdirs();
		}
		// 创建文件 用于存储拍照后的照片
		File addQuestionImagePositionFile = new File(addQuestionImagePositionStr);
		if (!addQuestionImagePositionFile.exists()) {
			try {
				addQuestionImagePositionFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 调用相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(addQuestionImagePositionFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
		// Watchdog started right after launching the camera; two seconds later it checks whether
		// the camera is in front.
		mThread = new MyThread();
		mThread.start();
	}

	/**
	 * 通过本地获取图片数据
	 */
	private void selectPicFromLocal() {
		// Registers this activity as the picker's listener; setProcessPic below does nothing.
		MultipleChoiceForImageAcitivity.setProcessPicListener(this);
		Intent intent = new Intent(this,
				MultipleChoiceForImageAcitivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	@Override
	public void setProcessPic() {
	}
	
	private void setPicViewVisibleStatus() {
		// Maps the 0-based list position to slots 1 to 6, mirroring the slot cases in onClick; a
		// position above 5 matches no case and keeps the previous target.
		switch (selectPicFromLocalPosition) {
		case 0:
			mPicSetImageView = mPic1;
			mPicViewSetVisible = mPic2;
			picIndex=R.id.applay_expert_pic_iv1;
			break;
		case 1:
			mPicSetImageView = mPic2;
			mPicViewSetVisible = mPic3;
			picIndex=R.id.applay_expert_pic_iv2;
			break;
		case 2:
			mPicSetImageView = mPic3;
			mPicViewSetVisible = applayExpertPicrowRL2;
			picIndex=R.id.applay_expert_pic_iv3;
			break;
		case 3:
			mPicSetImageView = mPic4;
			mPicViewSetVisible = mPic5;
			picIndex=R.id.applay_expert_pic_iv4;
			break;
		case 4:
			mPicSetImageView = mPic5;
			mPicViewSetVisible = mPic6;
			picIndex=R.id.applay_expert_pic_iv5;
			break;
		case 5:
			mPicSetImageView = mPic6;
			mPicSetImageView = mPic6;
			picIndex=R.id.applay_expert_pic_iv6;
			break;
		}
	}
	
	/**
	 * 拍照两秒后检查相机是否处于前台
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// If onResume interrupts the sleep, no message is sent and no failure dialog
				// appears.
				Thread.sleep(2000);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isPicRepeat(String uri){
		if((picUriList.indexOf(uri)==-1)){
			return false;
		}else{
			return true;
		}
	}
	
	private void processImage(){
		// Created on the UI thread, so bitmaps are drawn there; each call replaces the previous
		// handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_CODE_LOCAL:// 从本地选择图片完成
					setImageViewPic(mImageProcess.getImageBitmapFromCache());
					// Stops after the last path. With 3 paths, positions 0, 1 and 2 run, and at
					// position 2 the test 2 >= 3 - 1 ends the chain.
					if (selectPicFromLocalPosition >= (selectPicFromLocalNumber - 1)) {
						stopDialog();
					} else {
						selectPicFromLocalPosition++;
						addQuestionImagePositionStr = picPathArrayList.get(selectPicFromLocalPosition);
						setPicViewVisibleStatus();
						new getPicFromLocalThread().start();
					}
					break;
				case REQUEST_CODE_CAMERA:// 相机完成
					if(msg.obj!=null){
						setImageViewPic(mImageProcess.getImageBitmapFromCache());
					}
					stopDialog();
					break;
				// Posted after each successful upload while curr < total; uploads the next
				// numbered file.
				case 1002:
					requestData();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void requestData(){
		// Reads the file for the current upload number; curr has already been advanced by the
		// success handler.
		String filePath = Environment.getExternalStorageDirectory() + "/galreren/addAskExpert/imagepic"+curr+".jpg";
		RequestMessage.doAddQuestionImage(doAddQuestionImageHandle, this, "jpg",
				filePath, filePath, 2, this);
	}
	
	private void setImageViewPic(Bitmap bitmap) {
		((ImageView) mPicSetImageView).setImageBitmap(bitmap);
		setViewVisible();
	}
	
	private void setViewVisible() {
		if (mPicViewSetVisible.getVisibility()  == View.GONE) {
			mPicViewSetVisible.setVisibility(View.VISIBLE);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the named camera activity is not on top two seconds after launch, the failure
			// dialog is shown.
			if (!isForeground(context, "com.android.camera.Camera")) {
				camerFallDialog(context);
			}
		}
	};
	
	private void camerFallDialog(final Context context) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("提示");
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		dialogBuilder.setMessage(R.string.camera_fall_note);

		dialogBuilder.setPositiveButton("联系我们",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tries a direct call first; if that throws SecurityException, the dialer
						// opens with the same number.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ context.getResources().getString(
												R.string.galreren_phone)));
						try {
							context.startActivity(intent);
						} catch (SecurityException e) {
							context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
						}
					}
				});
		dialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Kept in the dialog field so onResume and the camera result can dismiss it.
		dialog = dialogBuilder.create();
		dialog.show();
	}

	public void backReminder() {
		// Closes at once only when name, type and summary are blank and no camera capture is
		// recorded; otherwise asks for confirmation.
		if (applyExpertNameTV != null && applyExpertTypeTV != null
				&& applayExpertSummaryET != null && mApplyExpertSelectedImage != null) {
			if (TextUtils.isEmpty(applyExpertNameTV.getText().toString().trim())
					&& TextUtils.isEmpty(applyExpertTypeTV.getText().toString().trim())
					&& TextUtils.isEmpty(applayExpertSummaryET.getText().toString().trim())
					&& mApplyExpertSelectedImage.size() == 0) {
				finish();
			} else {
				finishDialog();
			}
		}
	}
	
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_accept_comment, null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		((TextView) view.findViewById(R.id.title)).setText("提示");
		((TextView) view.findViewById(R.id.content)).setText("返回后填写的数据会被清空，是否返回");
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				// Confirming discards the stored slot paths, the compressed files and the capture
				// list before closing.
				cleanLocalPicInfo();
				if(mApplyExpertSelectedImage!=null){
					mApplyExpertSelectedImage.clear();
				}
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled and consumed here; repeated key events go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backReminder();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void dealDialog(String title) {
		// One dialog is reused; later calls only change its text and show it again if it is
		// hidden.
		if(progressDialog==null){
			progressDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setContentView(R.layout.progress_loading_layout);
			ProgressWheel progressWheel = (ProgressWheel) progressDialog.getWindow().findViewById(R.id.progress_wheel);
			progressWheel.setBarColor(getResources().getColor(R.color.green_2));
			progressWheel.setRimColor(0xFFCCCCCC);
			TextView loadText = (TextView) progressDialog.getWindow().findViewById(R.id.load_text);
			loadText.setText(title);
		}else{
			TextView loadText = (TextView) progressDialog.getWindow().findViewById(R.id.load_text);
			loadText.setText(title);
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}
	}
	
	private void stopDialog(){
		// Safe to call before any dialog exists or when it is already hidden.
		if(progressDialog!=null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
}
