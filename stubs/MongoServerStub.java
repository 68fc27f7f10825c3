/*
 * Stand-in for a MongoDB server: starts the in-memory MongoDB-compatible server of
 * de.bwaldvogel:mongo-java-server on the loopback address and runs until stopped (Ctrl+C).
 * Its data lives in memory only. Run it with Java's single-file source launcher on the
 * project's test classpath (see README.md, "stubs/"):
 *
 *     java -cp "$(cat target/stub.classpath)" stubs/MongoServerStub.java [port]
 *
 * The port defaults to 27017.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoServerStub {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("In-memory MongoDB stand-in listening on mongodb://127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
