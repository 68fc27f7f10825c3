package t3.utils.export.importwizard;

import t3.utils.connman.DbConnections;

/**
 * Hosts the connection picker of an import: it is given the picked connection, or told to go on without one.
 */
interface ImportPageHost {

	void setConnection(DbConnections connection);

	/**
	 * Goes on without a connection; the tab controller treats it as setConnection(null).
	 */
	void skip();
}
