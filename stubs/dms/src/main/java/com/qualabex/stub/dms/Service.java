// Stand-in for the Data Management Server: the contract of a named service it runs.
package com.qualabex.stub.dms;

/** A named service of the stand-in: a real-time service (.ddf), a batch job (.djf) or a process service. */
public interface Service {
    /** Throw to fail; the exception's message becomes the SOAP fault message. */
    Result run(Call call) throws Exception;
}
