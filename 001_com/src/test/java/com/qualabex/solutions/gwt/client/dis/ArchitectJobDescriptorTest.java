package com.qualabex.solutions.gwt.client.dis;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.gwt.client.rpc.MimeType;
import org.junit.Test;

public class ArchitectJobDescriptorTest {

    @Test
    public void mimeTypeIsTheExtensionAfterTheLastDot() {
        ArchitectJobDescriptor job = new ArchitectJobDescriptor("batch_jobs\\MDC_Load.v2.DJF", 1);
        assertTrue(job.getMimeType().equalsIgnoreCase(MimeType.PROCESS_JOB.getType()));
        assertNull(new ArchitectJobDescriptor("services/readme", 0).getMimeType());
    }
}
