/*
 * Exposes the connection, database and collection currently chosen in a SourceComposite as import
 * source info. It reads the composite's fields on every call rather than caching them. While any
 * of the three is null, the name getters return null, the validation error asks for a source
 * collection, and the source is reported as not read-only.
 */
package t3.utils.export.importwizard;

import t3.utils.AppFeature;
import t3.utils.AppBranding;
import t3.utils.export.ImportSourceInfo;

class ConnectionSourceInfo implements ImportSourceInfo {
	
	final SourceComposite source;
	
	ConnectionSourceInfo(SourceComposite source) {
		this.source = source;
	}

	@Override
	public String getSourceTypeName() {
		return source.getSourceType().getSourceTypeName();
	}

	@Override
	public String getConnectionName() {
		if(isIncomplete()) {
			return null;
		}
		else {
			return source.connection.getConnectionConfig().getName();
		}
	}

	@Override
	public String getDatabaseName() {
		if(isIncomplete()) {
			return null;
		}
		else {
			return source.databaseName;
		}
	}

	@Override
	public String getCollectionName() {
		if(isIncomplete()) {
			return null;
		}
		else {
			return source.collectionName;
		}
	}

	@Override
	public String getConnectionDescription() {
		return describeConnection(source.connection);
	}

	@Override
	public String getConnectionDetails() {
		return describeConnectionDetails(source.connection);
	}

	@Override
	public String getValidationError() {
		if(isIncomplete()) {
			return "Select source collection";
		}
		else {
			return null;
		}
	}

	@Override
	public boolean isReadOnly() {
		if(isIncomplete()) {
			return false;
		}
		else {
			// Read-only only when the read-only lock feature is available and the connection's
			// config is itself marked read-only.
			return AppBranding.hasFeature(AppFeature.READ_ONLY_LOCK) && source.connection.getConnectionConfig().isReadOnly();
		}
	}
	
	private boolean isIncomplete() {
		return source.connection == null || source.databaseName == null || source.collectionName == null;
	}

}
