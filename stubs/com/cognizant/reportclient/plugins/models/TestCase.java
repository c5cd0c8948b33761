// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.models;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class TestCase {
	private String name;
	private String uniqueId;
	private String parentId;
	private String description;
	private String result;
	private String remarks;
	private String exceptionStacktrace;
	private Date startTime;
	private Date endTime;
	private long duration;
	private List<String> logs;
	private List<String> attachments;
}
