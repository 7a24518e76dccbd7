/*
 * Store screen: lists seven items from parallel arrays in a ListView, and each row's buy button
 * orders through IAPListener. onCreate creates the listener, shows a progress dialog and starts
 * SDK initialisation. IAPListener later calls dismissProgressDialog when initialisation, billing,
 * query or unsubscribe finishes.
 */
package belnelor.game.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belnelor.game.R;

public class MarketActivity extends Activity implements
		View.OnClickListener {
	
	private ListView lv;
	private ImageButton btnExit;
	
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private IAPListener payMM;

	/**
	 * Extends SimpleAdapter only to attach a buy handler to each row; the row position is kept as
	 * a string tag and parsed back on click.
	 */
	private class mySimpleAdapter extends SimpleAdapter
	{	
		
		public mySimpleAdapter(List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(MarketActivity.this.getBaseContext(), data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View childView = super.getView(position, convertView, parent);
			ImageButton butBuy = childView.findViewById(R.id.item_buy);
			butBuy.setTag(position+"");
			butBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					// Positions are 0-based while item codes start at 1, so row 0 orders code 1
					// (金币X100) and row 6 orders code 7. This offset must stay in step with
					// arrItemCode and IAPListener.ReCharge.
					payMM.Unity_Order(index+1);
				}
			});
			return childView;
		}
	}
	
	private ArrayList<HashMap<String, Object>> getListItem()
	{
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				
		// The four arrays are parallel and indexed together. The loop runs over arrItemIcon's
		// length, so every other array needs at least as many entries.
		int[] arrItemIcon = new int[]{
				R.drawable.coin,R.drawable.coin,R.drawable.coin,
				R.drawable.gameing_10,R.drawable.gameing_10,
				R.drawable.gameing_08,R.drawable.gameing_08
		};
		String[] arrItemName = new String[]{
				"金币X100","金币X500","金币X5000",
				"提示X100","提示X200",
				"重排X50","重排X1000"
		};
		String[] arrItemPrice = new String[]{
				"1.0元","2.0元","10.0元",
				"6.0元","8.0元",
				"4.0元","30.0元"
		};
		// ItemCode is stored in each map but is not bound to any view by the adapter.
		String[] arrItemCode = new String[]{
				"01","02","03",
				"04","05",
				"06","07"
		};
		
		for(int i=0;i<arrItemIcon.length;i++)
		{
			HashMap<String, Object> ListMap = new HashMap<String, Object>();
			ListMap.put("ItemIcon", arrItemIcon[i]);
			ListMap.put("ItemName", arrItemName[i]);
			ListMap.put("ItemPrice",arrItemPrice[i]);
			ListMap.put("ItemCode", arrItemCode[i]);
			dataList.add(ListMap);
		}
		return dataList;
	}
	
	public void goBack(View v) 
	{
		this.finish();
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		
		btnExit = findViewById(R.id.but_exit);
		btnExit.setOnClickListener(this);
		Animation Scale = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
		btnExit.startAnimation(Scale);
		
		lv = findViewById(R.id.list_market);
		
		SimpleAdapter adapter = new mySimpleAdapter(
				getListItem(),
				R.layout.market_item,
			    new String[] {"ItemIcon", "ItemName", "ItemPrice"},
			    new int[] {R.id.item_icon, R.id.item_name, R.id.item_price});
		
		lv.setAdapter(adapter);
		
		// IAPListener casts its context to MarketActivity, so it must be built from this activity.
		// Creating it here, on the main thread, puts its Handler on the main looper.
		mContext = this;
		payMM = new IAPListener(mContext);
		showProgressDialog();
		payMM.Unity_Init();
	}
	
	private void showProgressDialog() {
		// Created once and reused; a call while it is already showing does nothing.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	public void dismissProgressDialog()
	{
		if (mProgressDialog != null ){
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Animation ScaleOut = AnimationUtils.loadAnimation(this, R.anim.scale_anim_out);
		switch (v.getId()) {
			case R.id.but_exit:
				btnExit.startAnimation(ScaleOut);
				finish();
				break;
		}
	}
}
