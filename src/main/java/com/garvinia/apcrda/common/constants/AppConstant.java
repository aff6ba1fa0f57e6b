package com.garvinia.apcrda.common.constants;

public class AppConstant {
	// The API's base address; not final, so that it can point at the API on this machine
	public static String URLlink1 = "https://127.0.0.1:8443/";
}
