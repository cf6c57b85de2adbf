/*
 * Runs a travel search form. The user picks a date, departure and destination cities, a
 * departure-time range and a station on child screens opened with startActivityForResult, and
 * onActivityResult copies each answer into the labels and the area and station code fields. The
 * query button turns that state into a seven-element condition array, appends the route to a local
 * file and opens the ticket list. The preferential button fetches a list on an HttpThread behind a
 * progress dialog, which the Handler built in setupViews dismisses before it shows the results or
 * an error.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.db.DabaDbManager;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetPreferentialListEvt;
import com.bravelin.app.modal.RspGetPreferentialListEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchActivity extends Activity implements OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these and on the
	 * literal 300 used for the history list.
	 */
	private static final int CalendarReturn = 2000;
	private static final int CityReturn = 3000;
	private static final int TimerReturn = 4000;
	private Handler mHandler;

	/**
	 * Id of the progress dialog shown while the preferential list loads; onCreateDialog builds a
	 * dialog only for this id.
	 */
	private final int DIALOG_ID = 1;
	private TextView main_date = null;
	private TextView main_scity = null;
	private TextView main_dcity = null;
	private TextView main_stime = null;
	private TextView main_station = null;
	/**
	 * Area code of the departure city. It stays empty until the city chooser or a history line
	 * sets it, and the destination, time and query paths check it first.
	 */
	private String areano ="";
	/**
	 * Date string returned by the calendar screen; when non-empty the query sends it instead of
	 * today's yyyy-MM-dd.
	 */
	private String formatdate ="";
	/**
	 * Station code from the time/station screen, sent as condition[4]; stationno2 below comes from
	 * the city chooser and is only passed back to that chooser.
	 */
	private String stationno ="";
	private String stationno2 ="";
	/**
	 * Query conditions in fixed order: date, start time, end time, area code, station code,
	 * destination text and check string. The array is refilled on each query and passed whole to
	 * the ticket list.
	 */
	private String[] condition = new String[7];
	/**
	 * Last departure city seen; when the chooser returns a different one, destination and station
	 * are cleared.
	 */
	private String upcity ="";
	/**
	 * Id of the last dialog prepared, set in onPrepareDialog so the handler's failure path can
	 * dismiss it; -1 means none was shown.
	 */
	private int dialogId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initOnclickListener();
		setupViews();
	}

	private void initOnclickListener() {

		main_scity = (TextView) this.findViewById(R.id.main_scity);
		main_dcity = (TextView) this.findViewById(R.id.main_dcity);
		main_stime = (TextView) this.findViewById(R.id.main_stime);
		main_stime.setText("不限");
		main_station = (TextView) this.findViewById(R.id.main_station);
		main_station.setText("不限");
		
		RelativeLayout main_startdate = (RelativeLayout) this.findViewById(R.id.main_startdate);
		main_startdate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(SearchActivity.this, CalendarActivity.class);
				SearchActivity.this.startActivityForResult(intent, CalendarReturn);
			}
		});

		
		RelativeLayout main_layout1 = (RelativeLayout) this.findViewById(R.id.main_layout1);
		main_layout1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(SearchActivity.this, ChooseCityActivity.class);
				// citytype 1 asks for a departure city and 2 for a destination; the chooser
				// returns it so onActivityResult knows whether to record the departure city.
				intent.putExtra("citytype", 1);

				if (main_scity != null) {
					intent.putExtra("scity", main_scity.getText());
				}
				if (main_dcity != null) {
					intent.putExtra("dcity", main_dcity.getText());
				}
				intent.putExtra("areano", areano);
				intent.putExtra("stationno", stationno2);
				SearchActivity.this.startActivityForResult(intent, CityReturn);
			}
		});

		RelativeLayout main_layout2 = (RelativeLayout) this.findViewById(R.id.main_layout2);
		main_layout2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// A destination needs a departure area code, so without one a prompt is shown
				// instead. An OutOfMemoryError while building it only requests a GC, and other
				// exceptions are dropped.
				if (areano == null || areano.length() == 0) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(SearchActivity.this).setTitle("提示").setMessage("请选择出发城市").setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

									}
								});
						alert.show();
					} catch (OutOfMemoryError ME) {
						System.gc();
					} catch (Exception e) {

					}
				} else {
					Intent intent = new Intent(SearchActivity.this, ChooseCityActivity.class);
					intent.putExtra("citytype", 2);
					if (main_scity != null) {
						intent.putExtra("scity", main_scity.getText());
					}
					if (main_dcity != null) {
						intent.putExtra("dcity", main_dcity.getText());
					}
					intent.putExtra("areano", areano);
					intent.putExtra("stationno", stationno2);
					SearchActivity.this.startActivityForResult(intent, CityReturn);
				}

			}
		});

		RelativeLayout main_body2 = (RelativeLayout) this.findViewById(R.id.main_body2);
		main_body2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (areano == null || areano.length() == 0) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(SearchActivity.this).setTitle("提示").setMessage("请选择出发城市").setPositiveButton("关闭", null);
						alert.show();
					} catch (OutOfMemoryError ME) {
						System.gc();
					} catch (Exception e) {

					}
				} else {
					// The time/station screen gets the current labels and the area and station
					// codes so it can show the present choice.
					Intent intent = new Intent(SearchActivity.this, QueryActivity.class);
					intent.putExtra("stime", main_stime.getText());
					intent.putExtra("station", main_station.getText());
					intent.putExtra("areano", areano);
					intent.putExtra("stationno", stationno);
					SearchActivity.this.startActivityForResult(intent, TimerReturn);
				}
			}
		});

		//待显示日期
		java.util.Calendar calToday = java.util.Calendar.getInstance();
		int y = calToday.get(Calendar.YEAR);
		int m = calToday.get(Calendar.MONTH);
		int d = calToday.get(Calendar.DAY_OF_MONTH);
		int w = calToday.get(Calendar.DAY_OF_WEEK);
		// Calendar.MONTH is zero-based, so March gives m = 2 and 3 is passed on.
		String text = Utils.getDateFormatValue(y, m + 1, d, w);
		
		main_date = (TextView) this.findViewById(R.id.main_date);
		main_date.setText(text);
	}

	

	void setupViews() {
		// HttpThread posts results to this handler. arg1 carries success or failure, and what
		// names the request type.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {
					switch (msg.what) {
					case WsEvent.WS_GET_PREFERENTIAL_LIST:
						dismissDialog(DIALOG_ID);
						RspGetPreferentialListEvt pl = (RspGetPreferentialListEvt) msg.obj;

						// Titles and contents go into parallel arrays where index i in both
						// describes the same entry. An empty list shows a notice instead.
						if (pl.preferentialList.size() > 0) {
							int size = pl.preferentialList.size();
							String[] titles = new String[size];
							String[] contents = new String[size];
							for (int i = 0; i < size; i++) {
								contents[i] = pl.preferentialList.get(i).content;
								titles[i] = pl.preferentialList.get(i).title;
							}

							Intent i = new Intent();
							i.setClass(SearchActivity.this, PreferentialTicketActivity.class);
							i.putExtra("prefential", contents);
							i.putExtra("mtitles", titles);
							SearchActivity.this.startActivity(i);
						} else {
							Utils.showAlert(SearchActivity.this, getString(R.string.title_msg), getString(R.string.tip_msg));
						}
						break;

					default:
						break;
					}
				} else {
					// dismissDialog needs a dialog that was shown, so the last id recorded by
					// onPrepareDialog is used and -1 skips it.
					if (dialogId != -1) {
						dismissDialog(dialogId);
					}
					AlertDialog.Builder builder = (new AlertDialog.Builder(SearchActivity.this)).setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, null);
					builder.create().show();
				}
			}

		};

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_query:
			// A query needs a departure city; the other fields have defaults.
			if (main_scity.getText().toString().equals("")) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请选择出发城市");
				b.setPositiveButton("关闭", null);
				b.create().show();
			} else {
				String date = "";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date today = new java.util.Date();
				date = sdf.format(today);
				
				if (formatdate != null && formatdate.length() > 0) {
					date = formatdate;
				}

				condition[0] = date;
				String startTime = "00:00";
				String endTime = "23:59";
				String stime="";
				if (main_stime != null) {
					stime=main_stime.getText().toString();
					if("不限".equalsIgnoreCase(stime)){
						stime="00:00-23:59";
					}
				}
				// Splits at the first '-': "08:00-12:00" gives "08:00" and "12:00". "不限" was
				// mapped to the whole day above, and text without '-' keeps 00:00 and 23:59.
				if (stime != null) {
					int index = stime.indexOf("-");
					if (index != -1) {
						startTime = stime.substring(0, index);
						endTime = stime.substring(index + 1);
					}
				}
				condition[1] = startTime;
				condition[2] = endTime;
				// Fixed fallback area code used when no departure area was chosen.
				String areaNo = "430400";
				if (areano != null && !"".equals(areano)) {
					areaNo = areano;
				}
				condition[3] = areaNo;
				// When no station was chosen, "%" is sent in its place.
				String s = "%";
				if (!stationno.equals("")) {
					s = stationno;
				}
				String keyWord = " ";
				if (main_dcity != null) {
					keyWord = main_dcity.getText().toString();
				}
				condition[4] = s;
				condition[5] = keyWord;
				Calendar calendar = Calendar.getInstance();
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				// 校验串: 随机数 + md5(密钥 + 日期 + 随机数)
				int randomNum = new SecureRandom().nextInt(100000);
				String passWord = "YOUR_SECRET_KEY";
				String secretPw = randomNum + Utils.md5(passWord + day + randomNum);
				condition[6] = secretPw;

				// The route is appended to the lines file before the list opens; a write failure
				// does not stop the query.
				saveTofile(areaNo, main_scity.getText().toString(), keyWord);
				Intent intent = new Intent(this, TicketsListActivity.class);
				java.util.Calendar c = java.util.Calendar.getInstance();
				int y = c.get(Calendar.YEAR);
				int m = c.get(Calendar.MONTH);
				int d = c.get(Calendar.DAY_OF_MONTH);
				int w = c.get(Calendar.DAY_OF_WEEK);
				Utils.getDateFormatValue(y, m + 1, d, w);

				String f = main_date.getText().toString();
				// The date extra is the label text, not the yyyy-MM-dd date in condition[0].
				intent.putExtra("date", f);
				intent.putExtra("cityInfo", main_scity.getText() + " 至 " + main_dcity.getText());
				intent.putExtra("condition", condition);
				this.startActivity(intent);
			}

			break;
		case R.id.preferential:
			// showDialog runs onPrepareDialog, which records DIALOG_ID in dialogId; the handler
			// dismisses it when the response arrives.
			showDialog(DIALOG_ID);
			HttpThread thread = new HttpThread(mHandler, new ReqGetPreferentialListEvt());

			thread.start();
			break;
		
		case R.id.main_adress:
			Intent intent = new Intent(this, HistoryLineListActivity.class);

			// 300 is the request code that onActivityResult matches for a chosen history line.
			startActivityForResult(intent, 300);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs each time a managed dialog is shown, so dialogId always holds the most recent one.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);
		dialogId = id;

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (DIALOG_ID == id) {
			// 创建查询优惠信息的ProgressDialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在查询优惠信息...");
			// Not cancelable, so the spinner stays until the handler dismisses it.
			progressDialog.setCancelable(false);

		} else {
			// 其他的dialog
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	

	/**
	 * Only RESULT_OK with non-null data changes state; a cancelled child leaves every field as it
	 * was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			if (data != null) {
				switch (requestCode) {

				case CalendarReturn:

					String dateselected = data.getStringExtra("dateselected");
					String formatDate = data.getStringExtra("formatdate");

					if (main_date != null) {
						main_date.setText(dateselected);
					}
					// A null formatdate extra keeps the previous query date.
					if (formatDate != null) {
						formatdate = formatDate;
					}

					break;
				case CityReturn:
					String scity = data.getStringExtra("scity");
					if (main_scity != null) {
						main_scity.setText(scity);
					}
					String dcity = data.getStringExtra("dcity");
					if (main_dcity != null) {
						main_dcity.setText(dcity);
					}

					areano = data.getStringExtra("areano");
					stationno2 = data.getStringExtra("stationno");
					// A missing extra gives -1, so only an explicit departure pick (1) is stored
					// in the database.
					int citytype = data.getIntExtra("citytype", -1);
					if (citytype == 1) {
						DabaDbManager.getInstance(this).insertItem(scity, areano, DabaDbManager.FARESTARTCITY);
					}
					// A new departure city invalidates the destination and station, so they reset
					// and stationno empties; stationno2 still takes the chooser's value.
					if(!scity.equals(upcity)){
						main_dcity.setText("");
						main_station.setText("不限");
						upcity=scity;
						stationno="";
					}
					break;
				case TimerReturn:
					String stime = data.getStringExtra("stime");
					if (main_stime != null) {
						main_stime.setText(stime);
					}

					String station = data.getStringExtra("station");
					if (main_station != null) {
						main_station.setText(station);
					}

					String stationNoValue = data.getStringExtra("stationno");
					// A null station code keeps the previous one.
					if (stationNoValue != null) {
						stationno = stationNoValue;
					}
					break;
				case 300:
					String val = data.getStringExtra("retValue");
					if (val != null && val.length() > 0) {
						// retValue is expected as "areano--departure--destination", so at least
						// three parts. The date label is cleared and time and station go back to
						// unrestricted; the line's departure city becomes the last one seen.
						String[] ret = val.split("--");
						main_scity.setText(ret[1].trim());
						main_dcity.setText(ret[2].trim());
						areano = ret[0];
						if (main_date != null) {
							main_date.setText("");
						}
						if (main_stime != null) {
							main_stime.setText("不限");
						}
						if (main_station != null) {
							main_station.setText("不限");
						}
						stationno = "";
						upcity = ret[1].trim();
					}
					break;
				}
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Appends one "code,name,destination" line to lines.txt, creating the folder and file if
	 * absent. For example "A1,CityA,CityB" followed by a newline. Any exception is printed and
	 * dropped.
	 */
	private void saveTofile(String startAreaCode, String startAreaName, String destAreaName) {
		String path = "/data/data/com.bravelin.app/files/";
		String fileName = "lines.txt";
		try {
			// 创建目录
			File fPath = new File(path);
			if (!fPath.exists()) {
				fPath.mkdirs();
			}
			// 创建文件
			File f = new File(path + fileName);
			if (!f.exists()) {
				f.createNewFile();

			}
			FileWriter fw = new FileWriter(f, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(startAreaCode + "," + startAreaName + "," + destAreaName + "\n");

			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
 
	}
}
