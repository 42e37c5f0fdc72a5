// Stand-in for the word-search duel's pages, wordSearchPartie.php and wordSearchMot.php: one
// record per idPartie holding what the two players post (states, emoticons, jokers, and player
// 0's grid, words and word cells), and the words each player claims.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WordSearchEndpoints {
    private WordSearchEndpoints() {
    }

    static void register(GameServer server) {
        Map<String, Map<String, String>> parties = new HashMap<>();
        Map<String, List<JSONObject>> claims = new HashMap<>();

        // A state post: its fields are stored; a posted grid starts a new round (no word claimed
        // yet); a V0 or V1 state counts a round won. Answers the record as both players see it.
        server.endpoints.put("wordSearchPartie.php", form -> {
            String id = form.getOrDefault("idPartie", "");
            Map<String, String> partie = parties.computeIfAbsent(id, k -> new HashMap<>());
            if (form.containsKey("jeu")) {
                partie.keySet().removeIf(key -> key.startsWith("mot"));
                claims.remove(id);
            }
            partie.putAll(form);
            for (String etat : new String[]{form.get("etat0"), form.get("etat1")}) {
                if ("V0".equals(etat) || "V1".equals(etat)) {
                    String manche = "manche" + etat.charAt(1);
                    partie.put(manche, "" + (number(partie.get(manche)) + 1));
                }
            }
            try {
                JSONObject user = new JSONObject();
                for (String key : new String[]{"pseudo0", "pseudo1", "avatar0", "avatar1", "etat0", "etat1",
                        "emoticon0", "emoticon1", "jeu", "mots"}) {
                    user.put(key, partie.getOrDefault(key, ""));
                }
                for (String key : new String[]{"manche0", "manche1", "joker0", "joker1"}) {
                    user.put(key, number(partie.get(key)));
                }
                return new JSONObject().put("users", new JSONArray().put(user)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });

        // A poll or a claim: a claimed word (either spelling) that player 0 posted and nobody has
        // claimed yet goes to the claiming player, with the cells player 0 posted for it.
        // Answers every word claimed so far in this round.
        server.endpoints.put("wordSearchMot.php", form -> {
            String id = form.getOrDefault("idPartie", "");
            Map<String, String> partie = parties.computeIfAbsent(id, k -> new HashMap<>());
            List<JSONObject> found = claims.computeIfAbsent(id, k -> new ArrayList<>());
            for (String joker : new String[]{"joker0", "joker1"}) {
                if (form.containsKey(joker)) partie.put(joker, form.get(joker));
            }
            try {
                String claim = form.get("motTrouve");
                for (int i = 0; claim != null && partie.containsKey("mot" + i); i++) {
                    String word = partie.get("mot" + i);
                    boolean taken = false;
                    for (JSONObject f : found) taken |= f.getString("motTrouve").equals(word);
                    if (!taken && (word.equals(claim) || word.equals(form.get("motTrouveInverse")))) {
                        found.add(new JSONObject().put("joueur", number(form.get("joueur"))).put("motTrouve", word)
                                .put("motTrouvePosition", partie.getOrDefault("motTrouvePosition" + i, "")));
                    }
                }
                return new JSONObject().put("users", new JSONArray(found)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
