package com.brivetra.boxspace.applications_objects;

import android.content.Context;

import com.brivetra.boxspace.R;

import java.util.ArrayList;

/**
 * What happens to a contact's or group's calls. The list position is the stored block type; the id
 * picks the action's icon in ActionsAppAdapter (auto-reply has none).
 */
public class Actions {

    private final int id;
    private final String name;

    public Actions(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static ArrayList<Actions> getActions(Context context) {
        ArrayList<Actions> actions = new ArrayList<>();
        actions.add(new Actions(1, context.getString(R.string.action_allow)));
        actions.add(new Actions(2, context.getString(R.string.action_mute)));
        actions.add(new Actions(4, context.getString(R.string.action_auto_reply)));
        actions.add(new Actions(3, context.getString(R.string.action_hang_up)));
        return actions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
