package com.cognizant.plugins.junit.extensions;

import com.cognizant.plugins.junit.util.Constants;
import com.cognizant.reportclient.plugins.clients.ClientManager;
import com.cognizant.reportclient.plugins.common.Util;
import com.cognizant.reportclient.plugins.launch.LaunchManager;
import com.cognizant.reportclient.plugins.logger.LogAndImageProcessor;
import com.cognizant.reportclient.plugins.logger.PluginLog4JAppender;
import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.cognizant.reportclient.plugins.models.StatusEnum;
import com.cognizant.reportclient.plugins.models.TestCase;
import com.cognizant.reportclient.plugins.models.TestSuite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the whole report in static fields, so every instance of this class, whether created as an
 * extension or as a listener, reads and writes the same plan and suite list.
 */
public class JUnit5Extension extends AbstractJUnit5Extension {


    private static final Logger log = LoggerFactory.getLogger(JUnit5Extension.class);

    /**
     * Both are replaced at the start of each test plan, so the data from an earlier plan in the
     * same JVM is dropped.
     */
    private static ExecutiveTestPlan executiveTestPlan = new ExecutiveTestPlan();
    private static List<TestSuite> suites = new ArrayList<>();
    /**
     * Fetched lazily by isValidAppender and cached once it is non-null.
     */
    private static PluginLog4JAppender appender;

    @Override
    public void beforeAllCall(ExtensionContext context) {
        log.debug("BeforeAllCallback");
        // A suite is matched only when its unique id equals this context's id, so only classes
        // registered in testPlanExecutionStartedCall get a start time and other containers are
        // ignored. afterAllCall needs this start time to compute the duration.
        suites.stream()
                .filter(testSuite -> testSuite.getUniqueId().equals(context.getUniqueId()))
                .findFirst().ifPresent(testSuite -> {
                    testSuite.setStartTime(Calendar.getInstance().getTime());
        });
    }

    @Override
    public void beforeEachCall(ExtensionContext context) {
    }

    @Override
    public void beforeTestExecutionCall(ExtensionContext context) {
        log.debug("BeforeTestExecutionCallback");
        // Searches the cases of every suite by unique id; an id that was not in the plan when the
        // plan started matches nothing and is not recorded.
        suites.stream()
                .flatMap(testSuite -> testSuite.getTestCases().stream())
                .filter(testCase -> testCase.getUniqueId().equals(context.getUniqueId())).findFirst()
                .ifPresent(testCase -> {
                    testCase.setStartTime(Calendar.getInstance().getTime());
                    testCase.setResult(StatusEnum.IN_PROGRESS.name());
                });
    }

    @Override
    public void afterTestExecutionCall(ExtensionContext context) {
        Date endTime = Calendar.getInstance().getTime();
        String result;
        String remarks;
        String exceptionStackTrace;

        // Any exception that is present counts as FAILED, including one raised by a failed
        // assumption.
        if (context.getExecutionException() != null && context.getExecutionException().isPresent()){
            result = StatusEnum.FAILED.name();
            Throwable throwable = context.getExecutionException().get();
            remarks = throwable.getLocalizedMessage();
            exceptionStackTrace = ExceptionUtils.getStackTrace(throwable);
        } else{
            result = StatusEnum.PASSED.name();
            remarks = "";
            exceptionStackTrace = "";
        }
        log.debug("AfterTestExecutionCallback");
        // The case is looked up under the suite whose id equals the parent context's id, so a
        // method whose parent is not a registered suite is not updated.
        suites.stream()
                .filter(testSuite -> testSuite.getUniqueId().equals(context.getParent().get().getUniqueId())).findFirst()
                .ifPresent(testSuite -> {
                    testSuite.getTestCases().stream()
                            .filter(testCase -> testCase.getUniqueId().equals(context.getUniqueId())).findFirst()
                            .ifPresent(testCase -> {
                                testCase.setEndTime(endTime);
                                // Duration in milliseconds, and it relies on the start time set in
                                // beforeTestExecutionCall; for example, a start of 1000 and an end
                                // of 1250 give 250.
                                testCase.setDuration(endTime.getTime()-testCase.getStartTime().getTime());
                                testCase.setResult(result);
                                testCase.setRemarks(remarks);
                                testCase.setExceptionStacktrace(exceptionStackTrace);
                                testCase.setDescription(context.getDisplayName());
                                // Logs are collected only for the window from this case's start
                                // time to its end time.
                                LogAndImageProcessor processor = processLogs(testCase);
                                testCase.setLogs(processor.getLogs());
                                testCase.setAttachments(processor.getAttachments());
                                // The suite counter and the plan counter are raised together, so
                                // the plan totals stay equal to the sums over the suites.
                                if (result.equals(StatusEnum.PASSED.name()))
                                {
                                    testSuite.getPassed().incrementAndGet();
                                    executiveTestPlan.getPassed().incrementAndGet();
                                }
                                else if (result.equals(StatusEnum.FAILED.name())){
                                    testSuite.getFailed().incrementAndGet();
                                    executiveTestPlan.getFailed().incrementAndGet();
                                }
                                else{
                                    testSuite.getSkipped().incrementAndGet();
                                    executiveTestPlan.getSkipped().incrementAndGet();
                                }
                            });
                });
    }

