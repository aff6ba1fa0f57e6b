/*
 * Shows two lists taken from the launching intent's extras, one of RE records and one of uploaded
 * images. Each list is bound to its adapter only when its id array extra is present, so either
 * list can stay empty.
 */
package com.garvinia.apcrda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinia.apcrda.R;
import com.garvinia.apcrda.adapter.REListAdapter;
import com.garvinia.apcrda.adapter.UploadedImageListAdapter1;

public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent i = getIntent();
		// Only ReID gates the RE list; any other extra missing here reaches REListAdapter as null,
		// or as 0 for psWOID and ProposalID_val.
		if (i.hasExtra("ReID")) {
			((ListView) findViewById(R.id.reList)).setAdapter(new REListAdapter(this, i.getStringArrayExtra("CreatedBy"), i.getStringArrayExtra("RENo"),
					i.getStringArrayExtra("BookNo"), i.getStringArrayExtra("ReDate"), i.getIntArrayExtra("PageNo"), i.getStringArrayExtra("PageSide"),
					i.getIntArrayExtra("ReID"), i.getStringArrayExtra("ReFromDate"), i.getStringArrayExtra("ReToDate"), i.getStringExtra("MinDate"),
					i.getStringExtra("MaxDate"), i.getStringExtra("WODate"), i.getLongExtra("psWOID", 0), i.getIntExtra("ProposalID_val", 0)));
		}
		// The image list is gated by ID alone, independent of the RE list.
		if (i.hasExtra("ID")) {
			((ListView) findViewById(R.id.imageList)).setAdapter(new UploadedImageListAdapter1(this, i.getStringArrayExtra("attachment"),
					i.getStringArrayExtra("attachmentname"), i.getStringArrayExtra("Latitute"), i.getStringArrayExtra("Langitute"),
					i.getStringArrayExtra("Remark"), i.getIntArrayExtra("ID")));
		}
	}
}
