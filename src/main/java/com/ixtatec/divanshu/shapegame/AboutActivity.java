/*
 * Shows the about screen by inflating its layout, then applying one font loaded from assets to the
 * title and another to the info text; both Typefaces are created again on every onCreate.
 */
package com.ixtatec.divanshu.shapegame;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Typeface font = Typeface.createFromAsset(getAssets(), "MANIFESTO.ttf");
        ((TextView)findViewById(R.id.about_title)).setTypeface(font);
        font = Typeface.createFromAsset(getAssets(),"Roboto_Medium.ttf");
        ((TextView)findViewById(R.id.about_info)).setTypeface(font);
    }
}
