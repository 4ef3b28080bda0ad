/*
 * Callback interface that receives a single ViewNode through onResult.
 */
package app.callback2;

import viewtree.ViewNode;

public interface ResultCallback {
    void onResult(ViewNode viewNode);
}
