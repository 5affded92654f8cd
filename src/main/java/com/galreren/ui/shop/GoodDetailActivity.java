/*
 * Shows one product's detail and lets the user add it to the cart or buy it at once. The product
 * id and an isFromSetSell flag come from the launching intent, and the stored province, city and
 * district go with the detail request. The detail reply fills the views, stores the item in
 * goodsItemBean, and sets the quantity bounds least_number and inventory. Buying opens a popup
 * that keeps the quantity within those bounds; confirming stores the item alone in ShopCheckDB and
 * opens OrderConfirmActivity. Both request replies arrive in getJsonDataSuccess, which tells them
 * apart by task id.
 */
package com.galreren.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galreren.bean.GoodsDetailBean;
import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 描述：商品详情页面
 */
public class GoodDetailActivity extends BaseTaskActivity implements NetworkInterfaceCallBack,View.OnClickListener
{

    private ImageView mProductIV;//商品图片 
    private TextView mProductNameTV;//商品名称
    private TextView mPriceTV;//商品价格
    private TextView mMarketPriceTV;//商品划线市场价格
    private TextView productFeature;//商品详情   
    private TextView productSpec;//商品规格   
    private TextView personNum;//已售数量 
    private TextView saleArea;//销售区域 
    private TextView saleAreaText;//销售区域内容 
    private Button mAddCartBt,mBuyNowBt;//加入购物车/立即购买
    
    private String province,city,district;

    private RelativeLayout mAllLayout;
    private LinearLayout mNameLayout,bottomLayout ;//包含 商品图片名称相关布局；底部购买相关布局
 
    PopupWindow mBuyNowWindow;

    private PopupWindow translucentWindow;
    private RelativeLayout mProductPriceLayout;
    private LinearLayout mIntroductionLayout;

    private ScrollView scrollView;

    private WebView mWebView;
    
    //弹出购买框
    private EditText mBuyNumEt;
    private ImageView mProductPic;
    private Button mFixBt;//选择好之后的完成按钮
	private TextView mAddBt, mDeleteBt;
	/**
	 * Price string shown in the buy popup; set from the detail reply.
	 */
	private String mBuyPrice;//购买窗口价格
	/**
	 * Lowest allowed purchase quantity from the detail reply; the popup starts at this value and
	 * the minus button stops at it.
	 */
	private int least_number;//减少时的最小值
	/**
	 * Stock count from the detail reply; the plus button and the confirm check stop at it.
	 */
	private int inventory;//库存
	
    private ImageFetcher mImageFetcher;

    /**
     * Task ids that getJsonDataSuccess compares to route each reply to its handler.
     */
    private long mGetDetailHanldle = 1001;//获取商品详情的handle
    private long mAddSeedHanldle = 1002;//加入购物车的handle

    String mGoods_id;
    
    /**
     * Stays null until a detail reply with errCode 0 arrives; the buy button, the scroll listener
     * and the confirm step check it first.
     */
    private GoodsItemBean goodsItemBean =null;

