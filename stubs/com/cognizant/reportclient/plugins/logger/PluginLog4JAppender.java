// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Keeps every event's time and rendered message, so the messages of a test's time window can be
 * handed to its report.
 */
public class PluginLog4JAppender extends AppenderSkeleton {
	private static volatile PluginLog4JAppender instance;

	private final List<LoggingEvent> events = new ArrayList<>();

	public PluginLog4JAppender() {
		instance = this;
	}

	public static PluginLog4JAppender getInstance() {
		return instance;
	}

	/**
	 * The messages logged between start and end, both in milliseconds and both included.
	 */
	public synchronized List<String> getMessages(long start, long end) {
		List<String> messages = new ArrayList<>();
		for (LoggingEvent event : events) {
			if (event.getTimeStamp() >= start && event.getTimeStamp() <= end) {
				messages.add(event.getRenderedMessage());
			}
		}
		return messages;
	}

	@Override
	protected synchronized void append(LoggingEvent event) {
		events.add(event);
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	@Override
	public void close() {
		closed = true;
	}
}
