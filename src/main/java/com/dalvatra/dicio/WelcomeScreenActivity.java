/*
 * Sets up a welcome sequence: the setup method hands a LayoutSlide built from the welcome layout,
 * then a WelcomeSlide, to b, and looks up the indicator container. When n is called, the activity
 * closes itself and opens SearchActivity. When p is called, it hides the indicator container and
 * passes false to b if l reports current item 1; otherwise it shows the container and passes true.
 */
package com.dalvatra.dicio;

import android.os.Bundle;
import android.view.View;

import com.dalvatra.dicio.fragments.LayoutSlide;
import com.dalvatra.dicio.fragments.WelcomeSlide;

/**
 * Activity que corresponde à tela de 'Welcome' do aplicativo.
 */
public class WelcomeScreenActivity extends com.github.paolorotolo.appintro.a_2 {

    private View indicatorContainer;

    @Override
    public void b(Bundle savedInstanceState) {

        // Instance of IntroScreens
        b(LayoutSlide.newInstance(R.layout.fragment_welcomescreen));
        b(WelcomeSlide.newInstance());
        b(true);
        m();
        c(true);

        // Can be null if the layout has no view with this id, hence the null checks in p.
        indicatorContainer = findViewById(R.id.indicator_container);
    }

    @Override
    public void n() {
        openSearchAndFinish();

    }

    private void openSearchAndFinish() {
        // Because finish is called, going back from SearchActivity does not return to this screen.
        finish();
        SearchActivity.start(this);
    }

    @Override
    public void o() {
    }

    @Override
    public void p() {
        // Any item other than 1 restores the visible indicator and passes true to b.
        if (l().getCurrentItem() == 1) {
            b(false);
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.GONE);
            }
        }
        else {
            b(true);
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
