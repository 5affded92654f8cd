/*
 * Collects a receiver and then launches outbound scanning. The receiver button opens
 * GetDealerListActivity for a result, and that result's "name" extra becomes the button text. The
 * scan button then starts OutboundGoodsActivity with that receiver, the incoming "type" extra and
 * a scan title. On resume, a camera failure recorded by the scanner is reported through a dialog.
 */
package com.galreren.ui.outstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.zbar.ZbarCaptureActivity;

public class ShipmentActivity extends BaseTaskActivity implements View.OnClickListener{

    private Button mReceiverBtn;
    private Button mScanningBtn;
    /**
     * Request code for the dealer picker; onActivityResult matches it with the literal 222, so
     * both must change together.
     */
    private int startGetDealer=222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shipment);
        mReceiverBtn=(Button) findViewById(R.id.shipment_bt_consignee);
        mScanningBtn=(Button) findViewById(R.id.shipment_bt_quertycode);
        // Two thirds of the screen width, for example 720 px on a 1080 px wide screen.
        mScanningBtn.setWidth(screenWidth * 2 / 3);
        mReceiverBtn.setOnClickListener(this);
        mScanningBtn.setOnClickListener(this);

        String actionbarTitle = getIntent().getStringExtra("actionbarTitle");
        String sTitle = null;
        // Only whether the extra exists matters: any value gives the scan title, and its absence
        // gives the plain outbound title.
        if (actionbarTitle == null) {
            sTitle = "商品出库";
        }else {
            sTitle = "扫码出库";
        }
        initTitleBar(sTitle);
    }
    public void initTitleBar(String stitle) {
        LinearLayout leftLayout = (LinearLayout) this
                .findViewById(R.id.left_layout);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("" + stitle);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_layout:
                this.finish();
                break;
            case R.id.shipment_bt_consignee:
            {
                Intent intent=new Intent(this,GetDealerListActivity.class);
                startActivityForResult(intent, startGetDealer);
                break;
            }
            case R.id.shipment_bt_quertycode:
            {
                // The receiver button's text holds the chosen receiver, so empty text means none
                // was picked and the scan screen is not opened.
                if (TextUtils.isEmpty(mReceiverBtn.getText())) {
                    Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(this,OutboundGoodsActivity.class);
                // The type is passed through from this activity's own intent, which must carry
                // extras.
                intent.putExtra("type",getIntent().getExtras().getInt("type"));
                intent.putExtra("receiver",mReceiverBtn.getText().toString());
                intent.putExtra("actionbarTitle","扫码出库");
                startActivity(intent);
                break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset after the dialog so one camera failure is reported only once.
        if(OutboundGoodsActivity.ISCAMERAFALL)
        {
            ZbarCaptureActivity.CamerFallDialog(context);
            OutboundGoodsActivity.ISCAMERAFALL=false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current receiver unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 222:
                {
                    String username=data.getStringExtra("name");
                    mReceiverBtn.setText(username);
                    break;
                }
            }
        }
    }

}
