/*
 * Searches today's trains between two stations chosen from a slide-in picker panel. Tapping the
 * start or end field makes it the target (cTv) and shows the panel, which is inflated once from a
 * ViewStub. The panel's left list holds group labels; picking one loads station names from a local
 * XML file into the right list, and picking a station writes it into the target field. The search
 * button hides the panel, checks both fields, shows a spinner and sends a ReqGetTrainLineEvt
 * through HttpThread. mHandler fills lines for TrainLineAdapter, and tapping a result opens
 * SpecailTrainDetailActivity with that train's fields.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetTrainLineEvt;
import com.bravelin.app.modal.RspGetTrainLineEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;
import com.bravelin.app.xml.XmlNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainInfoSearchActivity extends Activity implements View.OnClickListener {

	private Handler mHandler;
	/**
	 * Created on the first setupViews call. It holds list1 (groups) and list2 (stations).
	 */
	private View mImportPanel;
	private TextView start;
	/**
	 * The field that a station tap writes into. It is null when no field is targeted and is
	 * cleared each time the panel is hidden by back, search or a repeat tap.
	 */
	private TextView cTv;
	private TextView end;
	private TrainLineAdapter adapter;
	private LayoutInflater mInflater;
	private static final int DIALOG_ID = 2;
	private int dialogId = -1;
	private ListView trianList;
	/**
	 * Labels for the group list. loadData maps the first three to fixed file names and lowercases
	 * the rest, so "A" reads a.txt.
	 */
	private static final String[] ALPHA = new String[] { "热点", "直辖市", "省会", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ArrayList<RspGetTrainLineEvt.LineInfo> lines;
	/**
	 * Formats the current day as the date argument of each search request.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_train);
		trianList = (ListView) findViewById(R.id.id_train_line_list);
		start = (TextView) findViewById(R.id.id_edit_train_start);
		end = (TextView) findViewById(R.id.id_edit_train_end);
		// start and end must be looked up before setupViews, because later clicks compare cTv
		// against them.
		setupViews();
	}

	private void setupViews() {
		mInflater = getLayoutInflater();
		lines = new ArrayList<RspGetTrainLineEvt.LineInfo>();
		adapter = new TrainLineAdapter();
		trianList.setAdapter(adapter);
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {

					switch (msg.what) {
					// The spinner is dismissed only here. A SUCC_OPERATE reply with another what leaves
					// it up.
					case WsEvent.WS_TRAIN_GET_TRAIN_LINE:

						dismissDialog(DIALOG_ID);
						RspGetTrainLineEvt pl = (RspGetTrainLineEvt) msg.obj;

						// An empty result keeps the earlier rows and shows the reply's own
						// message.
						if (pl.getLineList().size() > 0) {
							lines = pl.getLineList();
							adapter.notifyDataSetChanged();
							Toast.makeText(TrainInfoSearchActivity.this, "找到了" + lines.size() + "条记录", Toast.LENGTH_LONG)
									.show();
						} else {
							Utils.showAlert(TrainInfoSearchActivity.this, "提示", pl.getMessage());
						}

						break;
					}
				} else {
					if (dialogId != -1) {
						dismissDialog(dialogId);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(TrainInfoSearchActivity.this).setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, null);
					builder.create().show();
				}

			}

		};
		// The position indexes the same lines list the adapter rendered. The extras use the key
		// names the detail screen is opened with here.
		trianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RspGetTrainLineEvt.LineInfo line = lines.get(position);
				Intent i = new Intent(TrainInfoSearchActivity.this, SpecailTrainDetailActivity.class);
				i.putExtra("train_code", line.train_code);

				i.putExtra("train_date", line.voy_day);
				i.putExtra("startName", line.start_name);
				i.putExtra("endName", line.dest_name);
				i.putExtra("begin_end", line.begin_end);
				i.putExtra("train_type", line.train_type);
				i.putExtra("start_time", line.start_time);
				i.putExtra("arrive_time", line.arrive_time);
				i.putExtra("distance_time", line.distance_time);

				startActivity(i);

			}
		});
		// Ensures the panel is inflated only once. It starts hidden until a station field is
		// tapped.
		if (mImportPanel == null) {
			mImportPanel = ((ViewStub) findViewById(R.id.stub_import)).inflate();
			mImportPanel.setVisibility(View.GONE);

			ListView lv1 = (ListView) mImportPanel.findViewById(R.id.list1);
			// MyAdapter highlights row 0 at first, which matches the initial loadData("redian")
			// for the first label.
			lv1.setAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, ALPHA));

			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// loadData appends to the shared items list, so it is cleared first to keep
					// groups from mixing. The right list shows items, so it hears of the change:
					// a group without a file rebinds nothing.
					items.clear();
					ListView lv2 = (ListView) mImportPanel.findViewById(R.id.list2);
					if (lv2.getAdapter() != null)
						((ArrayAdapter<?>) lv2.getAdapter()).notifyDataSetChanged();
					// The group's label is taken from the clicked row's text and mapped to a file
					// name inside loadData.
					loadData(((TextView) view).getText().toString());
					((MyAdapter) parent.getAdapter()).setPos(position);
					((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
				}
			});

			ListView lv2 = (ListView) mImportPanel.findViewById(R.id.list2);
			lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// With no target field, a station tap does nothing.
					if (cTv != null)
						cTv.setText(((TextView) view).getText().toString());
				}
			});

			// Fills the station list for the initially highlighted group.
			loadData("redian");
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		dialogId = id;
	}

	/**
	 * Validates both fields and then starts the search. An empty start field is reported before
	 * the end field is checked. A valid pair sends today's date, the two names, two 00:00–23:59
	 * ranges and an empty final argument.
	 */
	private void doSearch() {
		String strStart = start.getText().toString();
		String strEnd = end.getText().toString();

		if (strStart.equals("")) {
			Toast.makeText(TrainInfoSearchActivity.this, "请选择起始车站", Toast.LENGTH_SHORT).show();
		} else if (strEnd.equals("")) {
			Toast.makeText(TrainInfoSearchActivity.this, "请选择终点车站", Toast.LENGTH_SHORT).show();
		} else {

			ReqGetTrainLineEvt rts = new ReqGetTrainLineEvt(sdf.format(new Date()), strStart, strEnd, "00:00", "23:59",
					"00:00", "23:59", "");
			showDialog(DIALOG_ID);
			HttpThread thread1 = new HttpThread(mHandler, rts);
			thread1.start();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (DIALOG_ID == id) {
			ProgressDialog dialog1 = new ProgressDialog(this);
			dialog = dialog1;
			dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog1.setMessage("正在查询班次信息...");
			dialog1.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void showPanel(View mPanel) {
		// The slide animation is started before the visibility changes, so the panel animates in
		// or out.
		mPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
		mPanel.setVisibility(View.VISIBLE);
	}

	private void hidePanel(View mPanel) {
		mPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out));
		mPanel.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mImportPanel.getVisibility() == View.VISIBLE) {
				hidePanel(mImportPanel);
				handled = true;
				cTv = null;
				return true;

			}

		}
		return handled;

	}

	@Override
	public void onClick(View v) {

		// The panel is closed and untargeted before the search, so a later station tap cannot
		// change the fields.
		if (v.getId() == R.id.id_btn_search) {
			if (mImportPanel.getVisibility() == View.VISIBLE) {
				hidePanel(mImportPanel);
				cTv = null;
			}

			doSearch();

		} else {

			// Tapping the current target again closes the panel. Tapping the other field retargets
			// and shows the panel again. For example: tap start (cTv=start, shown), tap end
			// (cTv=end, shown), tap end (hidden, cTv=null).
			if (v.getId() == R.id.id_edit_train_start) {
				if (cTv == start) {
					hidePanel(mImportPanel);
					cTv = null;
					return;
				} else
					cTv = start;
			} else if (v.getId() == R.id.id_edit_train_end) {
				if (cTv == end) {
					hidePanel(mImportPanel);
					cTv = null;
					return;
				} else
					cTv = end;
			}

			showPanel(mImportPanel);

		}

	}

	/**
	 * Shared by loadData, which appends to it, and by the ArrayAdapter bound to list2.
	 */
	ArrayList<String> items = new ArrayList<String>();

	/**
	 * Maps the group label to a file name, reads that file and ensures it starts with an XML
	 * declaration. It then collects each non-empty area_name attribute from the root's children.
	 * An empty file or failed parse returns early, leaving list2 bound to the earlier adapter.
	 * Otherwise list2 gets a new adapter over items.
	 */
	private void loadData(String phaName) {

		String tmpName = null;
		if ("直辖市".equals(phaName))
			tmpName = "zhixiashi";
		else if ("省会".equals(phaName))
			tmpName = "shenghui";
		else if ("热点".equals(phaName))
			tmpName = "redian";
		else
			tmpName = phaName.toLowerCase();

		// The file is read from a data2 folder under the app's private files directory.
		String fileName = "/data/data/com.bravelin.app/files/data2/" + tmpName + ".txt";
		String dataXml = Utils.getFileInputString(fileName, this);
		if (dataXml == null || dataXml.length() == 0)
			return;

		// Text before the declaration is dropped. If there is no declaration at all, a UTF-8 one
		// is prepended so loadXml gets a well-formed header.
		int startIndex = dataXml.indexOf("<?xml");
		if (startIndex >= 0) {
			dataXml = dataXml.substring(startIndex);
		} else {
			StringBuffer headxml = new StringBuffer();
			headxml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
			dataXml = headxml.toString() + dataXml;

		}

		XmlNode xml = new XmlNode();
		if (!xml.loadXml(dataXml))
			return;

		XmlNode tempXmlNode = new XmlNode(); // 临时Xml控件节点
		Node ctrlNode;

		NodeList nodes = xml.getChildNodeList();
		int nodesLength = 0;

		if (nodes != null)
			nodesLength = nodes.getLength();

		// 循环读取控件XML节点
		for (int i = 0; i < nodesLength; i++) {

			ctrlNode = nodes.item(i);

			if ((ctrlNode.getNodeType() == Node.ELEMENT_NODE) || (ctrlNode.getNodeType() == Node.TEXT_NODE)) {
				// Whitespace-only text nodes between elements are skipped.
				if ((ctrlNode.getNodeType() == Node.TEXT_NODE) && (ctrlNode.getNodeValue().trim().length() == 0))
					continue;

				String area_name = tempXmlNode.getAttribute(ctrlNode, "area_name");
				if (area_name != null && area_name.length() > 0)
					items.add(area_name);
			}
		}

		ListView lv2 = (ListView) mImportPanel.findViewById(R.id.list2);

		// A new adapter is bound on every successful load, so list2 reflects the appended items.
		lv2.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));

	}

	public static class CityItem {
		String name;
		boolean isChecked;

		public CityItem(String name) {
			this.name = name;
		}
	}

	class MyAdapter extends ArrayAdapter<String> {
		/**
		 * Index of the highlighted group row. The click handler calls setPos and then
		 * notifyDataSetChanged so every row repaints.
		 */
		private int pos = 0;

		public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		public MyAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			// The selected row is gray and every other row uses one fixed colour.
			if (position == pos)
				view.setBackgroundColor(Color.GRAY);
			else
				view.setBackgroundColor(0xFFF8EED4);
			return view;

		}
	}

	class TrainLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public RspGetTrainLineEvt.LineInfo getItem(int index) {

			return lines.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			RspGetTrainLineEvt.LineInfo line = getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.train_list_item, null);
				holder = new ViewHolder();
				holder.trainNo = (TextView) convertView.findViewById(R.id.item_train_no);
				holder.startName = (TextView) convertView.findViewById(R.id.item_train_start);
				holder.endName = (TextView) convertView.findViewById(R.id.item_train_end);
				holder.startTime = (TextView) convertView.findViewById(R.id.item_start_time);
				holder.endTime = (TextView) convertView.findViewById(R.id.item_end_time);
				holder.price = (TextView) convertView.findViewById(R.id.item_price);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.trainNo.setText(line.train_code);
			holder.startName.setText(line.start_name);
			holder.endName.setText(line.dest_name);
			holder.time.setText(line.distance_time);
			// An empty train_price is shown as a fixed placeholder text instead.
			holder.price.setText(line.train_price.equals("") ? "￥无" : line.train_price);
			holder.startTime.setText(line.start_time);
			holder.endTime.setText(line.arrive_time);
			holder.time.setText(line.distance_time);
			if (position % 2 == 0)
				convertView.setBackgroundColor(0xFFFDF6E1);
			else
				convertView.setBackgroundColor(0xFFF8EED4);
			return convertView;

		}

		/**
		 * Caches the seven row TextViews in the row's tag so recycled rows reuse them.
		 */
		class ViewHolder {
			TextView trainNo;
			TextView startName;
			TextView endName;
			TextView startTime;
			TextView endTime;
			TextView price;
			TextView time;
		}

	}

}
