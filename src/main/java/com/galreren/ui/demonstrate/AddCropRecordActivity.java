/*
 * Collects photos and a description for a planting record, zips the processed images and uploads
 * them with the chosen growth period, or stores the record locally to send later. At start it
 * clears the six slot paths kept in shared preferences and the slot files, then requests the
 * period list that fills the spinner. Photos come from the camera or a multi-select picker. A
 * worker thread runs ImageProcess on each image, and a Handler on the UI thread shows the cached
 * bitmap and starts the next image. Confirm zips the slot folder and then, depending on the
 * network state, uploads, asks first, or saves to the database.
 */
package com.galreren.ui.demonstrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.bean.DemonstrateDbInfo;
import com.galreren.bean.PlantPeriodBean;
import com.galreren.bean.PlantPeriodItem;
import com.galreren.buyer.R;
import com.galreren.db.DemonstrateDBController;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.ProgressWheel;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.demonstrate.multiplechoiceforimage.MultipleChoiceForImageAcitivity;
import com.galreren.util.HorizontalProgressBarWithNumber;
import com.galreren.util.ImageProcess;
import com.galreren.util.ImageUtil;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.PathUtil;
import com.galreren.util.T;
import com.galreren.util.Utils;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Receives the period list through NetworkInterfaceCallBack and registers itself with the image
 * picker as ProcessPicInterface, whose callback is empty here.
 */
public class AddCropRecordActivity extends BaseTaskActivity implements NetworkInterfaceCallBack,InterfaceCallBack.ProcessPicInterface {
  
