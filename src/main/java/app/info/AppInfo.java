/*
 * Static accessors for the application Context from LApplication and fixed name and title strings.
 */
package app.info;

import android.content.Context;

import app.application.LApplication;

public class AppInfo {
	
	public static Context getContext() {
		return LApplication.getInstance();

	}
	
	public static String getAppName() {
		return "PhotoEditor";
	}

	public static String getAppTitle() {
		return "Photo Editor (dev.example)";
	}
}
