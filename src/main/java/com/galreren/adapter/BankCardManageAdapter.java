/*
 * Shows saved payment accounts as rows of account name and account number, each with a modify
 * button and a clickable row. Modify starts ApplyPurchasingMethodActivity for a result, passing
 * the row's ids, the account and a pay method worked out from the account name. A row click acts
 * only while the static ApplyPurchasingInfoSettingActivity.isApplyPurchasing flag is set. In that
 * case it returns the chosen account as the host's result, clears the flag and finishes the host.
 * Both handlers cast the context to BankCardManageActivity, so the adapter must be created with
 * that activity.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.BankCardBean;
import com.galreren.buyer.R;
import com.galreren.ui.main.personal.ApplyPurchasingInfoSettingActivity;
import com.galreren.ui.main.personal.ApplyPurchasingMethodActivity;
import com.galreren.ui.wallet.BankCardManageActivity;
import com.galreren.util.StringUtils;

import java.util.List;

public class BankCardManageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the request code for the modify screen, and the host's onActivityResult receives it
	 * back.
	 */
	private static final int S_MODIFY = 1003;
	private List<BankCardBean> mListData;
	/**
	 * The constructor sets this value, but every modify click overwrites it before sending, so the
	 * value sent depends only on the clicked row.
	 */
	private int mPayMethod = 0;
	private String mPayMethodStr = "";
	private String accountStr = "";

	public BankCardManageAdapter(Context contexter, List<BankCardBean> dataList
			, int payMethod, String payMethodStr, String accountStr) {
		this.context = contexter;
		mPayMethod = payMethod;
		mPayMethodStr = payMethodStr;
		this.accountStr = accountStr;
		this.mListData = dataList;
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_card_manage, null);
			holdView = new HoldView();
			holdView.bankName = (TextView) convertView
					.findViewById(R.id.bank_name);
			holdView.cardNum = (TextView) convertView
					.findViewById(R.id.card_num);
			holdView.modify = (Button) convertView
					.findViewById(R.id.modify);
			holdView.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_findpage_ll_layout);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Empty values clear the view, so a recycled row does not keep its previous text.
		if (!StringUtils.isEmpty(mListData.get(position).getBank_name())) {
			holdView.bankName.setText(mListData.get(position).getBank_name());
		} else {
			holdView.bankName.setText("");
		}

		if (!StringUtils.isEmpty(mListData.get(position).getPay_account())) {
			holdView.cardNum.setText(mListData.get(position).getPay_account());
		} else {
			holdView.cardNum.setText("");
		}

		holdView.modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
						Intent intent = new Intent(context, ApplyPurchasingMethodActivity.class);
						// The modify screen receives "operate" as 2 together with this row's bank
						// id.
						intent.putExtra("operate", 2);
						intent.putExtra("bankId", mListData.get(position).getId());
						String bankName =mListData.get(position).getBank_name();
						// A name equal to the alipay string resource gives payMethod 0. Any other
						// name, including null, gives 1. The null check comes first because equals
						// is called on bankName.
						if (bankName!=null&&bankName.equals(context.getResources().getString(R.string.alipay))){
								mPayMethod=0;	
							}else{
								mPayMethod=1;						
							}
						intent.putExtra("payId", mListData.get(position).getPay_id());
						intent.putExtra("payMethod", mPayMethod);
						intent.putExtra("payMethodStr", bankName);
						intent.putExtra("accountStr", mListData.get(position).getPay_account());
						((BankCardManageActivity)context).startActivityForResult(intent, S_MODIFY);
			}
		});
		holdView.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当isApplyPurchasing = true的时候表示该页面是ApplyPurchasingInfoSettingActivity中的页面，
				//点击item时将显示的收款方式数据传回去，同时finish此次的BankCardManageActivity
				if(ApplyPurchasingInfoSettingActivity.isApplyPurchasing){
					// The result extras carry the row's name as "payee", its account as
					// "mPurchaseMethodText" and its id as "mPurchaseMethodId".
					Intent intent = new Intent();
					intent.putExtra("payee",mListData.get(position).getBank_name());
					intent.putExtra("mPurchaseMethodText", mListData.get(position).getPay_account());
					intent.putExtra("mPurchaseMethodId", mListData.get(position).getId());
					((BankCardManageActivity)context).setResult(Activity.RESULT_OK, intent);
					// The flag is cleared before finishing, so row clicks in a later
					// BankCardManageActivity do nothing unless the flag is set again.
					ApplyPurchasingInfoSettingActivity.isApplyPurchasing=false;
					((BankCardManageActivity)context).finish();
				}
			}
		});
		return convertView;
	}

	/**
	 * The holder is static, so it keeps no reference to the adapter.
	 */
	static final class HoldView {
		TextView bankName;
		TextView cardNum;
		Button modify;
		LinearLayout itemFindpageLayout;
		LinearLayout itemLayout;

	}
}
