/*
 * Checks that ChatUtils turns [e]code[/e] emoji tags, in either letter case, into img tags sized
 * by SetImageSize and padded with spaces, and that it can pull the image name out of a single tag.
 */
package com.minelor.spartanwar.utils.chat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatUtilsTest {
    @Test
    public void emojiCodesBecomeImageTags() {
        ChatUtils.SetImageSize(24, 24);
        assertEquals(" <img src='201.png' width='24' height='24'/> hi <img src='302.png' width='24' height='24'/>",
                ChatUtils.Symbol2Html("[e]201[/e] hi [E]302[/E]"));
        assertEquals("201.png", ChatUtils.GetImageNameWithCode("[e]201[/e]"));
    }
}
