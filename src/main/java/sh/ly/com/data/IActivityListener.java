/*
 * Lists the activity lifecycle and result callbacks that SDKMgr forwards, one to one, to a single
 * registered listener; each method mirrors the Activity method of the same name.
 */
package sh.ly.com.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityListener {

    void onBackPressed();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onStop();

    void onRestart();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void attachBaseContext(Context paramContext);
}
