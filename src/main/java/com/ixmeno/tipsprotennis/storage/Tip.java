package com.ixmeno.tipsprotennis.storage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One tip as the feed sends it (read by Gson). timestamp, timestamp_day, sportType and percent
 * are worked out on the device.
 */
public class Tip {
    public String title;
    public String time; // "dd-MM-yyyy HH:mm"
    public String league;
    public String prediction;
    public String score; // "?" before the match
    public String odd;
    public String star;
    public String price; // credits, null or "0" is free
    public String win; // "1" won, "0" lost, "2" push
    public String rate;
    public String rate2;
    public String ref_match_id;
    public int sport;

    public int sportType;
    public int percent;
    public long timestamp;
    public long timestamp_day;

    public Tip() {
    }

    /**
     * Used for the "no games" placeholder: a null title marks it, the time gives its day.
     */
    public Tip(String title, String time, String league, String prediction, String score, String odd,
               String star, String price, boolean won) {
        this.title = title;
        this.time = time;
        this.league = league;
        this.prediction = prediction;
        this.score = score;
        this.odd = odd;
        this.star = star;
        this.price = price;
        this.win = won ? "1" : null;
    }

    /**
     * Derives the start time, the start of its day (for grouping by day) and the sport icon type.
     */
    public void fillData() {
        sportType = sport;
        try {
            Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(time);
            timestamp = date.getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            timestamp_day = c.getTimeInMillis();
        } catch (Exception e) {
        }
    }

    /**
     * The odd as a number. A push odd ("Push 1.80") has its push text stripped first; any other
     * text throws NumberFormatException.
     */
    public float oddValue() {
        return Float.parseFloat(odd.replaceAll("push", "").replaceAll("Push", "").trim());
    }

    /**
     * VIP tips may come without a trust value; their star rating stands in for it ("0" without
     * stars), so sorting by rate never meets a null.
     */
    public void setTrustArtificial() {
        if (rate == null || rate.isEmpty()) {
            rate = star != null ? star : "0";
        }
    }
}
