package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets a page of a ranking board.
 */
public interface RankListListener {
    /**
     * entries holds one page of the board, as a raw list.
     */
    void onRankLoaded(ArrayList entries);
    void onRankFailed();
}
