/*
 * The host's R.id view ids for the splash layout and the emoji board: its root and background,
 * page indicator, tab host, six pages, six tabs, delete button and label.
 */
package res;

import com.minelor.spartanwar.R;

/** The view ids of the host's layouts. */
public final class ViewIds {
    public static final int splashLayout = R.id.splash_layout;
    public static final int emojiBoardRoot = R.id.emoji_board_root;
    public static final int emojiBackground = R.id.emoji_background;
    public static final int pageIndicatorContainer = R.id.page_indicator_container;
    public static final int emojiTabHost = R.id.emoji_tab_host;
    /**
     * Pages and tabs are separate ids numbered 1 to 6; they match only by number.
     */
    public static final int emojiPage1 = R.id.emoji_page1;
    public static final int emojiPage2 = R.id.emoji_page2;
    public static final int emojiPage3 = R.id.emoji_page3;
    public static final int emojiPage4 = R.id.emoji_page4;
    public static final int emojiPage5 = R.id.emoji_page5;
    public static final int emojiPage6 = R.id.emoji_page6;
    public static final int emojiTabGroup = R.id.emoji_tab_group;
    public static final int emojiTab1 = R.id.emoji_tab1;
    public static final int emojiTab2 = R.id.emoji_tab2;
    public static final int emojiTab3 = R.id.emoji_tab3;
    public static final int emojiTab4 = R.id.emoji_tab4;
    public static final int emojiTab5 = R.id.emoji_tab5;
    public static final int emojiTab6 = R.id.emoji_tab6;
    /**
     * The field name drops the resource's emoji_ prefix: the resource is emoji_delete_button.
     */
    public static final int deleteButton = R.id.emoji_delete_button;
    public static final int emojiLabel = R.id.emoji_label;
}
