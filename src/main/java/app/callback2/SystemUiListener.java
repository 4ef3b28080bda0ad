/*
 * Listener interface that receives two boolean bar-visibility flags through onVisibilityChanged.
 */
package app.callback2;

public interface SystemUiListener {
    void onVisibilityChanged(boolean barVisible, boolean status_bar_visible);
}
