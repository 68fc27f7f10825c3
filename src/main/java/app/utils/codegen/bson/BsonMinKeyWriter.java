/*
 * Writes any value as the static reference "BsonMinKey.Value" and registers the MongoDB.Bson
 * import; the value itself is not read.
 */
package app.utils.codegen.bson;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized MinKey serializer for code generator.
 */
class BsonMinKeyWriter extends AbstractWriter {

    final BaseGenerator generator;

    BsonMinKeyWriter(BaseGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        generator.addImport("MongoDB.Bson");
        
        this.append(sb, "BsonMinKey.Value");
    }
}
