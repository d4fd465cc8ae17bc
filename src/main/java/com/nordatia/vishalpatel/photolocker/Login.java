/*
 * Entry screen that guards the app with a single stored password. onCreate binds the views and
 * storage, starts loading the banner and interstitial ads, and asks for INTERNET permission on
 * Android 6.0 and later. It sends the user to CreateAccount when no account flag is stored. The
 * login button checks the typed password against the stored one, shows the interstitial if it has
 * loaded, then opens Dashboard. The forgot-password link opens ForgotPassword without closing this
 * screen.
 */
package com.nordatia.vishalpatel.photolocker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Login extends AppCompatActivity {
TextView txtloginname,txtforgotpass;
    EditText txtloginpass;
    Button btnlogin;
    DataStorage storage;
    Context ctx=this;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Locks this screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        // allocatememory creates storage, which CheckRegister and SetEvent both read, so it has to
        // run before them.
        allocatememory();
        SetAds();
        CheckPermission();
        // CheckRegister may call finish, but onCreate carries on, so SetEvent still runs on the
        // finishing activity.
        CheckRegister();
        SetEvent();



    }
    private void SetAds()
    {
        MobileAds.initialize(ctx, "YOUR_ADMOB_APP_ID");
        mAdView=findViewById(R.id.loginad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is requested here so it has time to load before the login button is
        // pressed; the click handler checks isLoaded rather than waiting.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
    private void CheckPermission()
    {
        // Runtime permission requests exist only from API 23 (M); on older versions permissions
        // are granted at install time.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.INTERNET},101);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denial, falls through to the "Permission not granted"
        // toast.
        if(requestCode==101 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            Toast.makeText(ctx,"permission granted",Toast.LENGTH_LONG).show();
        else
        Toast.makeText(ctx,"Permission not granted",Toast.LENGTH_LONG).show();

    }
    private void CheckRegister()
    {
        // Any value other than 1 means no account exists yet, so the user is sent to CreateAccount
        // and this screen closes.
        int isCreated=Integer.parseInt(storage.Read("iscreated",1).toString());
        if(isCreated!=1)
        {
            startActivity(new Intent(ctx,CreateAccount.class));
            finish();
        }
    }
    private void SetEvent()
    {
        txtloginname.setText(storage.Read("name",3).toString());
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidate())
                {
                    // show only displays the ad; the code does not wait for it to close, and
                    // Dashboard starts right after in either branch.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    startActivity(new Intent(ctx, Dashboard.class));
                    finish();
                }
            }
        });
        txtforgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,ForgotPassword.class));
            }
        });
    }
    private boolean isValidate()
    {
        // Both checks always run, so for an empty field that also differs from the stored
        // password, the second setError replaces "Enter password" with "Incorrect password".
        boolean status=true;
        if(txtloginpass.getText().toString().trim().length()==0) {
            txtloginpass.setError("Enter password");
            status=false;
        }
        // The stored password is compared exactly with the trimmed input, so spaces the user types
        // before or after it are ignored.
        if(!storage.Read("password",3).toString().equals(txtloginpass.getText().toString().trim()))
        {
            status=false;
            txtloginpass.setError("Incorrect password");
        }
        return status;
    }
    private void allocatememory()
    {
        storage=new DataStorage(ctx,getResources().getString(R.string.dataStorage));
        txtloginname=findViewById(R.id.txtloginname);
        txtforgotpass=findViewById(R.id.txtforgotpass);
        txtloginpass=findViewById(R.id.txtloginpass);
        btnlogin=findViewById(R.id.btnlogin);
    }
}
