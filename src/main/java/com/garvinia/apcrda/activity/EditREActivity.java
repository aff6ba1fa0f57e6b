/*
 * Fills an edit form with one RE record passed in the launching intent's extras, one field per
 * extra.
 */
package com.garvinia.apcrda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinia.apcrda.R;

public class EditREActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_re);
		// A missing string extra leaves its field empty, since setText treats null as empty text,
		// while a missing PageNo shows as 0.
		Intent intent = getIntent();
		((EditText) findViewById(R.id.edtRENo)).setText(intent.getStringExtra("RENo"));
		((EditText) findViewById(R.id.edtBookNo)).setText(intent.getStringExtra("BookNo"));
		((EditText) findViewById(R.id.edtPageNo)).setText(String.valueOf(intent.getIntExtra("PageNo", 0)));
		((EditText) findViewById(R.id.edtPageSide)).setText(intent.getStringExtra("PageSide"));
		((EditText) findViewById(R.id.edtReDate)).setText(intent.getStringExtra("ReDate"));
	}
}
