/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, so that the app's
 * activity runs without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
