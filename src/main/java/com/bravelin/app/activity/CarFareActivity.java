/*
 * Collects a departure and an arrival city and starts a line search with them. Each of the two
 * rows opens ChooseLocalCityActivity for a result, saying which city is being picked and passing
 * both current values. The returned startcity and descity fill the two labels. The query handler
 * checks that both labels are non-empty, builds a token from a random digit and the day of month,
 * and hands the cities and token to GetLineListActivity.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.utils.Utils;

import java.util.Calendar;

public class CarFareActivity extends Activity implements View.OnClickListener{

	private static final int CityReturn = 2000;
	
	private TextView main_scity = null;
	
	private TextView main_dcity = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carfare_layout);
		initOnclickListener();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initOnclickListener(){
		RelativeLayout main_layout1 = (RelativeLayout)this.findViewById(R.id.main_layout1);
		main_layout1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarFareActivity.this, ChooseLocalCityActivity.class);
				//出发城市
				intent.putExtra("citytype", 1);
				intent.putExtra("isRet", true);
				// The labels are looked up at the end of initOnclickListener, after these
				// listeners are attached but before any click can reach them.
				if(main_scity != null){
					intent.putExtra("scity", main_scity.getText());
				}
				if(main_dcity != null){
					intent.putExtra("dcity", main_dcity.getText());
				}
				startActivityForResult(intent, CityReturn);
			}
		});	
		
		RelativeLayout main_layout2 = (RelativeLayout)this.findViewById(R.id.main_layout2);
		main_layout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarFareActivity.this, ChooseLocalCityActivity.class);
				intent.putExtra("isRet", true);
				//到达城市
				intent.putExtra("citytype", 2);
				if(main_scity != null){
					intent.putExtra("scity", main_scity.getText());
				}
				if(main_dcity != null){
					intent.putExtra("dcity", main_dcity.getText());
				}
				startActivityForResult(intent, CityReturn);
			}
		});	
		
		main_scity = (TextView)findViewById(R.id.main_scity);
		main_dcity = (TextView)findViewById(R.id.main_dcity);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_query:
			String sCity = main_scity.getText().toString();
			if (sCity.length() == 0) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请选择出发城市");
				b.setPositiveButton("关闭", null);
				b.create().show();
				break;
			}

			String dCity = main_dcity.getText().toString();
			if (dCity.length() == 0) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请选择到达地点");
				b.setPositiveButton("关闭", null);
				b.create().show();
				break;
			}
			
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// Math.random() stays below 1, so the digit is always 0-9.
			int randomNum = (int)(Math.random() * 10);
			String passWord = "YOUR_SECRET_KEY";
			// The token is that digit followed by Utils.md5 of passWord, the day of month and the
			// digit joined as text. For example, digit 3 on day 15 hashes passWord followed by
			// 153, and 3 is put in front.
			String secretPw = randomNum + Utils.md5(passWord + day + randomNum);
			Intent intent = new Intent(this, GetLineListActivity.class);
			intent.putExtra("cityInfo", main_scity.getText() + " 至 " + main_dcity.getText());
			intent.putExtra("secretPw", secretPw);
			intent.putExtra("sCity", sCity);
			intent.putExtra("dCity", dCity);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 监听返回信息
	 */
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any result other than RESULT_OK is ignored, and the base-class call is skipped too.
		if(resultCode == RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == CityReturn && data != null) {
				String startcity = data.getStringExtra("startcity");
				if(main_scity != null){
					main_scity.setText(startcity);
				}
				String descity = data.getStringExtra("descity");
				if(main_dcity != null){
					main_dcity.setText(descity);
				}
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Reports every key as unhandled without calling the base implementation.
		return false;
	}
}