    /**
     * When true, initTitleBar hides the bottom buy bar and the cart icon.
     */
    private boolean isFromSetSell = false;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_detail);
        initViews();
    }

    protected void initViews()
    {
        mImageFetcher = new ImageFetcher(this, 300);
        mImageFetcher.setLoadingImage(R.drawable.default_product_img);
        Intent intent = getIntent();
    	Bundle data =  intent.getExtras();
        // The launching intent must carry extras; "goodsid" names the product to load and to add
        // to the cart.
        mGoods_id = data.getString("goodsid");
        isFromSetSell = data.getBoolean("isFromSetSell");
        bottomLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_bottom);
        
        //获取定位的地址信息
         province = AppApplication.getInstance().getAppSP().getProvince();
         // The location comes from saved app preferences, not from the intent, and is sent with
         // the detail request.
         city = AppApplication.getInstance().getAppSP().getCity();
         district = AppApplication.getInstance().getAppSP().getDistrict();

        startProGressDialog("正在加载中......");
        RequestMessage.getProductRecord2(mGetDetailHanldle, getApplicationContext(), province, city, district, mGoods_id,this);
        // initTitleBar reads isFromSetSell, so the flag must be read from the extras above first.
        initTitleBar();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Each touch on the scroll view reloads the product image once the detail has arrived and
        // sets it to FIT_CENTER. Returning false lets the scroll view keep handling the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (goodsItemBean != null){
                    mImageFetcher.loadImage("http://mall.shop.example/" + goodsItemBean.getProduct_image(), mProductIV);
                    mProductIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                return false;
            }
        });
        
        
        mWebView = (WebView) findViewById(R.id.shop_detail_webview);
        // Consuming every long click keeps the WebView's own long-press handling from running.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
        	
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
        // Returning true for every URL stops link taps from navigating, so the WebView only ever
        // shows the description HTML.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setTextSize(WebSettings.TextSize.LARGER);
        // Single-column layout with overview mode fits the description to the screen width instead
        // of a wide viewport.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);


        mProductIV = (ImageView) findViewById(R.id.shop_detail_iv_productpic);
        mProductNameTV = (TextView) findViewById(R.id.shop_detail_tv_productname);
        mPriceTV = (TextView) findViewById(R.id.product_price);
        mMarketPriceTV = (TextView) findViewById(R.id.product_marketprice);
        productFeature = (TextView) findViewById(R.id.product_feature);
        productSpec = (TextView) findViewById(R.id.product_spec);
        personNum = (TextView) findViewById(R.id.person_num);
        saleArea = (TextView) findViewById(R.id.sale_area);
        saleAreaText = (TextView) findViewById(R.id.sale_area_text);
        
        mAddCartBt = (Button) findViewById(R.id.shop_detail_btn_addcart);
        mBuyNowBt = (Button) findViewById(R.id.shop_detail_btn_buynow);
        mAllLayout = (RelativeLayout) findViewById(R.id.shop_detail_rl_alllayout);
        mAddCartBt.setOnClickListener(this);
        mBuyNowBt.setOnClickListener(this);

        mNameLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_nameLayout);
        mProductPriceLayout = (RelativeLayout) findViewById(R.id.product_price_layout);
        mIntroductionLayout = (LinearLayout) findViewById(R.id.viewgroup_ll_introduction);

        // The image height is 24% of screenHeight and the introduction bar is 6%. With
        // screenHeight 1920, these give 460 and 115 pixels once the int cast drops the fraction.
        mProductIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(Float.valueOf(screenHeight).floatValue() * 0.24)));
        mIntroductionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Float.valueOf(screenHeight).floatValue() * 0.06)));
    }

    public void initTitleBar()
    {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        ImageView leftImg  = (ImageView) findViewById(R.id.left_img);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		TextView titleTv = (TextView) findViewById(R.id.title);
		
		titleTv.setText("商品详情");
        rightImg.setBackgroundResource(R.drawable.shop_cart);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        //从设置卖家页面进入时，隐藏底部加入购物车按钮以及右上方的购物车按钮
        if (isFromSetSell){
        	bottomLayout.setVisibility(View.GONE);
        	rightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson)
    {
        stopProgressDialog();
        L.i(TAG, "【返回数据】" + resJson.toString());
        // The detail reply is decoded twice: once for errCode, then for its "data" object.
        // goodsItemBean must be set before installViewDataSource, because that method reads the
        // description from the field. Any exception, including a non-numeric count, shows the
        // load-failed toast.
        if (mGetDetailHanldle == taskId)
        {
            try
            {
            	GoodsDetailBean list = JsonUtil.jsonToObject(resJson,GoodsDetailBean.class);
    				if(list!=null && list.getErrCode()==0)
    				{
    					goodsItemBean = JsonUtil.jsonToObject(resJson.getJSONObject("data"), GoodsItemBean.class);
    					installViewDataSource(goodsItemBean);
   	            	}
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                T.showShort(this, "加载失败");
            }
        }
        else if (mAddSeedHanldle == taskId)
        {
            try
            {
                // Add-to-cart reply: errCode 0 shows a success toast; any other code shows the
                // reply's errMsg text.
                int errorCode = resJson.getInt("errCode");
                if (errorCode == 0)
                {
                    T.showShort(this, "添加成功");
                }
                else
                {
                	T.showShort(this, resJson.getString("errMsg"));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String resJson)
    {
        T.showShort(this, "加载失败");
        stopProgressDialog();
    }

    /**
     * Fills the page from the detail item and sets mBuyPrice, least_number and inventory, which
     * the buy popup and quantity buttons read later.
     */
    private void installViewDataSource(GoodsItemBean item)
    {
        mImageFetcher.loadImage("http://mall.shop.example/" + item.getProduct_image(), mProductIV);
        mProductNameTV.setText(item.getGoods_keywords());
        mPriceTV.setText("￥" + item.getPrice());
        mMarketPriceTV.setText("￥" + item.getMarket_price());
        productFeature.setText(item.getGoods_brief());
        productSpec.setText("规格："+item.getSpec());
        personNum.setText("已售" + (item.getSales_number() == null ? "0" : item.getSales_number()));
        mMarketPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mBuyPrice = item.getPrice();
        // Integer.valueOf throws on a non-numeric value, and the exception reaches the catch in
        // getJsonDataSuccess.
        least_number = Integer.valueOf(item.getLeast_number());
        // The region text loses its last four characters when longer than four, then each <br>
        // becomes a newline. For example, "A<br>B<br>" becomes "A<br>B" and then "A", a newline,
        // "B".
        String goodsSaleRegion = item.getGoods_sale_region();
        
        saleAreaText.setText(
        		goodsSaleRegion.substring(0, goodsSaleRegion.length()>4 ? goodsSaleRegion.length()-4 :goodsSaleRegion.length()).replaceAll("<br>", "\n"));
        inventory = Integer.valueOf(item.getProduct_number());
        // When stock is below the minimum quantity, no valid purchase exists, so both buttons turn
        // grey and are disabled. Stock 3 with minimum 5 disables them; stock 5 with minimum 5 does
        // not.
        if(inventory < least_number){
        	mAddCartBt.setBackgroundColor(Color.rgb(192, 192, 192));
        	mAddCartBt.setText("加入购物车");
            mAddCartBt.setEnabled(false);
            
        	mBuyNowBt.setBackgroundColor(Color.rgb(192, 192, 192));
        	mBuyNowBt.setText("立即购买");
            mBuyNowBt.setEnabled(false);
        }
       
        // Prefixes every src=" in the HTML with the image host minus its trailing slash, so
        // src="/img/a.png" gets exactly one slash between host and path.
        String desc = goodsItemBean.getDesc().replaceAll(
        		"src=\"", "src=\"" + "http://mall.shop.example/".substring(0, "http://mall.shop.example/".length()-1));
        L.i("DESC = " + desc);
        // With a null base URL, relative image paths would not point at the image host, hence the
        // rewrite above.
        mWebView.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
    }

	@Override
	public void onClick(View v)
	{
		// One switch handles the title bar, the page buttons and the popup buttons; the popup ids
		// only reach here after initBuyNowPopupWindows has bound them.
		switch (v.getId())
		{
		case R.id.left_layout:
			stopProgressDialog();
			finish();
			break;
		case R.id.right_layout:
			String mMemberID = AppApplication.getApp(null).getAppSP()
					.getSid();
			// A missing or empty sid counts as not logged in, here and in the other login checks
			// below.
			if (mMemberID == null || "".equals(mMemberID)) {// 用户未登录
				
				overlay(LoginInActivity.class);
			} else {
				overlay(ShoppingcartActivity.class);
			}

			break;
		case R.id.next_step://点击下一布局按钮
			// Checks run in order: a blank field becomes 1, zero is refused, a value below the
			// minimum is reset to the minimum, and a value above stock is refused. Only when all
			// pass does the login check run. The popup is dismissed on both the login and checkout
			// paths but stays open after a refused quantity so it can be corrected.
			if(mBuyNumEt.getText().toString().trim().equals("")){
				mBuyNumEt.setText("1");
			}
			if(Integer.valueOf(mBuyNumEt.getText().toString().trim())==0){
				T.showLong(context, "商品数量不能为0！");
			}else{
				if(Integer.valueOf(mBuyNumEt.getText().toString().trim())<least_number){
					mBuyNumEt.setText(String.valueOf(least_number));
					Toast.makeText(this, "数量不能低于最低起售量", Toast.LENGTH_SHORT).show();
				}else if(Integer.valueOf(mBuyNumEt.getText().toString().trim())>inventory){
					Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
				}else{
					
					String buyMemberID = AppApplication.getApp(this).getAppSP()
							.getSid();
					if (buyMemberID == null || buyMemberID.equals("")) {// 用户未登录
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("isFromMainActivity", false);
						intent.setClass(getApplicationContext(), LoginInActivity.class);
						startActivity(intent);
            			
					} else {// 用户已登录 

						if(goodsItemBean!=null){
							//清除数据库
							ShopCheckDB shopCheckDB = new ShopCheckDB(this);
							// Clearing first leaves this item as the only entry the checkout
							// screen reads.
							shopCheckDB.delShopCheckList();
							//先把需要购买的商品加入到数据库中
							int num = Integer.valueOf(mBuyNumEt.getText().toString());
							Double price = Double.valueOf(goodsItemBean.getPrice());
							// The total is quantity times unit price, formatted to two decimals: 3
							// at 12.5 gives "37.50".
							Double currentTotal = num*price;
							goodsItemBean.setNum(String.valueOf(num));
							goodsItemBean.setTotalPrice(String.format("%.2f", currentTotal));
							ArrayList<GoodsItemBean> goodsItemBeans = new ArrayList<GoodsItemBean>();
							goodsItemBeans.add(goodsItemBean);
							new ShopCheckDB(this).addShopCheckList(goodsItemBeans);
							//跳转到结算的页面
							overlay(OrderConfirmActivity.class);
						}
					}

					mBuyNowWindow.dismiss();
				}
			}
			
			
			
			break;
		case R.id.shop_detail_btn_addcart://点击添加购物车按钮
			String cartMemberID = AppApplication.getApp(this).getAppSP()
					.getSid();
			if (cartMemberID == null || cartMemberID.equals("")) {// 用户未登录
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("isFromMainActivity", false);
				intent.setClass(getApplicationContext(), LoginInActivity.class);
				startActivity(intent);
			}  else {// 用户已登录
				// Cart additions always use the minimum quantity, not a number the user picks.
				int iNum = least_number;
				startProGressDialog("正在加入购物车……");
				RequestMessage.addShop(mAddSeedHanldle, getApplicationContext(), cartMemberID, mGoods_id, iNum,this);
			}
			break;
		case R.id.shop_detail_btn_buynow://点击立即购买按钮  
			// The popup needs goodsItemBean for its name and spec, so it only opens after a
			// successful detail reply.
			if(goodsItemBean!=null){
			initBuyNowPopupWindows();
			}else{
				T.showLong(context, "获取商品信息失败，请返回重新请求商品数据！");
			}
			break;
		case R.id.delete://点击减按钮
			// A blank or zero value resets to the minimum. Otherwise the value drops only while
			// above the minimum: with a minimum of 2, 3 goes to 2, and at 2 the minimum toast
			// appears.
			if(!mBuyNumEt.getText().toString().trim().equals("") && Integer.valueOf(mBuyNumEt.getText().toString().trim())!=0){
				int currentNum = Integer.valueOf(mBuyNumEt.getText().toString().trim());
				if(currentNum>least_number){
					currentNum--;
					mBuyNumEt.setText(String.valueOf(currentNum));
				}else{
					
					Toast.makeText(this, "此商品的最低购买量为"+least_number, Toast.LENGTH_SHORT).show();
				}
			}else{
				mBuyNumEt.setText(String.valueOf(least_number));
			}
			break;
		case R.id.add://点击加按钮
			// A blank or zero value resets to the minimum. Otherwise the value rises only while
			// below stock: with stock 5, 4 goes to 5, and 5 stays unchanged.
			if(!mBuyNumEt.getText().toString().trim().equals("") && Integer.valueOf(mBuyNumEt.getText().toString().trim())!=0){
				int currentNum = Integer.valueOf(mBuyNumEt.getText().toString().trim());
				if(currentNum>0 && currentNum<inventory){
					currentNum++;
					mBuyNumEt.setText(String.valueOf(currentNum));
				}
			}else{
				mBuyNumEt.setText(String.valueOf(least_number));
			}
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Builds a new focusable popup at full screen width on each call and rebinds the quantity
	 * views to it. INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard open for the quantity
	 * field. The field starts at least_number, and the popup's three buttons route to this
	 * activity's onClick.
	 */
	@SuppressLint("InlinedApi")
	private void initBuyNowPopupWindows()
	{
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View popupWindow = mLayoutInflater.inflate(R.layout.dialog_shop_detail_changenumber, null);


		/**
		 * 设置窗口大小
		 */
        mBuyNowWindow = new PopupWindow(popupWindow,getWindowManager().getDefaultDisplay().getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT, true); 
        //解决键盘与popupWindow冲突问题
        mBuyNowWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mBuyNowWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mBuyNowWindow.setBackgroundDrawable(dw);
        mBuyNowWindow.setAnimationStyle(R.style.GoodsBuyAnima2);
        mBuyNowWindow.showAtLocation(mAllLayout, Gravity.TOP, 0, 0);

        mAddBt = (TextView) popupWindow.findViewById(R.id.add);
		mBuyNumEt = (EditText) popupWindow.findViewById(R.id.num);
		TextView textPrice = (TextView) popupWindow.findViewById(R.id.product_price);
		TextView textName = (TextView) popupWindow.findViewById(R.id.product_name);
		TextView textStock = (TextView) popupWindow.findViewById(R.id.product_spec);

		textPrice.setText("￥" + mBuyPrice);
		textName.setText("" + goodsItemBean.getProduct_name());
		textStock.setText("规格: " + goodsItemBean.getSpec());
		mBuyNumEt.setText(String.valueOf(least_number));
		mDeleteBt = (TextView) popupWindow.findViewById(R.id.delete);
		mFixBt = (Button) popupWindow.findViewById(R.id.next_step);
		mProductPic = (ImageView) popupWindow.findViewById(R.id.product_img);
		// Reuses the page image already loaded as the popup thumbnail.
		mProductPic.setImageDrawable(mProductIV.getDrawable());
		mAddBt.setOnClickListener(this);
		mDeleteBt.setOnClickListener(this);
		mFixBt.setOnClickListener(this);
		
		if(goodsItemBean!=null){
	        mImageFetcher.loadImage("http://mall.shop.example/" + goodsItemBean.getProduct_image(), mProductIV);
	        mProductIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
        

	}

	private void showTranslucentBg() 
	{
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View popupWindow = mLayoutInflater.inflate(R.layout.window_translucent_layout, null);


		/**
		 * 设置窗口大小
		 */
		translucentWindow = new PopupWindow(popupWindow,getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight());

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1300);
		popupWindow.startAnimation(alphaAnimation);

		translucentWindow.showAtLocation(mAllLayout, Gravity.TOP , 0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// Stops the loading dialog before the default back handling closes the screen.
		stopProgressDialog();
		super.onBackPressed();
	}

}
