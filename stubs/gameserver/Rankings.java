// Stand-in for the game's challenge and ranking pages: beloteDefi.php (a challenge result),
// beloteDefiList.php (the ten challenges) and rankMonth.php (the month's ranking). They keep in
// memory what is posted; the list answers from what the result posts stored. A run gives them
// data with -Dgameserver.data=FILE, a JSON object of posts to replay first, by page:
// {"beloteDefi.php": [{"defi": "1", "name": "Alice", "ptsNous": "210", "ptsEux": "90"}, ...],
//  "rankMonth.php": [{"anneeMois": "202611", "coinche": "0", "intTotalDonneNousSurMois": "12",
//                     "id": "111111", "fb_name": "Alice", "avatar": "avatar1"}, ...]}
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Rankings {
    /** Best score of each player (in order of first post) by challenge number. */
    private final Map<Integer, Map<String, Integer>> defis = new HashMap<>();
    /** The month's entries by id, per "anneeMois/coinche". */
    private final Map<String, Map<Integer, JSONObject>> months = new HashMap<>();

    static void register(GameServer s) {
        Rankings r = new Rankings();
        s.endpoints.put("beloteDefi.php", r::defi);
        s.endpoints.put("beloteDefiList.php", r::defiList);
        s.endpoints.put("rankMonth.php", r::rankMonth);
        String file = System.getProperty("gameserver.data");
        if (file == null || file.isEmpty()) return;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> pages = data.keys(); pages.hasNext(); ) {
                String page = pages.next();
                JSONArray posts = data.getJSONArray(page);
                Function<Map<String, String>, String> endpoint = s.endpoints.get(page);
                for (int i = 0; i < posts.length(); i++) {
                    Map<String, String> form = new HashMap<>();
                    JSONObject post = posts.getJSONObject(i);
                    for (Iterator<String> keys = post.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        form.put(key, post.get(key).toString());
                    }
                    endpoint.apply(form);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read game server data " + file, e);
        }
    }

    /** Stores a result (the score is ptsNous) and answers the challenge's best and this player's. */
    private String defi(Map<String, String> form) {
        Map<String, Integer> scores = defis.computeIfAbsent(Integer.parseInt(form.get("defi")), k -> new LinkedHashMap<>());
        String name = form.get("name");
        int points = Integer.parseInt(form.get("ptsNous"));
        Integer before = scores.get(name);
        boolean better = before == null || points > before;
        if (better) scores.put(name, points);
        Map.Entry<String, Integer> top = top(scores);
        JSONObject position = new JSONObject();
        put(position, "maxReturn", top.getValue());
        put(position, "nomMaxReturn", top.getKey());
        put(position, "maxJoueur", scores.get(name));
        put(position, "isNouveauMaxJoueur", better ? "O" : "N");
        return answer(List.of(position));
    }

    /** Challenges 1-10: best score, its holder, and the asking player's best; -1 and "" where none. */
    private String defiList(Map<String, String> form) {
        List<JSONObject> positions = new ArrayList<>();
        for (int n = 1; n <= 10; n++) {
            Map<String, Integer> scores = defis.getOrDefault(n, Map.of());
            Map.Entry<String, Integer> top = top(scores);
            JSONObject position = new JSONObject();
            put(position, "maxReturn", top.getValue());
            put(position, "nomMaxReturn", top.getKey());
            put(position, "maxLogReturn", scores.getOrDefault(form.get("name"), -1));
            positions.add(position);
        }
        return answer(positions);
    }

    /** Stores the player's count for that month and mode, then answers the month's entries, best first. */
    private String rankMonth(Map<String, String> form) {
        Map<Integer, JSONObject> entries = months.computeIfAbsent(form.get("anneeMois") + "/" + form.get("coinche"), k -> new LinkedHashMap<>());
        int id = Integer.parseInt(form.get("id"));
        JSONObject entry = new JSONObject();
        put(entry, "id", id);
        put(entry, "pts", Integer.parseInt(form.get("intTotalDonneNousSurMois")));
        put(entry, "name", form.get("fb_name"));
        put(entry, "avatar", form.get("avatar"));
        put(entry, "maj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        entries.put(id, entry);
        List<JSONObject> positions = new ArrayList<>(entries.values());
        positions.sort((a, b) -> b.optInt("pts") - a.optInt("pts"));
        return answer(positions);
    }

    /** The holder and the best of the scores (on a tie, who posted first), or "" and -1. */
    private static Map.Entry<String, Integer> top(Map<String, Integer> scores) {
        Map.Entry<String, Integer> top = Map.entry("", -1);
        for (Map.Entry<String, Integer> e : scores.entrySet()) {
            if (e.getValue() > top.getValue()) top = e;
        }
        return top;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String answer(List<JSONObject> positions) {
        return "{\"positions\":" + new JSONArray(positions) + "}";
    }
}
