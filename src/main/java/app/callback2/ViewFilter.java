/*
 * Interface that checks one View at a time, with separate methods to accept it and to reject it.
 */
package app.callback2;

import android.view.View;

public interface ViewFilter {
    boolean accepts(View view);
    boolean rejects(View view);
}
