/*
 * Holds the four values of a reply to an earlier challenge: both scores plus the responding
 * player's name and id. ChallengeFinishedActivity reads it from application.responseData when the
 * intent marks a reply, taking scoreFirstChallenger as the user's own score and the response
 * player as the opponent.
 */
package com.jallenia;

public class ChallengeResponseData {

	int scoreFirstChallenger;
	int scoreResponsePlayer;
	String ResponsePlayerName;
	String ResponsePlayerId;

	ChallengeResponseData() {

	}

	/**
	 * Arguments come in the order both scores, then name, then id.
	 */
	ChallengeResponseData(int scoreFirstChallenger, int scoreResponsePlayer,
			String responsePlayerName, String responsePlayerId) {
		this.scoreFirstChallenger = scoreFirstChallenger;
		this.scoreResponsePlayer = scoreResponsePlayer;
		ResponsePlayerId = responsePlayerId;
		ResponsePlayerName = responsePlayerName;
	}

	public int getScoreFirstChallenger() {
		return scoreFirstChallenger;
	}

	public void setScoreFirstChallenger(int scoreFirstChallenger) {
		this.scoreFirstChallenger = scoreFirstChallenger;
	}

	public int getScoreResponsePlayer() {
		return scoreResponsePlayer;
	}

	public void setScoreResponsePlayer(int scoreResponsePlayer) {
		this.scoreResponsePlayer = scoreResponsePlayer;
	}

	public String getResponsePlayerName() {
		return ResponsePlayerName;
	}

	public void setResponsePlayerName(String responsePlayerName) {
		ResponsePlayerName = responsePlayerName;
	}

	public String getResponsePlayerId() {
		return ResponsePlayerId;
	}

	public void setResponsePlayerId(String responsePlayerId) {
		ResponsePlayerId = responsePlayerId;
	}

}
