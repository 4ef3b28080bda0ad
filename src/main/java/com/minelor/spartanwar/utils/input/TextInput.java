/*
 * Connects a native game layer to one shared Android EditText laid over the app's root layout,
 * plus an optional emoji board that can take the soft keyboard's place. The constructor schedules
 * widget setup on the UI thread, and show() blocks until that setup has finished. show() then
 * makes the field visible, raises the keyboard, registers keyboard and back-key listeners and
 * calls jniBeginEditing; hide() and the keyboard-close callbacks remove those listeners and call
 * jniEndEditing and jniNotifyKeyboardHidden. Edits made while showing are reported to native code
 * on the game thread, and rejected or too-long edits are reverted from the cached text. The
 * widget, the emoji views, the IME manager and the clipboard are static, so initSystemServices
 * must run before use and releaseAll tears them down for every instance.
 */
package com.minelor.spartanwar.utils.input;

import emojidata.EmojiData;
import emojiutil.EmojiPageConfig;
import emojiutil.EmojiSpanBuilder;

import emoji.EmojiHistory;

import app.device.DeviceInfo;
import app.device.Logger;

import core.AppContext;

import emoji.EmojiAdapter;
import emoji.EmojiItemView;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.view.MyRelativeLayout;
import com.minelor.spartanwar.utils.widget.ScrollLayout;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance acts as the keyboard-state, IME back-key, text-watcher, editor-action, key, focus,
 * page-scroll and tab-change listener. show() and attachListeners register it; clearListeners and
 * releaseSelf unregister it, so only the instance currently being shown receives these callbacks.
 */
