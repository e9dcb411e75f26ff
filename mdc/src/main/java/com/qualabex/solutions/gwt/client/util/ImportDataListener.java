/*
 * Callback interface that receives imported data as a two-dimensional string array.
 */
package com.qualabex.solutions.gwt.client.util;

public interface ImportDataListener {
    public void dataReceived(String[][] data);
}
