/*
 * Shows a progress bar that fills from a background task while a Handler waits SPLASH_COUNTER
 * milliseconds. When the wait ends, it opens HomeActivity with this activity's intent extras, so a
 * "newsid" extra reaches it, and then finishes the splash.
 */
package com.zenvivio.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.zenvivio.R;
import com.zenvivio.support.Constants;
import com.zenvivio.support.base.CoreActivity;

public class SplashActivity extends CoreActivity {

    private SplashActivity activity;
    private ProgressBar progress;

    private boolean isTimerFinished;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setDefaults(R.layout.activity_splash);
    }

    @Override
    protected void setListeners(boolean state) {

    }

    @Override
    public void createReference() {
        new AsyncTask<Void,Integer,Void>(){

            @Override
            protected void onPreExecute() {
                progress = findViewById(R.id.progressBar_splash);
            }

            @Override
            protected Void doInBackground(Void... params) {
                int progressStatus = 0;
                // Steps by 2 until SPLASH_COUNTER is reached, so a counter of 5 would publish 2, 4
                // and 6; with a 1 ms sleep per step, the loop lasts at least half the counter in
                // milliseconds.
                while (progressStatus < Constants.Other.SPLASH_COUNTER) {
                    progressStatus += 2;
                    publishProgress(progressStatus);
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // onProgressUpdate runs on the main thread, so the bar can be updated here.
                progress.setProgress(values[0]);
            }
        }.execute();



        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimerFinished = true;
                startNewActivity(true);
            }
        }, Constants.Other.SPLASH_COUNTER);

    }

    /**
     * Leaving the splash, e.g. with back, cancels the pending switch to HomeActivity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startNewActivity(boolean openDashboard)
    {
        // Calling finish removes the splash, so back from HomeActivity does not return to it.
        if(isTimerFinished)
        {
            startActivity(new Intent(activity, HomeActivity.class).putExtras(getIntent()));
            finish();
        }
    }


}
