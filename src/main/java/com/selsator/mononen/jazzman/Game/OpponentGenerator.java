package com.selsator.mononen.jazzman.Game;

import android.app.Activity;

import com.selsator.mononen.jazzman.Data.GameDatabase;

import java.util.ArrayList;

public class OpponentGenerator {
    private GameEngine gameEngine;      //The target engine to generate opponents into

    static final int MODE_CAREER = 1;        //Career mode
    static final int MODE_SANDBOX = 2;       //Sandbox mode
    private int stageNum;

    //Activity used for the database-operations
    Activity activity;

    public OpponentGenerator(Activity activity, GameEngine gameEngine, int mode, int stageNumber){
        this.activity = activity;
        this.gameEngine = gameEngine;
        this.stageNum = stageNumber;

        //Depending on mode, call different init.
        if(mode == MODE_CAREER) {
            // Both modes load the same way, keyed by stage number. Any other mode value loads no
            // opponents.
            prepareCustomStage(stageNum);
        } else if(mode == MODE_SANDBOX) {
            prepareCustomStage(stageNum);
        }
    }

    //Custom predefined stage
    public void prepareCustomStage(int stageNumber) {
        ArrayList<Opponent> opponents;
        GameDatabase db = new GameDatabase(activity);

        //Fetch the oponnents from the database
        opponents = db.getOpponents(gameEngine, stageNumber);

        //Inject opponents to the opponentarrays when creation
        Opponent opp;
        for(int i = 0; i < opponents.size(); i++) {
            opp = opponents.get(i);
            // New opponents are built through the engine, so the fetched objects serve only as
            // data. The hard difficulty makes opponents 1.5 times faster than their stored factor.
            gameEngine.addOpponent(opp.getCol(), opp.getRow(), GameEngine.gameDifficulty == GameEngine.GAME_DIFFICULTY_HARD ? opp.getSpeedFactor() * 1.5 : opp.getSpeedFactor(), opp.getType());
        }
        //Close the database
        db.close();
    }
}
