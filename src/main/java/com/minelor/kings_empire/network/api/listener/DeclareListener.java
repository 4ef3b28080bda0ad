package com.minelor.kings_empire.network.api.listener;

import com.minelor.kings_empire.model.capital.CapitalDeclareInfo;

/**
 * Gets a capital's declaration terms, or is told how a declaration went.
 */
public interface DeclareListener {
    /**
     * Terms arrive through their own call; success and failure are separate calls.
     */
    void onDeclareInfoLoaded(CapitalDeclareInfo info);
    void onDeclareSucceeded();
    void onDeclareFailed();
}
