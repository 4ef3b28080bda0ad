/*
 * Builds a ConfirmDialog on a bare Activity and clicks its buttons. The confirm listener receives
 * the clicked view and leaves the dialog open, while cancel runs the close listener and dismisses
 * the dialog. An alert whose cancel button is hidden closes on confirm.
 */
package com.minelor.kings_empire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.minelor.kings_empire.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    @Test
    public void buttonsReachTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        ConfirmDialog dialog = ConfirmDialog.create(activity, "Block player", "Hide all messages?");
        // The listener stores the id of the clicked view, so the list shows which button reached
        // it.
        dialog.setConfirmListener(v -> clicks.add(v.getId()));
        dialog.setCloseListener(v -> clicks.add(-1));
        dialog.show();

        dialog.findViewById(R.id.confirm_ok).performClick();
        assertEquals(List.of(0x7f060205), clicks);
        // Confirming alone does not dismiss this dialog; only the cancel below closes it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm_cancel).performClick();
        assertEquals(List.of(0x7f060205, -1), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertWithoutCancelClosesOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = ConfirmDialog.createAlert(activity, "E-mail", "Sent");
        dialog.show();
        // Called after show; the cancel view then reads GONE, and confirm alone closes the alert.
        dialog.hideCancelButton();
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_cancel).getVisibility());
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
