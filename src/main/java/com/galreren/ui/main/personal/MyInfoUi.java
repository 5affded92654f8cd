/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, account, ID card
 * number and region, plus links to address management, password change and sign-out. On creation
 * it fetches the profile with the stored session id. getJsonDataSuccess routes each reply by its
 * task handle, and each successful edit triggers another profile fetch so initData redraws the
 * screen and writes the region into the shared app preferences. An avatar change runs through a
 * chain of activity results: gallery or camera, then a 1:1 crop, then setPicToView saves
 * portrait.jpg in the avatar directory and uploads it. The region and password screens report back
 * through onActivityResult using the request-code constants.
 */
package com.galreren.ui.main.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.AddressItemBean;
import com.galreren.bean.CommonBean;
import com.galreren.bean.UserInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.info.PwdUi;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.shop.AddressManagerActivity;
import com.galreren.util.BitmapUtil;
import com.galreren.util.IdcardUtils;
import com.galreren.util.ImageCache;
import com.galreren.util.ImageUtil;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.PathUtil;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.galreren.util.Utils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoUi extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack {
    private RelativeLayout avatarLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout modifyPwdLayout;
    private RelativeLayout idCardLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout addressManageLayout;
    private RelativeLayout exitLayout;

    private ImageView avatar;// 头像
    private TextView nickName;//昵称
    private TextView name;//姓名
    private TextView account;//账号
    private TextView idCard;//身份证
    private TextView area;//区域
    private TextView address;//地址管理

    private static String TAG = "MyInfoUi";
    private ImageCache imageCache;

    private File avatarFile;

    private String path;
    /**
     * Task handle for the avatar upload; it differs from the 0 to 4 profile handles, so
     * getJsonDataSuccess can tell the upload reply apart from the others.
     */
    private final long mAddUserAvatarHandler = 1001;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must be distinct.
     */
    private final int SELECT_FROM_PHOTO = 1;
    private final int SELECT_FROM_CAMERA = 2;
    private final int SELECT_FROM_CUTTING = 3;
    private final int START_MODI_NICK = 4;//昵称修改
    private final int START_MODI_AREA = 5;//地区修改
    private final int CHANGE_PWD = 6;//修改密码

    /**
     * Task handles passed to RequestMessage and echoed back as taskId; getJsonDataSuccess compares
     * against them one after another, so the values 0 to 4 and the upload handle 1001 must stay
     * unique.
     */
    private long mGetUserInfoHandle = 0;//个人信息获取
    private long mModiNickHandle = 1;//修改昵称
    private long mModiAreaHandle = 2;//修改地区
    private long mIdCardHandle = 3;//添加身份证
    private long mCnameHandle=4;//添加账户名
    private String mNickName;
    private String mCurrentNickName;
    private String mUserName;//账户名
    private String mIdCard;
    /**
     * Set by initData when the server returns no nickname; the nickname dialog then starts empty
     * instead of showing the placeholder text held in mCurrentNickName.
     */
    private boolean mNickIsNull=false;//昵称是否为空
    /**
     * Set by initData when the server returns no real name, so the name dialog is not pre-filled
     * with the placeholder held in mUserName.
     */
    private boolean mUserCnameIsNull=false;//姓名是否为空
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myinfo);
        // The directory must exist before the camera intent or setPicToView write xiaoma.jpg and
        // portrait.jpg into it.
        avatarFile = new File(PathUtil.AVATAR_PATH);
        if (!avatarFile.exists()) {
            avatarFile.mkdirs();
        }
        // mImageFetcher comes from BaseTaskActivity; the default avatar drawable shows while
        // setAvatar loads a remote portrait.
        mImageFetcher.setLoadingImage(R.drawable.avatar);
        imageCache = AppApplication.getInstance().getImageCache();
        initView();
        
                // stopProgressDialog in either network callback closes this dialog, whichever
                // reply arrives.
                startProGressDialog("加载中……");
                RequestMessage.getUserInfo(mGetUserInfoHandle, this, AppApplication.getInstance().getAppSP().getSid(), MyInfoUi.this);     
    }

    private void initView() {
        initTitleBar();
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.modify_pwd_layout);
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        idCardLayout = (RelativeLayout) findViewById(R.id.id_card_layout);
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
        addressManageLayout = (RelativeLayout) findViewById(R.id.address_manage_layout);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        addressManageLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        avatar = (ImageView) findViewById(R.id.avatar);
        nickName = (TextView) findViewById(R.id.nick_name);
        name = (TextView) findViewById(R.id.name);
        account = (TextView) findViewById(R.id.account);
        idCard = (TextView) findViewById(R.id.id_card);
        area = (TextView) findViewById(R.id.area);
        address=(TextView) findViewById(R.id.address);       
        // Runs last because setAvatar writes into the avatar ImageView bound just above.
        setAvatar();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
        leftLayout.setOnClickListener(this);
    }
    /**
     * 显示个人信息并保存区域
     * @param userInfoBean
     */
    private void initData(UserInfoBean userInfoBean) {
        String province = userInfoBean.getProvince();
        String city = userInfoBean.getCity();
        String country = userInfoBean.getDistrict();
        String town = userInfoBean.getTown();
        String village = userInfoBean.getVillage();
        mCurrentNickName = userInfoBean.getNickname();
        mIdCard = userInfoBean.getIdcard();
        mUserName=userInfoBean.getUser_cname();
        try {
            // With no province the region counts as unset: the placeholder replaces it and the
            // other parts become empty strings. Because those are non-null, the else branch below
            // runs and stores the bean's own values and codes.
            if (StringUtils.isEmpty(province)) {
                province = "点击设置区域";
                city = "";
                country = "";
                town = "";
                village = "";
            }
            // The placeholder is kept only in mCurrentNickName and never written to the nickName
            // view; mNickIsNull stops the dialog from pre-filling it.
            if (StringUtils.isEmpty(mCurrentNickName)) {
                mCurrentNickName = "点击设置昵称";
                mNickIsNull=true;
            } else {
                nickName.setText(mCurrentNickName);
            }
            // The name view is written only with a real name, so it keeps its layout text when the
            // server has none. The name row's click handler uses that view text to decide whether
            // editing is allowed.
            if (StringUtils.isEmpty(mUserName)) {
                mUserName = "点击设置姓名";
                mUserCnameIsNull=true;
            } else {
                name.setText(mUserName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        account.setText(AppApplication.getInstance().getAppSP().getUserAccount());
        // Null and empty both show the add prompt.
        if (mIdCard == null || mIdCard.equals("")) {
            idCard.setText("点击添加");
        } else {
            idCard.setText(mIdCard);
        }
        //详细地址
        if (town == null || village == null) {
            AppApplication.getInstance().getAppSP().setUserProvince(userInfoBean.getProvince());
            AppApplication.getInstance().getAppSP().setUserCity(userInfoBean.getCity());
            AppApplication.getInstance().getAppSP().setUserDistrict(userInfoBean.getDistrict());
            area.setText(province + city + country);
        } else {
            area.setText(province + city + country + town + village);
            AppApplication.getInstance().getAppSP().setUserProvince(userInfoBean.getProvince());
            AppApplication.getInstance().getAppSP().setUserCity(userInfoBean.getCity());
            AppApplication.getInstance().getAppSP().setUserDistrict(userInfoBean.getDistrict());
            AppApplication.getInstance().getAppSP().setUserTown(userInfoBean.getTown());
            AppApplication.getInstance().getAppSP().setUserVillage(userInfoBean.getVillage());
            AppApplication.getInstance().getAppSP().setUserDistrictCode(userInfoBean.getDistrictcode());
            AppApplication.getInstance().getAppSP().setUserCityCode(userInfoBean.getCitycode());
            AppApplication.getInstance().getAppSP().setUserProvinceCode(userInfoBean.getProvincecode());
        }
        // The address row always shows a fixed prompt; addresses themselves are managed in
        // AddressManagerActivity.
        address.setText("点击修改");
    }

    /**
     * Loads str through Volley into imageView, at most 150 by 150 pixels, showing the default
     * avatar drawable both while loading and on failure. Each call creates a new request queue.
     */
    private void loadImager(String str,ImageView imageView){
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        ImageLoader imageLoader = new ImageLoader(requestQueue, AppApplication.getImageCache(context));
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.avatar, R.drawable.avatar);
        int maxheight = 150;
        int maxwidth = 150;
        imageLoader.get(str, listener, maxwidth, maxheight);
    }

    public void setAvatar() {
        // Order of preference: the remote portrait URI, then the locally saved portrait file, then
        // the bundled default drawable.
        if (!StringUtils.isEmpty(AppApplication.getInstance().getMyPortraitUri())) {
            mImageFetcher.loadImage(AppApplication.getInstance().getMyPortraitUri(), avatar, 90, false);
        } else if (!StringUtils.isEmpty(AppApplication.getInstance().getLocalMyPortraitPath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppApplication.getInstance().getLocalMyPortraitPath());
            // The decoded file is passed through BitmapUtil.getRoundedCornerBitmap with 2 before
            // display.
            avatar.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));
        } else {
            int userType = Integer.valueOf(AppApplication.getApp(context).getAppSP().getUserType());
            if (userType == 0) {
                avatar.setImageResource(R.drawable.avatar);
            } else {
                avatar.setImageResource(R.drawable.avatar);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The clicked row's id picks the action. Editable fields open an AlertDialog with an
        // EditText and send a RequestMessage on confirm; navigation rows start other activities.
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.avatar_layout:
                showPickDialog();
                break;
            case R.id.nick_name_layout://昵称
                final EditText nickNameEditText = new EditText(this);
                // The filter caps typing at 8 characters, the same limit the confirm handler
                // checks.
                InputFilter[] filters={new InputFilter.LengthFilter(8)};
                nickNameEditText.setFilters(filters);
                if (!mNickIsNull) {
                    nickNameEditText.setText(mCurrentNickName);
                }
                new AlertDialog.Builder(this).setTitle("请输入昵称").setIcon(android.R.drawable.ic_dialog_info).setView(nickNameEditText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before validation, so input of only spaces counts as empty and
                        // no request is sent.
                        mNickName = nickNameEditText.getText().toString().trim();
                        if (StringUtils.isEmpty(mNickName)) {
                            T.showLong(getApplicationContext(), "昵称不能为空");
                        } else if(mNickName.length()>8){
                            T.showLong(getApplicationContext(), "昵称不能超过8个字符");
                        }else {
                            // The reply arrives in getJsonDataSuccess under mModiNickHandle and
                            // refreshes the profile on success.
                            RequestMessage.setUserNickName(mModiNickHandle,MyInfoUi.this,AppApplication.getInstance().getAppSP().getSid(),mNickName,MyInfoUi.this);
                        }
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.name_layout://姓名
                // The name can be set only while the view is blank; once it shows any text the row
                // only shows a toast.
                if(!StringUtils.isEmpty(name.getText().toString().trim())){
                    T.showShort(this,"姓名不能修改！");
                }else {
                    final EditText CnameEditText = new EditText(this);
                    if (!mUserCnameIsNull) {
                        CnameEditText.setText(mUserName);
                    }
                    new AlertDialog.Builder(this).setTitle("请输入姓名").setIcon(android.R.drawable.ic_dialog_info).setView(CnameEditText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mCname = CnameEditText.getText().toString().trim();
                            if (StringUtils.isEmpty(mCname)) {
                                T.showLong(getApplicationContext(), "姓名不能为空");
                            } else {
                                // The reply is handled under mCnameHandle, which refetches the
                                // profile on success.
                                RequestMessage.setUserCname(mCnameHandle,MyInfoUi.this,mCname,MyInfoUi.this);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
                break;
            case R.id.account_layout://账号
                T.showLong(getApplicationContext(), "账号不能修改!");
                break;
            case R.id.id_card_layout://身份证
                final EditText idCard = new EditText(this);
                // Pre-filled with the current number, which is null until the first profile reply
                // arrives.
                idCard.setText(mIdCard);
                new AlertDialog.Builder(this).setTitle("请输入身份证号").setIcon(android.R.drawable.ic_dialog_info).setView(idCard).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mIdcard= idCard.getText().toString().trim();
                        if (StringUtils.isEmpty(mIdcard)) {
                            T.showLong(getApplicationContext(), "身份证号不能为空");
                        }else if(!IdcardUtils.validateCard(mIdcard)){
                            T.showLong(getApplicationContext(), "请输入正确的身份证号");
                        } else {
                            RequestMessage.setIdCart(mIdCardHandle, MyInfoUi.this, mIdcard, MyInfoUi.this);
                        }
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.area_layout://区域   
                Intent intent=new Intent(getApplicationContext(),SelectAreaUi.class);
                // SelectAreaUi returns the chosen names as extras, read in onActivityResult under
                // START_MODI_AREA.
                startActivityForResult(intent, START_MODI_AREA);          
                break;
            case R.id.address_manage_layout://地址管理     
                Intent intentw = new Intent(getApplicationContext(), AddressManagerActivity.class);
                // AddressManagerActivity receives the extra type with the value mine.
                intentw.putExtra("type","mine");
                startActivity(intentw);
                break;
            case R.id.modify_pwd_layout://修改密码
                Intent pwdIntent = new Intent(getApplicationContext(), PwdUi.class);
                // A RESULT_OK reply from the password screen closes this activity too.
                startActivityForResult(pwdIntent, CHANGE_PWD);              
                break;
            case R.id.exit_layout://安全退出
                startSelectMenu();
                break;
        }
    }
   
    /**
     * 显示选择的对话框
     */
    private void showPickDialog() {
        // The negative button opens the gallery and the positive button the camera; both lead to
        // startPhotoZoom through onActivityResult.
        new AlertDialog.Builder(this).setTitle("请设置头像").setIcon(android.R.drawable.ic_dialog_info).setMessage("您可以通过以下方式设置头像").setNegativeButton("相册", new DialogInterface.OnClickListener() {
            // 从相册中选取图片
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_FROM_PHOTO);
            }
        }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            // 从摄像头获取图片
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // When ImageUtil reports the camera unusable, Utils.camerFallDialog is shown and
                // nothing is started.
                if (ImageUtil.isCameraCanUse()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to xiaoma.jpg in the avatar directory.
                    // onActivityResult rebuilds the same path to crop it, so the two file names
                    // must match.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarFile.getAbsoluteFile(), "xiaoma.jpg")));
                    startActivityForResult(intent, SELECT_FROM_CAMERA);
                } else {
                    Utils.camerFallDialog(context);
                }
            }
        }).show();
    }

    /**
     * Starts the system crop activity on uri with a fixed 1:1 aspect and 150 by 150 output.
     * return-data asks for the bitmap in the reply extras rather than a file; the reply comes back
     * as SELECT_FROM_CUTTING.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_FROM_CUTTING);
    }

    private void setPicToView(Intent picdata) {
        // The cropped bitmap is read from the data extra; with no extras or no bitmap, nothing is
        // saved or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                T.showLong(this, "正在保存裁剪之后的图片数据");
                // Each crop overwrites portrait.jpg; after a successful upload this same path is
                // recorded as the local portrait.
                String path = avatarFile.getAbsolutePath() + "/portrait.jpg";
                FileOutputStream fos = null;
                File localImage = new File(path);
                try {
                    fos = new FileOutputStream(localImage);
                    // JPEG output matches the .jpg file name and the type declared on upload.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened the upload is skipped; the finally block still
                    // runs before the return.
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent only after finally has closed the stream, so the file is complete; the
                // reply is matched by mAddUserAvatarHandler.
                RequestMessage.doAddUserAvatar(mAddUserAvatarHandler, context, "jpg", path, path, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {// 判断哪个类型的请求
            case SELECT_FROM_PHOTO:
                // A cancelled pick returns no data, so the null checks take the place of a
                // result-code check here.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            case SELECT_FROM_CAMERA:
                // The camera delivers its image through the file rather than data, so only
                // RESULT_OK is checked.
                if (resultCode == RESULT_OK) {
                    File temp = new File(avatarFile.getAbsoluteFile() + "/xiaoma.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case SELECT_FROM_CUTTING:
                // A cancelled crop can return null data, in which case nothing is saved.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case START_MODI_NICK://昵称修改
            case CHANGE_PWD://密码修改
                // Both cases close this screen when the launched activity reports RESULT_OK.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case START_MODI_AREA:
                //获取返回数据
                if (data != null) {
                    // The extra keys are pro, city, country, town and village; country carries the
                    // district.
                    String province = data.getStringExtra("pro");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("country");
                    String town = data.getStringExtra("town");
                    String village = data.getStringExtra("village");
                    AddressItemBean addressItemBean=new AddressItemBean();
                    addressItemBean.setProvince(province);
                    addressItemBean.setCity(city);
                    addressItemBean.setDistrict(district);
                    addressItemBean.setTown(town);
                    addressItemBean.setVillage(village);
                    // This dialog is closed in whichever callback answers setUserRegion.
                    startProGressDialog("正在修改区域");
                    RequestMessage.setUserRegion(mModiAreaHandle,this, AppApplication.getInstance().getAppSP().getSid(),addressItemBean,this);
                }
                break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.i(TAG, message.toString());
        // Every reply closes the progress dialog first, whatever its task.
        stopProgressDialog();
        if (taskId == mGetUserInfoHandle) {
            try {
                CommonBean commonJsonBean = JsonUtil.jsonToObject(message, CommonBean.class);
                if (commonJsonBean != null) {
                    // Only errCode 0 refreshes the screen; any other code or any exception leaves
                    // the old values on show.
                    if (commonJsonBean.getErrCode() == 0) {
                        UserInfoBean userInfoBean = JsonUtil.jsonToObject(message.getJSONObject("userinfo"), UserInfoBean.class);
                        //用户名
                        AppApplication.getInstance().getAppSP().setUserName(userInfoBean.getUser_cname());
                        //昵称
                        if(!"".equals(userInfoBean.getNickname())) {
                            AppApplication.getInstance().getAppSP().setNick(userInfoBean.getNickname());
                        }
                       AppApplication.getInstance().getAppSP().setNickName(userInfoBean.getNickname());                      
                        initData(userInfoBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (taskId == mModiAreaHandle) {
            // A reply that fails to parse becomes error code 1000 with API ERROR, so it reaches
            // the error toast below. The nickname, ID card and name replies follow the same
            // pattern.
            CommonBean commonBean = new CommonBean();
            try {
                commonBean = JsonUtil.jsonToObject(message, CommonBean.class);
            } catch (JSONException e1) {
                commonBean.setErrCode(1000);
                commonBean.setErrMsg("API ERROR");
                e1.printStackTrace();
            }
            if (Integer.valueOf(commonBean.getErrCode()) == 0) {
                T.showLong(getApplicationContext(), "用户区域已更新");
                // The profile is fetched again so initData redraws the region and rewrites the
                // stored region values.
                RequestMessage.getUserInfo(mGetUserInfoHandle,this, AppApplication.getInstance().getAppSP().getSid(),this);
            } else {
                T.showLong(getApplicationContext(), commonBean.getErrMsg());
            }
        } else if (taskId == mModiNickHandle) {
            CommonBean commonBean = new CommonBean();
            try {
                commonBean = JsonUtil.jsonToObject(message, CommonBean.class);
            } catch (JSONException e1) {
                commonBean.setErrCode(1000);
                commonBean.setErrMsg("API ERROR");
                e1.printStackTrace();
            }
            if (Integer.valueOf(commonBean.getErrCode()) == 0) {
                T.showLong(getApplicationContext(), "昵称已修改");
                RequestMessage.getUserInfo(mGetUserInfoHandle,this,AppApplication.getInstance().getAppSP().getSid(),this);
            } else {
                T.showLong(getApplicationContext(), commonBean.getErrMsg());
            }
        } else if(taskId==mIdCardHandle){
            CommonBean commonBean = new CommonBean();
            try {
                commonBean = JsonUtil.jsonToObject(message, CommonBean.class);
            } catch (JSONException e1) {
                commonBean.setErrCode(1000);
                commonBean.setErrMsg("API ERROR");
                e1.printStackTrace();
            }
            if (Integer.valueOf(commonBean.getErrCode()) == 0) {
                T.showLong(getApplicationContext(), "身份证信息已修改");               
                RequestMessage.getUserInfo(mGetUserInfoHandle,this,AppApplication.getInstance().getAppSP().getSid(),this);
            } else {
                T.showLong(getApplicationContext(), commonBean.getErrMsg());
            }
        }else if(taskId==mCnameHandle){
            CommonBean commonBean = new CommonBean();
            try {
                commonBean = JsonUtil.jsonToObject(message, CommonBean.class);
            } catch (JSONException e1) {
                commonBean.setErrCode(1000);
                commonBean.setErrMsg("API ERROR");
                e1.printStackTrace();
            }
            if (Integer.valueOf(commonBean.getErrCode()) == 0) {
                T.showLong(getApplicationContext(), "姓名已修改");               
                RequestMessage.getUserInfo(mGetUserInfoHandle,this,AppApplication.getInstance().getAppSP().getSid(),this);
            } else {
                T.showLong(getApplicationContext(), commonBean.getErrMsg());
            }
        } else if (taskId == mAddUserAvatarHandler) {
            try {
                // The upload reply uses a state string instead of errCode. Its data field holds a
                // JSON object encoded as a string, which is parsed again to read avatar.
                String state = message.getString("state");
                if ("success".equals(state)) {
                    String avatarUrl = new JSONObject(message.getString("data")).getString("avatar").toString();
                    AppApplication.getInstance().updateMyPortrait(avatarUrl);
                    AppApplication.getInstance().updateMyPortraitLocalPath(avatarFile.getAbsolutePath() + "/portrait.jpg");
                    T.showLong(context, "头像上传成功");
                    // The cached avatar bitmap is removed before the new local file is decoded and
                    // drawn, so the old cached picture is not reused.
                    imageCache.removeAvatarBitmapByUrl();
                    Bitmap bitmap = BitmapFactory.decodeFile(AppApplication.getInstance().getLocalMyPortraitPath());
                    avatar.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));
                    T.showLong(MyInfoUi.this, "修改成功!");
                } else {
                    // On failure the local portrait path is cleared, so setAvatar no longer falls
                    // back to the file that was not accepted.
                    AppApplication.getInstance().updateMyPortraitLocalPath("");
                    T.showLong(MyInfoUi.this, message.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // A network failure on any task closes the dialog and shows the same toast; taskId is not
        // consulted.
        stopProgressDialog();
        T.showLong(context, "网络异常");
    }
    
    /**
     * 退出开始选择对话框
     */
    public void startSelectMenu() {
        // The dialog offers two ways out, and each first dismisses it and calls UIUtil.LoginOut.
        final AlertDialog selectDialog = new AlertDialog.Builder(this).create();
        selectDialog.show();
        // 注意此处要放在show之后 否则会报异常
        selectDialog.getWindow().setContentView(R.layout.item_loginout_alertdialog);

        selectDialog.getWindow().findViewById(R.id.loginout_tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                UIUtil.LoginOut(getApplicationContext());
                // Exit finishes every activity that AppManager tracks.
                AppManager.getAppManager().finishAllActivity();
                
            }
        });

        selectDialog.getWindow().findViewById(R.id.loginout_tv_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                UIUtil.LoginOut(getApplicationContext());
                // The second option opens the login screen through overlay and then finishes this
                // activity.
                overlay(LoginInActivity.class);
                finish();
            }
        });
    }
   
}
