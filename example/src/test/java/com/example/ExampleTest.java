/*
 * Sample tests that log through SLF4J. One logs two lines, one writes an 8 by 8 PNG at
 * target/screenshot.png and logs its absolute path, and one is disabled with a reason.
 */
package com.example;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ExampleTest {
    private static final Logger log = LoggerFactory.getLogger(ExampleTest.class);

    @Test
    void logsTwoLines() {
        log.info("opening the page");
        log.info("page opened");
    }

    @Test
    void attachesAScreenshot() throws Exception {
        File screenshot = new File("target/screenshot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", screenshot);
        // The path is logged only after the write, so it names a file that exists.
        log.info(screenshot.getAbsolutePath());
    }

    @Disabled("waiting for the new page")
    @Test
    void notYet() {
    }
}
