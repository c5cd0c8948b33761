// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Data;

@Data
public class TestSuite {
	private String packageName;
	private String uniqueId;
	private String name;
	private String parentId;
	private String result;
	private String remarks;
	private Date startTime;
	private Date endTime;
	private AtomicLong duration;
	private AtomicInteger testsCount = new AtomicInteger();
	private AtomicInteger passed = new AtomicInteger();
	private AtomicInteger failed = new AtomicInteger();
	private AtomicInteger skipped = new AtomicInteger();
	private List<TestCase> testCases = new ArrayList<>();

	public TestSuite(String packageName, String uniqueId, String name) {
		this.packageName = packageName;
		this.uniqueId = uniqueId;
		this.name = name;
	}
}
