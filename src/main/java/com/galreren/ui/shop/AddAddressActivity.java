/*
 * Lets the user enter a new delivery address or edit an existing one, then sends it to the server.
 * onCreate reads the "type" and "fromOrderComfirm" extras and prefills the form, either from the
 * region stored in the user profile or from an address passed as JSON. Two picker activities
 * return their choices through onActivityResult into mSelAreas and mDistrictCode, and the sub-area
 * picker needs a district code first. SaveAddress checks the fields, shows a progress dialog and
 * calls RequestMessage.setAddr for modify types or saveAddr for the others. The reply arrives in
 * getJsonDataSuccess or getJsonDataError, which close that dialog.
 */
package com.galreren.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galreren.bean.AddressItemBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectSubArea;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseTaskActivity implements OnClickListener, NetworkInterfaceCallBack {
    private EditText mModifyNameET;
    private EditText mModifyPhoneET;
    private EditText mIdCardET;
    private EditText mModifyDetailET;
    private TextView mModifyAreaTV;
    private TextView mModifyCountryTV;
    /**
     * Slots 0 to 4 hold province, city, district, town and village, in that order; slot 5 is never
     * read or written in this class.
     */
    String[] mSelAreas = new String[6];
    private Button mModifySaveBTN;
    /**
     * Stays "" when the screen is opened from order confirmation, because the "type" extra is then
     * never read; the empty type takes the new-address path.
     */
    private String mType = "";
    private LinearLayout mModifyTitleLL;
    private LinearLayout mModifyPhoneLL;
    private LinearLayout mModifyNameLL;
    private LinearLayout mModifyAddressLL;
    private LinearLayout mModifySubAddressLL;
    private LinearLayout mModifyDetailLL;
    private LinearLayout mModifyIsdefaultLL;
    private CheckBox    mModifyIsDefault;
    /**
     * 8901 and 8902 are repeated as literal case labels in onActivityResult, so a change here must
     * be made there too or picker results will be ignored.
     */
    private int         mSelectArea = 8901;
    private int         mSelectSubArea = 8902;
    /**
     * Passed as the task id to every RequestMessage call; the callbacks below do not check it.
     */
    private long        mSelectAreaHandle = 8911;
    /**
     * "" means no district has been chosen yet; both sub-area click handlers refuse to open the
     * picker in that state.
     */
    private String      mDistrictCode ="";
    private String fromOrderComfirm="";
    /**
     * Static, so it outlives this activity instance. It is only invoked when the screen was opened
     * with the order-confirmation extra.
     */
    private static AddAddressActivityCallback mCallback;
    public interface  AddAddressActivityCallback  {
        public void addAddressActivitySuccess();
        public void clearAddressActivitySuccess();
    }
    private  RadioButton mMineRB;
    private  RadioButton mFarmerRB;
    private  RadioGroup  mSelectRB;

    /**
     * Server id of the address being edited, taken from address_id; only setAddr uses it.
     */
    private String       mStreetId;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_address_modify);
        mModifyTitleLL = (LinearLayout) findViewById(R.id.address_modify_ll_title);
        // Rows are sized from the screen: 90% of the width and a fraction of the height. For
        // example, a 1080 x 1920 screen gives a 972 x 326 title row (0.17 x 1920 = 326.4,
        // truncated) and 972 x 134 for the 0.07 rows.
        mModifyTitleLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.17)));
        mModifyPhoneLL = (LinearLayout) findViewById(R.id.address_modify_ll_phone);
        mModifyPhoneLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.07)));
        mModifyNameLL = (LinearLayout) findViewById(R.id.address_modify_ll_name);
        mModifyNameLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.07)));
        mModifyAddressLL = (LinearLayout) findViewById(R.id.address_modify_ll_area);
        mModifyAddressLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.07)));
        mModifySubAddressLL = (LinearLayout) findViewById(R.id.address_modify_ll_country);
        mModifySubAddressLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.07)));
        mModifyDetailLL = (LinearLayout) findViewById(R.id.address_modify_ll_detail);
        mModifyIsdefaultLL = (LinearLayout) findViewById(R.id.address_modify_ll_isdefault);
        mModifyIsdefaultLL.setLayoutParams(new LinearLayout.LayoutParams((int)(Float.valueOf(screenWidth) * 0.9), (int)(Float.valueOf(screenHeight) * 0.1)));
        mModifyPhoneET = (EditText) findViewById(R.id.address_modify_et_phone);
        mModifyNameET = (EditText) findViewById(R.id.address_modify_et_name);
        mIdCardET = (EditText) findViewById(R.id.address_modify_et_idcard);
        // Brings up a numeric keyboard for the ID number field.
        mIdCardET.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mModifyAreaTV = (TextView) findViewById(R.id.address_modify_tv_area);
        mModifyCountryTV = (TextView) findViewById(R.id.address_modify_tv_country);
        mModifyDetailET = (EditText) findViewById(R.id.address_modify_et_detail);
        mModifySaveBTN = (Button) findViewById(R.id.address_modify_bt_save);
        mModifyIsDefault = (CheckBox) findViewById(R.id.address_modify_cb_isdefault);
        mMineRB          = (RadioButton) findViewById(R.id.address_modify_rb_mineaddr);
        mFarmerRB        = (RadioButton) findViewById(R.id.address_modify_rb_farmaddr);
        mSelectRB        = (RadioGroup)  findViewById(R.id.address_modify_rg_addrselect);
        String type = AppApplication.getApp(this).getAppSP().getUserType();
        // The mine/farmer radio group is hidden, but its buttons are still checked in code below,
        // and SaveAddress reads mMineRB to choose the last flag it sends.
        this.mSelectRB.setVisibility(View.GONE);
        if (type.equals("0")) {
            this.mMineRB.setChecked(true);
        } 
       
        
        fromOrderComfirm = getIntent().getStringExtra("fromOrderComfirm");
        // The comparison is written constant-first, so a missing extra (null) simply counts as
        // "not from order confirmation".
        if(!("fromOrderComfirm".equals(fromOrderComfirm))){
            mType = getIntent().getStringExtra("type");
            // For every type except addmine and modifymine, the default checkbox is forced off and
            // hidden. Those addresses are therefore always saved with status "0".
            if((!mType.equals("addmine")) && (!mType.equals("modifymine"))) {
                this.mModifyIsDefault.setChecked(false);
                this.mModifyIsDefault.setEnabled(false);
                this.mModifyIsDefault.setVisibility(View.GONE);
            } 
        }
       
        mModifyAddressLL.setOnClickListener(this);
        mModifySubAddressLL.setOnClickListener(this);
        mModifySaveBTN.setOnClickListener(this);
        // Duplicates the row click handling in onClick, so a tap on the text itself also opens the
        // region picker.
        mModifyAreaTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAddressActivity.this,SelectSeedArea.class);       
                startActivityForResult(intent, mSelectArea);
            }
        });
        mModifyCountryTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sub-area list is looked up by district code, so a region has to be chosen
                // first.
                if(mDistrictCode.equals("")){
                    T.showShort(AddAddressActivity.this, "请先选择地域");
                }
                else {Intent intentw = new Intent(AddAddressActivity.this, SelectSubArea.class);
                intentw.putExtra("code", mDistrictCode);
                startActivityForResult(intentw, mSelectSubArea);}
            }
        });
       
        // The title depends only on mType; the same three modify types also select setAddr in
        // SaveAddress.
        if (mType.equals("modify")||mType.equals("modifymine")||mType.equals("modifyfarmer")) {
            initTitleBar("修改地址");
        }
        else {
            initTitleBar("新建地址");}
        
        // This covers every type except modify, modifyfarmer and modifymine, including the order-confirm
        // case with an empty mType. These start from the profile's stored region.
        if (!mType.equals("modify")&&!mType.equals("modifyfarmer")&&!mType.equals("modifymine")) {
            String province = AppApplication.getInstance().getAppSP().getUserProvince();
            String city = AppApplication.getInstance().getAppSP().getUserCity();
            String district = AppApplication.getInstance().getAppSP().getUserDistrict();
            String town = AppApplication.getInstance().getAppSP().getUserTown();
            String viliage = AppApplication.getInstance().getAppSP().getUserVillage();
            String districtcode = AppApplication.getInstance().getAppSP().getUserDistrictCode();
            this.mSelAreas[0] = province;
            this.mSelAreas[1] = city;
            this.mSelAreas[2] = district;
            this.mSelAreas[3] = town;
            this.mSelAreas[4] = viliage;
            this.mDistrictCode = districtcode;
            if (mType.equals("addmine")) {
                this.mMineRB.setChecked(true);
            }
            else if (mType.equals("addfarmer")) {
                this.mFarmerRB.setChecked(true);
                this.mModifyIsDefault.setVisibility(View.GONE);
            }
            // The city is left out when it has fewer than 2 characters. For example, province "P",
            // city "" and district "D" display as "PD".
            this.mModifyAreaTV.setText("" + this.mSelAreas[0] + (this.mSelAreas[1].length() < 2 ? "" : this.mSelAreas[1]) + this.mSelAreas[2]);
            this.mModifyCountryTV.setText(this.mSelAreas[3]+this.mSelAreas[4]);
        }
        else {
            // The "json" extra is the address being edited. If it fails to parse, the stack trace
            // is printed and the form stays blank apart from the values set above.
            String jsonString = getIntent().getStringExtra("json");
            try {
                AddressItemBean item = JsonUtil.jsonToObject(jsonString, AddressItemBean.class);
                this.mSelAreas[0] = item.getProvince();
                this.mSelAreas[1] = item.getCity();
                this.mSelAreas[2] = item.getDistrict();
                // Town and village may be absent on a stored address, so they become "" to keep
                // the string concatenations below from printing "null".
                if (item.getTown() != null) {
                    this.mSelAreas[3] = item.getTown();
                } else {
                    this.mSelAreas[3] ="";
                }
                if (item.getVillage() != null) {
                    this.mSelAreas[4] = item.getVillage();
                } else {
                    this.mSelAreas[4] = "";
                }
                // Address type "0" means the user's own address and anything else means farmer;
                // SaveAddress sends it back using the same codes.
                if (item.getType().equals("0")) {
                    this.mMineRB.setChecked(true);
                } else {
                    this.mFarmerRB.setChecked(true);
                }
                this.mDistrictCode = item.getDisid();
                if (item.getIdcard() != null) {
                    this.mIdCardET.setText(item.getIdcard());
                }
                // Status "1" marks the default address, the same value SaveAddress sends when the
                // checkbox is ticked.
                if (item.getStatus().equals("1")) {
                    this.mModifyIsDefault.setChecked(true);
                } else {
                    this.mModifyIsDefault.setChecked(false);
                }
                this.mModifyNameET.setText(item.getConsignee());
                this.mModifyPhoneET.setText(item.getMobile());
                this.mModifyAreaTV.setText("" + this.mSelAreas[0] + (this.mSelAreas[1].length() < 2 ? "" : this.mSelAreas[1]) + this.mSelAreas[2]);
                this.mModifyCountryTV.setText(this.mSelAreas[3]+this.mSelAreas[4]);
                this.mModifyDetailET.setText(item.getAddress());
                this.mStreetId = item.getAddress_id();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }  
    }
    
    /**
     * Besides setting the title, it wires the left header area into onClick, where it closes the
     * screen.
     */
    public void    initTitleBar(String stitle) {
        LinearLayout leftlayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("" + stitle);
        leftlayout.setOnClickListener(this);
    }
    
    /**
     * Checks run in a fixed order and only the first failure is shown as a toast: region, then
     * phone present, then phone at least 11 characters, then name at least 2 characters, then an
     * ID field that is either empty or exactly 18 characters.
     */
    private void  SaveAddress() {
        String name = mModifyNameET.getText().toString().trim();
        String address = mModifyDetailET.getText().toString().trim();
        String phone = mModifyPhoneET.getText().toString().trim();
        String idcard = mIdCardET.getText().toString().trim();
        // Only province and district are required; city, town and village may be empty.
        if (StringUtils.isEmpty(this.mSelAreas[0])||StringUtils.isEmpty(this.mSelAreas[2])) {
            T.showShort(AddAddressActivity.this,"请选择区域");
        }
        else {
        if (TextUtils.isEmpty(phone)) {
            T.showShort(this, "请输入手机号");
        }
        else if (phone.length() < 11) {
            T.showShort(this, "请填写正确电话");
        }
        else if (name.length() < 2) {
            T.showShort(this, "请填写名字");
        }
        else if (! ((this.mIdCardET.length() == 0)||(this.mIdCardET.length() == 18))) {
            T.showShort(AddAddressActivity.this,"请填写正确身份证");
        }
        else {
            // The dialog stays up until getJsonDataSuccess or getJsonDataError stops it.
            this.startProGressDialog("正在上传......");
            String sid = AppApplication.getInstance().getAppSP().getSid();
            // Modify types update the existing record through mStreetId, and all other types
            // create a new one under the session id. In all four branches the last two string
            // arguments are the default flag ("1" if the checkbox is ticked) and the address type
            // ("0" mine, "1" farmer). For example, unticked with farmer checked sends "0","1".
            if (mType.equals("modify")||mType.equals("modifymine")||mType.equals("modifyfarmer")) {
                if (mModifyIsDefault.isChecked()) {
                    if (this.mMineRB.isChecked()) {
                        RequestMessage.setAddr(this.mSelectAreaHandle,this, mStreetId, name, mSelAreas[0], 
                            mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "1","0", idcard,this);
                    }
                    else {
                        RequestMessage.setAddr(this.mSelectAreaHandle,this, mStreetId, name, mSelAreas[0], 
                                mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "1","1", idcard,this);
                    }
                }
                else {
                    if (this.mMineRB.isChecked()) {
                        RequestMessage.setAddr(this.mSelectAreaHandle,this, mStreetId, name, mSelAreas[0], 
                            mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "0","0", idcard,this);
                    }
                    else {
                        RequestMessage.setAddr(this.mSelectAreaHandle,this, mStreetId, name, mSelAreas[0], 
                                mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "0","1", idcard,this);
                    }
                }
            }
            else {
                if (mModifyIsDefault.isChecked()) {
                    if (this.mMineRB.isChecked()) {
                        RequestMessage.saveAddr(this.mSelectAreaHandle,this, sid, name, mSelAreas[0], 
                            mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "1","0", idcard,this);
                    }
                    else {
                        RequestMessage.saveAddr(this.mSelectAreaHandle,this, sid, name, mSelAreas[0], 
                            mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "1","1", idcard,this);
                    }
                }
                else {
                   
                    if (this.mMineRB.isChecked()) {
                        RequestMessage.saveAddr(this.mSelectAreaHandle,this, sid, name, mSelAreas[0],
                                mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "0","0", idcard,this);
                    }
                    else {
                        RequestMessage.saveAddr(this.mSelectAreaHandle,this, sid, name, mSelAreas[0],
                                mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], address, phone, "0","1", idcard,this);
                    }
                }
            }
        }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                AddAddressActivity.this.finish();
                break;

            case R.id.address_modify_ll_area: {
                Intent intent = new Intent(AddAddressActivity.this,SelectSeedArea.class);
                startActivityForResult(intent, mSelectArea);
                break;
            }
            case R.id.address_modify_ll_country: {
                // Same guard as the text view handler in onCreate: without a district code the
                // sub-area picker has nothing to look up.
                if(mDistrictCode.equals("")){
                    T.showShort(AddAddressActivity.this, "请先选择地域");
                }
                else {Intent intentw = new Intent(AddAddressActivity.this, SelectSubArea.class);
                intentw.putExtra("code", mDistrictCode);
                startActivityForResult(intentw, mSelectSubArea);}
                break;}
            // This is the last case, so the missing break changes nothing.
            case R.id.address_modify_bt_save: {
                this.SaveAddress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new region makes the old town and village invalid, so both are cleared. The
                // new district code is what later enables the sub-area picker.
                case 8901:{
                    this.mSelAreas[0] = data.getStringExtra("pro");
                    this.mSelAreas[1] = data.getStringExtra("city");
                    this.mSelAreas[2] = data.getStringExtra("country");
                    this.mSelAreas[3] = "";
                    this.mSelAreas[4] = "";
                    this.mDistrictCode = data.getStringExtra("districtcode");
                    this.mModifyAreaTV.setText("" + this.mSelAreas[0] + (this.mSelAreas[1].length() < 2 ? "" : this.mSelAreas[1]) + this.mSelAreas[2]);
                    mModifyCountryTV.setText(mSelAreas[3]+mSelAreas[4]);
                   
                    break;}
                    
                 // Only town and village change here; the region and district code chosen earlier
                 // are kept.
                 case 8902:{
                     this.mSelAreas[3] = data.getStringExtra("town");
                     this.mSelAreas[4] = data.getStringExtra("viliager");
                     this.mModifyAreaTV.setText(this.mSelAreas[0]+this.mSelAreas[1]+this.mSelAreas[2]);
                     mModifyCountryTV.setText(mSelAreas[3]+mSelAreas[4]);
                    
                     break;
                   }
        
        }
            }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();
        L.e("修改地址", message.toString());
        try {
            // errCode 0 is success and 4 means the limit of five addresses has been reached; every
            // other code is shown as a generic failure.
            int errCode = message.getInt("errCode");
            if (0 == errCode) {
                T.showShort(AddAddressActivity.this, "保存成功");
            }
            else if (4 == errCode){
                T.showShort(AddAddressActivity.this, "最多只能添加5条地址");
            }
            else {
                T.showShort(AddAddressActivity.this, "保存失败");
            }
            
           
            // This branch runs for every errCode, not only success. Order confirmation is notified
            // through the static callback, and any other caller receives RESULT_OK.
            if("fromOrderComfirm".equals(fromOrderComfirm)){
                
                if(mCallback != null) {
                    mCallback.addAddressActivitySuccess();
                }
            } else{
                setResult(RESULT_OK);
            }
            
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Reached even when the reply has no errCode, so the screen always closes once the server
        // has answered.
        finish();
    }

    

   
    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
        T.showShort(AddAddressActivity.this, "保存失败");
        
    }
    
    /**
     * Replaces any earlier listener, and the listener stays registered after this screen closes.
     * It must be set before the screen is started from order confirmation, or no notification is
     * sent.
     */
    public static void setAddAddressActivityListener(AddAddressActivityCallback callback){
        mCallback = callback;
    }

}
