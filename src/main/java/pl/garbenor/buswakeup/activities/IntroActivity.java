/*
 * Shows a three-slide introduction built with the AppIntro library, then sends the user on to
 * MapsActivity. onCreate builds each slide from a SliderPage that holds a title, description,
 * image and background colour, and adds the slides in display order. The done and skip callbacks
 * both open the map and close the intro.
 */
package pl.garbenor.buswakeup.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import pl.garbenor.buswakeup.R;

public final class IntroActivity extends AppIntro {
 public void onCreate(Bundle bundle) {
 super.onCreate(bundle);
 
 SliderPage firstPage = new SliderPage();
 firstPage.setTitle(getString(R.string.hi));
 firstPage.setDescription(getString(R.string.intro_description_1));
 firstPage.setImageDrawable(R.drawable.ic_bus_172dp);
 firstPage.setBgColor(getResources().getColor(R.color.colorPrimary));
 
 SliderPage secondPage = new SliderPage();
 secondPage.setTitle(getString(R.string.set_destination));
 secondPage.setDescription(getString(R.string.intro_description_2));
 secondPage.setImageDrawable(R.drawable.ic_my_location_172dp);
 secondPage.setBgColor(getResources().getColor(R.color.colorPrimaryDark));
 
 SliderPage thirdPage = new SliderPage();
 thirdPage.setTitle(getString(R.string.have_nice_rest));
 thirdPage.setDescription(getString(R.string.intro_description_3));
 thirdPage.setImageDrawable(R.drawable.ic_moon);
 thirdPage.setBgColor(getResources().getColor(R.color.colorAccent));
 
 addSlide(AppIntroFragment.newInstance(firstPage));
 addSlide(AppIntroFragment.newInstance(secondPage));
 addSlide(AppIntroFragment.newInstance(thirdPage));
 // With the skip button hidden, the user pages through all three slides to reach the done button.
 showSkipButton(false);
 setFadeAnimation();
 }
 
 public void onDonePressed(Fragment currentFragment) {
 startActivity(new Intent(this, MapsActivity.class));
 // Finishing removes the intro from the back stack, so pressing Back from the map does not return
 // to it.
 finish();
 }
 
 public void onSkipPressed(Fragment currentFragment) {
 startActivity(new Intent(this, MapsActivity.class));
 finish();
 }
}
