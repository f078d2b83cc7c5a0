/*
 * Static access to the current Unity activity and to one Gson instance shared by all JSON
 * conversion.
 */
package com.gardazo.main;

import android.app.Activity;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

public class Ego {
    private static final Gson GSON = new Gson();

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Gson Json() {
        return GSON;
    }
}
