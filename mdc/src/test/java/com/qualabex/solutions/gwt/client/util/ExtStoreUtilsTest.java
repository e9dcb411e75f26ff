/*
 * Expects ExtStoreUtils.find to return the store index of the first record whose field equals the
 * value, searching from an optional start index, and -1 when no record matches.
 */
package com.qualabex.solutions.gwt.client.util;

import static org.junit.Assert.assertEquals;

import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import org.junit.Test;

public class ExtStoreUtilsTest {

    @Test
    public void findsTheFirstRecordWithTheValueFromTheStartIndexOn() {
        RecordDef recordDef = new RecordDef(new FieldDef[] {new StringFieldDef("id")});
        Store store = new Store(recordDef);
        for (String id : new String[] {"7", "12", "7"}) {
            store.add(recordDef.createRecord(new Object[] {id}));
        }
        assertEquals(1, ExtStoreUtils.find("id", "12", store));
        // Starting at index 1 skips the "7" at index 0, so the second "7", at index 2, is
        // expected.
        assertEquals(2, ExtStoreUtils.find("id", "7", 1, store));
        assertEquals(-1, ExtStoreUtils.find("id", "1", store));
    }
}
