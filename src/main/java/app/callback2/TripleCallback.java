/*
 * Callback interface that receives a ViewNode together with an old and a new ViewState.
 */
package app.callback2;

import viewtree.ViewNode;

import viewstate.ViewState;

public interface TripleCallback {
    void onTriple(ViewNode viewNode, ViewState oldViewState, ViewState newViewState);
}
