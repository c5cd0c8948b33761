/*
 * A report model that adds no fields or methods to TestResult.
 */
package com.cognizant.plugins.junit.models;

import lombok.Data;

@Data
public class TestPack extends TestResult{
}
