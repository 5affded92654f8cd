/*
 * Lets the user pick a crop for the report form. On start it requests the crop list from the
 * server and shows each entry's goods_name in a list. A tap returns that name to the caller as the
 * "cropname" extra with RESULT_OK. The list stays empty behind the progress dialog until
 * getJsonDataSuccess fills it, and the screen reuses the area-selection layouts.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DemonstrateReportingGetCropActivity extends BaseTaskActivity implements NetworkInterfaceCallBack {

    private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_area_layout);
		initViews();
	}
	
	private void initViews(){
        initTitleBar();
        mListView = (ListView) findViewById(R.id.listview_select_area);
        // The request starts as soon as the views exist, so the list is filled later through the
        // callbacks below.
        requestGetGoodsList();
	}
	
	private void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("品种选择");
		leftLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    private void requestGetGoodsList(){
        startProGressDialog("获取品种信息中……");
        RequestMessage.getDomonstrationGoodsList(10001,
                context, this);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();
        try {
            DemonstrateGoodsBean mDemonstrateGoodsBean = new DemonstrateGoodsBean();
            // JsonUtil maps the reply onto DemonstrateGoodsBean and only its item list is read;
            // when the reply has no item list, the dialog closes and the list stays empty.
            mDemonstrateGoodsBean = (DemonstrateGoodsBean) JsonUtil
                    .jsonToObject(message, DemonstrateGoodsBean.class);
            ArrayList<DemonstrateGoodsItem> list = mDemonstrateGoodsBean.getItem();
            if (list == null) {
                return;
            }
            doReturnData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doReturnData(final ArrayList<DemonstrateGoodsItem> list){
        mListView.setAdapter(getAdapter(list));
        // The tapped position indexes straight into list, which matches because getAdapter builds
        // one row per item in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("cropname", list.get(position).getGoods_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private BaseAdapter getAdapter(ArrayList<DemonstrateGoodsItem> list){
        List<HashMap<String,String>> hashMaplist = new ArrayList<HashMap<String,String>>();
        for(DemonstrateGoodsItem item : list){
            HashMap<String,String> tempHashMap = new HashMap<String,String>();
            // Each row map holds the name under "name", the key SimpleAdapter binds to the
            // addr_pcc_name text view of each row.
            tempHashMap.put("name",item.getGoods_name());
            hashMaplist.add(tempHashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMaplist, R.layout.item_addr_select,
                new String[]{"name"}, new int[]{R.id.addr_pcc_name});
        return simpleAdapter;
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // On failure only the dialog closes; the list stays empty and the back area is the way
        // out.
        stopProgressDialog();
    }

    /**
     * Shape of the list reply: errCode and errMsg alongside the item array, of which only item is
     * read here.
     */
    public class DemonstrateGoodsBean{

        private int errCode;
        private String errMsg;
        private ArrayList<DemonstrateGoodsItem> item;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public ArrayList<DemonstrateGoodsItem> getItem() {
            return item;
        }

        public void setItem(ArrayList<DemonstrateGoodsItem> item) {
            this.item = item;
        }
    }

    public class DemonstrateGoodsItem{

        private String goods_name;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }
    }
}
