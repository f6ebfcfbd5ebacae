package com.jallenia;

/**
 * One row of the scoreboard. Entries compare by score, so that sorting with
 * Collections.reverseOrder() puts the highest score first.
 */
public class ScoreboardEntry implements Comparable<ScoreboardEntry> {

    private String id;
    private String name;
    private int score;

    public ScoreboardEntry(String id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    /**
     * The first word of the name.
     */
    public String getFirstName() {
        return name.trim().split("\\s+")[0];
    }

    public int getScore() {
        return score;
    }

    @Override
    public int compareTo(ScoreboardEntry another) {
        return Integer.compare(score, another.score);
    }
}
