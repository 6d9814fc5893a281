/*
 * Stand-in for AppIntro's AppIntroFragment (AppIntro is not served by the registries here): one
 * slide, its title, image and description on its background colour.
 */
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Lays each slide out in code as a centred column of title, image and description; both texts are
 * always white, at 24 and 16 scaled pixels.
 */
public final class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence("title", page.getTitle());
        arguments.putCharSequence("description", page.getDescription());
        arguments.putInt("image", page.getImageDrawable());
        arguments.putInt("bgColor", page.getBgColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle arguments = getArguments();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(arguments.getInt("bgColor"));
        ImageView image = new ImageView(context);
        image.setImageResource(arguments.getInt("image"));
        layout.addView(text(context, arguments.getCharSequence("title"), 24));
        layout.addView(image);
        layout.addView(text(context, arguments.getCharSequence("description"), 16));
        return layout;
    }

    private static TextView text(Context context, CharSequence text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
