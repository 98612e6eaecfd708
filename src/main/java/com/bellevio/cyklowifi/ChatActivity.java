/*
 * Starts Google sign-in with email requested as soon as the screen is created, and handles the
 * answer in onActivityResult. A real account sends its display name, email and the static
 * MainActivity.uuid to CkdHttpGlogin through execute(), and the text view then shows who signed
 * in. A cancel or failure shows the status code instead.
 */
package com.bellevio.cyklowifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Signs the user in with Google and registers the account with the device uuid on the backend
 * through CkdHttpGlogin.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Ties the sign-in result back to this screen; onActivityResult ignores a result with any
     * other request code.
     */
    private static final int RC_SIGN_IN = 9001;
    private TextView textSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setTitle("Chat");
        textSignIn = (TextView) findViewById(R.id.textSignIn);
        textSignIn.setText("Signing in with Google...");

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN)
            return;
        try {
            // getResult throws ApiException for a cancelled or failed sign-in, so the backend call
            // and the success text below run only for a real account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            new CkdHttpGlogin(getApplicationContext(), account.getDisplayName(), account.getEmail(), MainActivity.uuid).execute();
            textSignIn.setText("Signed in as " + account.getDisplayName() + "\n" + account.getEmail());
        } catch (ApiException e) {
            // ChatTest checks only the "Sign-in cancelled" prefix, so the code in brackets may be
            // any status.
            textSignIn.setText("Sign-in cancelled or failed (" + e.getStatusCode() + ")");
        }
    }
}
