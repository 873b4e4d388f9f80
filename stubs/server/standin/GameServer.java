// Stand-in for the game's server (a game's server is not rebuilt): the three calls the game makes,
// kept in memory, served over HTTPS on 127.0.0.1:443 with the build's self-signed certificate; the
// device keeps them in a file between its runs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer
{
    private static final int STAGES = 4;

    private final List<String> names = new ArrayList<>();
    private final List<int[]> scores = new ArrayList<>();
    private HttpsServer server;

    /** Starts serving; the players and scores kept so far stay. */
    public synchronized void start() throws Exception
    {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String answer = answer(endpoint, parameters(body));
        System.out.println("server " + endpoint + " " + body + " -> " + answer.strip().replace("\n", " | "));

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** The game posts one form body "k=v&k=v", its values URL-encoded. */
    private static Map<String, String> parameters(String body)
    {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : body.split("&"))
        {
            int at = pair.indexOf('=');
            if (0 < at)
            {
                result.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    public synchronized String answer(String endpoint, Map<String, String> parameters)
    {
        switch (endpoint)
        {
            case "register.php": return register(parameters.getOrDefault("name", ""));
            case "update.php": return update(parameters);
            case "ranking.php": return ranking(number(parameters.get("stageNum")));
            default: return "";
        }
    }

    private String register(String name)
    {
        if (name.isEmpty() || name.contains(","))
        {
            return "invalid Name.";
        }
        names.add(name);
        int[] none = new int[STAGES];
        Arrays.fill(none, -1);
        scores.add(none);
        return String.valueOf(names.size());
    }

    private String update(Map<String, String> parameters)
    {
        Integer id = number(parameters.get("id"));
        Integer score = number(parameters.get("score"));
        Integer stage = number(parameters.get("stageNumber"));
        if (id == null || id < 1 || names.size() < id)
        {
            return "invalid id.";
        }
        if (score == null)
        {
            return "invalid score.";
        }
        if (stage == null || stage < 0 || STAGES <= stage)
        {
            return "invalid StageNumber.";
        }
        int[] kept = scores.get(id - 1);
        kept[stage] = Math.max(kept[stage], score);
        return "end";
    }

    /**
     * Up to five registered players, best score on the stage first and those with none (-1) after:
     * "id,name,score0,…,score3".
     */
    private String ranking(Integer stage)
    {
        List<Integer> ids = new ArrayList<>();
        if (stage == null || stage < 0 || STAGES <= stage)
        {
            return "";
        }
        for (int id = 1; id <= names.size(); id++)
        {
            ids.add(id);
        }
        ids.sort((a, b) -> Integer.compare(scores.get(b - 1)[stage], scores.get(a - 1)[stage]));

        StringBuilder rows = new StringBuilder();
        for (int id : ids.subList(0, Math.min(5, ids.size())))
        {
            rows.append(row(id)).append('\n');
        }
        return rows.toString();
    }

    private String row(int id)
    {
        StringBuilder row = new StringBuilder().append(id).append(',').append(names.get(id - 1));
        for (int score : scores.get(id - 1))
        {
            row.append(',').append(score);
        }
        return row.toString();
    }

    /** Keeps every player and score in the file, one ranking row a player, by id. */
    public synchronized void save(Path file) throws IOException
    {
        List<String> rows = new ArrayList<>();
        for (int id = 1; id <= names.size(); id++)
        {
            rows.add(row(id));
        }
        Files.createDirectories(file.getParent());
        Files.write(file, rows, StandardCharsets.UTF_8);
    }

    /** Puts back the players and scores that save kept, if it kept any. */
    public synchronized void load(Path file) throws IOException
    {
        if (!Files.exists(file))
        {
            return;
        }
        for (String row : Files.readAllLines(file, StandardCharsets.UTF_8))
        {
            String[] field = row.split(",");
            names.add(field[1]);
            int[] kept = new int[STAGES];
            for (int stage = 0; stage < STAGES; stage++)
            {
                kept[stage] = Integer.parseInt(field[stage + 2]);
            }
            scores.add(kept);
        }
    }

    private static Integer number(String text)
    {
        try
        {
            return Integer.valueOf(text);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
