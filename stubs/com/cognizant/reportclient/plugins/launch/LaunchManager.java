// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.launch;

import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;

import java.util.Date;

public class LaunchManager {
	private LaunchManager() {
	}

	public static ExecutiveTestPlan getInitLaunch() {
		ExecutiveTestPlan plan = new ExecutiveTestPlan();
		plan.setStartTime(new Date());
		return plan;
	}
}
