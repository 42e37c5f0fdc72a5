/*
 * Picks one card from a hand held as parallel lists of ids and values and returns the picked
 * card's value. The first card's id gives a suit, and the int field phase is compared with it.
 * When the two match, or phase is 5, the card is taken from that suit. Otherwise it is taken from
 * the suit numbered by phase, falling back to the first card's suit. Any failure yields 0.
 */
package com.quanebex.belote;

import android.widget.ImageView;
import android.widget.TextView;
import base.BaseActivity;
import java.util.ArrayList;

public class MultiActivity extends BaseActivity
{
	private int phase=0;
	private boolean isRoundOver=false;

	private ArrayList cardViews=new ArrayList();
	/**
	 * Read as parallel to cardValues: the value for an id sits at the same index.
	 */
	private ArrayList cardIds=new ArrayList();
	private ArrayList cardValues=new ArrayList();
	
	private int selectedIndex =-1;
	
	private ArrayList pendingCards;
	private String lastMessage;
	private TextView infoText2;
	
	protected Integer pickCardValue()
	{
		try
		{
			// On an empty hand get(0) throws and the method returns 0.
			ImageView firstCard=(ImageView) cardViews.get(0);
			Integer card=(Integer) cardIds.get(0);
			isRoundOver=false;
			// card ids are grouped by eight: id/8 is the suit, id%8 the rank
			int suit=0;
			if(phase==5)
			{
				isRoundOver=true;
				// For phase 5 the suit is id/8, e.g. id 19 gives (19-3)/8 = 2.
				suit=((((Integer)cardIds.get(0)-((Integer)cardIds.get(0)%8))/8));
			}
			else if(card>=24 && card<32)
			{
				suit=3;
				if(phase==3)
					isRoundOver=true;
			}
			else if(card>=16 && card<24)
			{
				suit=2;
				if(phase==2)
					isRoundOver=true;
			}
			else if(card>=8 && card<16)
			{
				suit=1;
				if(phase==1)
					isRoundOver=true;
			}
			else
			{
				// Ids below 8, and any id outside 0..31, land here as suit 0.
				suit=0;
				if(phase==0)
					isRoundOver=true;
			}

			// pick the first card present, in a fixed order of preference by rank
			Integer candidate;
			// Example: phase 2 and first id 19 give suit 2, so if id 20 is held it is picked.
			if(isRoundOver)
			{
				if(cardIds.contains(4+suit*8)){candidate=4+suit*8;}
				else if(cardIds.contains(2+suit*8)){candidate=2+suit*8;}
				else if(cardIds.contains(7+suit*8)){candidate=7+suit*8;}
				else if(cardIds.contains(3+suit*8)){candidate=3+suit*8;}
				else if(cardIds.contains(6+suit*8)){candidate=6+suit*8;}
				else if(cardIds.contains(5+suit*8)){candidate=5+suit*8;}
				else if(cardIds.contains(1+suit*8)){candidate=1+suit*8;}
				else {candidate=suit*8;}
			}
			else
			{
				if(cardIds.contains(4+phase*8)){candidate=4+phase*8;}
				else if(cardIds.contains(2+phase*8)){candidate=2+phase*8;}
				else if(cardIds.contains(7+phase*8)){candidate=7+phase*8;}
				else if(cardIds.contains(3+phase*8)){candidate=3+phase*8;}
				else if(cardIds.contains(6+phase*8)){candidate=6+phase*8;}
				else if(cardIds.contains(5+phase*8)){candidate=5+phase*8;}
				else if(cardIds.contains(1+phase*8)){candidate=1+phase*8;}
				else if(cardIds.contains(0+phase*8)){candidate=0+phase*8;}
				// nothing of the phase's suit: fall back to the first card's suit
				else
				{
					// The fallback uses a different rank order, starting from rank 7.
					if(cardIds.contains(7+suit*8)){candidate=7+suit*8;}
					else if(cardIds.contains(3+suit*8)){candidate=3+suit*8;}
					else if(cardIds.contains(6+suit*8)){candidate=6+suit*8;}
					else if(cardIds.contains(5+suit*8)){candidate=5+suit*8;}
					else if(cardIds.contains(4+suit*8)){candidate=4+suit*8;}
					else if(cardIds.contains(2+suit*8)){candidate=2+suit*8;}
					else if(cardIds.contains(1+suit*8)){candidate=1+suit*8;}
					else{candidate=0+suit*8;}
				}
			}

			// The final else branches add no contains check, so a missing id gives indexOf -1 and
			// get throws, ending in 0.
			return (Integer) cardValues.get(cardIds.indexOf(candidate));
		}
		catch(Exception e){}
		return 0;
	}
}
