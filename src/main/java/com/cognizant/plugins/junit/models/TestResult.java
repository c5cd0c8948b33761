package com.cognizant.plugins.junit.models;

import lombok.Data;

@Data
public class TestResult {
	/**
	 * Protected so subclasses such as TestDetails can read them directly.
	 */
	protected int testsCount;
	
	protected int failed;
	
	protected int succeed;
	
	protected int ignored;

	/**
	 * Lombok skips generating accessors that already exist, so these are used.
	 */
	public int getTestsCount() {
		return testsCount;
	}

	public int getFailed() {
		return failed;
	}

	public int getSucceed() {
		return succeed;
	}

	public int getIgnored() {
		return ignored;
	}

	public void setTestsCount(int testsCount) {
		this.testsCount = testsCount;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	public void setSucceed(int succeed) {
		this.succeed = succeed;
	}

	public void setIgnored(int ignored) {
		this.ignored = ignored;
	}
}
