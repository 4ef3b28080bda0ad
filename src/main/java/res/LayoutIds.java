/*
 * The host's R.layout ids for the game activity and the emoji board and its items.
 */
package res;

import com.minelor.spartanwar.R;

/** The host's layouts. */
public final class LayoutIds {
    public static final int activityGame = R.layout.activity_game;
    public static final int emojiBoard = R.layout.emoji_board;
    public static final int emojiItem = R.layout.emoji_item;
}
