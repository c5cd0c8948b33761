// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
package com.cognizant.reportclient.plugins.logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * Splits the appender's messages of a time window into log lines and image attachments: a message
 * that is the path of an existing image file becomes that file's bytes in Base64.
 */
@Getter
public class LogAndImageProcessor {
	private static final Pattern IMAGE = Pattern.compile("(?i).+\\.(png|jpe?g|gif)");

	private final List<String> logs = new ArrayList<>();
	private final List<String> attachments = new ArrayList<>();

	public void processLogs(long start, long end) {
		for (String message : PluginLog4JAppender.getInstance().getMessages(start, end)) {
			if (message != null && IMAGE.matcher(message).matches() && Files.isRegularFile(Path.of(message))) {
				attachments.add(Base64.getEncoder().encodeToString(readAllBytes(Path.of(message))));
			} else {
				logs.add(message);
			}
		}
	}

	private static byte[] readAllBytes(Path path) {
		try {
			return Files.readAllBytes(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
