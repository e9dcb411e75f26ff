// Plain stand-in for the widget library interface com.fenvozo.client.data.StoreQueryFunction: a test on one record of a store.
package com.fenvozo.client.data;

public interface StoreQueryFunction {

    boolean test(Record record, String id);
}
