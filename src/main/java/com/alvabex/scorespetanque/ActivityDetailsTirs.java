package com.alvabex.scorespetanque;

import android.os.Bundle;
import android.widget.ListView;

import adapters.ShotDetailsFullAdapter;
import app.database.TirDao;

import model.Player;
import model.Shot;

import java.util.ArrayList;

/**
 * Liste de tous les tirs d'un joueur, du plus récent au plus ancien, avec pour chacun un lien
 * de modification et un lien vers la partie.
 */
public final class ActivityDetailsTirs extends BaseActivity {
    /** Identifiant (long) du joueur dont on affiche les tirs. */
    public static final String EXTRA_PLAYER_ID = "idJoueurDetailsTirs";

    private long playerId;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_details_tirs);
        this.playerId = this.getIntent().getLongExtra(EXTRA_PLAYER_ID, -1L);
        this.listView = (ListView)this.findViewById(R.id.lv_details_tirs);
    }

    /**
     * La liste est rechargée à chaque affichage, pour montrer un tir modifié ou supprimé.
     */
    @Override
    public void onStart() {
        super.onStart();
        TirDao tirDao = new TirDao(this);
        tirDao.openDatabase();
        ArrayList<Shot> shots = tirDao.getTirsByJoueur(this.playerId);
        tirDao.close();
        this.listView.setAdapter(new ShotDetailsFullAdapter(this, shots));
    }

    /**
     * Required by BaseActivity. This screen has no team choosing.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
    }
}
