// Stand-in for the ranking endpoint puzzle.php (MultiActivity's ranking line; one ranking per
// flavor). Keeps each player's last post per flavor and answers where that player stands.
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

class PuzzleEndpoint {
    /** flavor -> fb_name -> that player's fields (p3 games won, p23 last score, day). */
    private final Map<String, Map<String, Map<String, String>>> players = new HashMap<>();

    static void register(GameServer server) {
        server.endpoints.put("puzzle.php", new PuzzleEndpoint()::rank);
    }

    /**
     * Stores fb_name's p3..p25 under flavor, then answers: position (rank by p3, then p23),
     * positionTotal (players ranked), positionJour (rank by p23 among today's posts) and today's
     * three best (nameJour0..2, ptsJour0..2, "" where there are fewer).
     */
    private String rank(Map<String, String> f) {
        try {
            Map<String, Map<String, String>> ranking = players.computeIfAbsent(f.getOrDefault("flavor", ""), k -> new LinkedHashMap<>());
            String name = f.getOrDefault("fb_name", "");
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            Map<String, String> me = new HashMap<>(f);
            me.put("day", today);
            ranking.put(name, me);

            List<Map<String, String>> all = new ArrayList<>(ranking.values());
            all.sort((a, b) -> num(a, "p3") == num(b, "p3")
                    ? Integer.compare(num(b, "p23"), num(a, "p23")) : Integer.compare(num(b, "p3"), num(a, "p3")));
            List<Map<String, String>> day = new ArrayList<>();
            for (Map<String, String> p : all) if (today.equals(p.get("day"))) day.add(p);
            day.sort((a, b) -> Integer.compare(num(b, "p23"), num(a, "p23")));

            JSONObject position = new JSONObject();
            position.put("position", "" + (all.indexOf(me) + 1));
            position.put("positionTotal", "" + all.size());
            position.put("positionJour", "" + (day.indexOf(me) + 1));
            for (int i = 0; i < 3; i++) {
                position.put("nameJour" + i, i < day.size() ? day.get(i).get("fb_name") : "");
                position.put("ptsJour" + i, i < day.size() ? "" + num(day.get(i), "p23") : "");
            }
            return new JSONObject().put("positions", new JSONArray().put(position)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
