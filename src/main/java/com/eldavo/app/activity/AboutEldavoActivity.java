/*
 * Shows a static about screen from the activity_about_eldavo layout. Its only behaviour is the
 * back image, whose click listener calls finish() to close the activity and return to the previous
 * screen.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AboutEldavoActivity extends Activity {

    private ImageView aboutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_eldavo);

        aboutBack = (ImageView) findViewById(R.id.ac_setting_about_img_back);
        aboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutEldavoActivity.this.finish();
            }
        });
    }

}
