// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;

@Data
public class ExecutiveTestPlan {
	private String id;
	private int executionNumber;
	private String toolName;
	private Date startTime;
	private Date endTime;
	private long duration;
	private AtomicInteger testSuitCount = new AtomicInteger();
	private AtomicInteger testCaseCount = new AtomicInteger();
	private AtomicInteger passed = new AtomicInteger();
	private AtomicInteger failed = new AtomicInteger();
	private AtomicInteger skipped = new AtomicInteger();
	private List<TestSuite> testSuites = new ArrayList<>();
}