    @Override
    public void afterEachCall(ExtensionContext context) {

        log.debug("AfterEachCallback");
        // The whole plan is pushed after every test method, so results appear while the run is
        // still going.
        pushData();
    }

    @Override
    public void afterAllCall(ExtensionContext context) {
        log.debug("AfterAllCallback");
        Date suiteEndTime = Calendar.getInstance().getTime();
        suites.stream().filter(testSuite -> testSuite.getUniqueId().equals(context.getUniqueId()))
                .findFirst().ifPresent(testSuite -> {
                    // Precedence is IN_PROGRESS, then FAILED, then IGNORE or SKIPPED (reported as
                    // SKIPPED), then PASSED. For example, [PASSED, SKIPPED, FAILED] gives FAILED.
                    // Cases still IN_QUEUE do not count, so a suite with no cases, or with only
                    // queued ones, is reported as PASSED.
                    List<String> statusList = testSuite.getTestCases().stream().map(TestCase::getResult).collect(Collectors.toList());
                    if (statusList.contains(StatusEnum.IN_PROGRESS.name())){
                        testSuite.setResult(StatusEnum.IN_PROGRESS.name());
                    } else if (statusList.contains(StatusEnum.FAILED.name())) {
                        testSuite.setResult(StatusEnum.FAILED.name());
                    }
                    else if ((statusList.contains(StatusEnum.IGNORE.name())
                            || statusList.contains(StatusEnum.SKIPPED.name()))) {
                        testSuite.setResult(StatusEnum.SKIPPED.name());
                    }
                    else{
                        testSuite.setResult(StatusEnum.PASSED.name());
                    }
                    testSuite.setEndTime(suiteEndTime);
                    // Relies on the start time set in beforeAllCall for this same suite.
                    testSuite.setDuration(new AtomicLong(suiteEndTime.getTime() - testSuite.getStartTime().getTime()));
                });
        pushData();
    }

    @Override
    public void testPlanExecutionStartedCall(TestPlan testPlan) {
        // Builds the tree before any test runs; every later lookup by unique id depends on it, so
        // this call has to come first.
        executiveTestPlan = LaunchManager.getInitLaunch();
        suites = new ArrayList<>();
        AtomicInteger testSuiteCount = new AtomicInteger();
        AtomicInteger testCaseCount = new AtomicInteger();
        // Only the direct children of the engine id become suites. Each of them is expected to
        // have a ClassSource, which is where the package and class names are read from.
        Set<TestIdentifier> testClasses = testPlan.getChildren(Constants.ENGINE_JUNIT_JUPITER);
        testClasses.stream().forEach(testIdentifier -> {
            Class<?> javaClass = ((ClassSource) testIdentifier.getSource().get()).getJavaClass();
            TestSuite testSuite = new TestSuite(javaClass.getPackage().getName(), testIdentifier.getUniqueId(), javaClass.getName());
            testSuite.setParentId(testIdentifier.getParentId().get());
            testSuite.setResult(StatusEnum.IN_QUEUE.name());
            suites.add(testSuite);
            testSuiteCount.incrementAndGet();
        });
        suites.stream().forEach(testSuite -> {
            // Every direct child of a suite becomes one queued TestCase, and the suite's test
            // count is the number of those children.
            Set<TestIdentifier> children = testPlan.getChildren(testSuite.getUniqueId());
            children.forEach(test ->{
                TestCase aCase = new TestCase();
                aCase.setName(test.getDisplayName());
                aCase.setParentId(test.getParentId().orElse(""));
                aCase.setUniqueId(test.getUniqueId());
                aCase.setResult(StatusEnum.IN_QUEUE.name());
                testSuite.getTestCases().add(aCase);
                testCaseCount.incrementAndGet();
            });
            testSuite.setTestsCount(new AtomicInteger(children.size()));
        });
        // The counters are the same AtomicInteger objects that were incremented above, so their
        // totals are carried into the plan.
        executiveTestPlan.setTestSuites(suites);
        executiveTestPlan.setTestCaseCount(testCaseCount);
        executiveTestPlan.setTestSuitCount(testSuiteCount);
        executiveTestPlan.setToolName(Constants.JUNIT);
        pushData();
    }

