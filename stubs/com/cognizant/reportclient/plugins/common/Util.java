// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public class Util {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private Util() {
	}

	/**
	 * Read on every call, so a change to the system property takes effect at once.
	 */
	public static boolean isLeapEnabled() {
		return "true".equals(System.getProperty(BaseConstants.LEAP_ENABLED));
	}

	public static String jsonString(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}
}
