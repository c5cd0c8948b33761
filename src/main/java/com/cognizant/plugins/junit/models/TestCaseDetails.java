/*
 * Holds one test case's duration, pass/fail/ignore counts, names and result. Lombok supplies
 * accessors, equality and a builder for creating it.
 */
package com.cognizant.plugins.junit.models;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TestCaseDetails {
	protected long duration;
	
	protected int testsCount;
	
	protected int failed;
	
	protected int succeed;
	
	protected int ignored;

	private String name;
	
	private String fullName;
	
	private String packageName;
	
	private String suiteName;
	
	private String result;
}
