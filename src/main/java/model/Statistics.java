/*
 * Tallies shot results and turns the tallies into whole-number percentages and pie-chart slices.
 * Each add method bumps one result counter and one of two totals: au-bouchon results count only
 * toward their own total, and the other six results count toward totalShots. computePercentages
 * must run after counting and before getSlices, getAuBouchonSlices or any percent or
 * combined-total getter, since those read fields that only it fills. getColor maps a single Shot
 * to the same colour set the slices use.
 */
package model;

import android.content.Context;
import android.graphics.Color;

import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

public final class Statistics {

    /**
     * Couleurs utilisées pour différencier les résultats de tirs les uns des autres dans le diagramme circulaire.
     */
    private static final int carreauColor = Color.rgb(10, 242, 20);
    private static final int deuxTouchesColor = Color.rgb(131, 242, 136);
    private static final int reussiColor = Color.rgb(203, 242, 205);
    private static final int rateColor = Color.rgb(255, 153, 153);
    private static final int rateTirAmiColor = Color.rgb(255, 131, 131);
    private static final int autreColor = Color.rgb(243, 244, 146);

    /**
     * Pourcentage de tirs carreaux
     */
    float carreauPercent = 0;
    int carreauCount = 0;
    /**
     * Pourcentage de tirs réussis avec deux boules touchées.
     */
    float deuxTouchesPercent = 0;
    int deuxTouchesCount = 0;
    /**
     * Pourcentages de tirs simplement réussis.
     */
    float reussiPercent = 0;
    int reussiCount = 0;
    /**
     * Pourcentages de tirs ratés.
     */
    float ratePercent = 0;
    int rateCount = 0;
    /**
     * Pourcentages de tirs ratés sur une boule amie.
     */
    float rateTirAmiPercent = 0;
    int rateTirAmiCount = 0;
    /**
     * Pourcentage de tirs au bouchon réussis
     */
    float auBouchonReussiPercent = 0;
    int auBouchonReussiCount = 0;
    /**
     * Pourcentage de tirs au bouchon ratés.
     */
    float auBouchonRatePercent = 0;
    int auBouchonRateCount = 0;
    /**
     * Pourcentage de tirs à classer dans "autre".
     */
    float autrePercent = 0;
    int autreCount = 0;
    /**
     * Held as a float so every count*100/totalShots division below is done in floating point, not
     * integer division.
     */
    float totalShots = 0;
    /**
     * Separate denominator for the two au-bouchon results, which never enter totalShots.
     */
    float auBouchonTotal = 0;

    /**
     * reussiTotal, rateTotal and the two combined percents stay 0 until computePercentages runs.
     */
    int reussiTotal = 0;
    float reussiTotalPercent = 0;
    float rateTotalPercent = 0;
    int rateTotal = 0;

    /**
     * Obtient la couleur associée au résultat d'un tir.
     *
     * @param shot Tir dont on veut obtenir la couleur correspondate.
     * @return {@link Integer}
     */
    public static int getColor(Shot shot) {
        // The au-bouchon results reuse existing colours: a hit shares the carreau colour and a
        // miss shares the friendly-miss colour, matching getAuBouchonSlices.
        switch (shot.getResult()) {
            case Carreau:
                return carreauColor;
            case Reussi:
                return reussiColor;
            case ReussiTouche2Boules:
                return deuxTouchesColor;
            case Rate:
                return rateColor;
            case RateTirAmi:
                return rateTirAmiColor;
            case Autre:
                return autreColor;
            case AuBouchonReussi:
                return carreauColor;
            case AuBouchonRate:
                return rateTirAmiColor;
            default:
                return autreColor;
        }
    }

    /**
     * Calcule les pourcentages pour chaque type de résultat de tir.
     */
    public void computePercentages() {
        // With no shots counted, the division is skipped and every percent keeps its previous
        // value, 0 on a fresh object.
        if (totalShots > 0) {
            // Math.round on a float yields an int, so each percent is a whole number stored in a
            // float; 1 carreau out of 3 shots gives 33.33, which rounds to 33.
            carreauPercent = Math.round((carreauCount * 100) / totalShots);
            deuxTouchesPercent = Math.round((deuxTouchesCount * 100) / totalShots);
            reussiPercent = Math.round((reussiCount * 100) / totalShots);
            reussiTotal = carreauCount+reussiCount+deuxTouchesCount;
            ratePercent = Math.round((rateCount * 100) / totalShots);
            rateTirAmiPercent = Math.round((rateTirAmiCount * 100) / totalShots);
            rateTotal = rateCount+rateTirAmiCount;
            autrePercent = Math.round((autreCount * 100) / totalShots);
            // Pour les arrondis, s'il manque des pourcentages pour atteindre 100%, on ajoute le reste au premier pourcentage non nul
            float remainder = 100 - carreauPercent - deuxTouchesPercent - reussiPercent - ratePercent - rateTirAmiPercent - autrePercent;
            // Only a positive remainder is added. For example, 1 carreau, 1 reussi and 1 rate each
            // round to 33, leaving 1, so carreau becomes 34 and the six percents add up to 100.
            if (remainder > 0) {
                if (carreauPercent > 0) carreauPercent += remainder;
                else if (deuxTouchesPercent > 0) deuxTouchesPercent += remainder;
                else if (reussiPercent > 0) reussiPercent += remainder;
                else if (ratePercent > 0) ratePercent += remainder;
                else if (rateTirAmiPercent > 0) rateTirAmiPercent += remainder;
                else if (autrePercent > 0) autrePercent += remainder;
            }
            // These sums are taken after the remainder is applied, so any point added above is
            // counted here as well.
            reussiTotalPercent = carreauPercent + deuxTouchesPercent+reussiPercent;
            rateTotalPercent = ratePercent + rateTirAmiPercent;
        }
        // Kept apart from the main block so au-bouchon percents are computed even when no other
        // shot exists.
        if (auBouchonTotal>0) {
            auBouchonReussiPercent = Math.round((auBouchonReussiCount * 100) / auBouchonTotal);
            // Taking the complement makes the pair add up to exactly 100; 1 hit out of 3 gives 33
            // and 67.
            auBouchonRatePercent = 100 - auBouchonReussiPercent;
        }
    }

