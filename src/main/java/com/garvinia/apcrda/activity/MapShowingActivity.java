package com.garvinia.apcrda.activity;

// A map renderer can't be had here: this screen shows the point that it was handed as text in place of a map.

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinia.apcrda.R;

public class MapShowingActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_showing);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.txtPoint)).setText("Lat: " + intent.getStringExtra("Latitute") + "\nLang: " + intent.getStringExtra("Langitute"));
	}
}
