package t3.utils.bson.config;

import org.apache.commons.lang3.StringUtils;

import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.settings.formatting.FormatSettings;

/**
 * The two configs the writer registries start from. Each call returns a new config, since a config holds the
 * counters of one output.
 */
public final class ConfigDefaults {

    private ConfigDefaults() {
    }

    /**
     * @return a multi-line config, indented by the indent size of the format settings
     */
    public static CodecConfig defaults() {
        // The indent size is read on each call, so a change to the format settings applies to the
        // next config made.
        return new CodecConfig("\n", StringUtils.repeat(" ", FormatSettings.getInstance().getIndentSize()));
    }

    /**
     * @return a one-line config: a space instead of each line break and no indentation, so the multi-line
     *         writers give the one-line form "{ a, b }"
     */
    public static CodecConfig legacyDefaults() {
        // With a space for each break and no indent, nested output stays on one line.
        return new CodecConfig(" ", "");
    }
}
