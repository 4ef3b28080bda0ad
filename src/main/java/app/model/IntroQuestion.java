package app.model;

import android.content.Context;

/** The item that opens each questionnaire page: the questionnaire's title and description. */
public class IntroQuestion extends Question {
    @Override
    public boolean validate(Context context) {
        // The intro asks nothing, so it never blocks the page.
        return true;
    }
}
