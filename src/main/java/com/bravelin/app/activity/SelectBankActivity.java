/*
 * Lets the user enter a bank card number and pick a bank, then returns both to the caller. The
 * card field starts with the first number in a comma-separated preference, which the
 * recent-numbers dialog also lists. The bank list is cached in SystemConfigs.bankInfoList. When
 * that list is empty it is fetched on an HttpThread behind a progress dialog, and the handler
 * stores the response and opens the picker; later picks reuse the cache. Confirming requires an
 * all-digit number before setResult and finish.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetTelBankListEvt;
import com.bravelin.app.modal.RspGetTelBankListEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.util.regex.Pattern;

public class SelectBankActivity extends Activity implements OnClickListener{
	
	private final int DIALOG_ID = 1;
	
	LayoutInflater mInflater ;
	
	TextView selBank;
	EditText bankNo;
	int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		setContentView(R.layout.select_bank);
		setuViews();
	}

	void setuViews(){
		selBank = (TextView)findViewById(R.id.selBank);
		bankNo = (EditText)findViewById(R.id.bankNo);
		
		// Saved numbers are comma-separated and the first fills the field, so "111,222" shows
		// "111".
		SharedPreferences sp = getSharedPreferences(SystemConfigs.BANK_PREFS, MODE_PRIVATE);
		String savedBankCodes = sp.getString("bankCode", "");
		if (!"".equals(savedBankCodes)){
			final String[] mBankNo = savedBankCodes.split(",");
			bankNo.setText(mBankNo[0]);
		}
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			finish();
			break;
		case R.id.btnOk:
			checkBanck();
			break;
		case R.id.chooseBank:
			retriveBankInfo();
			break;
		case R.id.count_button:
			showRrecentBank();
			break;
		}
	}
	
	void showRrecentBank(){
		SharedPreferences sp = getSharedPreferences(SystemConfigs.BANK_PREFS, MODE_PRIVATE);
		String savedBankCodes = sp.getString("bankCode", "");
		if (!"".equals(savedBankCodes)){
			final String[] mBankNo = savedBankCodes.split(",");
			
			// A checked index of -1 preselects nothing; tapping an entry copies it into the field
			// and closes the dialog.
			AlertDialog alert = new AlertDialog.Builder(this)
            .setTitle("常用卡号")
            .setSingleChoiceItems(mBankNo, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int index) {
                	bankNo.setText(mBankNo[index]);
                    di.dismiss();
                }
            })
            .create();
			
			alert.show();
		}
	}
	
	void retriveBankInfo(){
		ReqGetTelBankListEvt tbl = new ReqGetTelBankListEvt();
		// The network is used only while the shared cache is empty; the handler then calls
		// chooseBank itself.
		if(SystemConfigs.bankInfoList.size() <=0)
		{
			showDialog(DIALOG_ID);
			HttpThread thread = new HttpThread(mHandler, tbl);
			thread.start();
		}else{
			chooseBank();
		}
	}

	void checkBanck(){
		String bn = bankNo.getText().toString();
		if (bn.equals("")) {
			AlertDialog.Builder builder = (new AlertDialog.Builder(SelectBankActivity.this)).setTitle("提示");
			builder.setMessage("请输入银行卡号！");
			builder.setCancelable(false);
			builder.setPositiveButton("关闭", null);
			builder.create().show();
		}else{
			// Only one or more ASCII digits pass, so "6222 0000" with a space is rejected.
			Pattern p = Pattern.compile("^\\d+$");
			if (!p.matcher(bn).matches()) {
				AlertDialog.Builder builder = (new AlertDialog.Builder(SelectBankActivity.this)).setTitle("提示");
                builder.setMessage("您输入的银行卡号不正确！");
                builder.setCancelable(false);
                builder.setPositiveButton("关闭", null);
                builder.create().show();
			}else{
				Intent i = new Intent();
				// The bank label is returned as shown, even if no bank was picked.
				i.putExtra("bankName", selBank.getText().toString());
				i.putExtra("bankCode", bn);
				setResult(RESULT_OK, i);
				finish();
			}
		}
		
	}
	
	void chooseBank() {
		AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle("选择银行");
		// which matches adapter positions, which index bankInfoList directly, so the label shows
		// the tapped entry.
		builder.setAdapter(new BankListAdapter(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selBank.setText(SystemConfigs.bankInfoList.get(which).bankName);
					}
				});
		builder.create().show();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed request closes the progress dialog and says so; the cache stays empty.
			if (msg.arg1 == HttpThread.FAIL_OPERATE) {
				dismissDialog(DIALOG_ID);
				Utils.showAlert(SelectBankActivity.this, getString(R.string.login_failed), getString(R.string.login_network_error));
				return;
			}
			// Only the bank list is handled. It closes the progress dialog that retriveBankInfo
			// opened.
			switch (msg.what) {
			case WsEvent.WS_TEL_BANK_LIST:
				dismissDialog(DIALOG_ID);
				RspGetTelBankListEvt tbl = (RspGetTelBankListEvt)msg.obj;
				// The response replaces the cache, so later retriveBankInfo calls go straight to
				// chooseBank.
				SystemConfigs.bankInfoList = tbl.getBankList();
				chooseBank();
				break;
			}
		}
	};

	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (DIALOG_ID == id) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Unlike the success path, this dialog stays cancelable by the user.
			progressDialog.setMessage("正在获取银行列表...");
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Reads the shared cache on every call, so count and rows follow whatever list is stored
	 * there.
	 */
	public class BankListAdapter extends BaseAdapter {
		public int getCount() {
			return SystemConfigs.bankInfoList.size();
		}

		public Object getItem(int position) {
			return SystemConfigs.bankInfoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RspGetTelBankListEvt.BankInfo bankInfo = SystemConfigs.bankInfoList.get(position);
			// A recycled row view is reused and only its two texts are reset.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.bank_list_item, null);
			
			TextView text = (TextView) convertView.findViewById(R.id.item_text);
			text.setText(bankInfo.bankName);
			TextView desc = (TextView) convertView.findViewById(R.id.item_desc);
			desc.setText("[使用范围] " + bankInfo.city);
			
			return convertView;
		}

	}
}
