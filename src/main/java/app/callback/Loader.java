/*
 * Declares a load step that hands its LoadResult to a callback instead of returning it.
 */
package app.callback;

public interface Loader {

    public interface LoadCallback{

        void onLoaded(LoadResult result);
    }

    /**
     * 加载过程
     */
    void load(LoadCallback callback);
}
