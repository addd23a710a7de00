/*
 * Shows a news screen, with its text taken from an HTML string resource, and three buttons. Each
 * button records a choice in the private "news_pref" preferences and then closes the screen. The
 * join button picks a French or English form address from the app's chosen language, falling back
 * to the device locale, marks the news as seen and opens the address in a browser. The later
 * button sets a separate postpone flag, and the never button only marks the news as seen.
 */
package com.alvabex.scorespetanque;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.LocalizedActivity;
import android.text.Html;
import model.Settings;

import java.util.Locale;

public final class ActivityNews extends LocalizedActivity {
    Button joinButton;
    Button laterButton;
    Button neverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        TextView tvNews = (TextView)findViewById(R.id.tv_news);
        // The two-argument overload takes a mode flag, and 0 selects the legacy HTML mode.
        tvNews.setText(Html.fromHtml(getResources().getString(R.string.news_1), 0));

        joinButton = (Button)findViewById(R.id.bt_news_je_participe);
        laterButton = (Button)findViewById(R.id.bt_news_plus_tard);
        neverButton = (Button)findViewById(R.id.bt_news_ne_plus_voir);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                Uri url;
                Settings.Language language = Settings.getInstance(ActivityNews.this).getLanguage();

                // Dutch also gets the English form. Any other language value goes to the device
                // locale, so a device set to "fr" gets French and every other locale gets English.
                switch (language) {
                    case Anglais:
                        url = Uri.parse("https://forms.example/news-en");
                        break;
                    case Neerlandais:
                        url = Uri.parse("https://forms.example/news-en");
                        break;
                    case Francais:
                        url = Uri.parse("https://forms.example/news-fr");
                        break;
                    default:
                        if (Locale.getDefault().getLanguage().equals("fr")) {
                            url = Uri.parse("https://forms.example/news-fr");
                        } else {
                            url = Uri.parse("https://forms.example/news-en");
                        }
                    break;
                }

                // On enregistre simplement les news afin de ne plus les revoir
                SharedPreferences pref = getSharedPreferences("news_pref", Activity.MODE_PRIVATE);
                // Writing false to "voir_les_news" is the same record the never button writes, so
                // joining hides the news just as refusing does; apply() saves without blocking the
                // click.
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("voir_les_news", false);
                ed.apply();

                // Demande l'ouverture d'un navigateur
                Intent gotoSite = new Intent(Intent.ACTION_VIEW, url);
                // Finishing after starting the browser means that coming back from it does not
                // land on this screen again.
                startActivity(gotoSite);

                // On ferme l'activité en cours
                finish();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                // On note que l'utilisateur verra les news plus tard
                SharedPreferences pref = getSharedPreferences("news_pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                // This key is separate from "voir_les_news", which stays untouched, so postponing
                // is not recorded as having seen the news.
                ed.putBoolean("voir_les_news_pas_maintenant", true);
                ed.apply();

                // On ferme l'activité en cours
                finish();
            }
        });

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                // On enregistre simplement les news afin de ne plus les revoir
                SharedPreferences pref = getSharedPreferences("news_pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("voir_les_news", false);
                ed.apply();

                // On ferme l'activité en cours
                finish();
            }
        });
    }
}
