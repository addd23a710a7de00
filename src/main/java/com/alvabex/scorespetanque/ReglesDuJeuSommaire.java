/*
 * Builds the rules contents from the string resources article1, article2 and so on, and opens the
 * chosen article in ReglesDuJeuArticle. onCreate counts these strings into the static
 * articleCount. The click listener passes that count on with the 1-based article number.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapters.ArticleAdapter;

import ui.ThemeUtils;

import model.Player;
import model.Settings;

import java.util.ArrayList;

public class ReglesDuJeuSommaire extends BaseActivity {
	/**
	 * Number of consecutive non-empty article<N> strings found in onCreate. It is passed to
	 * ReglesDuJeuArticle, which uses it to wrap around.
	 */
	public static int articleCount;
	
	/**
	 * Lance l'affichage de l'article
	 */
	protected AdapterView.OnItemClickListener articleClickListener  = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent in = new Intent(ReglesDuJeuSommaire.this, ReglesDuJeuArticle.class);
			// List positions start at 0 while article resources start at 1. The number is sent as
			// a long because ReglesDuJeuArticle reads it with getLong.
			in.putExtra("article", (long) (position+1));
			in.putExtra("articleCount", articleCount);
			startActivity(in);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView (R.layout.activity_regles_du_jeu_sommaire);
		super.onCreate(savedInstanceState);
		
		ListView listeArticles = (ListView) findViewById(R.id.listView_article);
		int counter = 1;
		ArrayList<String> articles = new ArrayList<String>();
		
		String nomArticle = "article" + counter;
		int articleResId = getResources().getIdentifier(nomArticle, "string", getPackageName());
		
		boolean articleNotEmpty = true;
		// Stops at the first missing resource (id 0) or the first empty string. If article1 to
		// article3 exist and article4 does not, counter ends at 4, so articleCount is 3.
		while (articleResId != 0 && articleNotEmpty) {
			String article = getResources().getString(articleResId);
			articleNotEmpty = (article.equals("") == false);
			if (articleNotEmpty) {
				articles.add(article);
				counter++;
				nomArticle = "article" + counter;
				articleResId = getResources().getIdentifier(nomArticle, "string", getPackageName());
			}
		}
		ReglesDuJeuSommaire.articleCount = counter-1;
		
		ArticleAdapter articleAdapter = new ArticleAdapter(this, articles);
		listeArticles.setAdapter(articleAdapter);
		listeArticles.setOnItemClickListener(articleClickListener );
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Settings settings = Settings.getInstance(this);
		// Applied while visible and restored in onStop, as in ReglesDuJeuArticle.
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
