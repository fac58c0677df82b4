/*
 * Immediately forwards to SplashScreen and finishes itself so it drops off the back stack, after
 * initializing the Facebook SDK with this activity as context.
 */
package com.solvatia.driver24;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        FacebookSdk.sdkInitialize(EmptyActivity.this);
        Log.e("DirectOpen", "EmptyActivity");
        startActivity(new Intent(EmptyActivity.this, SplashScreen.class));
        finish();
    }
}
