/*
 * Writes an ObjectId as { "$oid" : "..." }, holding the 24-digit hex string from
 * ObjectId.toString.
 */
package t3.utils.bson.writer;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;

class ObjectIdWriter extends AbstractWriter {
	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		ObjectId oid = (ObjectId) value;
		append(buf, "{ \"$oid\" : \"");
		append(buf, oid.toString());
		append(buf, "\" }");
	}

}
