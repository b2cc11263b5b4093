// Stand-in for the game's score server, which can't be had here: answers the global
// high-score request with the requested game's entries from a text file of
// "game name score" lines, best first, each entry "rank name score", joined by "~~".
// Run: java stubs/ScoreServer.java PORT FILE, and the game with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so its request arrives here.

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/backend/globalhighscore1.asp", exchange -> {
            String game = exchange.getRequestURI().getQuery().replaceAll("^(.*&)?game=([^&]*).*$", "$2");
            List<String> entries = new ArrayList<>();
            for (String line : lines) {
                String[] entry = line.trim().split("\\s+");
                if (entry[0].equals(game)) {
                    entries.add((entries.size() + 1) + " " + entry[1] + " " + entry[2]);
                }
            }
            byte[] body = String.join("~~", entries).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("score server stand-in on 127.0.0.1:" + args[0]);
    }
}
