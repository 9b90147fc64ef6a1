package com.pridalio.android.gamebase.base;

/**
 * Checks an API argument and gives the invalid-parameter error (code 3, naming the argument)
 * when it is null or an empty string, and null when it is usable.
 */
public final class ParameterValidator {
    private ParameterValidator() {
    }

    public static GamebaseException validate(Object value, String name) {
        // Only a CharSequence is checked for emptiness. A blank string like " " or an empty
        // collection passes.
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            return GamebaseError.newErrorWithAppendMessage(
                    ParameterValidator.class.getName(), GamebaseError.INVALID_PARAMETER, name);
        }
        return null;
    }
}
