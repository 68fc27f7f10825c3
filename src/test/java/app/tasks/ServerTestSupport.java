package app.tasks;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.dataman.ui.AppWindow;
import t3.utils.connman.ConnectionManager;
import t3.utils.prefs.PropertyStoreManager;

/**
 * Shared set-up of the tests on the in-memory server: the server on a free port of this machine, a saved connection
 * to it and a client for the class; an empty task store and a new main window for each test.
 */
public class ServerTestSupport extends TasksTestSupport {

	protected static MongoServer server;
	protected static MongoClient client;
	/** The name of the saved connection to the server. */
	protected static String connection;
	protected static UUID connectionId;
	protected TaskStore store;

	@BeforeAll
	protected static void startServer() throws IOException {
		server = new MongoServer(new MemoryBackend());
		// Port 0 lets the system pick a free port, so the tests do not clash with a server already
		// running.
		server.bind(new InetSocketAddress("127.0.0.1", 0));
		String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
		// Putting the port in the name gives each run's saved connection a name of its own.
		connection = "memory" + server.getLocalAddress().getPort();
		connectionId = ConnectionManager.getInstance().addConnection(connection, uri).getUuid();
		client = MongoClients.create(uri);
	}

	@AfterAll
	protected static void stopServer() {
		client.close();
		// shutdownNow stops the server at once, without waiting for open connections; the client
		// is already closed by then.
		server.shutdownNow();
	}

	@BeforeEach
	protected void openWindow() {
		store = emptyStore();
		// The window is not stored. closeWindow finds it again through AppWindow.getShell.
		new AppWindow(Display.getDefault());
	}

	/** Disposes the main window and forgets the type New Task remembers. */
	@AfterEach
	protected void closeWindow() {
		AppWindow.getShell().dispose();
		// Clearing the remembered type keeps one test's choice in New Task from being preselected
		// in the next test.
		PropertyStoreManager.getInstance().getStore("newTaskDialog").setProperty("lastSelected", "");
	}
}
