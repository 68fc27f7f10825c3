/*
 * Encodes a value using the writer tree from WriterFactory.createJsonWriter. The output text is
 * returned together with the marks, line count and max line length read from that writer's state
 * after the write.
 */
package t3.utils.bson.writer;

import java.util.ArrayList;

import t3.utils.EncodeOptions;
import t3.utils.Encoder;
import t3.utils.MarkRange;
import t3.utils.WriteResult;

public class JsonEncoder implements Encoder {

    @Override
    public WriteResult encodeSimple(final Object object) {
        return encode(object, EncodeOptions.NONE);
    }

    @Override
    public WriteResult encode(final Object object, final EncodeOptions options) {
        final StringBuilder builder = new StringBuilder();
        final ValueWriter topWriter = WriterFactory.createJsonWriter();
        topWriter.write(object, builder, options);
        final ArrayList<MarkRange> marks = topWriter.getState().getMarks();
        final WriteResult result = new WriteResult();
        result.text = builder.toString();
        result.marks = marks;
        result.lineCount = topWriter.getState().getLineCount();
        result.maxLineLength = topWriter.getState().getMaxLineLength();
        return result;
    }

}
