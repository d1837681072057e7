/*
 * Stand-in for the Huawei HMS sign-in service's signed-in player.
 */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private String displayName;
	private String playerId;
	private Integer isAuth;
	private Integer playerLevel;
	private String ts;
	private String gameAuthSign;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public Integer getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(Integer isAuth) {
		this.isAuth = isAuth;
	}

	public Integer getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(Integer playerLevel) {
		this.playerLevel = playerLevel;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}

	public void setGameAuthSign(String gameAuthSign) {
		this.gameAuthSign = gameAuthSign;
	}
}
