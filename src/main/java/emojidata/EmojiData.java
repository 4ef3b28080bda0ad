package emojidata;

/**
 * The emoji of the board's fixed tabs 2 to 6, as "[e]code[/e]" tokens; the image of a code is
 * data2/&lt;code&gt;.png in the game data. Tab 1 is the player's recent ones (emoji.EmojiHistory).
 */
public final class EmojiData {
    /**
     * Built once, when the class is loaded.
     */
    public static final String[] emojiSet2 = tab(2);
    public static final String[] emojiSet3 = tab(3);
    public static final String[] emojiSet4 = tab(4);
    public static final String[] emojiSet5 = tab(5);
    public static final String[] emojiSet6 = tab(6);

    /** A tab's 28 emoji: codes tab01 to tab28 (201 to 228 on tab 2). */
    private static String[] tab(int tab) {
        String[] tokens = new String[28];
        for (int i = 0; i < tokens.length; i++) {
            // For tab 3 the first token is "[e]301[/e]" and the 28th is "[e]328[/e]".
            tokens[i] = "[e]" + (tab * 100 + i + 1) + "[/e]";
        }
        return tokens;
    }
}
