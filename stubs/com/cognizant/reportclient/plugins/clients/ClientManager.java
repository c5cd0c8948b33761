// Stand-in for the maker's report-client library, which cannot be had: only what the plug-in calls.
// The report server is replaced too: each pushed plan is stored as <leap.report.dir>/<id>.json.
package com.cognizant.reportclient.plugins.clients;

import com.cognizant.reportclient.plugins.common.BaseConstants;
import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;

public class ClientManager {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private ClientManager() {
	}

	/**
	 * Stores the plan as the server would: a plan without an id is a new execution and gets an id
	 * and the next execution number; a plan with an id replaces its stored copy. Only the id and
	 * execution number are answered, as a server's reply would carry them.
	 */
	public static ExecutiveTestPlan pushData(ExecutiveTestPlan plan) {
		File dir = new File(System.getProperty(BaseConstants.LEAP_REPORT_DIR, "target/leap-report"));
		ExecutiveTestPlan reply = new ExecutiveTestPlan();
		reply.setId(plan.getId());
		reply.setExecutionNumber(plan.getExecutionNumber());
		try {
			Files.createDirectories(dir.toPath());
			if (reply.getId() == null) {
				reply.setId(UUID.randomUUID().toString());
				reply.setExecutionNumber(dir.list((d, name) -> name.endsWith(".json")).length + 1);
			}
			ObjectNode stored = MAPPER.valueToTree(plan);
			stored.put("id", reply.getId());
			stored.put("executionNumber", reply.getExecutionNumber());
			Files.writeString(new File(dir, reply.getId() + ".json").toPath(), stored.toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return reply;
	}
}
