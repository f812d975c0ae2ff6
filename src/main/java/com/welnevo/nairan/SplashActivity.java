/*
 * Shows an animated logo, then on a background thread waits 1.5 seconds and asks
 * MyDatabaseHelper.checkAppVersion which start mode to use. A result of -1 opens MainActivity with
 * status "0", -2 only shows an error toast, and any other value opens MainActivity with status
 * "1". onPause finishes the splash so it does not stay behind MainActivity.
 */
package com.welnevo.nairan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnevo.nairan.model.MyDatabaseHelper;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        ImageView logo_splash=findViewById(R.id.logo_splash);
        Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);
        logo_splash.startAnimation(myAnimation);
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The delay keeps the logo animation visible; the version check sits in
                    // finally, so it still runs if the sleep is interrupted.
                    sleep(1500);
                } catch (InterruptedException ex) {ex.printStackTrace();
                } finally {
                    Intent intent=null;
                    // Runs off the UI thread, so the database read does not stall the animation.
                    int result = new MyDatabaseHelper(SplashActivity.this).checkAppVersion();

                    // For -1 the log records that all data will come from the server, and
                    // MainActivity is told so with status "0".
                    if (result == -1){
                        Log.i(TAG, "run: get all data from server");
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("status","0");
                        startActivity(intent);
                    }else if (result == -2){
                            Log.e(TAG, "run: error on read local update table" );
                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SplashActivity.this, "خطا در خواندن آپدیت فایل", Toast.LENGTH_LONG).show();
                                }
                            });
                    }else {
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.putExtra("status","1");
                            startActivity(intent);
                    }


                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack, so pressing Back from
        // MainActivity does not return here.
        finish();
    }
}
