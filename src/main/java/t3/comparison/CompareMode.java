package t3.comparison;

/**
 * Which fields a comparison looks at: all of them, only the comparison fields, or all but the ignored fields.
 */
public enum CompareMode {
    ALL_FIELDS, SPECIFIC_FIELDS, ALL_FIELDS_EXCEPT;

    /**
     * Reads the text that toString() wrote.
     *
     * @return the mode, or null when the text names none
     */
    public static CompareMode fromString(String text) {
        for (CompareMode mode : values()) {
            // Text must match the constant name exactly, case included. Null or unknown text gives
            // null.
            if (mode.toString().equals(text))
                return mode;
        }
        return null;
    }
}