	/**
	 * Static, so every instance shares this list; camera captures are appended to it and onDestroy
	 * clears it.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private RelativeLayout mPicContentLayout;
	private EditText mDescriptionEt;
	private RelativeLayout mPicRow2;
	private ImageView mPic1;
	private ImageView mPic2;
	private ImageView mPic3;
	private ImageView mPic4;
	private ImageView mPic5;
	private ImageView mPic6;
	private RelativeLayout mSpinnerLayout;
	private Spinner mSpinner;
	private Button mSpinnerBtn;
	private ArrayAdapter<String> spinnerAdapter;
	private String uploadUrl = "http://api.cropapp.example/app2.php?action=uploadplantrecord";
	public static final int REQUEST_CODE_LOCAL = 1000;
	public static  final int REQUEST_CODE_CAMERA = 1001;
	private AlertDialog dialog;
	private String addCropImagePositionStr;
	private View mPicSetImageView;
	private View mPicViewSetVisible;
	/**
	 * Holds the view id of the slot being filled. getPicNumber switches on it to choose the
	 * preference key and image name, and returns null for any other value, such as the initial 0.
	 */
	private int picIndex = 0;
	private String imageCount;
	private AlertDialog progressDialog;
	private AlertDialog progessDialog;
	/**
	 * Paths returned by the multi-select picker, used one at a time through
	 * selectPicFromLocalPosition.
	 */
	private  ArrayList<String> picPathArrayList;
	private   int selectPicFromLocalNumber ;
	String zipedFile;
	private Handler textReplaceHandler;
	private Thread mThread;
	/**
	 * Paths currently assigned to slots, read by isPicRepeat; getPicNumber adds each new path and
	 * removes the one it replaces.
	 */
	private ArrayList<String> picUriList = new ArrayList<String>();
	private Handler mHandler = null;
	private ImageProcess mImageProcess;
	private HorizontalProgressBarWithNumber mProgressBar;
	/**请求获取种植周期列表的handle*/
	private long GETPLANTPERIODLISTHANDLE = 10001;
	/**
	 * Starts true and becomes false after a failed upload; zipImageFolder builds a new zip only
	 * while it is true.
	 */
	private boolean uploadSuccess =true;
	private int selectPicFromLocalPosition = 0;
	private String id;
	private String productName;
	private String periodId;
	/**
	 * Loop flag for textReplaceTread; setting it false stops the upload text animation.
	 */
	private boolean textReplace = true;
	private TextView uploadTextView;
	/**
	 * Frames of the upload animation, cycled by textReplaceHandler.
	 */
	private String[] strs = {"数据上传中." , "数据上传中..","数据上传中...","数据上传中....","数据上传中.....","数据上传中......"};
	private int strPosition = 0;
	private String address;
	private String farmerName;
	private String catId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_crop_record);
        initViews();
    }

	/**
	 * Sizes the six photo slots and the spinner from the screen size, reads the record context
	 * from the intent, resets the slot state and starts the period-list request behind a loading
	 * dialog.
	 */
	private void initViews() {
       initTitleBar();
       mPicContentLayout = (RelativeLayout) findViewById(R.id.add_crop_record_rl_piccontent);
       mDescriptionEt = (EditText) findViewById(R.id.add_crop_record_et_description);
       mPicRow2 = (RelativeLayout) findViewById(R.id.add_crop_record_rl_picrow2);
       mPic1 = (ImageView) findViewById(R.id.add_crop_record_tv_pic1);
       mPic2 = (ImageView) findViewById(R.id.add_crop_record_tv_pic2);
       mPic3 = (ImageView) findViewById(R.id.add_crop_record_tv_pic3);
       mPic4 = (ImageView) findViewById(R.id.add_crop_record_tv_pic4);
       mPic5 = (ImageView) findViewById(R.id.add_crop_record_tv_pic5);
       mPic6 = (ImageView) findViewById(R.id.add_crop_record_tv_pic6);
       
       // Places the second photo row under the first with a 10 px top margin.
       RelativeLayout.LayoutParams mPicRow2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       mPicRow2Params.addRule(RelativeLayout.BELOW, R.id.add_crop_record_rl_picrow1);
       mPicRow2Params.setMargins(0, 10, 0, 0);
       mPicRow2.setLayoutParams(mPicRow2Params);
       
       // Each slot is a square a quarter of the screen width, e.g. 1080 px gives 270 px, so three
       // slots per row leave a quarter of the width as gaps.
       int picWidthAndHeight = (int) (Float.valueOf(screenWidth).floatValue() * 0.25);
       RelativeLayout.LayoutParams pic1Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       mPic1.setLayoutParams(pic1Params);
       
       RelativeLayout.LayoutParams pic2Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
       mPic2.setLayoutParams(pic2Params);
       
       RelativeLayout.LayoutParams pic3Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic3Params.setMargins(0, 0, 5, 0);
       pic3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       mPic3.setLayoutParams(pic3Params);
       
       RelativeLayout.LayoutParams pic4Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic4Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       mPic4.setLayoutParams(pic4Params);
       
       RelativeLayout.LayoutParams pic5Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic5Params.addRule(RelativeLayout.CENTER_IN_PARENT);
       mPic5.setLayoutParams(pic5Params);
       
       RelativeLayout.LayoutParams pic6Params = new RelativeLayout.LayoutParams(picWidthAndHeight,picWidthAndHeight);
       pic6Params.setMargins(0, 0, 5, 0);
       pic6Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       mPic6.setLayoutParams(pic6Params);
       
       
       mSpinnerLayout = (RelativeLayout) findViewById(R.id.add_crip_record_rl_timelayout);
       mSpinner = (Spinner) findViewById(R.id.add_crop_record_tv_time);
       mSpinnerBtn = (Button) findViewById(R.id.add_crop_record_bt_timepic);
       // The button is a square 6% of the screen height, e.g. 1920 px gives 115 px after the int
       // cast truncates 115.2.
       RelativeLayout.LayoutParams spinnerBtnParams = new RelativeLayout.LayoutParams((int) (Float.valueOf(screenHeight).floatValue() * 0.06),(int) (Float.valueOf(screenHeight).floatValue() * 0.06));
       spinnerBtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.add_crop_record_tv_time);
       mSpinnerBtn.setLayoutParams(spinnerBtnParams);
       
       // The spinner is half the screen width and 2 px shorter than the button, with a 1 px top
       // margin so it lines up beside the button.
       RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams((int) (Float.valueOf(screenWidth).floatValue() * 0.5), (int) (Float.valueOf(screenHeight).floatValue() * 0.06) - 2 );
       spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       spinnerParams.setMargins(0, 1, 0, 0);
       mSpinner.setLayoutParams(spinnerParams);
       // id goes into the upload and the saved record, and cat_id into the period-list request;
       // address, farmer and product names are stored with offline records, and address also names
       // camera files.
       id = getIntent().getStringExtra("id");
       catId = getIntent().getStringExtra("cat_id");
       address = getIntent().getStringExtra("address");
       farmerName = getIntent().getStringExtra("farmer_name");
       productName = getIntent().getStringExtra("product_name");
       // Clears slots left from an earlier session, since the confirm check and backConfirm test
       // the first slot's stored path.
       cleanLocalPicInfo();
       mImageProcess = ImageProcess.getInstance();
       dealDialog("获取数据中……");
       requestGetPlantPeriodList();
	}

	public void initTitleBar() {
		TextView titleTv = (TextView) findViewById(R.id.title);
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
			titleTv.setText("添加记录");
			// The title bar's back area goes through the same confirmation as the back key.
			leftLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					backConfirm();
				}
			});
	}	
	
	
	private void requestGetPlantPeriodList() {
		// The reply arrives in getJsonDataSuccess or getJsonDataError, matched by this handle.
		RequestMessage.getPlantPeriodList(GETPLANTPERIODLISTHANDLE, context, catId, this);
	}

	

	/**
	 * Click handler for the layout's views. A slot click records which ImageView gets the image,
	 * which view to reveal next and the slot id, then opens the source menu.
	 */
	public void addCropClick(View v) {
		switch (v.getId()) {
		case R.id.add_crop_record_bt_timepic:
			mSpinner.performClick();
			break;
			 
		case R.id.add_crop_record_tv_pic1:
			mPicSetImageView = mPic1;
			mPicViewSetVisible = mPic2;
			picIndex = R.id.add_crop_record_tv_pic1;
			startSelectMenu();
			break;
			
		case R.id.add_crop_record_tv_pic2:
			mPicSetImageView = mPic2;
			mPicViewSetVisible = mPic3;
			picIndex = R.id.add_crop_record_tv_pic2;
			startSelectMenu();
			break;
			
		case R.id.add_crop_record_tv_pic3:
			mPicSetImageView = mPic3;
			// Filling slot 3 reveals the whole second row, which holds slots 4 to 6.
			mPicViewSetVisible = mPicRow2;
			picIndex = R.id.add_crop_record_tv_pic3;
			startSelectMenu();
			break;
		case R.id.add_crop_record_tv_pic4:
			mPicSetImageView = mPic4;
			mPicViewSetVisible = mPic5;
			picIndex = R.id.add_crop_record_tv_pic4;
			startSelectMenu();
			break;
		case R.id.add_crop_record_tv_pic5:
			mPicSetImageView = mPic5;
			mPicViewSetVisible = mPic6;
			picIndex = R.id.add_crop_record_tv_pic5;
			startSelectMenu();
			break;
		case R.id.add_crop_record_tv_pic6:
			mPicSetImageView = mPic6;
			mPicSetImageView = mPic6;
			picIndex = R.id.add_crop_record_tv_pic6;
			startSelectMenu();
			break;
		case R.id.add_crop_record_bt_confirm:
			// The first slot's stored path is the test for whether any image has been added.
			if(AppApplication.getInstance().getAppSP().getAddCropPic1Uri()==null)
			{
				T.showShort(this, "请添加图片");
				break;
			}
			// zipImageFolder also opens the upload progress dialog and its text animation, so the
			// failure branch below stops both.
			zipImageFolder();
			if(zipedFile == null)
			{
				textReplace = false;
				if (progessDialog != null) {
					progessDialog.dismiss();
					progessDialog = null;
				}
				T.showShort(this, "处理失败，请重试");
				break;
			}
			// Non-Wi-Fi data asks before uploading, Wi-Fi uploads at once, and no network saves
			// the record for later.
			if (Utils.getNetworkStatus(AddCropRecordActivity.this) == Utils.OTHER_STATUS) {
				notWifiNetStatusDialog();
			} else if (Utils.getNetworkStatus(AddCropRecordActivity.this) == Utils.WIFI_STATUS) {
				upLoadPlantRecord();
			} else if (Utils.getNetworkStatus(AddCropRecordActivity.this) == Utils.NONET) {
				T.showShort(AddCropRecordActivity.this,"您目前无网络，数据已保存到待上传列表。");
				saveRecordToDb();
			}
			break;
		}
	}

	/**
	 * 启动选择图片菜单
	 */
	private void startSelectMenu() {
		// The content view is set on the dialog window after show(), once the window has been set
		// up.
		final AlertDialog selectDialog = new AlertDialog.Builder(this).create();
		selectDialog.show();
		selectDialog.getWindow().setContentView(R.layout.item_addcrop_wherepicfrom);
		selectDialog.getWindow().findViewById(R.id.addcrop_picfrom_tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				// The camera writes to external storage under /galreren/. The name is the address
				// plus a 14-digit timestamp with one-second resolution, so two shots in the same
				// second at the same address get the same file name.
				addCropImagePositionStr = Environment.getExternalStorageDirectory() + "/galreren/" + address + getPicDataName() + ".jpg";
				selectPicFromCamera();
			}
		});
		selectDialog.getWindow().findViewById(R.id.addcrop_picfrom_tv_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				// Null marks a local pick, so a cancelled result has no placeholder file to
				// delete.
				addCropImagePositionStr = null;
				selectPicFromLocal();
			}
		});
	}

	/**
	 * Local time at one-second resolution in yyyyMMddHHmmss form.
	 */
	private String getPicDataName() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}

	private void selectPicFromLocal() {
		// The picker reaches this activity through a static listener; setProcessPic does nothing
		// here.
		MultipleChoiceForImageAcitivity.setProcessPicListener(this);
		Intent intent = new Intent(this,MultipleChoiceForImageAcitivity.class);
		// The result comes back to onActivityResult under REQUEST_CODE_LOCAL, carrying an
		// imagepathlist extra.
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	private void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			T.showShort(this, R.string.sd_card_does_not_exist);
			return;
		}
		L.i("创建uriString", addCropImagePositionStr);
		// Creates the folder and an empty target file before launching the camera; EXTRA_OUTPUT
		// tells the camera to write the photo into that file.
		File addCropImageFile = new File(Environment.getExternalStorageDirectory()+"/galreren");
		if (!addCropImageFile.exists()) {
			addCropImageFile.mkdirs();
		}
		File addCropImagePositionFile = new File(addCropImagePositionStr);
		if (!addCropImagePositionFile.exists()) {
			try {
				addCropImagePositionFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// If the camera cannot be used, only a dialog is shown and no capture is started.
		if (ImageUtil.isCameraCanUse()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(addCropImagePositionFile));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			Utils.camerFallDialog(context);
		}
	}

	
	/**
	 * Clears the six slot paths in shared preferences and deletes imagepic1 to imagepic6 in
	 * ADD_CROP_PATH, the folder that zipImageFolder archives.
	 */
	private void cleanLocalPicInfo() {
		AppApplication.getInstance().getAppSP().setAddCropPic1Uri(null);
		AppApplication.getInstance().getAppSP().setAddCropPic2Uri(null);
		AppApplication.getInstance().getAppSP().setAddCropPic3Uri(null);
		AppApplication.getInstance().getAppSP().setAddCropPic4Uri(null);
		AppApplication.getInstance().getAppSP().setAddCropPic5Uri(null);
		AppApplication.getInstance().getAppSP().setAddCropPic6Uri(null);
		cleanLocalPicFile();
	}
	
	private void cleanLocalPicFile() {
		for(int i =0;i<6;i++){
			File f = new File(PathUtil.ADD_CROP_PATH + "/imagepic"+ (i+1) + ".jpg");
			try{
				if(f.exists())
					f.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Hides slots 2, 3, 5 and 6 and the second row and restores their placeholder image. Slot 1
	 * stays visible, and slot 4 is reset together with its row.
	 */
	private void cleanImageViewStatus() {
		if(mPic2.getVisibility() == View.VISIBLE){
			mPic2.setImageDrawable(getResources().getDrawable(R.drawable.add_pic_display));
			mPic2.setVisibility(View.GONE);
		}
		if(mPic3.getVisibility() == View.VISIBLE){
			mPic3.setImageDrawable(getResources().getDrawable(R.drawable.add_pic_display));
			mPic3.setVisibility(View.GONE);
		}
		if(mPic5.getVisibility() == View.VISIBLE){
			mPic5.setImageDrawable(getResources().getDrawable(R.drawable.add_pic_display));
			mPic5.setVisibility(View.GONE);
		}
		if(mPic6.getVisibility() == View.VISIBLE){
			mPic6.setImageDrawable(getResources().getDrawable(R.drawable.add_pic_display));
			mPic6.setVisibility(View.GONE);
		}
		if(mPicRow2.getVisibility() == View.VISIBLE){
			mPic4.setImageDrawable(getResources().getDrawable(R.drawable.add_pic_display));
			mPicRow2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is processed; any other result takes the else branch below.
		if(resultCode ==RESULT_OK )
		{
			switch(requestCode)
			{
			case REQUEST_CODE_LOCAL:
				if (data != null) {
					// A new multi-selection replaces every slot, so stored paths, files, views and
					// the duplicate list are reset first.
					cleanLocalPicInfo();
					cleanImageViewStatus();
					picUriList.clear();
					Bundle bundle = data.getExtras();
					picPathArrayList = new ArrayList<String>();
					selectPicFromLocalPosition = 0;
					picPathArrayList = bundle.getStringArrayList("imagepathlist");
					// This count bounds the chain that the handler in processImage runs.
					selectPicFromLocalNumber = picPathArrayList.size();
					// Starts with the first path, which setPicViewVisibleStatus maps to slot 1.
					addCropImagePositionStr = picPathArrayList.get(selectPicFromLocalPosition);
					setPicViewVisibleStatus();
					
					// Only the first path is compared with picUriList here.
					if(isPicRepeat(addCropImagePositionStr))
					{
						T.showShort(this, "请不要添加重复的图片");
						return;
					}
					dealDialog("图片处理中……");
					// processImage installs the handler before the worker thread starts, so the
					// thread's message has a receiver.
					processImage();
					new getPicFromLocalThread().start();
				}
				break;
			case REQUEST_CODE_CAMERA:
				if(dialog !=null && dialog.isShowing())
				{
					L.e("【是否显示DIALOG】 = 是");
					dialog.dismiss();
				}
				else
				{
					L.e("【是否显示DIALOG】 = 否");
				}
				// The new photo is registered with the media scanner before processing;
				// addCropClick already set the slot targets and picIndex.
				scanCameraImage();
				mSelectedImage.add(addCropImagePositionStr);
				dealDialog("图片处理中……");
				processImage();
				new getPicUriThread().start();
				
				break;
			}
		}
		else
		{
			// For a camera pick this deletes the empty file made in selectPicFromCamera.
			if(addCropImagePositionStr!=null)
			{
				File  nullPic=new File(addCropImagePositionStr);
				nullPic.delete();
				addCropImagePositionStr = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the single loading dialog with the given text. It creates the dialog on first use, and
	 * afterwards only retitles it and shows it again.
	 */
	public void dealDialog(String title){
		if(progressDialog == null){
			progressDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setContentView(R.layout.progress_loading_layout);
			ProgressWheel progressWheel = (ProgressWheel) progressDialog.getWindow().findViewById(R.id.progress_wheel);
			progressWheel.setBarColor(getResources().getColor(R.color.green_2));
			progressWheel.setRimColor(Color.LTGRAY);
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
	
	/**
	 * Hides the loading dialog but keeps the instance for dealDialog to reuse.
	 */
	private void stopDialog() {
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Asks the media scanner to index the photo file so other apps can find it; an exception from
	 * sendBroadcast is logged and ignored.
	 */
	private void scanCameraImage() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String uriString = "file://" + addCropImagePositionStr;
		L.i("扫描本地图片",uriString);
		Uri contentUri = Uri.parse(uriString);
		mediaScanIntent.setData(contentUri);
		try{
			sendBroadcast(mediaScanIntent);
		}catch (Exception e) {
			L.i("高版本报错", "--------");
			e.printStackTrace();
		}
		
		
	}
	
	
	
	@Override
	protected void onResume() {
		if (dialog != null && dialog.isShowing()) {
			L.e("【是否显示DIALOG】 = 是");
			dialog.dismiss();
		}
		else
		{
			L.e("【是否显示DIALOG】 = 否");
			// If the thread is sleeping, it is interrupted and then joined, which blocks the UI
			// thread until the thread returns.
			if(mThread != null && mThread.getState() == Thread.State.TIMED_WAITING)
			{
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

	/**
	 * 处理图片
	 */
  
	private void processImage() {
		// Creates a new UI-thread handler for the worker threads' results: what 1001
		// (REQUEST_CODE_CAMERA) comes from getPicUriThread, and what 1000 (REQUEST_CODE_LOCAL)
		// comes from getPicFromLocalThread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what)
				{
				case REQUEST_CODE_CAMERA:
					// The camera image is shown and the dialog closed only when processing
					// succeeded.
					if(msg.obj!=null)
					{
						setImageViewPic(mImageProcess.getImageBitmapFromCache());
						stopDialog();
					}
					break;
				case REQUEST_CODE_LOCAL:
					// Each local result shows the cached bitmap, then ends or moves on. For
					// example, with 3 paths, positions 0 and 1 advance, and position 2 meets 2 >=
					// 3 - 1 and closes the dialog.
					setImageViewPic(mImageProcess.getImageBitmapFromCache());
					if(selectPicFromLocalPosition >= selectPicFromLocalNumber - 1)
					{
						 stopDialog();
					}
					else
					{
						selectPicFromLocalPosition ++;
						addCropImagePositionStr = picPathArrayList.get(selectPicFromLocalPosition);
						setPicViewVisibleStatus();
						// The next thread is started only from here, so the picked images are
						// processed one after another.
						new getPicFromLocalThread().start();
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	/**
	 * Maps a picker position to a slot: the target ImageView, the view to reveal after it and the
	 * slot id for getPicNumber. Position 2 reveals the second row.
	 */
	private void setPicViewVisibleStatus() {
		switch(selectPicFromLocalPosition)
		{
		case 0:
			mPicSetImageView = mPic1;
			mPicViewSetVisible = mPic2;
			picIndex = R.id.add_crop_record_tv_pic1;
			break;
		case 1:
			mPicSetImageView = mPic2;
			mPicViewSetVisible = mPic3;
			picIndex = R.id.add_crop_record_tv_pic2;
			
			break;
		case 2:
			mPicSetImageView = mPic3;
			mPicViewSetVisible = mPicRow2;
			picIndex = R.id.add_crop_record_tv_pic3;
			
			break;
		case 3:
			mPicSetImageView = mPic4;
			mPicViewSetVisible = mPic5;
			picIndex = R.id.add_crop_record_tv_pic4;
			
			break;
		case 4:
			mPicSetImageView = mPic5;
			mPicViewSetVisible = mPic6;
			picIndex = R.id.add_crop_record_tv_pic5;
			
			break;
		case 5:
			mPicSetImageView = mPic6;
			mPicSetImageView = mPic6;
			picIndex = R.id.add_crop_record_tv_pic6;
			break;
		}
		
	}
	
	/**
	 * True when the path is already assigned to a slot.
	 */
	private boolean isPicRepeat(String uri) {
		if(picUriList.indexOf(uri) == -1 )
		{
			return false;
		}
		return true;
	}


	/**
	 * Runs on a worker thread. It binds the current path to the slot in picIndex, then has
	 * ImageProcess produce the slot image named picN in the addCrop set. It returns false when no
	 * slot matches or processing fails.
	 */
	private boolean dealWithImage() {
		String uriString =  addCropImagePositionStr;
		boolean isSucess = false;
		String picNumber = getPicNumber(uriString);
		if(picNumber != null)
		{
			isSucess = mImageProcess.ImagePress(uriString,picNumber,"addCrop");
		}
		
		return isSucess;
	}
	
	/**
	 * Records the path for the current slot and returns the slot name, pic1 to pic6, or null when
	 * picIndex is not a slot id.
	 */
	private String getPicNumber(String uri){
		String picName = null;
		// The new path is added first; then the slot's previous path, if any, is removed from
		// picUriList and replaced in preferences.
		picUriList.add(uri);
		switch(picIndex)
		{
		case R.id.add_crop_record_tv_pic1:
			if(AppApplication.getInstance().getAppSP().getAddCropPic1Uri()!=null)
			{
				picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic1Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic1Uri(uri);
			picName = "pic1";
			// imageCount keeps the number of the slot filled last, and saveRecordToDb stores it.
			imageCount = "1";
			break;
		case R.id.add_crop_record_tv_pic2:
			if(AppApplication.getInstance().getAppSP().getAddCropPic2Uri()!=null)
			{
			  picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic2Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic2Uri(uri);
			picName = "pic2";
			imageCount = "2";
			break;
		case R.id.add_crop_record_tv_pic3:
			if(AppApplication.getInstance().getAppSP().getAddCropPic3Uri()!=null)
			{
				picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic3Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic3Uri(uri);
			picName = "pic3";
			imageCount = "3";
			break;
		case R.id.add_crop_record_tv_pic4:
			if(AppApplication.getInstance().getAppSP().getAddCropPic4Uri()!=null)
			{
				picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic4Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic4Uri(uri);
			picName = "pic4";
			imageCount = "4";
			break;
		case R.id.add_crop_record_tv_pic5:
			if(AppApplication.getInstance().getAppSP().getAddCropPic5Uri()!=null)
			{
				picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic5Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic5Uri(uri);
			picName = "pic5";
			imageCount = "5";
			break;
		case R.id.add_crop_record_tv_pic6:
			if(AppApplication.getInstance().getAppSP().getAddCropPic6Uri()!=null)
			{
				picUriList.remove(picUriList.indexOf(AppApplication.getInstance().getAppSP().getAddCropPic6Uri()));
			}
			AppApplication.getInstance().getAppSP().setAddCropPic6Uri(uri);
			picName = "pic6";
			imageCount = "6";
			break;
		}
		return picName;
	}
	
	
	/**
	 * Shows the processed bitmap in the target slot and reveals the next view.
	 */
	private void setImageViewPic(Bitmap bitmap) {
		ImageView iv = (ImageView) mPicSetImageView;
		iv.setImageBitmap(bitmap);
		setViewVisible();
	}
	
	private void setViewVisible() {
		// Only a GONE view is made visible; an INVISIBLE view is left as it is.
		if(mPicViewSetVisible.getVisibility() ==  View.GONE)
		{
			mPicViewSetVisible.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through backConfirm, and super.onKeyDown is skipped for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			backConfirm();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void backConfirm() {
		// With no image in the first slot the screen closes at once; otherwise discarding is
		// confirmed first and then clears the slot paths and files.
		if(AppApplication.getInstance().getAppSP().getAddCropPic1Uri() == null)
		{
			finish();
		}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(AddCropRecordActivity.this);
			builder.setTitle("警告");
			builder.setMessage("记录还没有上传，是否放弃编辑？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cleanLocalPicInfo();
					finish();
				}
				
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				
			});
			builder.show();
		}
	}

	private void upLoadPlantRecord()
	{
		// Nothing is sent when zipping produced no file.
		if(zipedFile!=null)
		{
			uploadPlantRecordFile(zipedFile);
		}
	}
	
	/**
	 * Opens the progress dialog at 0 and archives ADD_CROP_PATH into the galreren folder on
	 * external storage. zipedFile becomes the archive path, or null on an exception. While
	 * uploadSuccess is false, the previous zipedFile is kept.
	 */
	private void zipImageFolder() {
		startSelectMenu1(0);
		String srcFilePath = PathUtil.ADD_CROP_PATH;
		String zipFilePath = Environment.getExternalStorageDirectory()+"/galreren";
		try {
			if(uploadSuccess)
			{
				zipedFile =Utils.zipFolder(srcFilePath,zipFilePath);
			}
		} catch (Exception e) {
			zipedFile = null;
			e.printStackTrace();
		}
		
	}
	
	

	/**
	 * Spinner labels in list order, so a spinner position indexes the same PlantPeriodItem.
	 */
	private ArrayList<String> cropTimes(ArrayList<PlantPeriodItem> list) {
		ArrayList<String> strs = new ArrayList<String>();
		for (PlantPeriodItem item : list) {
			strs.add(item.getPeriod());
		}
		return strs;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.d("种植记录上传", message.toString());
		stopDialog();
		// Only the period-list handle is handled. errCode 0 clears the image cache and fills the
		// spinner; a parse exception leaves the spinner unchanged.
		if(GETPLANTPERIODLISTHANDLE == taskId){
			PlantPeriodBean bean = new PlantPeriodBean();
			try {
				bean = JsonUtil.jsonToObject(
						message, PlantPeriodBean.class);
				if (bean.getErrCode() == 0) {
					mImageProcess.getmLruCache().evictAll();
					setSpinnerData(bean.getItem());
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// A failed request only closes the loading dialog.
		stopDialog();
	}

	private void setSpinnerData(final ArrayList<PlantPeriodItem> list) {
		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, cropTimes(list));
		mSpinner.setAdapter(spinnerAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// periodId stays null until an item is selected; it goes into the upload and the
				// saved record.
				periodId = list.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Posts the zip as a multipart upload with the session sid, record id, period id and
	 * URL-encoded comment, with a timeout of 120000 ms (two minutes). Success deletes the zip,
	 * fills the bar, clears the slots and closes the screen; failure keeps the zip path and saves
	 * the record offline.
	 */
	private void uploadPlantRecordFile(final String filePath) {
		try { 
			final File file = new File(filePath);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(1000 * 60 * 2);
			RequestParams params = new RequestParams();
			params.put("uploadfile", file);
			params.put("sid", AppApplication.getInstance().getAppSP().getSid());
			params.put("id",id);
			L.e("上传示范田id",id);
			params.put("period_id", periodId);
			L.e("上传示范田periodId",periodId);
			params.put("comment", URLEncoder.encode(mDescriptionEt.getText().toString()));
			client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					L.d("种植记录上传", "成功");
					file.delete();
					startSelectMenu1(100);
					cleanLocalPicInfo();
					textReplace = false;
					T.showShort(AddCropRecordActivity.this, "上传成功");
					finish();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					L.d("种植记录上传", "失败");
					// With uploadSuccess false, zipImageFolder reuses this zip instead of building
					// a new one.
					uploadSuccess = false;
					zipedFile = filePath;
					textReplace = false;
					if (progessDialog != null) {
						progessDialog.dismiss();
						progessDialog = null;
					}
					// saveRecordToDb stores zipedFile, so the zip path has to be set before this
					// call.
					saveRecordToDb();
					T.showShort(AddCropRecordActivity.this,"您目前无网络，数据已保存到待上传列表，请您在有网络时再提交!");
					finish();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Percent minus one, so the bar stays at most 99 until onSuccess sets 100;
					// e.g. 512 of 1024 bytes gives 50 - 1 = 49.
					int count = (int) ((bytesWritten * 1.0 / totalSize) * 100 - 1);
					startSelectMenu1(count);
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			stopDialog();
		}
	}

	/**
	 * Shows the upload progress dialog at the given value. The first call builds the dialog with
	 * its bar and a non-cancelable window and starts the text animation; later calls only update
	 * the bar.
	 */
	private void startSelectMenu1(int count) {
		if (progessDialog == null) {
			progessDialog = new AlertDialog.Builder(this).create();
			progessDialog.show();
			progessDialog.getWindow().setContentView(R.layout.upload_progressbar_layout);
			mProgressBar = (HorizontalProgressBarWithNumber)progessDialog.getWindow().findViewById(R.id.id_progressbar01);
			progessDialog.setCancelable(false);
			uploadTextView = (TextView) progessDialog.getWindow().findViewById(R.id.upload_textview_animation);
			textReplace = true;
			// The animation handler is created here on the UI thread, so its setText runs on that
			// thread.
			textReplaceHandler = new Handler(){
				@Override
				public void handleMessage( Message msg) {
					// Advances one frame per message and wraps from index 5 back to 0.
					strPosition = strPosition + 1;
					if(strPosition>5)
					{
						strPosition = 0;
					}
					uploadTextView.setText(strs[strPosition]);
					super.handleMessage(msg);
				}
				
			};
			new textReplaceTread().start();
		}
		mProgressBar.setProgress(count);
	}

	@Override
	protected void onDestroy() {
		// Stops the animation loop, closes both dialogs and empties the static selection list so
		// that a later instance starts empty.
		textReplace = false;
		if (progessDialog != null) {
			progessDialog.dismiss();
		}
		if(mSelectedImage!=null)
		{
			mSelectedImage.clear();
		}
		stopDialog();
		super.onDestroy();
	}
	
	 /**
	  * Posts a tick to textReplaceHandler every 500 ms while textReplace is true; it exits at the
	  * first check after the flag is cleared.
	  */
	 public class textReplaceTread extends Thread{

		@Override
		public void run() {
			while(textReplace)
			{
				Message msg = new Message();
				msg.what=1000;
				textReplaceHandler.sendMessage(msg);
				try {
					// Interruptions are ignored; only the flag ends the loop.
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		}
		 
	 }
	/**
	 * 非wifi网络的提示
	 */
	private void notWifiNetStatusDialog() {
		// Confirm uploads now; cancel saves the record to the upload queue, which also closes the
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(AddCropRecordActivity.this);
		builder.setTitle("警告");
		builder.setMessage("您处于非WIFI环境，提交会消耗运营商流量，是否继续？如您取消，记录会保存到待上传列表中。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				upLoadPlantRecord();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveRecordToDb();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	
	/**
	 * 保存上传失败的记录到数据库中
	 */
	
	private void saveRecordToDb() {
		// Builds the offline record. Text fields are URL-encoded, while the zip path, image count,
		// period id and record id are stored as they are; the screen closes afterwards.
		DemonstrateDbInfo info = new DemonstrateDbInfo();
		
		info.setUser_account(AppApplication.getInstance().getAppSP().getUserAccount());
		info.setSave_time(URLEncoder.encode(getSaveTime()));
		info.setDemonstrate_address(URLEncoder.encode(address));
		info.setImage_count(imageCount);
		info.setZipfile_path(zipedFile);
		info.setPeriod_id(periodId);
		info.setDemonstrate_id(id);
		info.setDemonstrate_comment(URLEncoder.encode(mDescriptionEt.getText().toString()));
		info.setFarmer_name(URLEncoder.encode(farmerName));
		info.setCrop_name(URLEncoder.encode(productName));
		DemonstrateDBController dbController = new DemonstrateDBController(this);
		dbController.addDemonstrateInfo(info);
		T.showShort(this, "已保存到待上传列表中。");
		finish();
	}

	/**
	 * Save time at minute resolution with Chinese date labels; saveRecordToDb URL-encodes it.
	 */
	private String getSaveTime() {
		Date date =new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return format.format(date);
	}

	public class getPicFromLocalThread extends Thread
	{
		@Override
		public void run() {
			try {
				// Waits half a second before processing each picked image.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			// 1000 equals REQUEST_CODE_LOCAL, which selects the chaining branch of the handler.
			msg.what = 1000;
			boolean isSucess = dealWithImage();
			if(!isSucess)
			{
				msg.obj = null;
			}
			else
			{
				// Success is sent as a boxed Boolean; failure as a null obj.
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	public class getPicUriThread extends Thread
	{
		@Override
		public void run() {
			Message msg = new Message();
			// 1001 equals REQUEST_CODE_CAMERA; camera photos are processed without the delay.
			msg.what = 1001;
			boolean isSucess = dealWithImage();
			if(!isSucess)
			{
				msg.obj = null;
			}
			else
			{
				msg.obj = isSucess;
			}
			mHandler.sendMessage(msg);
		}
	}


	/**
	 * Left empty; picked paths arrive through onActivityResult instead.
	 */
	@Override
	public void setProcessPic() {
	}
	
	
    
}
