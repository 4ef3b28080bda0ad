package emojiutil;

/** How many emoji one page of the emoji board holds (7 columns; TextInput sets it from the board's height). */
public final class EmojiPageConfig {
    /**
     * The default, 21, is three rows of seven.
     */
    public static int itemsPerPage = 21;
}
