/*
 * Sends a launch to the intro on the first run and to MapsActivity on later runs, using a boolean
 * flag kept in private shared preferences, then closes itself.
 */
package pl.garbenor.buswakeup.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class LaunchActivity extends AppCompatActivity {
 public void onCreate(Bundle bundle) {
 Intent intent;
 super.onCreate(bundle);
 SharedPreferences sharedPreferences = getSharedPreferences("pl.garbenor.buswakeup.preferences", MODE_PRIVATE);
 boolean introLaunched = sharedPreferences.getBoolean("pl.garbenor.buswakeup.preferences.introlaunched", false);
 if (introLaunched) {
 intent = new Intent(this, MapsActivity.class);
 } else {
 // The flag is written before the intro opens, so leaving the intro midway still counts as having
 // seen it.
 SharedPreferences.Editor editor = sharedPreferences.edit();
 editor.putBoolean("pl.garbenor.buswakeup.preferences.introlaunched", true);
 editor.apply();
 intent = new Intent(this, IntroActivity.class);
 }
 startActivity(intent);
 finish();
 }
 
}
