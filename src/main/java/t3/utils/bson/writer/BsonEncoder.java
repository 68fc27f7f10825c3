/*
 * Encodes a value by running it through a writer from WriterFactory.createBsonWriter and packaging
 * the text into a WriteResult. The result also carries the marks, line count and max line length
 * that the writer's shared state gathered during the write.
 */
package t3.utils.bson.writer;

import java.util.ArrayList;

import t3.utils.EncodeOptions;
import t3.utils.Encoder;
import t3.utils.MarkRange;
import t3.utils.WriteResult;

public class BsonEncoder implements Encoder {

    @Override
    public WriteResult encodeSimple(final Object object) {
        return encode(object, EncodeOptions.NONE);
    }

    @Override
    public WriteResult encode(final Object object, final EncodeOptions options) {
        final StringBuilder builder = new StringBuilder();
        final ValueWriter bsonWriter = WriterFactory.createBsonWriter();
        bsonWriter.write(object, builder, options);
        // Read the state only after write returns, since the writers fill it while they append.
        final ArrayList<MarkRange> marks = bsonWriter.getState().getMarks();
        final WriteResult result = new WriteResult();
        result.text = builder.toString();
        result.marks = marks;
        result.lineCount = bsonWriter.getState().getLineCount();
        result.maxLineLength = bsonWriter.getState().getMaxLineLength();
        return result;

    }

}
