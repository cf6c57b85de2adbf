/*
 * Lists preferential ticket titles passed in the intent, and tapping a row shows the matching
 * detail text in an alert. The two string arrays pair by index: mtitles feeds the adapter, and
 * mStrings supplies the message for the same position.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;

public class PreferentialTicketActivity extends Activity {
	ListView lv;
	TextView emptview ;
	View btnReturn;
	String[] mStrings ;
	String[] mtitles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_layout);

		mStrings = getIntent().getStringArrayExtra("prefential");
		mtitles = getIntent().getStringArrayExtra("mtitles");
		setupViews();
	}

	void setupViews() {
		lv = (ListView)findViewById( R.id.preferential_list );
		btnReturn = findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptview = (TextView)findViewById(R.id.empty);
		// The empty view shows while no adapter is set, which happens when mtitles is null or
		// empty.
		lv.setEmptyView(emptview);
		
		if( mtitles != null && mtitles.length > 0 ){
			lv.setAdapter(new ArrayAdapter(this, R.layout.preferential_item, mtitles));
	   
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// If mStrings is missing or shorter than mtitles, taps on the extra rows do
					// nothing.
					if( mStrings != null && position < mStrings.length ){
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(PreferentialTicketActivity.this).setTitle(getString(R.string.title_msg)); 
							builder.setMessage(mStrings[position]);
							// A null listener means the button only closes the dialog.
							builder.setPositiveButton(R.string.msg_close, null);
							builder.create().show();
						} catch (Exception e) {
						}
					}
				}
			});
		}
		 
	}
}
