// Stand-in for puzzle.php, the players' ranking of each app flavor ("solitaire", "MaBelote"):
// stores the stats each player posts (fields p3, p4, p5, p23, p24, p25) under the posted
// flavor, and answers that player's positions from what is stored: overall and today's, both
// ranked by p3 (games or rounds won), and today's first three with their p3.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PuzzleEndpoint {
    private PuzzleEndpoint() {
    }

    static void register(GameServer server) {
        // flavor -> player (fb_id, or fb_name when there is no id) -> the player's last post
        Map<String, Map<String, Map<String, String>>> flavors = new HashMap<>();
        server.endpoints.put("puzzle.php", form -> {
            String id = form.getOrDefault("fb_id", "");
            Map<String, String> stats = new HashMap<>(form);
            stats.put("jour", LocalDate.now().toString());
            flavors.computeIfAbsent(form.getOrDefault("flavor", ""), k -> new LinkedHashMap<>())
                    .put(id.isEmpty() ? form.getOrDefault("fb_name", "") : id, stats);
            List<Map<String, String>> all = new ArrayList<>(flavors.get(form.getOrDefault("flavor", "")).values());
            all.sort(Comparator.comparingInt((Map<String, String> s) -> wins(s)).reversed());
            List<Map<String, String>> today = new ArrayList<>();
            for (Map<String, String> s : all) {
                if (s.get("jour").equals(stats.get("jour"))) today.add(s);
            }
            try {
                JSONObject position = new JSONObject()
                        .put("position", "" + (all.indexOf(stats) + 1))
                        .put("positionTotal", "" + all.size())
                        .put("positionJour", "" + (today.indexOf(stats) + 1));
                for (int i = 0; i < 3; i++) {
                    position.put("nameJour" + i, i < today.size() ? today.get(i).getOrDefault("fb_name", "") : "");
                    position.put("ptsJour" + i, i < today.size() ? "" + wins(today.get(i)) : "");
                }
                return new JSONObject().put("positions", new JSONArray().put(position)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static int wins(Map<String, String> stats) {
        try {
            return Integer.parseInt(stats.getOrDefault("p3", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
