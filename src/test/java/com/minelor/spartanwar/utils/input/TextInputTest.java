/*
 * Tests TextInput, the text field the engine opens over the game. open() starts a game, then
 * builds and shows an input from the engine side through Game.asEngine. The tests edit the field
 * and check that showing, each change and hiding are reported back through the jni callbacks.
 * editText and emojiButton are static on TextInput, so the @After step releases them after each
 * test. The second test covers the emoji board: paging per tab, picking an emoji, and deleting
 * whole tags.
 */
package com.minelor.spartanwar.utils.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import com.minelor.spartanwar.CustomGameActivity;
import com.minelor.spartanwar.utils.widget.ScrollLayout;
import emoji.EmojiHistory;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import res.ViewIds;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    private CustomGameActivity game;

    private TextInput open(boolean emoji) throws Exception {
        game = Game.startGame(new Intent()).get();
        // A one-element array lets the lambda hand back the input it creates.
        TextInput[] input = new TextInput[1];
        Game.asEngine(() -> {
            // The last argument turns the emoji board on or off; the text starts as "hi".
            input[0] = new TextInput("chat", "TextField", "ASCIICapable", "hi", 0, 0, 300, 40, true, 1, 1, -1, emoji);
            input[0].show();
        });
        return input[0];
    }

    @After
    public void release() {
        // The static field and button outlive a test, so releaseAll runs after each one to keep
        // the next test from seeing them.
        TextInput.releaseAll();
    }

    @Test
    public void engineEditsTextThroughTheInputOverTheGame() throws Exception {
        EngineCalls engine = EngineCalls.watch();
        TextInput input = open(false);
        InputMethodManager ime = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);

        assertEquals(View.VISIBLE, TextInput.editText.getVisibility());
        assertEquals("hi", TextInput.editText.getText().toString());
        Game.awaitCalls(engine, "TextInput.jniBeginEditing", 1);
        // Idling the main looper for 50 ms lets the keyboard request run before the keyboard's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(shadowOf(ime).isSoftInputVisible());

        // Appending "!" to "hi" is reported as character "!" at index 2 with length 1, then
        // jniDidChange follows, and getText reads "hi!".
        TextInput.editText.append("!");
        assertEquals(Collections.singletonList("TextInput.jniChangeCharacter(!, 2, 1)"),
                Game.awaitCalls(engine, "TextInput.jniChangeCharacter", 1));
        Game.awaitCalls(engine, "TextInput.jniDidChange", 1);
        assertEquals("hi!", input.getText());

        // Text set from the engine side updates both the visible field and getText.
        Game.asEngine(() -> input.setText("new"));
        assertEquals("new", TextInput.editText.getText().toString());
        assertEquals("new", input.getText());

        // Hiding leaves the field INVISIBLE rather than GONE, closes the keyboard and sends
        // exactly one end-editing call and one keyboard-hidden call.
        Game.asEngine(input::hide);
        assertEquals(View.INVISIBLE, TextInput.editText.getVisibility());
        assertFalse(shadowOf(ime).isSoftInputVisible());
        assertEquals(1, engine.calls("TextInput.jniEndEditing").size());
        assertEquals(1, engine.calls("TextInput.jniNotifyKeyboardHidden").size());
    }

    @Test
    public void emojiBoardPagesPerTabAndPutsThePickedCodeIntoTheInput() throws Exception {
        TextInput input = open(true);
        // Opening the board starts on the tab tagged emoji_bt02.
        TextInput.emojiButton.performClick();
        RadioGroup tabs = game.findViewById(ViewIds.emojiTabGroup);
        TabHost tabHost = game.findViewById(ViewIds.emojiTabHost);
        assertEquals("emoji_bt02", tabHost.getCurrentTabTag());
        // no keyboard seen yet: one row of 7 a page, so the 28 emoji of a tab make 4 pages
        assertEquals(4, ((ScrollLayout) game.findViewById(ViewIds.emojiPage2)).getChildCount());

        // Checking the third radio button switches the TabHost to emoji_bt03, and that tab is also
        // split into 4 pages.
        tabs.check(ViewIds.emojiTab3);
        ScrollLayout page3 = game.findViewById(ViewIds.emojiPage3);
        assertEquals("emoji_bt03", tabHost.getCurrentTabTag());
        assertEquals(4, page3.getChildCount());
        page3.snapToScreen(1);
        assertEquals(1, page3.getCurrentScreen());

        // The first item on page index 1 of tab 3 appends "[E]308[/E]" after "hi" and adds the
        // code to EmojiHistory.
        GridView grid = (GridView) page3.getChildAt(1);
        View item = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(item, 0, 0);
        assertEquals("hi[E]308[/E]", TextInput.editText.getText().toString());
        assertTrue(EmojiHistory.contains("[E]308[/E]"));
        // Delete removes the whole trailing emoji tag, not just its last character.
        game.findViewById(ViewIds.deleteButton).performClick();
        assertEquals("hi", TextInput.editText.getText().toString());
        // a tag in lower case goes whole too; after a closing tag with no opening, one char goes
        TextInput.editText.setText("ok[e]308[/e]");
        game.findViewById(ViewIds.deleteButton).performClick();
        assertEquals("ok", TextInput.editText.getText().toString());
        TextInput.editText.setText("ok[/e]");
        game.findViewById(ViewIds.deleteButton).performClick();
        assertEquals("ok[/e", TextInput.editText.getText().toString());
    }
}
