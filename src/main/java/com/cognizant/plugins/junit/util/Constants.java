/*
 * Shared string values for the JUnit plugin, extending BaseConstants. The private constructor
 * stops instances from being created.
 */
package com.cognizant.plugins.junit.util;

import com.cognizant.reportclient.plugins.common.BaseConstants;

public class Constants extends BaseConstants{
	public static final String ENGINE_JUNIT_JUPITER = "[engine:junit-jupiter]";
	public static final String JUNIT_PLATFORM_PROPERTIES = "junit-platform.properties";
	
	public static final String JUNIT = "junit";
	
	/**
	 * Under String.format, %n becomes the platform line separator before the indented "at "
	 * prefix.
	 */
	public static final String N_AT = "%n    at ";
	
	private Constants() {
	}

}
