// Stand-in for the online table's two endpoints (TableActivity, MultiActivity):
// beloteJoueurs.php, who sits at which table, and beloteJeu.php, one table's game record.
// Both keep in memory what is posted and answer with the table as it stands after the post.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TableEndpoints {
    /** beloteJoueurs.php: idTable -> idJoueur -> that player's fields. */
    private final Map<String, Map<String, JSONObject>> seats = new HashMap<>();
    /** beloteJeu.php: idTable -> the game record (loginN, idJoueurN, trump, table card, c00..c31). */
    private final Map<String, JSONObject> games = new HashMap<>();

    static void register(GameServer server) {
        TableEndpoints t = new TableEndpoints();
        server.endpoints.put("beloteJoueurs.php", t::players);
        server.endpoints.put("beloteJeu.php", t::game);
    }

    /**
     * actionJoueur: "" a poll, "1" take seat positionJoueur, "10" the first seat launches the
     * game (every player at the table is then told "10"), "11" joined the launched game, "-1"
     * leave the table. Answers the players seated at that table.
     */
    private String players(Map<String, String> f) {
        try {
            Map<String, JSONObject> table = seats.computeIfAbsent(f.getOrDefault("idTable", ""), k -> new LinkedHashMap<>());
            String id = f.getOrDefault("idJoueur", "0");
            String action = f.getOrDefault("actionJoueur", "");
            int position = parse(f.get("positionJoueur"), -1);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONObject me = table.get(id);
            if (action.equals("-1")) {
                table.remove(id);
            } else if (action.equals("1") && position >= 0) {
                me = new JSONObject();
                me.put("idJoueur", parse(id, 0));
                me.put("positionJoueur", position);
                table.put(id, me);
            } else if (action.equals("10")) {
                for (JSONObject player : table.values()) player.put("actionJoueur", "10").put("maj", now);
            }
            if (me != null && table.containsKey(id)) {
                me.put("loginJoueur", f.getOrDefault("loginJoueur", ""));
                if (!action.isEmpty()) me.put("actionJoueur", action);
                me.put("maj", now);
            }
            JSONArray users = new JSONArray();
            for (JSONObject player : table.values()) users.put(player);
            return new JSONObject().put("users", users).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * action: ajoutJeu (a new deal: its cards c00..c31), lectureJeu (a read), ajoutAtout (a bid:
     * numAtout, -1 for a pass, by seat numJoueurAtout), ajoutCarte (card tapisCarte played by
     * seat tapisJoueur), updateJeu (the rest of the deal, c22..c31). Every post also records the
     * poster's loginN and idJoueurN. numMultiplayerWait answers the seat awaited: the poster's own
     * seat (the numMultiplayerWait it sends) after a deal, a bid or an update, and the seat after
     * the card's player after a card; a read changes nothing. Answers {"cartes":[record]}.
     */
    private String game(Map<String, String> f) {
        try {
            String idTable = f.getOrDefault("idTable", "");
            String action = f.getOrDefault("action", "");
            JSONObject game = games.get(idTable);
            if (game == null || action.equals("ajoutJeu")) {
                JSONObject fresh = new JSONObject();
                for (int seat = 0; seat < 4; seat++) {
                    fresh.put("login" + seat, game == null ? "" : game.getString("login" + seat));
                    fresh.put("idJoueur" + seat, game == null ? "0" : game.getString("idJoueur" + seat));
                }
                fresh.put("numMultiplayerWait", 0).put("numAtout", -1).put("numJoueurAtout", -1)
                        .put("tapisWait", -1).put("tapisCarte", -1).put("tapisJoueur", -1);
                for (int c = 0; c < 32; c++) fresh.put(String.format("c%02d", c), 0);
                game = fresh;
                games.put(idTable, game);
            }
            for (int seat = 0; seat < 4; seat++) {
                if (f.containsKey("login" + seat)) game.put("login" + seat, f.get("login" + seat));
                if (f.containsKey("idJoueur" + seat)) game.put("idJoueur" + seat, f.get("idJoueur" + seat));
            }
            List<String> stored = new ArrayList<>();
            switch (action) {
                case "ajoutJeu":
                    for (int c = 0; c < 32; c++) stored.add(String.format("c%02d", c));
                    stored.add("numMultiplayerWait");
                    break;
                case "ajoutAtout":
                    stored.add("numAtout");
                    stored.add("numJoueurAtout");
                    stored.add("numMultiplayerWait");
                    break;
                case "ajoutCarte":
                    stored.add("tapisWait");
                    stored.add("tapisCarte");
                    stored.add("tapisJoueur");
                    game.put("numMultiplayerWait", (parse(f.get("tapisJoueur"), -1) + 1 + 4) % 4);
                    break;
                case "updateJeu":
                    for (int c = 22; c < 32; c++) stored.add(String.format("c%02d", c));
                    stored.add("numMultiplayerWait");
                    break;
                default:
                    break;
            }
            for (String key : stored) {
                if (f.containsKey(key)) game.put(key, parse(f.get(key), -1));
            }
            return new JSONObject().put("cartes", new JSONArray().put(game)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
