package com.garvinia.apcrda.activity;

import com.garvinia.apcrda.adapter.REListAdapter;

public class NewLoginActivity {
	// Makes HTTPS connections check certificates against the trusted authorities
	public static void checkHosts() {
		REListAdapter.checkCertificates();
	}
}
