/*
 * Lists the voyages matching a search for one day and leads into ordering one. onCreate reads the
 * date text, route title and a condition array from the intent, parses condition[0] into conDay,
 * pushes itself on ParamStack.acts and requests the voyage list on an HttpThread. One Handler
 * handles both reply types on the main thread: a voyage list replaces vl and refreshes the adapter
 * and result title, while the free-ticket reply for the chosen row is forwarded with the search
 * context to OrderConfirmActivity. The previous and next buttons move conDay by one day and query
 * again. Order buttons carry their row position in the tag; when not logged in, that position
 * round-trips through LoginActivity before the same free-ticket request is sent.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.manager.ParamStack;
import com.bravelin.app.modal.ReqGetFreeTickListEvt;
import com.bravelin.app.modal.ReqGetVoyageListEvt;
import com.bravelin.app.modal.RspGetFreeTickListEvt;
import com.bravelin.app.modal.RspGetVoyageListEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TicketsListActivity extends Activity implements View.OnClickListener {

	private Handler mHandler;
	LayoutInflater mInflater;
	/**
	 * The row chosen for ordering, set just before the free-ticket request; the reply handler
	 * reads startCity from it.
	 */
	private RspGetVoyageListEvt.TicketInfo ti;
	private String dateStr;
	private String cityInfo;

	/**
	 * Index 0 is the search date as year-month-day and indices 0 to 6 go to ReqGetVoyageListEvt in
	 * order; reQuery sends its own date but never writes back into this array, so the order intent
	 * forwards the original condition.
	 */
	private String[] condition = null;

	ListView ticketList;
	TicketsListAdapter adapter;

	TextView title;
	TextView txtDate;
	TextView ticketsTitle;
	View ll_txt;
	private final int DIALOG_ID = 1;
	private final int DIALOG_ID2 = 2;

	/**
	 * The day currently listed; starts at condition[0] and moves one day per previous or next
	 * click.
	 */
	private Calendar conDay = Calendar.getInstance();

	/**
	 * Reassigned by each voyage reply; the adapter reads this field, and the positions stored in
	 * button tags index into it.
	 */
	ArrayList<RspGetVoyageListEvt.TicketInfo> vl = new ArrayList<RspGetVoyageListEvt.TicketInfo>();

	/**
	 * Set on resume and cleared on destroy, so it refers to the current instance only while that
	 * instance has not been destroyed.
	 */
	public static TicketsListActivity tickets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets_list);
		dateStr = this.getIntent().getStringExtra("date");
		cityInfo = getIntent().getStringExtra("cityInfo");
		condition = this.getIntent().getStringArrayExtra("condition");

		// condition[0] must split on '-' into year, month and day; month is reduced by 1 because
		// Calendar months are zero-based, so "05" becomes 4.
		String[] date = condition[0].split("-");
		conDay.set(Calendar.YEAR, Integer.parseInt(date[0]));
		conDay.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
		conDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));

		// Must run before loadData, which uses the mHandler and ll_txt that setupViews creates.
		setupViews();
		// Popped again by ParamStack.safelyPop in onDestroy.
		ParamStack.acts.push(this);
		loadData();

	}

	void loadData() {
		// Hidden while loading and shown again by the handler once a reply parses.
		ll_txt.setVisibility(View.GONE);
		showDialog(DIALOG_ID2);
		ReqGetVoyageListEvt vl = new ReqGetVoyageListEvt(condition[0],
				condition[1], condition[2], condition[3], condition[4],
				condition[5], condition[6]);
		HttpThread thread = new HttpThread(mHandler, vl);
		thread.start();
	}

	/** 显示当前查询日期 **/
	private void setText() {
		int y = conDay.get(Calendar.YEAR);
		int m = conDay.get(Calendar.MONTH);
		// DATE is the same field as DAY_OF_MONTH; m + 1 turns the zero-based month back into
		// 1-based for Utils.getDateFormatValue.
		int d = conDay.get(Calendar.DATE); // DAY_OF_MONTH
		int w = conDay.get(Calendar.DAY_OF_WEEK);
		String date = Utils.getDateFormatValue(y, m + 1, d, w);
		// After the first day step, txtDate shows this formatted text instead of the intent's date
		// string.
		txtDate.setText(date);
	}

	void setupViews() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case WsEvent.WS_GET_FREE_TICK_LIST: {
					// It carries the free-ticket response for the row stored in ti.
					dismissDialog(DIALOG_ID);
					RspGetFreeTickListEvt ftl = (RspGetFreeTickListEvt) msg.obj;
					Intent intent = new Intent(TicketsListActivity.this,
							OrderConfirmActivity.class);

					// The amounts and ids come from the reply; formateDate is the text currently
					// in txtDate, so it matches the day on screen.
					intent.putExtra("totalNum", ftl.totalNum);
					intent.putExtra("maxFreeNum", ftl.maxFreeNum);
					intent.putExtra("feeRate", ftl.feeRate);
					intent.putExtra("salePriceOff", ftl.salePriceOff);
					intent.putExtra("startName", ftl.startName);
					intent.putExtra("formateDate", txtDate.getText().toString());
					intent.putExtra("departDate", ftl.departDate);
					intent.putExtra("departTime", ftl.departTime);
					intent.putExtra("arriveTime", ftl.arriveTime);
					intent.putExtra("staeName", ftl.staeName);
					intent.putExtra("startCity", ti.startCity);
					intent.putExtra("voyPrice", ftl.voyPrice);

					intent.putExtra("sysNo", ftl.sysNo);
					intent.putExtra("voyNo", ftl.voyNo);
					intent.putExtra("staeNo", ftl.staeNo);
					intent.putExtra("staNo", ftl.staNo);

					if (ti != null)
						intent.putExtra("startCity", ti.startCity);
					intent.putExtra("date", dateStr);
					intent.putExtra("cityInfo", cityInfo);

					// The search context is passed along unchanged, so the next screen receives
					// the same date, route title and condition.
					intent.putExtra("condition", condition);

					startActivity(intent);

					break;
				}
				// 请求班次列表 回包
				case WsEvent.WS_GET_VOYAGE_LIST: {
					// It carries the voyage-list response for both the first load and day
					// stepping.
					dismissDialog(DIALOG_ID2);
					// A null reply or any exception while reading it ends in the same generic
					// alert.
					if (msg.obj != null) {
						try {
							RspGetVoyageListEvt gv = (RspGetVoyageListEvt) msg.obj;

							vl = gv.getTicketList();

							ll_txt.setVisibility(View.VISIBLE);
							// An empty result hides the list and shows the orange no-result title;
							// otherwise the title shows the count, e.g. 12 rows give
							// "已找[12]条相关班次信息".
							if (vl.size() <= 0) {
								ticketList.setVisibility(View.GONE);
								title.setTextColor(0xffffa030);
								title.setText("没有找到相应的班次");
							} else {
								ticketList.setVisibility(View.VISIBLE);

								title.setTextColor(0xff79b108);
								title.setText("已找[" + vl.size() + "]条相关班次信息");

							}

							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Utils.showAlert(
									TicketsListActivity.this,
									getString(R.string.title_msg),
									getString(R.string.tip_msg));
						}
					} else {
						Utils.showAlert(TicketsListActivity.this,
								getString(R.string.title_msg),
								getString(R.string.tip_msg));
					}
					break;
				}
				default:
					break;
				}
			}
		};

		mInflater = this.getLayoutInflater();
		ticketList = (ListView) findViewById(R.id.ticketList);
		title = (TextView) findViewById(R.id.title_msg);
		ll_txt = findViewById(R.id.ll_txt);
		ticketsTitle = (TextView) findViewById(R.id.tickets_title);
		txtDate = (TextView) findViewById(R.id.txtDate);

		txtDate.setText(dateStr);
		ticketsTitle.setText(cityInfo);
		adapter = new TicketsListAdapter();
		ticketList.setAdapter(adapter);
		// On first creation vl is still empty, so the list starts hidden until the voyage list
		// arrives.
		if (vl.size() <= 0) {
			ticketList.setVisibility(View.GONE);
		} else {
			// 有数据
			adapter.notifyDataSetInvalidated();
			title.setTextColor(0xff79b108);
			title.setText("已找[" + vl.size() + "]条相关班次信息");
		}
	}

	private void reQuery(boolean isNext) {
		showDialog(DIALOG_ID2);
		if (isNext) {
			// DAY_OF_YEAR arithmetic rolls over month and year boundaries, so stepping past the
			// last day of a month lands in the next month.
			conDay.add(Calendar.DAY_OF_YEAR, 1); // 正数是加一天
		} else {
			conDay.add(Calendar.DAY_OF_YEAR, -1); // 负数是减一天
		}
		setText();

		// Formats the request date as yyyy-MM-dd, the same shape that onCreate parses from
		// condition[0].
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(conDay.getTime());
		ReqGetVoyageListEvt vl = new ReqGetVoyageListEvt(date, condition[1],
				condition[2], condition[3], condition[4], condition[5],
				condition[6]);
		HttpThread thread = new HttpThread(mHandler, vl);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			finish();
			break;
		case R.id.btnPre:
			reQuery(false);
			break;
		case R.id.btnNext:
			reQuery(true);
			break;
		default: {
			// The tag is the row position set in getView only for rows whose status starts with
			// '1'; buttons of '3' rows are disabled and never reach here.
			int position = (Integer) v.getTag(); // vl position
			if (!SystemConfigs.isLogin) {

				Intent login = new Intent();
				login.setClass(this, LoginActivity.class);
				login.putExtra("position", position);
				// The position travels as an extra so onActivityResult can resume the same row;
				// request code 200 is matched there.
				startActivityForResult(login, 200);
				break;
			}
			showDialog(DIALOG_ID);
			ti = vl.get(position);
			ReqGetFreeTickListEvt ftl = new ReqGetFreeTickListEvt(ti.sysNo,
					ti.voyNo, ti.departDate, ti.departTime, ti.staeNo);
			HttpThread thread = new HttpThread(mHandler, ftl);
			thread.start();

			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 200 resumes ordering; a missing position extra reads as -1
		// and stops here.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			int position = data.getIntExtra("position", -1);
			if (position == -1) {
				return;
			}
			showDialog(DIALOG_ID);
			ti = vl.get(position);
			ReqGetFreeTickListEvt ftl = new ReqGetFreeTickListEvt(ti.sysNo,
					ti.voyNo, ti.departDate, ti.departTime, ti.staeNo);
			HttpThread thread = new HttpThread(mHandler, ftl);
			thread.start();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (DIALOG_ID == id) {
			// DIALOG_ID covers the free-ticket request and DIALOG_ID2 the voyage-list request;
			// each handler case dismisses only its own id.
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取订单信息....");
		} else if (DIALOG_ID2 == id) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取车票信息....");
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so it points to this instance whenever it is in the
		// foreground.
		tickets = this;
	}

	@Override
	protected void onDestroy() {
		// Balances the push in onCreate.
		ParamStack.safelyPop();
		tickets = null;
		super.onDestroy();
	}

	/**
	 * Reads the outer vl field on every call, so replacing vl and notifying is enough to show new
	 * rows.
	 */
	public class TicketsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return vl.size();
		}

		@Override
		public Object getItem(int position) {
			return vl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketsListActivity.ViewHolder holder = null;
			RspGetVoyageListEvt.TicketInfo ti = vl.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tickets_list_item,
						null);
				holder = new TicketsListActivity.ViewHolder();

				// Views are taken by child index, not by id: children 0, 2, 4, 6 and 8 are text
				// views and child 10 is the order button, so the row layout must keep that child
				// order.
				ViewGroup vg = (ViewGroup) convertView;
				holder.startTime = (TextView) vg.getChildAt(0);
				holder.staName = (TextView) vg.getChildAt(2);
				holder.staeName = (TextView) vg.getChildAt(4);
				holder.distance = (TextView) vg.getChildAt(6);
				holder.price = (TextView) vg.getChildAt(8);
				holder.order = (Button) vg.getChildAt(10);
				convertView.setTag(holder);
			} else {
				holder = (TicketsListActivity.ViewHolder) convertView.getTag();
			}

			holder.startTime.setText(ti.departTime);
			holder.staName.setText(ti.startName);
			holder.staeName.setText(ti.staeName);
			holder.distance.setText(ti.distance);
			holder.price.setText(ti.voyPrice);

			// Only the first character of status is checked: '3' disables the button and '1'
			// enables it, makes this activity its listener and tags it with the position; any
			// other character leaves the button unchanged.
			char status = ti.status.charAt(0);
			// 1：可预订 3：无票
			if (status == '3') {
				holder.order.setBackgroundResource(R.drawable.btn_no_ticket);
				holder.order.setEnabled(false);
			} else if (status == '1') {// 可预订
				holder.order.setEnabled(true);
				holder.order.setOnClickListener(TicketsListActivity.this);
				holder.order.setBackgroundResource(R.drawable.button_order);
				holder.order.setTag(position);
			}
			return convertView;
		}
	}

	/**
	 * Shared by TicketsListAdapter to cache the child views of each row.
	 */
	class ViewHolder {
		TextView startTime;
		TextView staName;
		TextView staeName;
		TextView price;
		TextView distance;
		Button order;
	}

}
