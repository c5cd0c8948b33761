// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.common;

public class BaseConstants {
	public static final String LEAP_ENABLED = "leap.enabled";
	public static final String LEAP_REPORT_DIR = "leap.report.dir";

	protected BaseConstants() {
	}
}
