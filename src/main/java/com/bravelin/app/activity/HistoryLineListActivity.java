/*
 * Lists saved routes read from a comma-separated file in the app's files directory and returns the
 * one the user taps to whichever activity launched this screen. readFromResource fills maps
 * (display text to first field) and mStrings (the display texts) before setupViews builds the
 * adapter, so the file is read once per creation. A tap puts the first field and the display text
 * into the launching intent as "retValue", sets RESULT_OK and finishes.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryLineListActivity extends Activity
{

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_line);

		setupViews();
	}

	ListView lv;
	/**
	 * Starts empty so the adapter always gets an array, even when the file is missing or reading
	 * fails.
	 */
	String[] mStrings = new String[0];
	View btnReturn;
	void setupViews()
	{
		lv = (ListView) findViewById(R.id.history_line_list);
		btnReturn = findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		emptview = (TextView) findViewById(R.id.empty);
		// The empty view appears whenever mStrings has no entries, for example when the file is
		// missing or has no line with three fields.
		lv.setEmptyView(emptview);
		readFromResource();
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.history_line_item, mStrings));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = getIntent();
				// Example: file line "12,A,B" gives key "A -- B" mapped to "12", so tapping that
				// row returns "12--A -- B".
				i.putExtra("retValue", maps.get(mStrings[position]) + "--" + mStrings[position]);
				setResult(Activity.RESULT_OK, i);
				finish();
			}

		});
	}
	Map<String,String> maps;
	TextView emptview;
	public void readFromResource()
	{
		try
		{
			String fileName="/data/data/com.bravelin.app/files/lines.txt";
			File f=new File(fileName);
			if(f.exists()){
				// Lines with the same second and third fields share a key, so the later line
				// overwrites the earlier one and only one row appears.
				maps = new HashMap<String,String>();
				try (BufferedReader br=new BufferedReader(new FileReader(f)))
				{
					String line = br.readLine();
					while (line != null)
					{
						// The limit of -1 keeps trailing empty fields, so "12,A," still counts as
						// three fields, with an empty third one.
						String[] lineStr=line.split(",", -1);
						// a line of fewer than three fields is no route
						if (lineStr.length >= 3)
							maps.put(lineStr[1]+" -- "+lineStr[2], lineStr[0]);
						line=br.readLine();
					}
				}

				// Rows follow HashMap iteration order, not the order of lines in the file.
				Iterator<String> itor = maps.keySet().iterator();
				int size=maps.size();
				mStrings=new String[size];
				int i=0;
				while (itor.hasNext())
				{
					String s = itor.next();
					mStrings[i++]=s;
				}
			}else{
				mStrings=new String[0];
			}
		} catch (Exception e)
		{
			// An exception leaves mStrings at its previous value, so the list shows empty rather
			// than partial data.
			e.printStackTrace();
		}
	}

}
