/*
 * Client-side logic for a four-seat online card table. sendTableAction posts the local seat's name
 * and id, any pending table values and, for updateJeu, card slots 22 to 31 to a game server. It
 * then copies the returned logins, player ids, trump data, table state and card values into
 * fields. choosePlayCard and findPreferredCardIndex pick a card from the held ids in cardIds,
 * where id / 8 is a suit index and id % 8 a rank index, and getRankName turns a rank index into
 * display text. The request builder and the response handler read and write the same fields, so
 * what gets sent depends on what earlier responses and callers stored.
 */
package com.quanebex.belote;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiActivity extends g.b_2 {

	private ArrayList<Integer> cardValues3; // valeurs des 32 cartes pour échanges multiplayer
	private ArrayList<Integer> cardIds = new ArrayList<>(); // identifiants des cartes du joueur
	private ArrayList playedCards = new ArrayList();
	private ArrayList deck;
	private ArrayList dealtCards;

	private int tableCard = -1; // numero de carte sur le tapis
	/**
	 * Last tapisWait value received; it is copied into tableWaitPrec just before each overwrite.
	 */
	private int tableWait = -1;
	/**
	 * The Prec fields hold the table values from before the latest parsed entry, so comparing them
	 * with tableWait and tableCard shows whether the table changed between two responses.
	 */
	private int tableCardPrec = -1;
	private int tableWaitPrec = -1;
	private int tableJoueur = -1;
	/**
	 * The Plus fields are outgoing values, and -1 means the matching parameter is left out of the
	 * request.
	 */
	private int tableCardPlus = -1;
	private int tableWaitPlus = -1;
	private int tableJoueurPlus = -1;
	/**
	 * Filled only from server responses.
	 */
	private int numMultiplayerWait = -1;
	private int numAtout = -1;
	private int numJoueurAtout = -1;

	private TableRow tr;

	private String lastMessage;
	private String isNewBest;

	/**
	 * Selects the suit in choosePlayCard: 5 means the suit of the first held card, and any other
	 * value is itself used as the suit index.
	 */
	private int phase = 0;
	private int bestScore = 0;
	private int lastCard;
	private int turnCount;
	private int isMultiplayer = -1;
	/**
	 * Seat index read by getParams. It picks which loginN/idJoueurN pair carries the local player,
	 * and it is also sent as both numJoueurAtout and numMultiplayerWait.
	 */
	private int tableJoueurAtout = 0;

	private String playerName = "";
	private String loginPlayer0 = "";
	private String loginPlayer1 = "";
	private String loginPlayer2 = "";
	private String loginPlayer3 = "";
	private String playerId0 = "";
	private String playerId1 = "";
	private String playerId2 = "";
	private String playerId3 = "";

	/**
	 * Supplies idTable and idJoueur for each request, and both default to 0 when absent.
	 */
	private SharedPreferences preferences;

	/**
	 * Queues an asynchronous POST and returns at once. The fields change later, in onResponse on
	 * the main thread. On a network error only a toast appears and no field changes. atout is sent
	 * as numAtout.
	 */
	protected void sendTableAction(final String action, final int atout) {
		String url = "https://game-server.example/beloteJeu.php";
		StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseCards(response);
			}
			
			public void parseCards(String response) {
				try {
					// The body must be an object with a cartes array. A non-JSON body or a missing
					// key throws JSONException, and the outer catch turns it into a toast.
					JSONArray jArray = new JSONObject(response).getJSONArray("cartes");
					// Every entry overwrites the same fields, so with several entries the last one
					// wins.
					for (int i = 0; i < jArray.length(); i++) {
						try {
							loginPlayer0 = jArray.getJSONObject(i).getString("login0");
							numMultiplayerWait = jArray.getJSONObject(i).getInt("numMultiplayerWait");
							numAtout = jArray.getJSONObject(i).getInt("numAtout");
							numJoueurAtout = jArray.getJSONObject(i).getInt("numJoueurAtout");
							// Saved before the new read, so the Prec values describe the previous
							// entry or the previous response.
							tableWaitPrec = tableWait;
							tableCardPrec = tableCard;
							tableWait = jArray.getJSONObject(i).getInt("tapisWait");
							tableCard = jArray.getJSONObject(i).getInt("tapisCarte");
							tableJoueur = jArray.getJSONObject(i).getInt("tapisJoueur");
							loginPlayer1 = jArray.getJSONObject(i).getString("login1");
							loginPlayer2 = jArray.getJSONObject(i).getString("login2");
							loginPlayer3 = jArray.getJSONObject(i).getString("login3");
							playerId0 = jArray.getJSONObject(i).getString("idJoueur0");
							playerId1 = jArray.getJSONObject(i).getString("idJoueur1");
							playerId2 = jArray.getJSONObject(i).getString("idJoueur2");
							playerId3 = jArray.getJSONObject(i).getString("idJoueur3");
						} catch (JSONException e) {
							Toast toast = Toast.makeText(getApplicationContext(), "JSONException onResponse 000", Toast.LENGTH_LONG);
							// The toast's first child view is restyled to 18-size text, centred
							// and white.
							LinearLayout toastLayout = (LinearLayout) toast.getView();
							TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
							text.setTextSize(18);
							if(toastLayout.getChildCount() > 0){
								TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
								toastTV_toast.setGravity(Gravity.CENTER);
								toastTV_toast.setTextColor(Color.WHITE);
							}
							toast.show();
						}

						// Keys c00 to c21 are always required. One missing key throws to the outer
						// catch and ends the loop, so later entries are never read.
						int c00 = jArray.getJSONObject(i).getInt("c00");
						int c01 = jArray.getJSONObject(i).getInt("c01"); int c02 = jArray.getJSONObject(i).getInt("c02"); int c03 = jArray.getJSONObject(i).getInt("c03");
						int c04 = jArray.getJSONObject(i).getInt("c04"); int c05 = jArray.getJSONObject(i).getInt("c05"); int c06 = jArray.getJSONObject(i).getInt("c06"); int c07 = jArray.getJSONObject(i).getInt("c07");
						int c08 = jArray.getJSONObject(i).getInt("c08"); int c09 = jArray.getJSONObject(i).getInt("c09"); int c10 = jArray.getJSONObject(i).getInt("c10"); int c11 = jArray.getJSONObject(i).getInt("c11");
						int c12 = jArray.getJSONObject(i).getInt("c12"); int c13 = jArray.getJSONObject(i).getInt("c13"); int c14 = jArray.getJSONObject(i).getInt("c14"); int c15 = jArray.getJSONObject(i).getInt("c15");
						int c16 = jArray.getJSONObject(i).getInt("c16"); int c17 = jArray.getJSONObject(i).getInt("c17"); int c18 = jArray.getJSONObject(i).getInt("c18"); int c19 = jArray.getJSONObject(i).getInt("c19");
						int c20 = jArray.getJSONObject(i).getInt("c20"); int c21 = jArray.getJSONObject(i).getInt("c21");
						cardValues3.set(0, c00);
						cardValues3.set(1, c01); cardValues3.set(2, c02); cardValues3.set(3, c03);
						cardValues3.set(4, c04); cardValues3.set(5, c05); cardValues3.set(6, c06); cardValues3.set(7, c07);
						cardValues3.set(8, c08); cardValues3.set(9, c09); cardValues3.set(10, c10); cardValues3.set(11, c11);
						cardValues3.set(12, c12); cardValues3.set(13, c13); cardValues3.set(14, c14); cardValues3.set(15, c15);
						cardValues3.set(16, c16); cardValues3.set(17, c17); cardValues3.set(18, c18); cardValues3.set(19, c19);
						cardValues3.set(20, c20); cardValues3.set(21, c21);
						// When both c22 and c23 are 0, slots 22 to 31 keep their previous values.
						// For example, c22=0 and c23=0 leave elements 22..31 of cardValues3
						// exactly as the last response or caller set them.
						if (jArray.getJSONObject(i).getInt("c22") != 0 || jArray.getJSONObject(i).getInt("c23") != 0) { // cartes 22 a 31 seulement si renseignees
							int c22 = jArray.getJSONObject(i).getInt("c22");
							int c23 = jArray.getJSONObject(i).getInt("c23"); int c24 = jArray.getJSONObject(i).getInt("c24"); int c25 = jArray.getJSONObject(i).getInt("c25");
							int c26 = jArray.getJSONObject(i).getInt("c26"); int c27 = jArray.getJSONObject(i).getInt("c27"); int c28 = jArray.getJSONObject(i).getInt("c28"); int c29 = jArray.getJSONObject(i).getInt("c29");
							int c30 = jArray.getJSONObject(i).getInt("c30"); int c31 = jArray.getJSONObject(i).getInt("c31");
							cardValues3.set(22, c22);
							cardValues3.set(23, c23); cardValues3.set(24, c24); cardValues3.set(25, c25);
							cardValues3.set(26, c26); cardValues3.set(27, c27); cardValues3.set(28, c28); cardValues3.set(29, c29);
							cardValues3.set(30, c30); cardValues3.set(31, c31);
						}
					}
				} catch (JSONException e) {
					Toast toast = Toast.makeText(getApplicationContext(), "JSONException getJeu", Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
					text.setTextSize(18);
					if(toastLayout.getChildCount() > 0){
						TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
						toastTV_toast.setGravity(Gravity.CENTER);
						toastTV_toast.setTextColor(Color.WHITE);
					}
					toast.show();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
					// No retry is made and no field is touched.
					Toast toast = Toast.makeText(getApplicationContext(), "RETOUR ERREUR", Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
					text.setTextSize(18);
					if(toastLayout.getChildCount() > 0){
						TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
						toastTV_toast.setGravity(Gravity.CENTER);
						toastTV_toast.setTextColor(Color.WHITE);
					}
					toast.show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				int idTable = preferences.getInt("idTable", 0);
				int idJoueur = preferences.getInt("idJoueur", 0);
				params.put("idTable", idTable + "");
				params.put("action", action);
				params.put("numAtout", atout+"");
				params.put("numJoueurAtout", tableJoueurAtout+"");
				// At most one seat's login and id are sent, and a value outside 0–3 sends neither.
				if (tableJoueurAtout == 0) {
					params.put("login0", playerName);
					params.put("idJoueur0", idJoueur + "");
				}
				if (tableJoueurAtout == 1) {
					params.put("login1", playerName);
					params.put("idJoueur1", idJoueur + "");
				}
				if (tableJoueurAtout == 2) {
					params.put("login2", playerName);
					params.put("idJoueur2", idJoueur + "");
				}
				if (tableJoueurAtout == 3) {
					params.put("login3", playerName);
					params.put("idJoueur3", idJoueur + "");
				}
				if (tableWaitPlus != -1) {
					params.put("tapisWait", tableWaitPlus + "");
				}
				if (tableCardPlus != -1) {
					params.put("tapisCarte", tableCardPlus + "");
				}
				if (tableJoueurPlus != -1) {
					params.put("tapisJoueur", tableJoueurPlus + "");
				}
				// This mirrors tableJoueurAtout, not the numMultiplayerWait field.
				params.put("numMultiplayerWait", tableJoueurAtout+"");
				// Card slots go out only for updateJeu, and only slots 22 to 31. Slots 0–21 are
				// never sent, and other actions send no card values.
				if (cardValues3.size() > 21 && action.equals("updateJeu")) {
					params.put("c22", cardValues3.get(22) + "");
					params.put("c23", cardValues3.get(23) + "");
					params.put("c24", cardValues3.get(24) + "");
					params.put("c25", cardValues3.get(25) + "");
					params.put("c26", cardValues3.get(26) + "");
					params.put("c27", cardValues3.get(27) + "");
					params.put("c28", cardValues3.get(28) + "");
					params.put("c29", cardValues3.get(29) + "");
					params.put("c30", cardValues3.get(30) + "");
					params.put("c31", cardValues3.get(31) + "");
				} 
				return params;
			}
		};
		// Each call builds a new request queue rather than reusing one.
		Volley.newRequestQueue(this).add(jsObjRequest);
	}
	
	/**
	 * Returns a card id, not a list position. Within one suit it checks ranks in the order 4, 2,
	 * 7, 3, 6, 5, 1, 0 and returns the first id held.
	 */
	protected int choosePlayCard() {
		int num = 0;
		// Example: the first held id is 13, so symb = (13 - 5) / 8 = 1, and the checks run on ids
		// 12, 10, 15, 11, 14, 13, 9, 8. Because 13 itself is held, this branch always finds a
		// card.
		if (phase == 5) {
			int symb = (cardIds.get(0) - (cardIds.get(0) % 8)) / 8;
			if (cardIds.contains(symb * 8 + 4))
				num = symb * 8 + 4;
			else if (cardIds.contains(symb * 8 + 2))
				num = symb * 8 + 2;
			else if (cardIds.contains(symb * 8 + 7))
				num = symb * 8 + 7;
			else if (cardIds.contains(symb * 8 + 3))
				num = symb * 8 + 3;
			else if (cardIds.contains(symb * 8 + 6))
				num = symb * 8 + 6;
			else if (cardIds.contains(symb * 8 + 5))
				num = symb * 8 + 5;
			else if (cardIds.contains(symb * 8 + 1))
				num = symb * 8 + 1;
			else if (cardIds.contains(symb * 8))
				num = symb * 8;
		} else {
			// Example: phase 2 with ids 17 and 20 held checks 20 first (2*8+4) and returns 20. If
			// no card of that suit is held, num stays 0.
			if (cardIds.contains(phase * 8 + 4))
				num = phase * 8 + 4;
			else if (cardIds.contains(phase * 8 + 2))
				num = phase * 8 + 2;
			else if (cardIds.contains(phase * 8 + 7))
				num = phase * 8 + 7;
			else if (cardIds.contains(phase * 8 + 3))
				num = phase * 8 + 3;
			else if (cardIds.contains(phase * 8 + 6))
				num = phase * 8 + 6;
			else if (cardIds.contains(phase * 8 + 5))
				num = phase * 8 + 5;
			else if (cardIds.contains(phase * 8 + 1))
				num = phase * 8 + 1;
			else if (cardIds.contains(phase * 8))
				num = phase * 8;
		}
		return num;
	}
	
	/**
	 * Indices 0–3 give fixed digit labels and 4–7 give localised strings. Any other value returns
	 * an empty string.
	 */
	protected String getRankName(int m) {
		String mS = "";
		if (m == 0) {
			mS = "7";
		} else if (m == 1) {
			mS = "8";
		} else if (m == 2) {
			mS = "9";
		} else if (m == 3) {
			mS = "10";
		} else if (m == 4) {
			mS = getString(R.string.quatre);
		} else if (m == 5) {
			mS = getString(R.string.cinq);
		} else if (m == 6) {
			mS = getString(R.string.six);
		} else if (m == 7) {
			mS = getString(R.string.sept);
		}
		return mS;
	}

	// rangs cherches dans la couleur de la premiere carte, dans l'ordre : 7, 3, 6, 5, 4, 2, 1, 0
	protected Integer findPreferredCardIndex() {
		// Returns a position in cardIds for the first held card of the first card's suit, in the
		// rank order above. The first card belongs to that suit, so a non-empty list never yields
		// -1, while an empty list throws at get(0). Example: [10, 15, 3] gives symb = 1, and id 15
		// (rank 7) is found first at index 1.
		int symb = (cardIds.get(0) - (cardIds.get(0) % 8)) / 8;
		int nCarteS = -1;
		for (int i = 0; i < cardIds.size(); i++) {
			if (cardIds.get(i) == symb * 8 + 7) {
				nCarteS = i;
				break;
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 3) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 6) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 5) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 4) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 2) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8 + 1) {
					nCarteS = i;
					break;
				}
			}
		}
		if (nCarteS == -1) {
			for (int i = 0; i < cardIds.size(); i++) {
				if (cardIds.get(i) == symb * 8) {
					nCarteS = i;
					break;
				}
			}
		}
		return nCarteS;
	}

}
