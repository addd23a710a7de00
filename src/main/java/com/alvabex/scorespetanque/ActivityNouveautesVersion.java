/*
 * Shows the release notes of one app version and lets the user step to older or newer notes with
 * two arrows. Notes live in string resources named "nouveautes_version_<code>" and the version
 * name in "nouveautes_version_<code>_versionname". onCreate reads the starting resource id, name
 * and code from the intent; onStart and each arrow click call showVersion, which searches for
 * neighbours before showing the title and the HTML notes. An arrow click first runs selectVersion,
 * which copies the neighbour found by the last search into the current fields.
 */
package com.alvabex.scorespetanque;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.LocalizedActivity;

public final class ActivityNouveautesVersion
extends LocalizedActivity {
    private VersionInfo previousVersion;
    private VersionInfo nextVersion;
    private int notesResId;
    private int versionCode;
    private String versionName;
    private ImageView previousArrow;
    private ImageView nextArrow;

    /**
     * Uses the neighbour stored by the last findNeighbourVersions call, so that search must have
     * run before an arrow is tapped.
     */
    private void selectVersion(Direction direction) {
        switch (direction) {
            case VersionPrecedente: {
                VersionInfo previous = this.previousVersion;
                this.notesResId = previous.resId;
                this.versionCode = previous.code;
                break;
            }
            case VersionSuivante: {
                VersionInfo next = this.nextVersion;
                this.notesResId = next.resId;
                this.versionCode = next.code;
                break;
            }
            default:
                break;
        }
        // The name is read again for the new code; for code 42 it reads
        // nouveautes_version_42_versionname.
        this.versionName = this.getResources().getString(this.getResources().getIdentifier("nouveautes_version_" + this.versionCode + "_versionname", "string", this.getPackageName()));
    }

    // Looks for the closest older and newer release notes and shows the arrows accordingly
    private void findNeighbourVersions() {
        int previousCode = this.versionCode - 1;
        int nextCode = this.versionCode + 1;
        int previousId = this.getResources().getIdentifier("nouveautes_version_" + previousCode, "string", this.getPackageName());
        int nextId = this.getResources().getIdentifier("nouveautes_version_" + nextCode, "string", this.getPackageName());
        // getIdentifier returns 0 for a missing name, so the search steps down one code at a time
        // and stops at code 29; from code 35 with 34 missing and 33 present, previousVersion gets
        // code 33.
        while (previousId == 0 && previousCode > 29) {
            previousId = this.getResources().getIdentifier("nouveautes_version_" + --previousCode, "string", this.getPackageName());
        }
        if (previousId != 0) {
            this.previousVersion = new VersionInfo(previousCode, previousId);
            // INVISIBLE keeps the arrow's space, so the layout does not shift.
            this.previousArrow.setVisibility(View.VISIBLE);
        } else {
            this.previousVersion = null;
            this.previousArrow.setVisibility(View.INVISIBLE);
        }
        int attempts = 0;
        // Upward at most 100 more codes are tried after code+1, so the last code tried is
        // code+101.
        while (nextId == 0 && attempts < 100) {
            nextId = this.getResources().getIdentifier("nouveautes_version_" + ++nextCode, "string", this.getPackageName());
            ++attempts;
        }
        if (nextId != 0) {
            this.nextVersion = new VersionInfo(nextCode, nextId);
            this.nextArrow.setVisibility(View.VISIBLE);
            return;
        }
        this.nextVersion = null;
        this.nextArrow.setVisibility(View.INVISIBLE);
    }

    private void showVersion() {
        this.findNeighbourVersions();
        String notes = this.getResources().getString(this.notesResId);
        ((TextView)this.findViewById(R.id.tv_nouveaute_titre)).setText(Html.fromHtml(String.format(this.getResources().getString(R.string.nouveautes_titre), this.versionName)));
        ((TextView)this.findViewById(R.id.tv_nouveaute)).setText(Html.fromHtml(notes));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_nouvelle_version);
        this.notesResId = this.getIntent().getIntExtra("nvVersion", -1);
        this.versionName = this.getIntent().getStringExtra("nvVersionVersionName");
        this.versionCode = this.getIntent().getIntExtra("versionCode", -1);
        this.previousArrow = (ImageView)this.findViewById(R.id.iv_fleche_gche);
        this.nextArrow = (ImageView)this.findViewById(R.id.iv_fleche_drte);
        this.previousArrow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityNouveautesVersion.this.selectVersion(Direction.VersionPrecedente);
                ActivityNouveautesVersion.this.showVersion();
            }
        });
        this.nextArrow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityNouveautesVersion.this.selectVersion(Direction.VersionSuivante);
                ActivityNouveautesVersion.this.showVersion();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        this.showVersion();
        ((Button)this.findViewById(R.id.bt_nouveaute_valider)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityNouveautesVersion.this.finish();
            }
        });
    }

    /**
     * Pairs a version code with the resource id of its notes.
     */
    private class VersionInfo {
        int code;
        int resId;

        public VersionInfo(int code, int resId) {
            this.code = code;
            this.resId = resId;
        }
    }

    private enum Direction {
        VersionPrecedente,
        VersionSuivante
    }

}
