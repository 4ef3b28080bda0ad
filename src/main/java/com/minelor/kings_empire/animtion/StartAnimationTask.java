package com.minelor.kings_empire.animtion;

/**
 * Starts a LoadingView's frame animation, once the view is on screen.
 */
class StartAnimationTask implements Runnable {
    private final LoadingView view;

    StartAnimationTask(LoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // frameAnimation may not be set yet when this runs; then nothing starts.
        if (view.frameAnimation != null) {
            view.frameAnimation.start();
        }
    }
}
