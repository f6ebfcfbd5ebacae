/*
 * Holds one level's number, score and star count; the no-argument constructor starts at level 1
 * with zero score and stars.
 */
package com.TalmeFen;

public class LevelArcade {
    int lvl, score, starsNum;

    public LevelArcade()
    {
        lvl = 1;
        score = 0;
        starsNum = 0;
    }

    public LevelArcade(int lvl, int score, int starsNum) {
        super();
        this.lvl = lvl;
        this.score = score;
        this.starsNum = starsNum;
    }

    public int getStarsNum() {
        return starsNum;
    }

    public int getLevelNum() {
        return lvl;
    }

    public int getLevelScore() {
        return score;
    }

    public void setStarsNum(int starsNum) {
        this.starsNum = starsNum;
    }

    public void setLevelNum(int lvl) {
        this.lvl = lvl;
    }

    public void setLevelScore(int score) {
        this.score = score;
    }
}
