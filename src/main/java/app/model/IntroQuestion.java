package app.model;

import android.content.Context;

/** The item that opens each questionnaire page: page id in title, page text in description. */
public class IntroQuestion extends Question {
    @Override
    public boolean validate(Context context) {
        return true;
    }
}