public class TextInput implements MyRelativeLayout.KeyboardStateListener, SoftKeyboard.KeyboardListener, MyRelativeLayout.ImeBackKeyListener,
        TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnKeyListener, ScrollLayout.ScrollListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Shared by all instances. The first setupEditText creates it, later instances resize and
     * reuse it, and releaseAll removes it from the root layout and sets it to null.
     */
    public static EditText editText;
    public static Button emojiButton;
    /**
     * Gates the text-watcher, key and editor-action callbacks: edits made while it is false are
     * neither reported to native code nor reverted. show() sets it true and releaseSelf and
     * setupEditText set it false.
     */
    public static boolean showing = false;
    /**
     * Set just before the emoji board hides the soft keyboard, so the next "keyboard not visible"
     * event in onKeyboardChanged is absorbed once instead of ending the edit.
     */
    public static boolean emojiSwitching = false;
    public static InputMethodManager inputMethodManager;
    /**
     * A daemon timer (second constructor argument true), so it cannot keep the process alive.
     * clearListeners and releaseAll cancel it and any pending task.
     */
    public static Timer keyboardTimer;
    public static TimerTask keyboardCheckTask;
    /**
     * Written by the UI-thread setup runnable and read by show(), which waits on this instance's
     * monitor until it turns true.
     */
    private volatile boolean initComplete = false;
    private String inputName = null;
    private boolean textViewMode = false;
    /**
     * Start offset of the last reported change, taken from onTextChanged or set by
     * setMCursorPosition; it is separate from the widget's live selection.
     */
    private int cursorPosition = 0;
    private volatile boolean editDone = false;
    /**
     * Done flag shared by the show, hide, setPos and setPosEmoji handshakes. Each caller clears it
     * before posting to the UI thread and then waits on its own lock until the posted task sets
     * it.
     */
    private volatile boolean uiTaskDone = false;
    private volatile boolean hideRequested = false;
    /**
     * True from the end of show() until the first "visible" keyboard event or onKeyboardShown, so
     * only the keyboard opened by show() reports its height to native code.
     */
    private boolean awaitingKeyboardShow = false;
    private boolean sizeSet = false;
    private boolean editable = true;
    /**
     * Limit checked by notifyTextChanged; 0 or any negative value turns the check off.
     */
    private int maxLength = 0;
    private static ClipboardManager clipboard;
    private static ViewGroup indicatorContainer;
    /**
     * One indicator image per emoji page of the current tab, rebuilt each time a tab is filled or
     * shown again. onScreenChanged indexes into it.
     */
    private static ImageView[] pageIndicators;
    private static int currentPage;
    private static RelativeLayout emojiBackground;
    private static ScrollLayout emojiPage1;
    private static ScrollLayout emojiPage2;
    private static ScrollLayout emojiPage3;
    private static ScrollLayout emojiPage4;
    private static ScrollLayout emojiPage5;
    private static ScrollLayout emojiPage6;
    private static boolean emojiEnabled;
    private static TabHost emojiTabHost;
    private static Button deleteButton;
    /**
     * Recently used emojis loaded from EmojiHistory when the board opens; it supplies the first
     * tab.
     */
    private static ArrayList emojiList;
    /**
     * Height of the soft keyboard from the last show-triggered "visible" event. The emoji board
     * copies it so it fills the keyboard's space, and it stays 0 until such an event arrives.
     */
    private int keyboardHeight = 0;
    /**
     * Backspace for the emoji board. It shortens the widget text by one tagged emoji or one char,
     * then rebuilds the spans for the rest.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String current = editText.getText().toString();
            if(current == null || current.length() == 0)
                return;

            String shortened;
            // An emoji is stored inline as "[e]...[/e]" in either case (the board's picks are
            // upper-cased), so when the text ends with a closing tag the whole tagged token is
            // removed, not one char. Without a matching "[e]" before it, only the last char is
            // removed.
            if(current.regionMatches(true, current.length() - 4, "[/e]", 0, 4)) {
                String beforeCloseTag = current.substring(0, current.length() - 4);
                // Whichever opening tag, lower or upper case, comes last is used. For
                // "hi[e]x[/e]", beforeCloseTag is "hi[e]x", tagStart is 2 and the result is "hi".
                int tagStart = Math.max(beforeCloseTag.lastIndexOf("[e]"), beforeCloseTag.lastIndexOf("[E]"));
                // For "x[/e]" no opener is found, so only the final "]" is dropped.
                shortened = tagStart >= 0 ? beforeCloseTag.substring(0, tagStart) : current.substring(0, current.length() - 1);
            } else {
                shortened = current.substring(0, current.length() - 1);
            }
            // Emptying the field bypasses the span builder.
            if(shortened.length() == 0) {
                editText.setText("");
                return;
            }
            // The rest is re-parsed so that any remaining tags still render as emoji spans. If the
            // builder returns null, the field keeps its old text and the press has no effect.
            SpannableStringBuilder spanned = EmojiSpanBuilder.build(shortened, AppContext.getInstance().getActivity());
            if (spanned != null) {
                editText.setText("");
                editText.append(spanned);
            }
        }
    };
    /**
     * Toggles between the emoji board and the soft keyboard. Opening the board shows the
     * recent-emoji tab, or the second tab when the history is empty, then hides the keyboard.
     * Closing the board refocuses the field and asks for the keyboard again.
     */
    private View.OnClickListener emojiToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.logDebug("TextInput", "Emoji Btn Clicked! emojiBg.getVisibility=" + emojiBackground.getVisibility());
            // The grid gets the keyboard height minus 63 dp for the tab bar and buttons; with no
            // recorded height, the previous gridHeight (0 at first) is kept.
            if(keyboardHeight > 0) {
                int btnHeight = EmojiAdapter.dpToPx(63.0F);
                gridHeight = keyboardHeight - btnHeight;
                Logger.logDebug("TextInput", "gridview_height = " + gridHeight);
            }

            if (emojiBackground.getVisibility() != View.VISIBLE) {
                Logger.logDebug("TextInput", "Emoji Btn Clicked -- > View.VISIBLE");
                loadEmojiList();
                // An empty history would give a blank first page, so the second built-in set is
                // shown in that case.
                if (emojiList.size() > 0) {
                    emojiTabHost.setCurrentTabByTag("emoji_bt01");
                    ((RadioGroup) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiTabGroup)).check(ViewIds.emojiTab1);
                    ((RadioGroup) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiTabGroup)).setOnCheckedChangeListener(TextInput.this);

                    // Pages are built once per tab, on first display; after that only the
                    // indicator row is rebuilt for that tab's item count.
                    if (emojiPage1.getChildCount() <= 0) {
                        fillEmojiPages(emojiList, emojiPage1);
                    } else {
                        updatePageIndicators(emojiList.size());
                    }
                } else {
                    emojiTabHost.setCurrentTabByTag("emoji_bt02");
                    ((RadioGroup) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiTabGroup)).check(ViewIds.emojiTab2);
                    ((RadioGroup) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiTabGroup)).setOnCheckedChangeListener(TextInput.this);

                    if (emojiPage2.getChildCount() <= 0) {
                        fillEmojiStrings(EmojiData.emojiSet2, emojiPage2);
                    } else {
                        updatePageIndicators(EmojiData.emojiSet2.length);
                    }
                }
                // emojiSwitching must be true before hideSoftInputFromWindow: the "keyboard not
                // visible" event that follows would otherwise go to finishEditing and end the
                // whole edit.
                emojiBackground.setVisibility(View.VISIBLE);
                editText.clearFocus();
                emojiSwitching = true;
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘
                Logger.logDebug("TextInput", "emojiBg.getHeight()=" + emojiBackground.getHeight());
                // The board is sized to the recorded keyboard height so the field's position does
                // not jump; that height is 0 if no show-triggered keyboard event has arrived.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiBackground.getLayoutParams();
                params.height = keyboardHeight;
                emojiBackground.setLayoutParams(params);
                Logger.logDebug("TextInput", "emojiBg.getHeight()=" + emojiBackground.getHeight());
            } else {
                Logger.logDebug("TextInput", "Emoji Btn Clicked -- > View.INVISIBLE");
                emojiBackground.setVisibility(View.INVISIBLE);
                editText.requestFocus();
                // Below that API level the keyboard is brought back with
                // toggleSoftInputFromWindow; from it onwards with a forced showSoftInput.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), 0, 0);
                } else {
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    };
    /**
     * Cached copy of the field's text. It is refreshed before and after each accepted edit,
     * returned by getText, and used by restoreText to undo a rejected change.
     */
    private volatile String text = "";
    /**
     * True while restoreText rewrites the Editable, so that the watcher callbacks triggered by its
     * clear and append are ignored.
     */
    private boolean updatingSelf = false;
    private String alignment = "";
    /**
     * Native veto for edits. notifyCharacterChanged sets it true at once, and the game thread
     * later overwrites it with jniChangeCharacter's result; notifyTextChanged reads whatever value
     * is current.
     */
    private volatile boolean textChangeAllowed = false;
    /**
     * Monitor objects for the show, hide and setPos/setPosEmoji handshakes; each posted UI task
     * notifies the lock that its caller waits on.
     */
    private String showLock = "";
    private String hideLock = "";
    private String posLock = "";
    /**
     * Appends the tapped emoji as a span and records it in the history.
     */
    private AdapterView.OnItemClickListener emojiItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EmojiItemView item = (EmojiItemView) view;
            String emoji = item.getEmoji();
            SpannableStringBuilder spanned = EmojiSpanBuilder.build(emoji, AppContext.getInstance().getActivity());
            // The contains check keeps one history entry per emoji. The history is updated even
            // when span building fails.
            if(!EmojiHistory.contains(emoji)) {
                EmojiHistory.add(emoji);
            }
            if(spanned != null)
                editText.append(spanned);
        }
    };
    /**
     * Pixel height left for emoji grids; updateEmojiPageSize turns it into a page size.
     */
    private int gridHeight = 0;

    /**
     * Returns before setup is done. Setup runs later on the UI thread, and show() waits for it
     * through initComplete and this instance's monitor.
     */
    public TextInput(final String inputName, final String type, final String inputType, final String text, final int x, final int y,
                     final int width, final int height, final boolean editable, final int maxLines, final int minLines, final int color, final boolean emojiEnabled) {
        initComplete = false;
        // If no shared field exists yet, or it is INVISIBLE, setup is posted at once. Otherwise,
        // for example while a previous input is still visible, setup is delayed by 1000 ms on the
        // app handler.
        if (editText == null || editText.getVisibility() == View.INVISIBLE) {
            CommonUtils.runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    // Synchronizing on the instance pairs this notify with the wait in show();
                    // because show() loops on initComplete, a notify sent before show() starts
                    // waiting is not lost.
                    synchronized (TextInput.this) {
                        showing = false;
                        setupEditText(inputName, type, inputType, text, x, y, width, height, editable, maxLines, minLines, color, emojiEnabled);
                        initComplete = true;
                        TextInput.this.notify();
                    }
                }
            });
        } else {
            AppContext.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (TextInput.this) {
                        showing = false;
                        setupEditText(inputName, type, inputType, text, x, y, width, height, editable, maxLines, minLines, color, emojiEnabled);
                        initComplete = true;
                        TextInput.this.notify();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Rows are the grid height divided by the item pitch, minus one, with at least one row, and 7
     * columns each. If the pitch came to 58 px and gridHeight to 400, that is 400/58 = 6, minus 1
     * = 5 rows, so 35 items; a gridHeight of 0 gives 1 row, so 7 items.
     */
    private void updateEmojiPageSize() {
        int itemSize = EmojiAdapter.dpToPx(23.0F) + EmojiAdapter.dpToPx(6.0F);
        int row = Math.max(1, (gridHeight / itemSize) - 1);
        EmojiPageConfig.itemsPerPage = row * 7;
    }

    /**
     * Ends editing from a UI callback (keyboard hidden, back key, Done action). It posts the
     * native end-of-edit calls to the game thread and then hides the field right away, without
     * waiting for those calls.
     */
    private void finishEditing() {
        clearListeners();
        hideRequested = true;
        // Cleared before posting; the game-thread task sets it true once both native calls have
        // run.
        editDone = false;

        // Notify the native side that we are no longer editing
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                synchronized (TextInput.this.hideLock) {
                    TextInput.this.jniEndEditing();
                    jniNotifyKeyboardHidden();
                    editDone = true;
                    TextInput.this.hideLock.notify();
                }
            }
        });

        // releaseSelf runs on the calling thread under hideLock, in parallel with the game-thread
        // task above.
        synchronized (hideLock) {
            releaseSelf();
        }
    }

    /**
     * Reloads on every board opening so that emojis picked in the last session show up.
     */
    private void loadEmojiList() {
        emojiList = EmojiHistory.load();
    }

    /**
     * Encodes to UTF-8 and decodes back, then returns the decoded char count, so the result counts
     * UTF-16 chars rather than bytes: "héllo" gives 5 although it encodes to 6 bytes.
     */
    private int utf8Length(String s) {
        try {
            byte[] bytes = s.getBytes("UTF-8");
            Charset utf8 = Charset.forName("UTF-8");
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            CharBuffer chars = utf8.decode(buffer);
            return chars.length();
        } catch(UnsupportedEncodingException e) {
            Logger.logException("TextInput", e);
            return 0;
        }
    }

    /**
     * Must run before any show, hide, emoji toggle or copyStr, since those use inputMethodManager
     * or clipboard. It also starts the keyboard observer and the native side.
     */
    public static void initSystemServices() {
        inputMethodManager = (InputMethodManager) AppContext.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) AppContext.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        SoftKeyboard.observeKeyboard(AppContext.getInstance().getActivity());
        initJNI();
    }

    /**
     * Rebuilds only the indicator row for a tab whose grids already exist, and selects its first
     * dot.
     */
    private void updatePageIndicators(int size) {
        // Both branches give the ceiling of size over page size: with an exact fit such as 42
        // items at 21 per page the result is 2 pages, and a remainder adds one more page.
        int pages = (int)(size % EmojiPageConfig.itemsPerPage == 0 ?
                Math.ceil(size / EmojiPageConfig.itemsPerPage)
                : Math.ceil((size / EmojiPageConfig.itemsPerPage) + 1));

        indicatorContainer.removeAllViews();
        pageIndicators = new ImageView[pages];

        for(int i = 0; i < pages; i++) {
            ImageView indicator = new ImageView(AppContext.getInstance().getActivity());
            // A fixed 30 by 10 px, whereas the fill methods size their indicators in dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30, 10);
            indicator.setLayoutParams(params);
            pageIndicators[i] = indicator;
            if(i == 0) {
                indicator.setImageResource(DrawableIds.indicatorSelected);
                // Resets the selection so that onScreenChanged starts from the first dot.
                currentPage = 0;
            } else {
                indicator.setImageResource(DrawableIds.indicatorNormal);
            }
            indicatorContainer.addView(pageIndicators[i]);
        }
    }

    /**
     * Configures the shared field, and on first use with emoji enabled builds the emoji board and
     * button. It runs on the UI thread from the constructor's runnable.
     */
    private void setupEditText(final String inputName, String type, String inputType, String text, final int x, final int y, final int width, final int height, final boolean editable, int maxLines, int minLines, int color, final boolean emojiEnabled) {
        this.inputName = inputName;
        this.editable = editable;
        TextInput.emojiEnabled = emojiEnabled;

        // Any other type leaves textViewMode false; when true, applyInputType adds the multi-line
        // flag.
        if (type.equals("TextView")) {
            textViewMode = true;
        }

        // The box is 20% taller than requested, so 40 becomes 48.
        int boxHeight = (int)(height * 1.2);

        // First use only: the field is created hidden at the root layout's top-left corner; setPos
        // moves it later.
        if (editText == null) {
            editText = new EditText(AppContext.getInstance().getActivity());
            editText.setVisibility(View.INVISIBLE);
            editText.setPadding(2, 0, 2, 0);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setTextColor(Color.YELLOW);
            editText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, boxHeight);
            params.leftMargin = 0;
            params.topMargin = 0;
            AppContext.getInstance().getRootLayout().addView(editText, params);
            editText.requestLayout();
            // DONE routes the action key to onEditorAction, and NO_EXTRACT_UI keeps the IME from
            // replacing the screen with its full-screen editor.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            // Reuse path: the previous instance's field is resized and hidden again.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)editText.getLayoutParams();
            params.height = boxHeight;
            params.width = width;
            params.leftMargin = 0;
            params.topMargin = 0;
            editText.setVisibility(View.INVISIBLE);
            editText.setLayoutParams(params);
            editText.requestLayout();
        }

        if(emojiEnabled) {
            EmojiHistory.init();

            // The board, its pages, tabs, delete button and emoji button are built once and shared
            // by all instances.
            if(emojiBackground == null) {
                Logger.logDebug("TextInput", "init emojiBg");

                LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getActivity());
                View emojiBoard = inflater.inflate(LayoutIds.emojiBoard, null);
                emojiBackground = (RelativeLayout)emojiBoard.findViewById(ViewIds.emojiBackground);
                // Detach from the inflated parent so it can be added to the root layout
                RelativeLayout root = (RelativeLayout)emojiBoard.findViewById(ViewIds.emojiBoardRoot);
                // A View can have only one parent, and addView throws if the board is still
                // attached to the inflated layout.
                root.removeView(emojiBackground);
                RelativeLayout.LayoutParams ebParams = (RelativeLayout.LayoutParams) emojiBackground.getLayoutParams();
                // Pins the board to the bottom edge, where the soft keyboard would be.
                ebParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                emojiBackground.setLayoutParams(ebParams);
                AppContext.getInstance().getRootLayout().addView(emojiBackground, ebParams);
                // These activity-level lookups come after addView, which places the board under
                // the root layout.
                indicatorContainer = (ViewGroup) AppContext.getInstance().getActivity().findViewById(ViewIds.pageIndicatorContainer);
                emojiBackground.setVisibility(View.INVISIBLE);

                emojiPage1 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage1);
                emojiPage2 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage2);
                emojiPage3 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage3);
                emojiPage4 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage4);
                emojiPage5 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage5);
                emojiPage6 = (ScrollLayout) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiPage6);

                emojiPage1.setScrollListener(this);
                emojiPage2.setScrollListener(this);
                emojiPage3.setScrollListener(this);
                emojiPage4.setScrollListener(this);
                emojiPage5.setScrollListener(this);
                emojiPage6.setScrollListener(this);

                deleteButton = (Button) AppContext.getInstance().getActivity().findViewById(ViewIds.deleteButton);
                deleteButton.setOnClickListener(deleteListener);

                // Has to run after the page fields are set, because the first tab uses
                // emojiPage1's id.
                setupEmojiTabs();

                emojiButton = new Button(AppContext.getInstance().getActivity());
                emojiButton.setVisibility(View.INVISIBLE);
                emojiButton.setBackgroundResource(DrawableIds.emojiButtonBackground);
                // A square of 48 scaled by the width factor, placed against the right edge of the
                // given width at the field's y.
                RelativeLayout.LayoutParams emojiParams = new RelativeLayout.LayoutParams((int)(48 * DeviceInfo.getWidthScale()), (int)(48 * DeviceInfo.getWidthScale()));
                emojiParams.leftMargin = width - (int)(48 * DeviceInfo.getWidthScale());
                emojiParams.topMargin = y;
                emojiButton.setOnClickListener(emojiToggleListener);
                ViewGroup.LayoutParams emojiBtnLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                emojiButton.setLayoutParams(emojiBtnLayout);
                // The params passed to addView replace the WRAP_CONTENT params set just above.
                AppContext.getInstance().getRootLayout().addView(emojiButton, emojiParams);
            }
        }

        // The field stays disabled until show() enables it according to editable.
        editText.setEnabled(false);
        // Tags in the initial text are shown as emoji spans, while the cache keeps the raw text.
        editText.setText(EmojiSpanBuilder.build(text, AppContext.getInstance().getActivity()));
        this.text = text;

        applyInputType(inputType);
        applyTextColor(color);

        Logger.logDebug("TextInput", "init mEditText complete!");
    }

    /**
     * Builds one 7-column grid and one indicator per page from the history list, with the first
     * indicator selected.
     */
    private void fillEmojiPages(ArrayList data, ScrollLayout emojiPage) {
        updateEmojiPageSize();
        // Indicators are cleared before the empty check, so an empty history leaves no indicators
        // and no grids. The child count then stays 0, and the page is tried again next time.
        indicatorContainer.removeAllViews();
        if(data == null || data.size() == 0)
            return;

        int pages = (int) (data.size() % EmojiPageConfig.itemsPerPage == 0 ?
                Math.ceil(data.size() / EmojiPageConfig.itemsPerPage)
                : Math.ceil((data.size() / EmojiPageConfig.itemsPerPage) + 1));

        pageIndicators = new ImageView[pages];

        for(int i = 0; i < pages; i++) {
            ImageView indicator = new ImageView(AppContext.getInstance().getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(EmojiAdapter.dpToPx(22.0F), EmojiAdapter.dpToPx(7.0F));
            indicator.setLayoutParams(params);
            pageIndicators[i] = indicator;

            GridView grid = new GridView(AppContext.getInstance().getActivity());
            // Each adapter gets the full data plus its page index.
            EmojiAdapter adapter = new EmojiAdapter(AppContext.getInstance().getActivity(), data, i);
            grid.setAdapter(adapter);
            grid.setNumColumns(7);
            grid.setSelector(android.R.color.transparent);
            emojiPage.addView(grid);
            grid.setVerticalSpacing(EmojiAdapter.dpToPx(3.0F));
            grid.setHorizontalSpacing(EmojiAdapter.dpToPx(23.0F));
            grid.setOnItemClickListener(emojiItemListener);
            if(i == 0) {
                pageIndicators[i].setImageResource(DrawableIds.indicatorSelected);
            } else {
                pageIndicators[i].setImageResource(DrawableIds.indicatorNormal);
            }
            indicatorContainer.addView(pageIndicators[i]);
        }
    }

    /**
     * Same page building as fillEmojiPages, but for a fixed string set.
     */
    private void fillEmojiStrings(String[] data, ScrollLayout emojiPage) {
        updateEmojiPageSize();
        // Unlike fillEmojiPages, a null or empty set returns before the indicator row is cleared,
        // so the previous tab's dots remain.
        if(data == null || data.length == 0)
            return;

        indicatorContainer.removeAllViews();
        int pages = (int) (data.length % EmojiPageConfig.itemsPerPage == 0 ?
                Math.ceil(data.length / EmojiPageConfig.itemsPerPage)
                : Math.ceil((data.length / EmojiPageConfig.itemsPerPage) + 1));

        pageIndicators = new ImageView[pages];

        for(int i = 0; i < pages; i++) {
            ImageView indicator = new ImageView(AppContext.getInstance().getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(EmojiAdapter.dpToPx(22.0F), EmojiAdapter.dpToPx(7.0F));
            indicator.setLayoutParams(params);
            pageIndicators[i] = indicator;

            GridView grid = new GridView(AppContext.getInstance().getActivity());
            grid.setVerticalSpacing(EmojiAdapter.dpToPx(3.0F));
            grid.setHorizontalSpacing(EmojiAdapter.dpToPx(23.0F));
            EmojiAdapter adapter = new EmojiAdapter(AppContext.getInstance().getActivity(), data, i);
            grid.setAdapter(adapter);
            grid.setNumColumns(7);
            grid.setSelector(android.R.color.transparent);
            emojiPage.addView(grid);
            grid.setOnItemClickListener(emojiItemListener);
            if(i == 0) {
                pageIndicators[i].setImageResource(DrawableIds.indicatorSelected);
            } else {
                pageIndicators[i].setImageResource(DrawableIds.indicatorNormal);
            }
            indicatorContainer.addView(pageIndicators[i]);
        }
    }

    /**
     * Registers six tabs tagged emoji_bt01 to emoji_bt06, one per page container; the radio group
     * switches them through onCheckedChanged.
     */
    private void setupEmojiTabs() {
        emojiTabHost = (TabHost) AppContext.getInstance().getActivity().findViewById(ViewIds.emojiTabHost);
        // A TabHost that is found by id, not hosted by a TabActivity, needs setup() before addTab.
        emojiTabHost.setup();

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt01")
                .setIndicator("")
                .setContent(emojiPage1.getId()));

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt02")
                .setIndicator("")
                .setContent(ViewIds.emojiPage2));

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt03")
                .setIndicator("")
                .setContent(ViewIds.emojiPage3));

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt04")
                .setIndicator("")
                .setContent(ViewIds.emojiPage4));

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt05")
                .setIndicator("")
                .setContent(ViewIds.emojiPage5));

        emojiTabHost.addTab(emojiTabHost.newTabSpec("emoji_bt06")
                .setIndicator("")
                .setContent(ViewIds.emojiPage6));
    }

    /**
     * Runs after each watcher change while showing. It reverts the change if native code vetoed it
     * or it exceeds maxLength; otherwise it updates the cache and tells native code on the game
     * thread.
     */
    private void notifyTextChanged(final Editable s) {
        Logger.logVerbose("TextInput", "start nativeAfterTextChanged, canTextChange? " + textChangeAllowed);

        if (!textChangeAllowed) {
            restoreText(s);
            return;
        }

        // With maxLength 5, typing a sixth char gives a count of 6, which exceeds 5, so the text
        // returns to its five-char snapshot.
        if (maxLength > 0 && utf8Length(s.toString()) > maxLength) {
            restoreText(s);
            return;
        }
        // The cache is refreshed from the widget only after both checks pass.
        text = editText.getText().toString();
        editDone = false;
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Tell the game
                jniDidChange();
                editDone = true;
            }
        });
    }

    /**
     * Forwards one change to native code on the game thread. Native code decides through its
     * return value whether later edits are allowed.
     */
    private void notifyCharacterChanged(final String insert, final int position, final int charCount) {
        // Set true synchronously, so the afterTextChanged that follows this change reads true
        // unless the game thread has already stored a veto.
        textChangeAllowed = true;
        editDone = false;
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                textChangeAllowed = jniChangeCharacter(insert, position, charCount);
                editDone = true;
            }
        });
    }

    private static native void initJNI();

    private static native void releaseJNI();

    /**
     * Static teardown for all instances: native release on the game thread, timers cancelled, the
     * shared field removed. Afterwards initSystemServices must run again before the next show.
     */
    public static void releaseAll() {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                releaseJNI();
            }
        });
        if (keyboardCheckTask != null) {
            keyboardCheckTask.cancel();
            keyboardCheckTask = null;
        }
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer.purge();
            keyboardTimer = null;
        }
        if (editText != null) {
            AppContext.getInstance().getRootLayout().removeView(editText);
            editText = null;
        }
        inputMethodManager = null;
        clipboard = null;
    }

    /**
     * Hides the emoji button and board. If the board field is null, it falls back to looking the
     * board up by id.
     */
    private void hideEmojiViews() {
        if(emojiButton != null) {
            emojiButton.setVisibility(View.INVISIBLE);
        }

        Logger.logDebug("TextInput", String.format("releaseSelf ? emojiBg1 %s" , emojiBackground == null));
        if(emojiBackground == null) {
            emojiBackground = (RelativeLayout)AppContext.getInstance().getActivity().findViewById(ViewIds.emojiBackground);
        }
        Logger.logDebug("TextInput", String.format("releaseSelf ? emojiBg2 %s" , emojiBackground == null));

        if(emojiBackground != null) {
            emojiBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides and disables the shared field and removes this instance's listeners, so later edits by
     * another owner are not reported through this one. Callers are the UI-thread task in hide()
     * and finishEditing.
     */
    private void releaseSelf() {
        Logger.logWarning("TextInput", String.format("%s releaseSelf", inputName));
        showing = false;
        editText.clearFocus();
        editText.setEnabled(false);
        editText.setOnFocusChangeListener(null);
        editText.setOnKeyListener(null);
        editText.setOnEditorActionListener(null);
        // Removes only this instance as watcher; watchers added by any other object stay attached.
        editText.removeTextChangedListener(this);
        editText.setVisibility(View.INVISIBLE);
        hideEmojiViews();
    }

    /**
     * Replaces the Editable with the cached snapshot taken in beforeTextChanged, which undoes the
     * pending change.
     */
    private void restoreText(Editable s) {
        // The clear and append fire the watcher callbacks again; this flag makes them return
        // early, so the revert itself is not reported or reverted.
        updatingSelf = true;
        s.clear();
        s.append(text);
        updatingSelf = false;
    }

    /**
     * Called from show() after jniBeginEditing, so widget callbacks reach native code only after
     * it has been told that editing began.
     */
    private void attachListeners() {
        editText.setOnFocusChangeListener(this);
        editText.setOnKeyListener(this);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
    }

    /**
     * Applies the game's color with full opacity.
     */
    private void applyTextColor(int color) {
        // Negative values mean no color is given
        if (color < 0) {
            return;
        }
        Logger.logDebug("TextInput", "color is from = " + String.format("0x%x", color));
        // Only values from 0 to 0x7FFFFFFF get here, so any ARGB value with the top alpha bit set
        // is skipped as negative. For 0x00FF8000 the result is Color.rgb(255, 128, 0), which is
        // 0xFFFF8000, with alpha forced opaque.
        int rgbColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        Logger.logDebug("TextInput", "color is to = " + String.format("0x%x", rgbColor));
        editText.setTextColor(rgbColor);

    }

    /**
     * Maps the game's keyboard-type names to Android input-type flags; unknown names fall back to
     * plain text.
     */
    private void applyInputType(String inputType) {
        int flags = InputType.TYPE_CLASS_TEXT;
        if (inputType == null || inputType.length() < 1) {
            flags = InputType.TYPE_CLASS_TEXT;
        } else if (inputType.equals("ASCIICapable")) {
            flags = InputType.TYPE_CLASS_TEXT;
        } else if (inputType.equals("NumbersAndPunctuation")) {
            // Numbers and punctuation become a decimal number pad.
            flags = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (inputType.equals("URL")) {
            // URL, EmailAddress and Password add a variation to the plain text class, so Password
            // gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
            flags |= InputType.TYPE_TEXT_VARIATION_URI;
        } else if (inputType.equals("NumberPad")) {
            flags = InputType.TYPE_CLASS_NUMBER;
        } else if (inputType.equals("PhonePad")) {
            flags = InputType.TYPE_CLASS_PHONE;
        } else if (inputType.equals("NamePhonePad")) {
            // No direct analog, stays plain text
        } else if (inputType.equals("EmailAddress")) {
            flags |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (inputType.equals("Password")) {
            flags |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        // TextView mode adds the multi-line flag to whatever class was chosen above.
        if (textViewMode) {
            flags |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        editText.setInputType(flags);
    }

    private void scheduleKeyboardCheck() {
        if (keyboardTimer == null) {
            keyboardTimer = new Timer("Start keyboardStateChange listening timer", true);
        }
        if (keyboardCheckTask != null) {
            keyboardCheckTask.cancel();
            keyboardCheckTask = null;
        }

        keyboardCheckTask = new TimerTask() {
            public void run() {
            }
        };

        keyboardTimer.schedule(keyboardCheckTask, 500);
    }

    /**
     * Cancels any pending keyboard check and detaches this instance from the root layout's
     * keyboard and back-key callbacks and from SoftKeyboard. It runs before teardown, so late
     * keyboard events cannot call finishEditing again.
     */
    private void clearListeners() {
        if (keyboardCheckTask != null) {
            keyboardCheckTask.cancel();
            keyboardCheckTask = null;
        }
        Logger.logDebug("TextInput", "setListener null");
        AppContext.getInstance().getRootLayout().setKeyboardStateChangeListener(null);
        AppContext.getInstance().getRootLayout().setImeBackKeyListener(null);
        SoftKeyboard.setListener(null);
        Logger.logDebug("TextInput", "setListener null");
    }

    public native void jniNotifyKeyboardHidden();

    /**
     * Called from onKeyboardChanged on the game thread with the screen width and the reported
     * keyboard height.
     */
    public native void jniNotifyKeyboardShown(int screenWidth, int keyboardHeight);

    public native void jniBeginEditing();

    public native void jniEndEditing();

    public native void jniDidChange();

    /**
     * Returns whether further edits are allowed; notifyCharacterChanged stores the result in
     * textChangeAllowed.
     */
    public native boolean jniChangeCharacter(String text, int start, int count);

    /**
     * Needs initSystemServices first, because clipboard is null before it and after releaseAll.
     */
    public static void copyStr(final String text){
        clipboard.setText(text);
    }

    /**
     * Clears the flag that onKeyboardChanged checks before reporting the keyboard height, so
     * whichever event arrives first consumes it.
     */
    @Override
    public void onKeyboardShown() {
        if (awaitingKeyboardShow) {
            Logger.logInfo("TextInput", "onKeyboardShown");
            awaitingKeyboardShow = false;
        }
    }

    /**
     * Appends to the cache at once on the calling thread, and to the widget later on the UI thread
     * as a plain string.
     */
    public void addText(final String text) {
        this.text += text;
        Logger.logDebug("TextInput", String.format("addText: %s", text));
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                StringBuilder oldText = new StringBuilder(editText.getText().toString());
                oldText.append(text);
                editText.setText(oldText.toString());
            }
        });
    }

    /**
     * Last of the three watcher callbacks; it schedules a keyboard check when the root layout
     * reports the keyboard as hidden.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!AppContext.getInstance().getRootLayout().keyboardVisible) {
            scheduleKeyboardCheck();
        }
        Logger.logWarning("TextInput", String.format("%s afterTextChanged, content: %s, isShowing? %s, isFromSelfReverse? %s",
                inputName, s, showing ,updatingSelf));
        // Changes made while not showing, or by restoreText, skip the native checks.
        if (!showing || updatingSelf) {
            return;
        }
        notifyTextChanged(s);
    }

    /**
     * Closing the keyboard ends the edit just as the Done action does.
     */
    @Override
    public void onKeyboardHidden() {
        Logger.logDebug("TextInput", "User explicitely closed the soft keyboard");
        finishEditing();
    }

    /**
     * Snapshots the text before the change so that restoreText can undo it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!showing || updatingSelf) {
            return;
        }
        text = s.toString();
    }

    /**
     * Hides the keyboard first, then ends the edit.
     */
    @Override
    public void onImeBackKey() {
        Logger.logDebug("TextInput", "onIMEBackKeyPressed");
        //关闭键盘
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        finishEditing();
    }

    /**
     * Only logs the field's focus and init state.
     */
    @Override
    public void onKeyboardPending() {
        Logger.logInfo("TextInput", String.format("%s onKeyboardStateChanged,  mEditText.isFocused()? %s",
                inputName, editText.isFocused()));
        Logger.logInfo("TextInput", String.format("isInitComplete %s, isShowing %s, mEditText.isEnabled() %s",
                initComplete, showing, editText.isEnabled()));
    }

    /**
     * Reports the keyboard height to native code for the keyboard opened by show(), and ends
     * editing when the keyboard goes away.
     */
    @Override
    public void onKeyboardChanged(final int height, boolean visible) {
        Logger.logDebug("TextInput", "softKeybardHeight=" + height + " visible=" + visible);
        // A visible event not awaited after show() is ignored.
        if (visible && awaitingKeyboardShow) {
            Logger.logInfo("TextInput", "onKeyboardStateChanged isFromShowKeyboard");
            awaitingKeyboardShow = false;
            keyboardHeight = height;
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("TextInput", "jniNotifyKeyboardShown");
                    jniNotifyKeyboardShown(DeviceInfo.getScreenWidth(), height);
                }
            });
        } else if (!visible) {
            // A hide caused by opening the emoji board uses up the flag and keeps the edit
            // running; the next hide will end it.
            if (emojiSwitching == true) {
                emojiSwitching = false;
                return;
            }

            finishEditing();
        }
    }

    /**
     * Moves the selected dot to the newly shown page. A screen index outside the indicator array
     * is ignored.
     */
    @Override
    public void onScreenChanged(final int screen) {
        if(pageIndicators.length != 0 && screen < pageIndicators.length) {
            if(currentPage < pageIndicators.length) {
                pageIndicators[currentPage].setImageResource(DrawableIds.indicatorNormal);
                pageIndicators[screen].setImageResource(DrawableIds.indicatorSelected);
                currentPage = screen;
            }
        }
    }

    /**
     * The widget's live selection start, unlike getMCursorPosition.
     */
    public int getCursorPosition() {
        return editText.getSelectionStart();
    }

    public String getInputName() {
        return inputName;
    }

    /**
     * Returns the offset recorded in onTextChanged or by setMCursorPosition.
     */
    public int getMCursorPosition() {
        Logger.logVerbose("TextInput", "getMCursorPosition: " + cursorPosition);
        return cursorPosition;
    }

    /**
     * Cached text, which may lag the widget while a UI-thread update from setText or addText is
     * pending.
     */
    public String getText() {
        Logger.logDebug("TextInput", String.format("getText: %s", text));
        return text;
    }

    /**
     * Blocks until the UI thread has hidden the field and the keyboard, then makes the native
     * end-of-edit calls on the calling thread.
     */
    public void hide() throws InterruptedException {
        Logger.logDebug("TextInput", String.format("hide, mEditText == null? %s", editText == null));

        clearListeners();

        hideRequested = true;
        uiTaskDone = false;
        // Activity.runOnUiThread runs the task immediately when already on the UI thread, so the
        // wait below then finds uiTaskDone true.
        AppContext.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (TextInput.this.hideLock) {
                    releaseSelf();
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    uiTaskDone = true;
                    TextInput.this.hideLock.notify();
                }
            }
        });

        synchronized (hideLock) {
            // The loop covers spurious wakeups and a task that finished before the wait began.
            while (!uiTaskDone) {
                hideLock.wait();
            }

            jniEndEditing();
            jniNotifyKeyboardHidden();
        }
    }

    /**
     * Switches the tab to match the radio button. Each tab's grids are built on first selection;
     * after that only its indicators are rebuilt.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == ViewIds.emojiTab1) {
            emojiTabHost.setCurrentTabByTag("emoji_bt01");
            // Tab 1 reuses emojiList as loaded when the board was opened.
            if (emojiPage1.getChildCount() <= 0) {
                fillEmojiPages(emojiList, emojiPage1);
            } else {
                updatePageIndicators(emojiList.size());
            }
        } else if (checkedId == ViewIds.emojiTab2) {
            emojiTabHost.setCurrentTabByTag("emoji_bt02");
            if (emojiPage2.getChildCount() <= 0) {
                fillEmojiStrings(EmojiData.emojiSet2, emojiPage2);
            } else {
                updatePageIndicators(EmojiData.emojiSet2.length);
            }
        } else if (checkedId == ViewIds.emojiTab3) {
            emojiTabHost.setCurrentTabByTag("emoji_bt03");
            if (emojiPage3.getChildCount() <= 0) {
                fillEmojiStrings(EmojiData.emojiSet3, emojiPage3);
            } else {
                updatePageIndicators(EmojiData.emojiSet3.length);
            }
        } else if (checkedId == ViewIds.emojiTab4) {
            emojiTabHost.setCurrentTabByTag("emoji_bt04");
            if (emojiPage4.getChildCount() <= 0) {
                fillEmojiStrings(EmojiData.emojiSet4, emojiPage4);
            } else {
                updatePageIndicators(EmojiData.emojiSet4.length);
            }
        } else if (checkedId == ViewIds.emojiTab5) {
            emojiTabHost.setCurrentTabByTag("emoji_bt05");
            if (emojiPage5.getChildCount() <= 0) {
                fillEmojiStrings(EmojiData.emojiSet5, emojiPage5);
            } else {
                updatePageIndicators(EmojiData.emojiSet5.length);
            }
        } else if (checkedId == ViewIds.emojiTab6) {
            emojiTabHost.setCurrentTabByTag("emoji_bt06");
            if (emojiPage6.getChildCount() <= 0) {
                fillEmojiStrings(EmojiData.emojiSet6, emojiPage6);
            } else {
                updatePageIndicators(EmojiData.emojiSet6.length);
            }
        }
    }

    /**
     * Ends the edit on the IME Done action; other actions are only logged.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!showing) {
            return false;
        }

        Logger.logDebug("TextInput", String.format("%s onEditorAction, actionId: %d", inputName, actionId));
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            //finish editing
            finishEditing();
        }
        // Returning false leaves the action to the widget's default handling, including after
        // Done.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.logDebug("TextInput", String.format("%s onFocusChange, hasFocus: %s", inputName, hasFocus));
    }

    /**
     * Only logs; returning false never consumes the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!showing) {
            return false;
        }

        Logger.logDebug("TextInput", String.format("%s onKey, keyCode: %d", inputName, keyCode));
        return false;
    }

    /**
     * Reports every non-self change with its start offset. A deletion (count 0) is sent as "\b"
     * with count 0. Otherwise the text from start to the end is sent: typing "X" at offset 1 of
     * "abc" sends "Xbc", 1, 1.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (showing && !updatingSelf) {
            cursorPosition = start;
            notifyCharacterChanged((count == 0 ? "\b" : s.toString().substring(start)), start, (count == 0 ? 0 : count));
            return;
        }
    }

    /**
     * Only logs; field teardown happens in releaseSelf through hide or finishEditing.
     */
    public void release() {
        Logger.logWarning("TextInput", String.format("%s release", inputName));
    }

    public void setAlign(final String align) {
        Logger.logDebug("TextInput", String.format("setAlign: %s", align));
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // Anything other than "left" or "center" aligns right.
                if (align.equals("left")) {
                    editText.setGravity(Gravity.LEFT);
                } else if (align.equals("center")) {
                    editText.setGravity(Gravity.CENTER);
                } else { // "right"
                    editText.setGravity(Gravity.RIGHT);
                }
            }
        });
    }

    /**
     * Does nothing before the shared field exists; the selection is applied later on the UI
     * thread.
     */
    public void setCursorPosition(final int position) {
        Logger.logDebug("TextInput", String.format("setCursorPosition: %d", position));
        if (editText == null) {
            return;
        }
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // The position must lie within the field's text, or setSelection throws.
                editText.setSelection(position);
            }
        });
    }

    /**
     * Stores the offset without moving the widget's selection.
     */
    public void setMCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    /**
     * Takes effect on the next reported edit; 0 or less turns the limit off.
     */
    public void setMaxLength(int newMaxLength) {
        this.maxLength = newMaxLength;
    }

    /**
     * Moves the field and makes it visible and focused, waiting for the UI thread to finish.
     * uiTaskDone is the done flag here, with posLock. Being interrupted is logged and the
     * wait carries on.
     */
    public void setPos(final int x, final int y) {
        Logger.logDebug("TextInput", String.format("setPos, x %d, y %d", x, y));
        // Cleared before posting, so the wait below cannot pass on a flag left over from an
        // earlier handshake.
        uiTaskDone = false;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                synchronized (TextInput.this.posLock) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    params.leftMargin = x;
                    params.topMargin = y;
                    editText.setLayoutParams(params);
                    editText.setVisibility(View.VISIBLE);
                    editText.setFocusable(true);
                    editText.requestFocus();
                    uiTaskDone = true;
                    TextInput.this.posLock.notify();
                }
            }
        });

        synchronized (posLock) {
            // Loops until the UI task has run, which also covers spurious wakeups and a notify
            // sent before the wait began.
            while (!uiTaskDone) {
                try {
                    posLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("TextInput", e);
                }
            }
        }
    }

    /**
     * Moves and resizes the emoji button and blocks until the UI thread is done. Without a button
     * the task still sets the flag, so the caller is never left waiting.
     */
    public void setPosEmoji(final int x, final int y, final int width, final int height) {
        Logger.logDebug("TextInput", String.format("setPosEmoji, x %d, y %d, width %d, height %d", x, y, width, height));

        uiTaskDone = false;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                synchronized (TextInput.this.posLock) {
                    if (emojiButton != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiButton.getLayoutParams();
                        params.leftMargin = x;
                        params.topMargin = y;
                        params.width = width;
                        params.height = height;
                        emojiButton.setLayoutParams(params);
                    }

                    uiTaskDone = true;
                    TextInput.this.posLock.notify();
                }
            }
        });

        // Same wait as in setPos, also on posLock; interrupts are logged and the wait goes on.
        synchronized (posLock) {
            while (!uiTaskDone) {
                try {
                    posLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("TextInput", e);
                }
            }
        }
    }

    /**
     * Scales the game's size by the device factors, so a width of 200 at a width scale of 1.5
     * becomes 300 px. The resize happens later on the UI thread.
     */
    public void setSize(final int width, final int height) {
        if (editText == null) {
            return;
        }

        final int scaledWidth = (int)((double)width * DeviceInfo.getWidthScale());
        final int scaledHeight = (int)((double)height * DeviceInfo.getHeightScale());

        Logger.logDebug("TextInput", String.format("setSize, w %d, h %d, newW %d, newH %d", width, height, scaledWidth, scaledHeight));
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                sizeSet = true;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                params.width = scaledWidth;
                params.height = scaledHeight;
                editText.setLayoutParams(params);
                editText.requestLayout();
            }
        });
    }

    /**
     * Updates the cache at once and the widget later on the UI thread, as a plain string without
     * building emoji spans.
     */
    public void setText(final String text) {
        Logger.logDebug("TextInput", String.format("setText: %s", text));
        this.text = text;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                editText.setText(text);
            }
        });
    }

    /**
     * Blocks until setup has finished and the field is visible and focused, then registers
     * listeners and starts native editing. It throws InterruptedException from either wait.
     */
    public void show() throws InterruptedException {
        Logger.logDebug("TextInput", String.format("show, mEditText == null? %s", editText == null));

        synchronized (this) {
            // Loops on initComplete, so a notify from a setup that finished earlier is not needed.
            while (!initComplete) {
                wait();
            }
        }

        hideRequested = false;
        uiTaskDone = false;

        AppContext.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (TextInput.this.showLock) {
                    // A non-editable input is shown but stays disabled.
                    editText.setEnabled(editable);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.setVisibility(View.VISIBLE);

                    if(emojiButton != null && emojiEnabled) {
                        emojiButton.setVisibility(View.VISIBLE);
                    }

                    // Puts the cursor after the last char.
                    editText.setSelection(editText.getText().toString().length());
                    // The caller is released here, before the delayed keyboard request, so show()
                    // does not wait the extra 50 ms.
                    uiTaskDone = true;
                    TextInput.this.showLock.notify();

                    // After 50 ms the field regains focus if it lost it, the keyboard is forced
                    // open and showing is set, which also covers the case where the caller has not
                    // yet set it.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug("TextInput", "isShown=" + editText.isShown() + ", isEnabled=" + editText.isEnabled() + ", isFocused=" + editText.isFocused());
                            if (!editText.isFocused()) {
                                editText.requestFocus();
                            }
                            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                            showing = true;
                        }
                    }, 50);
                }
            }
        });

        synchronized (showLock) {
            while (!uiTaskDone) {
                showLock.wait();
            }
        }

        // Set before the listeners are attached, so the first watcher callback already counts as a
        // live edit.
        showing = true;
        Logger.logDebug("TextInput", "setListener---> this");

        // Listeners are registered only after the field is visible; awaitingKeyboardShow marks the
        // next visible event as the one to report.
        AppContext.getInstance().getRootLayout().setKeyboardStateChangeListener(this);
        awaitingKeyboardShow = true;

        SoftKeyboard.setListener(this);
        AppContext.getInstance().getRootLayout().setImeBackKeyListener(this);
        Logger.logDebug("TextInput", "setListener<--- this");

        // Native code learns that editing has begun before attachListeners, so no change reaches
        // it before this call.
        jniBeginEditing();
        attachListeners();

        // Below that API level the keyboard is also toggled from here, besides the forced show in
        // the delayed UI task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), 0, 0);
        }
    }
}