    /**
     * Fournit les tranches pour le diagramme circulaire du graphique de statistiques.
     *
     * @param context
     * @return {@link ArrayList}
     * @see #getColor(Shot)
     */
    public ArrayList<Slice> getSlices(Context context) {
        ArrayList<Slice> slices = new ArrayList<>();
        // Zero-percent results get no slice, so the list can be empty. Slices run carreau,
        // two-touch, success, other, miss, then friendly miss, which is not the ShotResult code
        // order.
        if (carreauPercent > 0)
            slices.add(new Slice(carreauPercent, carreauColor, context.getResources().getString(R.string.nouveautir_result_carreau)));
        if (deuxTouchesPercent > 0)
            slices.add(new Slice(deuxTouchesPercent, deuxTouchesColor, context.getResources().getString(R.string.nouveautir_result_reussite_deuxtouches)));
        if (reussiPercent > 0)
            slices.add(new Slice(reussiPercent, reussiColor, context.getResources().getString(R.string.nouveautir_result_reussite)));
        if (autrePercent > 0)
            slices.add(new Slice(autrePercent, autreColor, context.getResources().getString(R.string.nouveautir_result_autre)));
        if (ratePercent > 0)
            slices.add(new Slice(ratePercent, rateColor, context.getResources().getString(R.string.nouveautir_result_rate)));
        if (rateTirAmiPercent > 0)
            slices.add(new Slice(rateTirAmiPercent, rateTirAmiColor, context.getResources().getString(R.string.nouveautir_result_rate_tir_ami)));
        return slices;
    }

    /**
     * Retourne les tranches pour le dagramme circulaire des statistiques de tirs au bouchon.
     * @param context
     * @return
     */
    public ArrayList<Slice> getAuBouchonSlices(Context context) {
        ArrayList<Slice> slices = new ArrayList<>();
        // Both slices reuse the main chart's colours for a hit and a miss, as getColor does.
        if (auBouchonReussiPercent > 0)
            slices.add(new Slice(auBouchonReussiPercent, carreauColor, context.getResources().getString(R.string.nouveautir_result_aubouchon_reussi)));
        if (auBouchonRatePercent>0)
            slices.add(new Slice(auBouchonRatePercent, rateTirAmiColor, context.getResources().getString(R.string.nouveautir_result_aubouchon_rate)));
        return slices;
    }

    /**
     * Au-bouchon results raise auBouchonTotal only, so they leave the main percentages unchanged.
     */
    public void addAuBouchonRate() {
        this.auBouchonRateCount++;
        addAuBouchonTotal();
    }

    public void addAuBouchonReussi() {
        this.auBouchonReussiCount++;
        addAuBouchonTotal();
    }

    /**
     * Each of the six main results raises totalShots once, so totalShots always equals the sum of
     * their counts.
     */
    public void addAutre() {
        this.autreCount++;
        addTotalShot();
    }

    public void addCarreau() {
        this.carreauCount++;
        addTotalShot();
    }

    public void addRate() {
        this.rateCount++;
        addTotalShot();
    }

    public void addDeuxTouches() {
        this.deuxTouchesCount++;
        addTotalShot();
    }

    public void addReussi() {
        this.reussiCount++;
        addTotalShot();
    }

    public void addRateTirAmi() {
        this.rateTirAmiCount++;
        addTotalShot();
    }

    private void addAuBouchonTotal() {
        this.auBouchonTotal++;
    }

    private void addTotalShot() {
        this.totalShots++;
    }

    public int getAuBouchonRateCount() {
        return auBouchonRateCount;
    }

    public int getAuBouchonReussiCount() {
        return auBouchonReussiCount;
    }

    /**
     * Safe to truncate, because the float only ever holds whole numbers from increments by one.
     */
    public int getAuBouchonTotal() {
        return (int)auBouchonTotal;
    }

    public int getRateTotal() {
        return rateTotal;
    }

    public int getReussiTotal() {
        return reussiTotal;
    }

    public int getTotalShots() {
        return (int) totalShots;
    }

    public float getAuBouchonRatePercent() {
        return auBouchonRatePercent;
    }

    public float getAuBouchonReussiPercent() {
        return auBouchonReussiPercent;
    }

    public float getRateTotalPercent() {
        return rateTotalPercent;
    }

    public float getReussiTotalPercent() {
        return reussiTotalPercent;
    }

    /**
     * Being an inner, non-static class, a Slice can only be created through a Statistics instance,
     * as getSlices and getAuBouchonSlices do.
     */
    public class Slice {
        public float percent;
        public int color;
        public String label;

        public Slice(float percent, int color, String label) {
            this.percent = percent;
            this.color = color;
            this.label = label;
        }
    }
}
