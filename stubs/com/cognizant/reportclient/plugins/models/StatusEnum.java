// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.models;

public enum StatusEnum {
	IN_QUEUE, IN_PROGRESS, PASSED, FAILED, SKIPPED, IGNORE
}
