/*
 * Shows the detail of one product, identified by the product_id intent extra, and lets each of its
 * four pictures be opened enlarged. onCreate records the screen width, builds the views and sends
 * one detail request. getJsonDataSuccess parses the reply into GetSeedDetailItem, fills the text
 * fields with placeholder text where values are missing, and loads the pictures through
 * mImageFetcher. Tapping a picture calls popupAllScreenImageView, which copies the bitmap already
 * shown instead of fetching it again. A picture is therefore enlarged exactly as it currently
 * appears, placeholder included.
 */
package com.galreren.ui.selelctseed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.galreren.bean.GetSeedDetailBean;
import com.galreren.bean.GetSeedDetailItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

public class SelectSeedDetail extends BaseTaskActivity implements
		NetworkInterfaceCallBack {

	/**
	 * Task id for the single detail request; the callbacks do not check it.
	 */
	private long mGetSelectHandle = 0;

	private ImageView mProThumbNail;
	private ImageView mThumbNail1;
	private ImageView mThumbNail2;
	private ImageView mThumbNail3;
	private TextView mContrastName;
	private TextView mContrastYield;
	private TextView mIncrease;
	private TextView mAddress;
	private TextView mName;
	private TextView mHighYield;
	private TextView mApprovalNumber;
	private TextView mFeature;
	private RelativeLayout mWarning;

	MenuItem shopcart;

	private String mProduct_id;
	private String mGoods_id;
	/**
	 * Screen width in pixels, used for both sides of the enlarged picture.
	 */
	private int screenWidth;

	private LinearLayout containViewLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		// The placeholder is set before the request, so it is in place for every loadImage call
		// made from the reply.
		mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
		setContentView(R.layout.activity_selectseed_detail);

		initView();

		// getStringExtra gives null when the extra is absent, and that null is passed to the
		// request as is.
		mProduct_id = getIntent().getStringExtra("product_id");

		startProGressDialog("正在加载......");
		RequestMessage.getSeedDetail(mGetSelectHandle, this,
				mProduct_id, this);
	}

	RequestQueue queue;

	private void initView() {
		mProThumbNail = (ImageView) findViewById(R.id.selectseed_detail_iv_productthumbnail);
		mThumbNail1 = (ImageView) findViewById(R.id.selectseed_detail_iv_thumbnail1);
		mThumbNail2 = (ImageView) findViewById(R.id.selectseed_detail_iv_thumbnail2);
		mThumbNail3 = (ImageView) findViewById(R.id.selectseed_detail_iv_thumbnail3);
		mContrastName = (TextView) findViewById(R.id.selectseed_detail_tv_contrastname);
		mContrastYield = (TextView) findViewById(R.id.selectseed_detail_tv_contrastyield);
		mIncrease = (TextView) findViewById(R.id.selectseed_detail_tv_increase);
		mAddress = (TextView) findViewById(R.id.selectseed_detail_tv_address);
		mName = (TextView) findViewById(R.id.selectseed_detail_tv_name);
		mHighYield = (TextView) findViewById(R.id.selectseed_detail_tv_highyield);
		mApprovalNumber = (TextView) findViewById(R.id.selectseed_detail_tv_approvalnumber);
		mFeature = (TextView) findViewById(R.id.selectseed_detail_tv_feature);
		
		containViewLL = (LinearLayout) findViewById(R.id.containtView);
		mWarning = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);

		// Each of the four thumbnails opens its own drawable in the popup.
		mProThumbNail.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				popupAllScreenImageView(mProThumbNail);
			}
		});
		mThumbNail1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				popupAllScreenImageView(mThumbNail1);
			}
		});
		mThumbNail2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				popupAllScreenImageView(mThumbNail2);
			}
		});
		mThumbNail3.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				popupAllScreenImageView(mThumbNail3);
			}
		});
		initTitleBar();
	}
	
	private void initTitleBar() {
	    LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
	    TextView titleTV = (TextView) findViewById(R.id.title);
	    titleTV.setText("选种结果");
	    leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	/**
	 * Volley loader that shows ic_launcher until the image arrives and about on error, decoding to
	 * at most 180 by 150 pixels, backed by the queue field and the application image cache.
	 */
	public void loadImager(String Url, ImageView imageView) {
		ImageLoader imageLoader = new ImageLoader(queue,
				AppApplication.getImageCache(this));
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				R.drawable.ic_launcher, R.drawable.about);
		imageLoader.get(Url, listener, 180, 150);

	}

	/**
	 * The tapped view's drawable must be a BitmapDrawable, or the cast below throws
	 * ClassCastException.
	 */
	public void popupAllScreenImageView(final ImageView mview) {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.show_image_layout, null);
		// Full screen and focusable, so it takes key and touch input while open.
		PopupWindow mShowImageWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView iv = (ImageView) popupWindow
				.findViewById(R.id.amplification_iamgeview);
		ProgressBar pb = (ProgressBar) popupWindow
				.findViewById(R.id.load_image_bar);
		// The bitmap is already in memory, so the loading bar is hidden at once.
		pb.setVisibility(View.GONE);
		// The image view's parent must be a LinearLayout for this cast; both sides are set to
		// screenWidth, giving a square, e.g. 1080 by 1080 on a screen 1080 pixels wide.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth;
		iv.setLayoutParams(params);
		Bitmap image = ((BitmapDrawable) mview.getDrawable()).getBitmap();
		iv.setImageBitmap(image);

		// Fully transparent background; PopupWindow needs a background drawable for outside
		// touches and the back key to dismiss it on older platform releases.
		ColorDrawable dw = new ColorDrawable(0x0);
		mShowImageWindow.setBackgroundDrawable(dw);

		mShowImageWindow.update();
		// mview only supplies the window to attach to; the popup is centred on the screen.
		mShowImageWindow.showAtLocation(mview, Gravity.CENTER, 0, 0);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		try {
			GetSeedDetailBean getseed = JsonUtil.jsonToObject(resJson,
					GetSeedDetailBean.class);

			// A null bean or a non-zero error code leaves the screen as inflated, with no warning
			// shown.
			if (getseed != null && getseed.getErrCode() == 0) {
				// optJSONObject returns null when data is absent or not an object, so the
				// getJSONObject call below cannot fail on that account; a missing data object
				// shows the warning layout instead.
				if (resJson.optJSONObject("data") != null) {
					GetSeedDetailItem mItem = (GetSeedDetailItem) JsonUtil
							.jsonToObject(resJson.getJSONObject("data"),
									GetSeedDetailItem.class);
					
					// These fields fall back to the placeholder only on null, so an empty string
					// shows blank; the comparison fields below also treat an empty string as
					// missing.
					if (mItem.getSelf_address() != null) mAddress.setText(mItem.getSelf_address());
					else mAddress.setText("暂无数据");
					
					if (mItem.getSelf_name() != null) mName.setText(mItem.getSelf_name());
					else mName.setText("暂无数据");
					
					if (mItem.getCompare_name() != null && !mItem.getCompare_name().equals("")) mContrastName.setText(mItem.getCompare_name());
					else mContrastName.setText("暂无数据");
					
					if (mItem.getCompare_yield() != null && !mItem.getCompare_yield().equals("")) mContrastYield.setText(mItem.getCompare_yield());
					else mContrastYield.setText("暂无数据");
					
					if (mItem.getCompare_up() != null && !mItem.getCompare_up().equals("")) mIncrease.setText(mItem.getCompare_up());
					else mIncrease.setText("暂无数据");
					
					if (mItem.getApproval_number() != null) mApprovalNumber.setText(mItem.getApproval_number());
					else mApprovalNumber.setText("暂无数据");
					
					if (mItem.getFeature_all() != null) mFeature.setText(mItem.getFeature_all());
					else mFeature.setText("暂无数据");
					
					if (mItem.getPlant_manage() != null) mHighYield.setText(mItem.getPlant_manage());
					else mHighYield.setText("暂无数据");
					
					// The previous mGoods_id stays when the reply has no goods id.
					if (mItem.getGoods_id() != null) mGoods_id = mItem.getGoods_id();
					try {
						// Picture fields are paths appended to a fixed host; the main picture is
						// requested whenever it is non-null, even if empty, the other three only
						// when non-empty.
						if (mItem.getMain_pic() != null) mImageFetcher.loadImage("http://images.mall.example/" +mItem.getMain_pic(),mProThumbNail);
						if (mItem.getPic1() != null && !mItem.getPic1().equals("")) mImageFetcher.loadImage("http://images.mall.example/" + mItem.getPic1(),mThumbNail1);
						if (mItem.getPic2() != null && !mItem.getPic2().equals("")) mImageFetcher.loadImage("http://images.mall.example/" +mItem.getPic2(),mThumbNail2);
						if (mItem.getPic3() != null && !mItem.getPic3().equals("")) mImageFetcher.loadImage("http://images.mall.example/" +mItem.getPic3(),mThumbNail3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mWarning.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Only the dialog is closed; fields keep their layout text and no warning is shown.
		stopProgressDialog();
	}
}
