/*
 * Checks the report that the auto-detected extension builds. Each test hands nested sample classes
 * to run, which sets the properties the extension reads, executes them through a fresh launcher,
 * restores the properties and parses the single JSON file left in the run's folder. The suite and
 * testCase helpers then pick entries from that tree by name. Sample failures never fail these
 * tests; only the assertions on the stored report do.
 */
package com.cognizant.plugins.junit.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import com.cognizant.reportclient.plugins.logger.PluginLog4JAppender;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;

/**
 * Runs small sample classes through a launcher as a project using the plug-in would, and reads
 * the report the stand-in stored, each run in a folder of its own.
 */
class JUnit5ExtensionTest {

    /**
     * JUnit gives each test method a new folder and deletes it afterwards; run makes a subfolder
     * per call, so two runs in one test never share a file.
     */
    @TempDir
    Path reportDir;

    /**
     * Gives the stored report, or null when nothing was stored. Properties are JVM-wide, so the
     * old values are saved and put back in finally, even if the launcher throws.
     */
    private JsonNode run(String enabled, Class<?>... classes) throws Exception {
        String oldEnabled = System.getProperty("leap.enabled");
        String oldDir = System.getProperty("leap.report.dir");
        setOrClear("leap.enabled", enabled);
        Path dir = Files.createTempDirectory(reportDir, "run");
        System.setProperty("leap.report.dir", dir.toString());
        try {
            // Autodetection makes Jupiter load extensions listed for Java's ServiceLoader; nothing
            // here registers the extension any other way.
            LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request()
                    .configurationParameter("junit.jupiter.extensions.autodetection.enabled", "true");
            for (Class<?> c : classes) {
                request.selectors(selectClass(c));
            }
            // With no listener registered, failures inside the samples reach only the extension
            // and are never thrown here.
            LauncherFactory.create().execute(request.build());
        } finally {
            setOrClear("leap.enabled", oldEnabled);
            setOrClear("leap.report.dir", oldDir);
        }
        File[] reports = dir.toFile().listFiles();
        if (reports.length == 0) {
            return null;
        }
        // Every push after the first carries the id it was given, so one run stores one file.
        assertEquals(1, reports.length);
        return new ObjectMapper().readTree(reports[0]);
    }

    /**
     * Clears on null, because System.setProperty throws on a null value.
     */
    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Matches the fully qualified class name, so a missing suite fails with that name rather than
     * with a later null pointer.
     */
    private static JsonNode suite(JsonNode plan, Class<?> c) {
        for (JsonNode suite : plan.get("testSuites")) {
            if (suite.get("name").asText().equals(c.getName())) {
                return suite;
            }
        }
        throw new AssertionError("no suite for " + c.getName());
    }

    /**
     * Cases are looked up by name, which for these methods reads like passes(), parentheses
     * included.
     */
    private static JsonNode testCase(JsonNode suite, String name) {
        for (JsonNode aCase : suite.get("testCases")) {
            if (aCase.get("name").asText().equals(name)) {
                return aCase;
            }
        }
        throw new AssertionError("no case " + name);
    }

    /**
     * reportStoredFromStart is reported PASSED only if the plan was already stored in this run's
     * folder before the first test ran.
     */
    static class PlanSample {
        @Test
        void reportStoredFromStart() {
            assertEquals(1, new File(System.getProperty("leap.report.dir")).list().length);
        }

        @Test
        void second() {
        }
    }

    static class OtherPlanSample {
        @Test
        void only() {
        }
    }

    @Test
    void recordsThePlanWithItsSuitesAndStoresItFromStartToEnd() throws Exception {
        JsonNode plan = run("true", PlanSample.class, OtherPlanSample.class);

        assertEquals("junit", plan.get("toolName").asText());
        assertEquals(2, plan.get("testSuitCount").asInt());
        assertEquals(3, plan.get("testCaseCount").asInt());
        assertEquals(3, plan.get("passed").asInt());
        // pushData numbers a new plan by the .json files already in its folder, plus one; the
        // folder is new, so 0 + 1 = 1.
        assertEquals(1, plan.get("executionNumber").asInt());
        assertFalse(plan.get("id").asText().isEmpty());
        // Jackson writes dates as epoch milliseconds by default, so the times subtract as numbers.
        assertEquals(plan.get("endTime").asLong() - plan.get("startTime").asLong(), plan.get("duration").asLong());

        JsonNode suite = suite(plan, PlanSample.class);
        assertEquals("com.cognizant.plugins.junit.extensions", suite.get("packageName").asText());
        // Unique ids nest: a suite's parent is the Jupiter engine, and a case's parent is its
        // class.
        assertEquals("[engine:junit-jupiter]", suite.get("parentId").asText());
        assertTrue(suite.get("uniqueId").asText().endsWith("[class:" + PlanSample.class.getName() + "]"));
        assertEquals(2, suite.get("testsCount").asInt());
        assertEquals(suite.get("uniqueId").asText(), testCase(suite, "second()").get("parentId").asText());
        assertEquals("PASSED", testCase(suite, "reportStoredFromStart()").get("result").asText());
    }

    @Test
    void startsEachPlanWithOnlyItsOwnSuites() throws Exception {
        // The first plan goes to its own folder; if its suite carried over, the second plan would
        // list 2.
        run("true", OtherPlanSample.class);

        assertEquals(1, run("true", OtherPlanSample.class).get("testSuites").size());
    }

    static class ResultSample {
        @Test
        void passes() {
        }

        @Test
        void fails() {
            // JUnit's failure message begins with this text, followed by the expected and actual
            // values.
            assertEquals(1, 2, "boom");
        }
    }

