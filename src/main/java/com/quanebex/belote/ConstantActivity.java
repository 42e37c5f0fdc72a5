/*
 * Loads a fixed set of string resources into a two-level list when the screen opens. The first
 * group holds one string and the second holds twenty-six, each fetched by numeric id through the
 * Resources of the Context passed in.
 */
package com.quanebex.belote;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ConstantActivity extends AppCompatActivity {

    /**
     * A raw list of lists that lives as long as the activity and is the value loadGroups returns.
     */
    public ArrayList groups = new ArrayList();

    /**
     * Appends rather than replaces, so every call adds two more groups; the single call from
     * onCreate leaves exactly two.
     */
    public ArrayList loadGroups(Context c) {
        Resources res = c.getResources();
        groups.add(new ArrayList(Arrays.asList(res.getString(2131623937))));
        // The ids are not listed in numeric order, and the group keeps the order written here.
        groups.add(new ArrayList(Arrays.asList(
                res.getString(2131623938),
                res.getString(2131623939),
                res.getString(2131623950),
                res.getString(2131623957),
                res.getString(2131623958),
                res.getString(2131623959),
                res.getString(2131623960),
                res.getString(2131623961),
                res.getString(2131623962),
                res.getString(2131623963),
                res.getString(2131623940),
                res.getString(2131623941),
                res.getString(2131623942),
                res.getString(2131623943),
                res.getString(2131623944),
                res.getString(2131623945),
                res.getString(2131623946),
                res.getString(2131623947),
                res.getString(2131623948),
                res.getString(2131623949),
                res.getString(2131623951),
                res.getString(2131623952),
                res.getString(2131623953),
                res.getString(2131623954),
                res.getString(2131623955),
                res.getString(2131623956)
        )));

        return groups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constant);
        loadGroups(this);
    }



}
