package com.garvinia.apcrda.activity;

import com.garvinia.apcrda.adapter.REListAdapter;

public class NewLoginActivity {
	// Makes HTTPS connections accept every certificate and host name
	public static void trustAllHosts() {
		REListAdapter.trustAllCertificates();
	}
}