    @Test
    void recordsEachExecutedTestWithItsResultAndCounts() throws Exception {
        JsonNode suite = suite(run("true", ResultSample.class), ResultSample.class);

        JsonNode passed = testCase(suite, "passes()");
        assertEquals("PASSED", passed.get("result").asText());
        assertEquals("passes()", passed.get("description").asText());
        assertEquals("", passed.get("remarks").asText());
        assertEquals(passed.get("endTime").asLong() - passed.get("startTime").asLong(), passed.get("duration").asLong());

        JsonNode failed = testCase(suite, "fails()");
        assertEquals("FAILED", failed.get("result").asText());
        assertTrue(failed.get("remarks").asText().startsWith("boom"));
        assertTrue(failed.get("exceptionStacktrace").asText().contains("AssertionFailedError"));
        assertEquals(1, suite.get("passed").asInt());
        assertEquals(1, suite.get("failed").asInt());
    }

    static class DisabledTestSample {
        @Test
        void runs() {
        }

        @Disabled("not ready")
        @Test
        void disabled() {
        }
    }

    /**
     * JUnit skips a disabled class as one container without reporting its methods, yet the report
     * must list both with the class's reason.
     */
    @Disabled("whole class off")
    static class DisabledClassSample {
        @Test
        void one() {
        }

        @Test
        void two() {
        }
    }

    @Test
    void recordsDisabledTestsAndClassesAsSkipped() throws Exception {
        JsonNode plan = run("true", DisabledTestSample.class, DisabledClassSample.class);

        JsonNode partly = suite(plan, DisabledTestSample.class);
        // SKIPPED even though runs() passed: a skip outranks a pass.
        assertEquals("SKIPPED", partly.get("result").asText());
        JsonNode disabled = testCase(partly, "disabled()");
        assertEquals("SKIPPED", disabled.get("result").asText());
        assertEquals("not ready", disabled.get("remarks").asText());
        // The method never started, so it has no time and no lines.
        assertEquals(0, disabled.get("duration").asLong());
        assertEquals(0, disabled.get("logs").size());

        JsonNode disabledClass = suite(plan, DisabledClassSample.class);
        assertEquals("SKIPPED", disabledClass.get("result").asText());
        // This loop would pass on an empty list; the count of 2 below proves that both methods are
        // listed.
        for (JsonNode aCase : disabledClass.get("testCases")) {
            assertEquals("SKIPPED", aCase.get("result").asText());
            assertEquals("whole class off", aCase.get("remarks").asText());
        }
        assertEquals(2, disabledClass.get("skipped").asInt());
        // Plan totals add up the suites: 1 + 2 skipped, and only runs() passed.
        assertEquals(3, plan.get("skipped").asInt());
        assertEquals(1, plan.get("passed").asInt());
    }

    static class FailedAndSkippedSample {
        @Test
        void fails() {
            throw new IllegalStateException();
        }

        @Disabled
        @Test
        void skipped() {
        }
    }

    static class PassedSample {
        @Test
        void passes() {
        }
    }

    @Test
    void givesEachSuiteATimedResultByPrecedence() throws Exception {
        JsonNode plan = run("true", FailedAndSkippedSample.class, PassedSample.class);

        // A failure outranks a skip, as a skip outranks a pass, so the order is FAILED, SKIPPED,
        // PASSED.
        assertEquals("FAILED", suite(plan, FailedAndSkippedSample.class).get("result").asText());
        JsonNode passed = suite(plan, PassedSample.class);
        assertEquals("PASSED", passed.get("result").asText());
        assertEquals(passed.get("endTime").asLong() - passed.get("startTime").asLong(), passed.get("duration").asLong());
    }

    static class UnreportedSample {
        @Test
        void runs() {
        }
    }

    @Test
    void recordsNothingWhileTheFlagIsOff() throws Exception {
        // null clears the flag, so nothing is pushed and the folder stays empty.
        assertNull(run(null, UnreportedSample.class));
    }

    static class LoggingSample {
        static final Logger LOG = Logger.getLogger(LoggingSample.class);
        /**
         * Set by the outer test before run, since the launcher creates the sample and passes it
         * nothing.
         */
        static Path image;

        @Test
        void logs() throws Exception {
            LOG.info("first line");
            LOG.info("second line");
            // The path is logged as a message of its own and should come back as an attachment,
            // not as a line.
            LOG.info(image.toString());
            // Log windows include both ends, so the next test must start a millisecond later.
            Thread.sleep(2);
        }

        @Test
        void quiet() {
        }
    }

    @Test
    void givesEachTestTheLinesAndImagesItLogged(@TempDir Path imageDir) throws Exception {
        // Its constructor makes it the instance the report reads from, and on the root logger it
        // sees LoggingSample's events.
        Logger.getRootLogger().addAppender(new PluginLog4JAppender());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // Only the .png name and the file's existence make a message an image, so any bytes will
        // do; they come back Base64-encoded.
        LoggingSample.image = Files.write(imageDir.resolve("shot.png"), png);

        JsonNode suite = suite(run("true", LoggingSample.class), LoggingSample.class);

        JsonNode logged = testCase(suite, "logs()");
        List<String> lines = new ArrayList<>();
        logged.get("logs").forEach(line -> lines.add(line.asText()));
        assertEquals(List.of("first line", "second line"), lines);
        assertEquals(1, logged.get("attachments").size());
        assertEquals(Base64.getEncoder().encodeToString(png), logged.get("attachments").get(0).asText());
        // quiet() starts after logs() ends, so its window holds none of those lines.
        assertEquals(0, testCase(suite, "quiet()").get("logs").size());
    }
}
