/*
 * Receives the clicked view together with its position.
 */
package listener;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, int position);
}
