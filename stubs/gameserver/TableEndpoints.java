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
    /** idTable -> the cards of the trick being played, each with its seat. */
    private final Map<String, List<int[]>> tricks = new HashMap<>();
    /** idTable -> how many cards of its deal have been played. */
    private final Map<String, Integer> played = new HashMap<>();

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
     * poster's loginN and idJoueurN. A bid's numJoueurAtout is counted from the poster's seat (the
     * numMultiplayerWait it sends); a take records the bidder's seat. numMultiplayerWait answers the
     * seat awaited: the poster's own seat after a deal, a take or an update, the seat after the
     * bidder after a pass, the seat after the card's player after a card, and the trick's winner
     * after its fourth card; a read changes nothing. Answers {"cartes":[record]}, or no record
     * to a read posting no trump (a screen at its next deal) once the deal's 32 cards are played:
     * no deal is in play until the dealing screen posts ajoutJeu.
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
                tricks.put(idTable, new ArrayList<>());
                played.put(idTable, 0);
            }
            for (int seat = 0; seat < 4; seat++) {
                if (f.containsKey("login" + seat)) game.put("login" + seat, f.get("login" + seat));
                if (f.containsKey("idJoueur" + seat)) game.put("idJoueur" + seat, f.get("idJoueur" + seat));
            }
            if (action.equals("lectureJeu") && parse(f.get("numAtout"), 0) == -1 && played.get(idTable) >= 32) {
                return new JSONObject().put("cartes", new JSONArray()).toString();
            }
            List<String> stored = new ArrayList<>();
            switch (action) {
                case "ajoutJeu":
                    for (int c = 0; c < 32; c++) stored.add(String.format("c%02d", c));
                    stored.add("numMultiplayerWait");
                    break;
                case "ajoutAtout":
                    int bidder = (parse(f.get("numJoueurAtout"), 0) + parse(f.get("numMultiplayerWait"), 0)) % 4;
                    if (parse(f.get("numAtout"), -1) > -1) {
                        stored.add("numAtout");
                        game.put("numJoueurAtout", bidder);
                        stored.add("numMultiplayerWait");
                    } else {
                        game.put("numMultiplayerWait", (bidder + 1) % 4);
                    }
                    break;
                case "ajoutCarte":
                    stored.add("tapisWait");
                    stored.add("tapisCarte");
                    stored.add("tapisJoueur");
                    List<int[]> trick = tricks.get(idTable);
                    int seat = parse(f.get("tapisJoueur"), -1);
                    trick.add(new int[] {parse(f.get("tapisCarte"), -1), seat});
                    played.merge(idTable, 1, Integer::sum);
                    game.put("numMultiplayerWait", (seat + 1 + 4) % 4);
                    if (trick.size() == 4) {
                        int[] best = trick.get(0);
                        int led = best[0] / 8, trump = game.getInt("numAtout");
                        for (int[] card : trick) {
                            if (strength(card[0], led, trump) > strength(best[0], led, trump)) best = card;
                        }
                        game.put("numMultiplayerWait", best[1]);
                        trick.clear();
                    }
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

    /**
     * A card's strength in a trick led in suit led: a trump (suit trump, or the led suit when trump
     * is 5, every suit trump) beats the led suit, which beats the others; each in its belote order,
     * rank ids 0-7 being 7, 8, 9, 10, valet, dame, roi, as.
     */
    private static int strength(int card, int led, int trump) {
        int suit = card / 8;
        if (suit == trump || trump == 5 && suit == led) return 16 + "01563724".indexOf('0' + card % 8);
        return suit == led ? 8 + "01245637".indexOf('0' + card % 8) : 0;
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
