package com.jallenia;

/**
 * The friend whose challenge is being played: the score to beat, the friend's name and id.
 */
public class ChallengerData {

    private int score;
    private String name;
    private String id;

    public ChallengerData() {
    }

    public ChallengerData(int score, String name, String id) {
        this.score = score;
        this.name = name;
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
