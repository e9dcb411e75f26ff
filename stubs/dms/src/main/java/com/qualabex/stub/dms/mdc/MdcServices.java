// Stand-in for the Data Management Server: registers the MDC data services, batch jobs and process service.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Registry;

/** The MDC services of the stand-in; the server calls {@link #registerAll} at start. */
public final class MdcServices {
    private MdcServices() {
    }

    public static void registerAll(Registry r) {
        MartServices.register(r);
        DataFileServices.register(r);
        ProcessServices.register(r);
        ConfigServices.register(r);
        LookupServices.register(r);
        MatchRuleServices.register(r);
        BizRuleServices.register(r);
        ValueListServices.register(r);
        MatchReviewServices.register(r);
        TaxonomyServices.register(r);
        ReportServices.register(r);
    }
}
