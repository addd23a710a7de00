package com.alvabex.scorespetanque;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.LocalizedActivity;

/**
 * Présente l'application promue et ouvre sa page sur le store.
 */
public final class PlusDApp extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_d_app);

        // La promotion est vue : l'entrée du menu reprend son libellé habituel au prochain lancement
        ((SPApplication) getApplication()).markAppPromoSeen();

        ((Button) findViewById(R.id.bt_plusdapp_store)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                // Le store s'il est installé, sinon sa page web
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.franceexplorer")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.franceexplorer")));
                }
            }
        });
    }
}
