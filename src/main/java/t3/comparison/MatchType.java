package t3.comparison;

/**
 * How the name of a {@link FieldSpec} finds fields: by its whole dotted path (with the fields below it), or
 * wherever a field of that name occurs. N_A where neither applies, as for the _id match field.
 */
public enum MatchType {
    /**
     * DocumentDiffer treats every type except ANY_OCCURRENCE, N_A included, as a path match.
     */
    N_A, ABSOLUTE_PATH, ANY_OCCURRENCE
}
