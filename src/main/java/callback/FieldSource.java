/*
 * Declares a read-only view of a named field with count, value, ratio, timestamp and child
 * lookups.
 */
package callback;

import connection.Connection;
import data.Request;

public interface FieldSource {

    boolean isReadOnly();

    boolean isReady();

    String getName();

    int getCount();

    Object getValue(Request request);

    FieldReader getChild(Connection field);

    double getRatio();

    Void getEmpty();

    long getTimestamp();
}
