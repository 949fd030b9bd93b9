/*
 * Carries one leaderboard row for display, with every column, including rank and perfect-game
 * count, held as a String. Values come in through the five-argument constructor or the setters and
 * are returned unchanged.
 */
package com.beldavan.smartbowling.database.model;

public class LeaderboardDto {
    private String rank;
    private String playerName;
    private String noOfPerfectGame;
    private String lastPlayDate;
    private String playerCountry;

    public LeaderboardDto() {
        super();
    }

    /**
     * Arguments fill rank, playerName, noOfPerfectGame, lastPlayDate and playerCountry in that
     * order; all five are Strings, so passing them out of order still compiles.
     */
    public LeaderboardDto(String rank, String name, String noOfGame,String lastPlayDate,String country) {
        super();
        this.rank = rank;
        this.playerName = name;
        this.noOfPerfectGame = noOfGame;
        this.lastPlayDate = lastPlayDate;
        this.playerCountry = country;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String name) {
        this.playerName = name;
    }

    /**
     * The count is text, so a plain string sort is lexical and puts "10" before "9" unless the
     * caller parses it first.
     */
    public String getNoOfPerfectGame() {
        return noOfPerfectGame;
    }

    public void setNoOfPerfectGame(String noOfGame) {
        this.noOfPerfectGame = noOfGame;
    }

    public String getLastPlayDate() {
        return lastPlayDate;
    }

    public void setLastPlayDate(String lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }

    public String getPlayerCountry() {
        return playerCountry;
    }

    public void setPlayerCountry(String playerCountry) {
        this.playerCountry = playerCountry;
    }
}
