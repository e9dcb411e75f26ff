/*
 * Checks that getName strips both a Windows-style browser path and a Unix-style server path, and
 * leaves a bare name unchanged.
 */
package com.qualabex.solutions.gwt.client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilenameUtilsTest {

    @Test
    public void uploadedFileIsNamedWithoutTheBrowserOrServerPath() {
        assertEquals("items.csv", FilenameUtils.getName("C:\\fakepath\\items.csv"));
        assertEquals("items.csv", FilenameUtils.getName("/data/mdc/upload/items.csv"));
        // No separator: both lastIndexOf calls give -1, so substring(0) returns the whole name.
        assertEquals("items.csv", FilenameUtils.getName("items.csv"));
    }
}
