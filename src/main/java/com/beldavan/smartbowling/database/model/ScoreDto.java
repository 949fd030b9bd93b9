/*
 * Mutable holder for one stored game score: its id, the date it was played, kept as text, the
 * player's name and country, and the score. It has only a no-argument constructor, so callers
 * create it empty and then fill each field through its setter.
 */
package com.beldavan.smartbowling.database.model;

public class ScoreDto {
    private int id;
    private String playDate;
    private String playerName;
    private int playerScore;
    private String playerCountry;

    public ScoreDto() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getPlayerScore() {
        return playerScore;
    }

    public void setPlayerScore(int playerScore) {
        this.playerScore = playerScore;
    }

    public String getPlayerCountry() {
        return playerCountry;
    }

    public void setPlayerCountry(String playerCountry) {
        this.playerCountry = playerCountry;
    }
}
