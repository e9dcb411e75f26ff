// Stand-in for the vendor's connection type (not available; the callers never name it): an
// open connection and the server object it reached.
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    org.omg.CORBA.Object getObject();
}
