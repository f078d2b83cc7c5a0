/*
 * Unity player activity that, once Unity's own onCreate has run, hands itself to the Open3839Logic
 * singleton so that logic holds the running activity.
 */
package com.gardazo.main;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.open3839.Open3839Logic;

public class BaseGameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Open3839Logic.getInstance().setActivity(this);
    }
}
