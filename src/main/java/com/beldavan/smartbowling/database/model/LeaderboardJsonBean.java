/*
 * Mirrors a leaderboard entry (user name, perfect-game count, last play time and country code) and
 * has only a default constructor plus setters, so it is filled field by field.
 */
package com.beldavan.smartbowling.database.model;

public class LeaderboardJsonBean {

    private String userName;
    private double perfectGameCount;
    private String lastPlayTime;
    private String countryCode;

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * The count is a double, unlike the String count in LeaderboardDto, so copying between them
     * needs a conversion; for example, String.valueOf(3.0) gives "3.0".
     */
    public double getPerfectGameCount() {
        return perfectGameCount;
    }
    public void setPerfectGameCount(double perfectGameCount) {
        this.perfectGameCount = perfectGameCount;
    }
    public String getLastPlayTime() {
        return lastPlayTime;
    }
    public void setLastPlayTime(String lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}
