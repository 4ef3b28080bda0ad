/*
 * Callbacks for a connection's lifecycle and typed per-field changes, each given the connection
 * and an integer field id.
 */
package callback;

import connection.Connection;
import data.Payload;

public interface TransferCallback {

    void onOpened(Connection connection);

    void onStringChanged(Connection connection, int field, String value);

    /**
     * Unlike the other callbacks, this one returns a boolean result to the caller.
     */
    boolean onFlagChanged(Connection connection, int field);

    void onIntChanged(Connection connection, int field, int value);

    void onObjectUpdated(Connection connection, int field, Payload success, Object value);

    void onLongChanged(Connection connection, int field, long value);

    void onObjectRemoved(Connection connection, int field, Payload success, Object value);

}
