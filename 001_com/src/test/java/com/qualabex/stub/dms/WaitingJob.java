// Test helper (not a stand-in): registers on the running DMS stand-in a batch job that runs until terminated.
package com.qualabex.stub.dms;

public final class WaitingJob {
    private WaitingJob() {
    }

    public static void register(String name) {
        DmsServer.registry().register(name, call -> {
            Thread.sleep(60000);
            return Result.empty();
        });
    }
}
