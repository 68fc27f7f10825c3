/*
 * Writes the PHP literal NULL whatever the value; PhpSerializer registers it for BsonNull and
 * under a null key alike.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PhpNullSerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpNullSerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        append(writer, "NULL");
    }
}