    @Override
    public void testPlanExecutionFinishedCall(TestPlan testPlan) {
        Date testPlanEndTime = Calendar.getInstance().getTime();
        executiveTestPlan.setEndTime(testPlanEndTime);
        executiveTestPlan.setDuration(testPlanEndTime.getTime() - executiveTestPlan.getStartTime().getTime());
        pushData();
        Util.jsonString(executiveTestPlan);
    }

    /**
     * Matched against suite ids only, so a skipped class marks each of its cases SKIPPED and adds
     * one skip per case to both the suite and the plan counters.
     */
    @Override
    public void executionSkippedCall(TestIdentifier testIdentifier, String reason) {
        log.debug("TestExecutionListener: " + Thread.currentThread().getStackTrace()[1].getMethodName());
        suites.stream().filter(testSuite -> testSuite.getUniqueId().equals(testIdentifier.getUniqueId())).findFirst().ifPresent(testSuite -> {
            testSuite.setRemarks(reason);
            testSuite.setResult(StatusEnum.SKIPPED.name());
            testSuite.getTestCases().forEach(testCase -> {
                testCase.setRemarks(reason);
                testCase.setResult(StatusEnum.SKIPPED.name());
                testSuite.getSkipped().incrementAndGet();
                executiveTestPlan.getSkipped().incrementAndGet();
            });
        });
    }

    @Override
    public void executionFinishedCall(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult) {
        log.debug("TestExecutionListener: " + Thread.currentThread().getStackTrace()[1].getMethodName());
        pushData();

    }

    @Override
    public void testDisabledCall(ExtensionContext context, Optional<String> reason) {
        Date currentTime = Calendar.getInstance().getTime();
        // An empty string is stored when no reason is given.
        String remarks = reason.isPresent() ? reason.get() : "";
        log.debug("testDisabled");
        suites.stream().filter(testSuite -> testSuite.getUniqueId().equals(context.getParent().get().getUniqueId())).findFirst().ifPresent(testSuite -> {
            testSuite.getTestCases().stream()
                    .filter(testCase -> testCase.getUniqueId().equals(context.getUniqueId())).findFirst()
                    .ifPresent(testCase -> {
                        // A disabled test never runs, so its start and end are both now and its
                        // duration is zero. Its logs and attachments are set to empty lists.
                        testCase.setStartTime(currentTime);
                        testCase.setEndTime(currentTime);
                        testCase.setDuration(0L);
                        testCase.setResult(StatusEnum.SKIPPED.name());
                        testCase.setRemarks(remarks);
                        testCase.setExceptionStacktrace("");
                        testCase.setDescription(context.getDisplayName());
                        testCase.setLogs(new ArrayList<>());
                        testCase.setAttachments(new ArrayList<>());
                        testSuite.getSkipped().incrementAndGet();
                        executiveTestPlan.getSkipped().incrementAndGet();
                    });
        });
    }

    /**
     * When no appender is available, the new processor is returned unprocessed.
     */
    private LogAndImageProcessor processLogs(TestCase aCase) {
        LogAndImageProcessor processor = new LogAndImageProcessor();

        if (isValidAppender()) {
            processor.processLogs(aCase.getStartTime().getTime(), aCase.getEndTime().getTime());
        }

        return processor;
    }
    private List<String> getLogs(long startTime, long endTime) {

        if (isValidAppender()) {
            return appender.getMessages(startTime, endTime);
        }
        return new ArrayList<>();
    }

    /**
     * The singleton is requested again on every call while it is still null, and once it is found
     * it is cached.
     */
    private boolean isValidAppender() {

        if (appender == null) {
            appender = PluginLog4JAppender.getInstance();
        }
        return appender != null;
    }

    private void pushData(){
        // Each push sends the whole plan with all suites, not only the entry that changed.
        executiveTestPlan.setTestSuites(suites);
        // Only the id and execution number are copied back from the pushed result; the rest of
        // the local plan is kept as it is.
        ExecutiveTestPlan pushedPlan = ClientManager.pushData(executiveTestPlan);
        executiveTestPlan.setId(pushedPlan.getId());
        executiveTestPlan.setExecutionNumber(pushedPlan.getExecutionNumber());
    }
}
