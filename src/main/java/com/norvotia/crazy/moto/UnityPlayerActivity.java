/*
 * Activity whose whole content is one UnityPlayer view, created in onCreate with the activity as
 * its context.
 */
package com.norvotia.crazy.moto;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(new UnityPlayer(this));
    }
}
