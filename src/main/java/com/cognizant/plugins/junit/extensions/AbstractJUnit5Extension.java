/*
 * Turns JUnit Jupiter extension callbacks and JUnit Platform launcher listener events into one set
 * of abstract hook methods for a subclass to fill in. Each forwarded callback first asks
 * Util.isLeapEnabled() and calls the matching ...Call hook only when it returns true, so while
 * that check is false a subclass sees no events at all. The TestWatcher outcome methods (success,
 * abort, failure), dynamicTestRegistered, executionStarted and reportingEntryPublished are empty
 * and have no hooks. The plan-level and execution events arrive only when an instance is
 * registered as a launcher TestExecutionListener; the other events come from registration as a
 * Jupiter extension.
 */
package com.cognizant.plugins.junit.extensions;

import com.cognizant.reportclient.plugins.common.Util;

import java.util.Optional;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.AfterTestExecutionCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.BeforeTestExecutionCallback;
import org.junit.jupiter.api.extension.Extension;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.TestWatcher;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.reporting.ReportEntry;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

public abstract class AbstractJUnit5Extension implements
    Extension,
        BeforeAllCallback,
        BeforeEachCallback,
        BeforeTestExecutionCallback,
        AfterTestExecutionCallback,
        AfterEachCallback,
        AfterAllCallback,
        TestWatcher,
        InvocationInterceptor,
        TestExecutionListener
{

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // The check runs on every event rather than once at start, so each callback follows
        // whatever Util.isLeapEnabled() returns at that moment.
        if(Util.isLeapEnabled()){
            beforeAllCall(context);
        }

    }

    @Override
    public void beforeEach(ExtensionContext context) throws Exception {
        if(Util.isLeapEnabled()){
            beforeEachCall(context);
        }
    }

    @Override
    public void beforeTestExecution(ExtensionContext context) throws Exception{
        if(Util.isLeapEnabled()){
            beforeTestExecutionCall(context);
        }
    }

    @Override
    public void afterTestExecution(ExtensionContext context) throws Exception {
        if(Util.isLeapEnabled()){
            afterTestExecutionCall(context);
        }
    }

    @Override
    public void afterEach(ExtensionContext context) throws Exception {
        if(Util.isLeapEnabled()){
            afterEachCall(context);
        }
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception {
        if(Util.isLeapEnabled()){
            afterAllCall(context);
        }
    }

    @Override
    public void testDisabled(ExtensionContext context, Optional<String> reason){
        if(Util.isLeapEnabled()){
            testDisabledCall(context, reason);
        }
    }

    /**
     * Pass and fail are not taken from TestWatcher; JUnit5Extension works them out in
     * afterTestExecutionCall from the context's execution exception instead.
     */
    @Override
    public void testSuccessful(ExtensionContext context) {
        // Do nothing
    }

    @Override
    public void testAborted(ExtensionContext context, Throwable cause) {
        // Do nothing
    }

    @Override
    public void testFailed(ExtensionContext context, Throwable cause) {
        // Do nothing
    }

    /**
     * Launcher event: it fires only for an instance registered as a TestExecutionListener, not for
     * one registered only through the extension model.
     */
    @Override
    public void testPlanExecutionStarted(TestPlan testPlan){
        if(Util.isLeapEnabled()){
            testPlanExecutionStartedCall(testPlan);
        }
    }
    @Override
    public void testPlanExecutionFinished(TestPlan testPlan){
        if(Util.isLeapEnabled()){
            testPlanExecutionFinishedCall(testPlan);
        }
    }
    @Override
    public  void dynamicTestRegistered(TestIdentifier testIdentifier){
        // Do nothing
    }

    /**
     * Launcher skip event, used by the subclass for whole test classes; disabled methods reach
     * testDisabled instead.
     */
    @Override
    public void executionSkipped(TestIdentifier testIdentifier, String reason){
        if(Util.isLeapEnabled()){
            executionSkippedCall(testIdentifier, reason);
        }
    }

    @Override
    public void executionStarted(TestIdentifier testIdentifier){
        // do nothing
    }

    @Override
    public void executionFinished(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult){
        if(Util.isLeapEnabled()){
            executionFinishedCall(testIdentifier, testExecutionResult);
        }
    }

    @Override
    public void  reportingEntryPublished(TestIdentifier testIdentifier, ReportEntry entry){
        // DO nothing
    }

    /**
     * Each hook is called only from its matching override above, and only after the
     * Util.isLeapEnabled() gate. InvocationInterceptor is not overridden, so its default methods
     * let every invocation proceed unchanged.
     */
    public abstract void beforeAllCall(ExtensionContext context);
    public abstract void beforeEachCall(ExtensionContext context);
    public abstract void beforeTestExecutionCall(ExtensionContext context);
    public abstract void afterTestExecutionCall(ExtensionContext context);
    public abstract void afterEachCall(ExtensionContext context);
    public abstract void afterAllCall(ExtensionContext context);
    public abstract void testPlanExecutionStartedCall(TestPlan testPlan);
    public abstract void testPlanExecutionFinishedCall(TestPlan testPlan);
    public abstract void executionSkippedCall(TestIdentifier testIdentifier, String reason);
    public abstract void executionFinishedCall(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult);
    public abstract void testDisabledCall(ExtensionContext context, Optional<String> reason);
}
