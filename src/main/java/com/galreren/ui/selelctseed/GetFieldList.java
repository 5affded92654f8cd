/*
 * Shows a pick list fetched from the server and returns the tapped entry to the caller. The
 * intent's "type" extra chooses the request in GetProAttribute: 0 loads crop types, while 1–4 and
 * 7 load a field attribute by key. isAttribute records which kind was requested, so getAdapter
 * labels each row with the item's value or its name. When the reply has errCode 0, its "data"
 * array fills the list, and a tap finishes with RESULT_OK carrying that item's name, id and value.
 */
package com.galreren.ui.selelctseed;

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

import com.galreren.bean.FieldAttribute;
import com.galreren.bean.FieldAttributeItem;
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

/**
 * 
 * 显示作物及田地属性列表
 * 
 * 
 */
public class GetFieldList extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {

	private ListView listView;
	private boolean isAttribute;
	/**
	 * 作物 植物
	 */
	private long mGetProductTypeHandle = 2001;

	/**
	 * 田地属性
	 */
	private long mGetSoildHandle = 2002;

	/**
	 * 肥力
	 */
	private long mGetfeiliHandle = 2003;

	/**
	 * 灌溉
	 */
	private long mGetGuanGaiHandle = 2004;

	/**
	 * 播期
	 */
	private long mGetBoQiHandle = 2005;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_base_listview);
		listView = (ListView) findViewById(R.id.fragment_baselistview);
		GetProAttribute();
		initTitleBar();
	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选种子");
		leftLayout.setOnClickListener(this);
	}

	/**
	 * 获取作物属性
	 */
	private void GetProAttribute() {
		startProGressDialog("正在加载......");
		Intent intent = getIntent();
		// The caller must supply extras containing "type"; a type with no case below sends no
		// request.
		int GetWhat = intent.getExtras().getInt("type");
		switch (GetWhat) {

		case 0:
			isAttribute = false;
			RequestMessage.getProductType(mGetProductTypeHandle, this, this);
			break;

		case 1:
			isAttribute = true;
			// Every attribute list uses mGetSoildHandle as its task id; only the key string sent
			// to getFieldStatus tells the lists apart.
			RequestMessage.getFieldStatus(mGetSoildHandle, this, "soil", this);
			break;
		case 2:
			isAttribute = true;
			RequestMessage.getFieldStatus(mGetSoildHandle, this, "feili", this);
			break;

		case 3:
			isAttribute = true;
			RequestMessage
					.getFieldStatus(mGetSoildHandle, this, "guangai", this);
			break;
		case 4:
			isAttribute = true;
			RequestMessage.getFieldStatus(mGetSoildHandle, this, "boqi", this);
			break;
		case 7:
			isAttribute = true;
			RequestMessage.getFieldStatus(mGetSoildHandle, this, "qiancha",
					this);
			break;
		}

	}

	/**
	 * 适配
	 * 
	 * @param list
	 *            属性集合
	 */
	private BaseAdapter getAdapter(ArrayList<FieldAttributeItem> list) {
		// Each row map holds "id" and "name", but only "name" is bound to the row's text view.
		List<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", list.get(i).getId());
			if (isAttribute) {
				hashMap.put("name", list.get(i).getValue());
			} else {
				hashMap.put("name", list.get(i).getName());
			}
			hashMaps.add(hashMap);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, hashMaps,
				R.layout.item_addr_select, new String[] { "name" },
				new int[] { R.id.addr_pcc_name });
		return adapter;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		try {
			FieldAttribute data = JsonUtil.jsonToObject(resJson,
					FieldAttribute.class);
			// A null bean or a nonzero errCode leaves the list empty; the dialog has already been
			// closed above.
			if (data != null && data.getErrCode() == 0) {
				// Items are parsed from the raw "data" array, not from the bean; getJSONArray
				// throws JSONException if the key is missing, which is caught below.
				final ArrayList<FieldAttributeItem> addressItemBeans = (ArrayList<FieldAttributeItem>) JsonUtil
						.jsonToList(resJson.getJSONArray("data"),
								FieldAttributeItem.class);
				listView.setAdapter(getAdapter(addressItemBeans));
				// The listener captures the same list the adapter was built from, so the tapped
				// position arg2 indexes both alike.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// All three fields are returned whatever the list type; the caller picks
						// "name" or "value" as it needs.
						bundle.putString("name", addressItemBeans.get(arg2)
								.getName());

						bundle.putString("id", addressItemBeans.get(arg2)
								.getId());
						bundle.putString("value", addressItemBeans.get(arg2)
								.getValue());
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

		} catch (JSONException e) {
			// Only JSON errors are caught here, and they leave the list empty.
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// A failed request only closes the dialog; the list stays empty and the back layout still
		// finishes the screen.
		stopProgressDialog();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		}
	}
}
