/*
 * Displays a rules article and its rule text, both looked up as string resources named from the
 * current number. Buttons step forward, step back or return to the contents. onCreate reads the
 * number and the count from the intent. The step methods change the number before showArticle
 * redraws the screen. The window theme is applied while the screen is visible and restored when it
 * stops.
 */
package com.alvabex.scorespetanque;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ui.ThemeUtils;

import model.Player;
import model.Settings;

import java.util.ArrayList;

/**
 * Shows one rules article by number. Previous and next wrap around between 1 and the article
 * count passed by ReglesDuJeuSommaire.
 */
public class ReglesDuJeuArticle extends BaseActivity {

	protected long articleNumber;
	/** Number of articles, passed in the intent so that it survives the process */
	protected int articleCount;
	
	/**
	 * Affiche l'article sélectionné
	 */
	private void showArticle() {
		
		// Names are built from the number, so article 3 reads article3 and regle3. getIdentifier
		// returns 0 for a missing name and getString then throws, so the number must stay within
		// the existing articles.
		TextView textViewArticle = (TextView) findViewById(R.id.textview_article);
		String nomArticle ="article" + this.articleNumber;
		int articleResId = getResources().getIdentifier(nomArticle, "string", "com.alvabex.scorespetanque");
		String article = getResources().getString(articleResId);
		textViewArticle.setText(article);
		
		TextView textViewReglesDuJeu = (TextView) findViewById(R.id.textview_regles_du_jeu);
		String nomRegle ="regle" + this.articleNumber;
		int regleResId = getResources().getIdentifier(nomRegle, "string", "com.alvabex.scorespetanque");
		String regle = getResources().getString(regleResId);
		textViewReglesDuJeu.setText(regle);

		ScrollView scrollColReglesDuJeu = (ScrollView) findViewById(R.id.scrollview_regles_du_jeu);
		// Scrolls back to the top so a newly shown rule does not open at the previous rule's
		// offset.
		scrollColReglesDuJeu.scrollTo( 0, 0 );
	}
	
	private void showPreviousArticle() {
		this.articleNumber--;
		// Wraps from 1 to the last article. articleCount is the value counted in
		// ReglesDuJeuSommaire.onCreate and passed in the intent.
		if (this.articleNumber < 1 )
			this.articleNumber = this.articleCount;
		
		showArticle();
	}
	
	private void showNextArticle() {
		// With 12 articles, article 12 goes to 13, which exceeds the count, so article 1 is shown.
		this.articleNumber++;
		if (this.articleNumber > this.articleCount )
			this.articleNumber = 1;
		
		showArticle();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView (R.layout.activity_regles_du_jeu_article);
		super.onCreate(savedInstanceState);

		this.articleNumber = 1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Keys and types must match what ReglesDuJeuSommaire puts: a long for the article and
			// an int for the count.
			this.articleNumber = extras.getLong("article");
			this.articleCount = extras.getInt("articleCount");
		}
		
		showArticle();

		// lance l'article suivant
		LinearLayout btn_suivant = (LinearLayout) findViewById(R.id.ll_suivant);
		btn_suivant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNextArticle();
			}
		});

		// lance l'article précédent
		LinearLayout btn_precedent = (LinearLayout) findViewById(R.id.ll_precedent);
		btn_precedent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPreviousArticle();
			}
		});

		// retourne au sommaire
		LinearLayout btn_sommaire = (LinearLayout) findViewById(R.id.ll_sommaire);
		btn_sommaire.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Settings settings = Settings.getInstance(this);
		// Applied here and undone in onStop, so the theme holds only while the screen is visible.
		ThemeUtils.applyWindowTheme(this.getWindow(), settings);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		Settings settings = Settings.getInstance(this);
		ThemeUtils.restoreWindowTheme(this.getWindow(), settings);
	}
	
	@Override
	protected void onTeamsUpdated(ArrayList<Player> teams) {
	}
	
	
	@Override
	protected void onTeamsRemoved(ArrayList<Long> ids) {
	}
}
