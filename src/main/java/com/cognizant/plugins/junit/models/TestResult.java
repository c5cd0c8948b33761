/*
 * Holds test, failure, success and ignored counts. TestDetails inherits these counts.
 */
package com.cognizant.plugins.junit.models;

import lombok.Data;

@Data
public class TestResult {
	protected int testsCount;
	
	protected int failed;
	
	protected int succeed;
	
	protected int ignored;
}
