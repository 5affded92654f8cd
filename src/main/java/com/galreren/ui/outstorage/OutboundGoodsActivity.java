/*
 * Collects scanned all-digit product codes into a deduplicated batch for an outbound shipment to
 * one receiver, and submits the batch in a single request. Each accepted code goes into mDataList,
 * which orders the rows shown by OutboundGoodsAdapter, and into mDataCollect, which answers
 * duplicate checks; outboundCounter mirrors their size on screen. The submit button joins the
 * codes with newlines and sends them with the user id and receiver. The success callback clears
 * everything on result 0 or 1. A request error or a reply without a readable result instead saves
 * the batch to the local database and then clears it.
 */
package com.galreren.ui.outstorage;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.UpdateSaveCode;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class OutboundGoodsActivity extends ScanerBaseActivity implements NetworkInterfaceCallBack, OnClickListener {

	/**
	 * Kept equal to mDataList.size(); every add, delete and clear below updates it together with
	 * the label.
	 */
	private int outboundCounter = 0;
	private TextView counterTv;
	private Handler delayHandler;
	private OutboundGoodsAdapter mAdapter;
	private String mSeedNos;
	private SaleDBContreller saleDBContreller;
	/**
	 * Lets only one delete dialog open at a time; true means no dialog is showing.
	 */
	private boolean isDelBtnClicked = true;
	private Button mCheckBt;
	private TextView mReceiveName;
	private String mReceiver;
	/**
	 * This is the task id for the submit request; success replies carrying any other id are
	 * ignored.
	 */
	private long mCheckTaskHandle = 10002;
	private ArrayList<String> mDataList = new ArrayList<String>();
	private HashSet<String> mDataCollect = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		delayHandler = new Handler();
		mAdapter = new OutboundGoodsAdapter();
		recordLv.setAdapter(mAdapter);
		saleDBContreller=new SaleDBContreller(context);
		// The receiver name from the launching intent is shown in the bottom bar, sent with the
		// shipment and stored with any batch saved locally.
		mReceiver = getIntent().getStringExtra("receiver");
		counterTv = (TextView) findViewById(R.id.total_count);
		counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
		// 定义底部布局
		customBottomView();
	}

	public void initTitleBar() {
		String actionbarTitle = getIntent().getStringExtra("actionbarTitle");
		// The extra only chooses between two fixed titles: any non-null value selects the second
		// one, and its own text is never shown.
		if(actionbarTitle == null){
			actionbarTitle = "商品出库";
		}else{
			actionbarTitle = "扫码出库";
		}
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(actionbarTitle);
		leftLayout.setOnClickListener(this);
	}

	private void customBottomView() {
		View root = LayoutInflater.from(OutboundGoodsActivity.this).inflate(R.layout.part_outbound_bottom_layout, null);
		mReceiveName = (TextView) root.findViewById(R.id.outbound_name_tv);
		mCheckBt = (Button) root.findViewById(R.id.outbound_check_bt);
		mCheckBt.setOnClickListener(this);
		mReceiveName.setText("收货人: " + mReceiver);
		// The inflated bar is handed to the inherited customBottomLayout, and the check button's
		// clicks come back to onClick here.
		customBottomLayout(root);
	}

	@Override
	protected void handleCodeInputDecodeing(String code) {
		// Uses the same validation and deduplication as handleCodeAfterDecodeing, but leaves the
		// camera stopped afterwards in both branches.
		if (isNumeric(code) == false) {
			T.showShort(this, "请扫描正确的条码");
			stopCamera();
		} else {
			mSeedNos = code;
			stopCamera();
			// A repeated code only shows a toast, and the list, set and counter stay unchanged.
			if (!mDataCollect.contains(code)) {
				mDataList.add(code);
				mDataCollect.add(code);
				mAdapter.notifyDataSetChanged();
				outboundCounter++;
				counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
			} else {
				T.showShort(this, "已包含该商品");
			}
		}
	}

	@Override
	protected void handleCodeAfterDecodeing(String code) {
		if (isNumeric(code) == false) {
			T.showShort(this, "请扫描正确的条码");
			stopCamera();
			// The camera restarts after 500 ms through delayHandler, so every scan pauses it
			// briefly whether the code was rejected, new or a duplicate.
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCamera();
				}
			}, 500);
		} else {
			mSeedNos = code;
			stopCamera();

			if (!mDataCollect.contains(code)) {
				mDataList.add(code);
				mDataCollect.add(code);
				mAdapter.notifyDataSetChanged();
				outboundCounter++;
				counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
			}else{
				T.showShort(this, "已包含该商品");
			}
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCamera();
				}
			}, 500);
		}
	}

	/**
	 * Returns true only if every character passes Character.isDigit; for example, "690123" passes
	 * and "69-01" fails at '-'. An empty string has no character to fail and returns true.
	 */
	private static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	class OutboundGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(OutboundGoodsActivity.this);
			View root = convertView;
			ViewHolder holder;
			// The row and its ViewHolder are built once and then recycled through the tag.
			if (root == null) {
				root = inflater.inflate(R.layout.item_sales_record_layout, null);
				holder = new ViewHolder();
				holder.delBtn = (Button) root.findViewById(R.id.record_delete_btn);
				holder.productDetailTv = (TextView) root.findViewById(R.id.record_condition_tv);
				holder.productPriceTv = (TextView) root.findViewById(R.id.record_price_tv);
				root.setTag(holder);
			} else {
				holder = (ViewHolder) root.getTag();
			}
			holder.productDetailTv.setText(mDataList.get(position));
			// The listener is rebound on each bind, so delete acts on the row's current position.
			holder.delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View delV) {
					if (isDelBtnClicked) {
						isDelBtnClicked = false;
						final AlertDialog builder = new AlertDialog.Builder(OutboundGoodsActivity.this).create();
						// The dialog is not cancelable, so it closes only through the two buttons
						// below; each resets isDelBtnClicked, which would otherwise stay false and
						// block further deletes.
						builder.setCancelable(false);
						builder.show();
						// The custom layout is installed on the dialog window after show(), and
						// both buttons are then looked up in that layout.
						builder.getWindow().setContentView(R.layout.item_delete_dialog);
						TextView TV = (TextView) builder.getWindow().findViewById(R.id.item_delete_dialog_tv_delete);
						TV.setText("请确认删除该商品");
						(builder.getWindow().findViewById(R.id.item_delete_dialog_bt_comfirm))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The code is removed from the set by value and from the
										// list by index, keeping both collections and the counter
										// in step.
										String rb = mDataList.get(position);
										mDataCollect.remove(rb);
										mDataList.remove(position);
										outboundCounter--;
										counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
										OutboundGoodsAdapter.this.notifyDataSetChanged();
										builder.dismiss();
										isDelBtnClicked = true;
									}
								});
						(builder.getWindow().findViewById(R.id.item_delete_dialog_bt_cancel))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										builder.dismiss();
										isDelBtnClicked = true;
									}
								});
					}
				}
			});
			return root;
		}

		class ViewHolder {
			public TextView productDetailTv;
			public TextView productPriceTv;
			public Button delBtn;
		}

	}
	
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.e("message = " + message);
		stopProgressDialog();
		// Replies for other task ids are ignored, although the progress dialog has already been
		// stopped.
		if (taskId == mCheckTaskHandle) {
			try {
				// Reads the integer field "r". Values 0 and 1 both clear the batch, and 1 also
				// reports a repeated shipment. A value of -1 only shows a toast and keeps the
				// batch for resubmission, while any other value changes nothing beyond re-enabling
				// the button.
				int errCode = message.getInt("r");
				if (errCode == 0) {
					T.showShort(this, "出库成功，请稍后到出库记录中进行查询");
					mDataCollect.clear();
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					outboundCounter = 0;
					counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
				} else if (errCode == -1) {
					T.showShort(this, "返回错误记录");
				} else if (errCode == 1) {
					T.showShort(this, "出库成功,存在重复出库");
					mDataCollect.clear();
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					outboundCounter = 0;
					counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
				}
				mCheckBt.setEnabled(true);
			} catch (JSONException e) {
				// A reply without an integer "r" is handled like a request error, and the batch is
				// saved locally.
				e.printStackTrace();
				updateDataBase();
				mCheckBt.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stores the current batch as one local record, holding the user id from app preferences, the
	 * receiver and the joined codes, then clears the batch and counter.
	 */
	private void updateDataBase(){
		String seedNo = "";
		for (String sn : mDataList) {
			seedNo += (sn + "\n");
		}
		seedNo = seedNo.substring(0, seedNo.length() - 1);
		UpdateSaveCode note = new UpdateSaveCode(null,AppApplication.getInstance().getAppSP().getUserId(), mReceiver,seedNo, 2, 0);
		saleDBContreller.inSertOutBoundGoods(note);
		mDataCollect.clear();
		mDataList.clear();
		mAdapter.notifyDataSetChanged();
		outboundCounter = 0;
		counterTv.setText("出库数量:" + String.valueOf(outboundCounter));
		T.showShort(this, "暂时保存在本地");
	}
	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		// Any request error falls back to saving the batch locally and clearing the screen, then
		// re-enables submit.
		updateDataBase();
		mCheckBt.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.outbound_check_bt:
			// An empty batch is rejected here, so the joined string below always ends with a
			// newline that the trim can remove.
			if (mDataList.size() == 0) {
				T.showShort(this, "请输入需要出库的商品");
			} else {
				String seedNo = "";
				for (String sn : mDataList) {
					seedNo += (sn + "\n");
				}
				// Drops the trailing newline. For example, codes "111" and "222" build
				// "111\n222\n" and become "111\n222".
				seedNo = seedNo.substring(0, seedNo.length() - 1);
				String userId = AppApplication.getApp(this).getAppSP().getUserId();
				startProGressDialog("");
				// Submit stays disabled until the reply for this task arrives or a request error
				// is reported, and either path re-enables it.
				mCheckBt.setEnabled(false);
				RequestMessage.addShipmentSeedNo(mCheckTaskHandle, OutboundGoodsActivity.this, seedNo, userId,
						mReceiver, OutboundGoodsActivity.this);
			}
			break;
		default:
			break;
		}
	}

	static {
		// Loads the native library named iconv once, when the class is first initialized.
		System.loadLibrary("iconv");
	}

}
