/*
 * Adds a start time and a list of TestPack entries to TestResult's counts.
 */
package com.cognizant.plugins.junit.models;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TestDetails extends TestResult{
	/**
	 * Starts as an empty list rather than null.
	 */
	private List<TestPack> testPacks = new ArrayList<>();

	private long startTime;
}
