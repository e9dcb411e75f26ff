/*
 * Checks validateJobType on jobs built from a path and a type. Known extensions keep their type,
 * matched regardless of case, while a .txt job is reset to -1.
 */
package com.qualabex.solutions.gwt.client.util;

import static org.junit.Assert.assertEquals;

import com.qualabex.solutions.gwt.client.dis.ArchitectJobDescriptor;
import org.junit.Test;

public class JobNodeUtilTest {

    /**
     * Builds a job, validates it in place with a null second argument, and returns the type as it
     * stands afterwards.
     */
    private static int validatedType(String path, int type) {
        ArchitectJobDescriptor job = new ArchitectJobDescriptor(path, type);
        JobNodeUtil.validateJobType(job, null);
        return job.getType();
    }

    @Test
    public void jobTreeKeepsKnownFileTypesAndMarksOthersUndefined() {
        // The upper-case DDF extension still matches.
        assertEquals(0, validatedType("services/MDC_Get.Marts.DDF", 0));
        assertEquals(1, validatedType("batch_jobs\\MDC_Load.djf", 1));
        assertEquals(-2, validatedType("reports/summary.rptdesign", -2));
        // An unknown extension turns type 0 into -1.
        assertEquals(-1, validatedType("services/notes.txt", 0));
    }
}
