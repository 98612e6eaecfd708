// Stand-in for the app's MongoDB server: mongo-java-server's in-memory backend, with the
// MONGODB-CR handshake (getnonce, then authenticate) that the app's driver asks for and that the
// served server lacks. One user, import2user, whose password the backend stand-in hands out.
package standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MongoStandIn extends MemoryBackend {
    public static final String USER = "import2user";
    public static final int PORT = 27017;

    private final String password;
    private final Map<Channel, String> nonces = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public MongoStandIn(String password) {
        this.password = password;
    }

    /** Starts a server with this password on loopback, at the port the app's driver uses. */
    public static MongoServer start(String password) {
        MongoServer server = new MongoServer(new MongoStandIn(password));
        server.bind("127.0.0.1", PORT);
        return server;
    }

    @Override
    public Document handleCommand(Channel channel, String database, String command, Document query) {
        if (command.equalsIgnoreCase("getnonce")) {
            String nonce = String.format("%016x", random.nextLong());
            nonces.put(channel, nonce);
            return new Document("nonce", nonce).append("ok", 1.0);
        }
        if (command.equalsIgnoreCase("authenticate")) {
            String user = String.valueOf(query.get("user"));
            String nonce = nonces.remove(channel);
            String key = md5hex(nonce + user + md5hex(user + ":mongo:" + password));
            // Any database is accepted here; a real server looks the user up in the database being
            // authenticated against.
            if (nonce != null && USER.equals(user) && key.equals(query.get("key")))
                return new Document("dbname", database).append("user", user).append("ok", 1.0);
            return new Document("ok", 0.0).append("errmsg", "auth failed").append("code", 18);
        }
        // Other commands run whether or not the channel has authenticated; a real server with
        // authorization on refuses them.
        return super.handleCommand(channel, database, command, query);
    }

    @Override
    public void handleClose(Channel channel) {
        nonces.remove(channel);
        super.handleClose(channel);
    }

    static String md5hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
