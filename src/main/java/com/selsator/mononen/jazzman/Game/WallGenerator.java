/*
 * Places wall blocks for a stage, either from a hard-coded layout for the built-in stages 1 to 5
 * or from the walls stored in the game database for a custom stage. Each wall cell is marked in
 * the shared BlockMap under the wall type code and also handed to the GameEngine, so both must be
 * ready before a prepare method is called.
 */
package com.selsator.mononen.jazzman.Game;

import android.app.Activity;

import com.selsator.mononen.jazzman.Data.GameDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class WallGenerator {
	
	Activity activity;
	private GameEngine gameEngine;
	private int numBlocks, maxSize, minSize;
	private ArrayList<Wall> walls;
	private HashMap<Integer, Integer> reservedBlocks;
	/**
	 * Type code stored in BlockMap for cells that hold a wall.
	 */
	private static char TYPE_WALL = 1;

	public WallGenerator(Activity activity, GameEngine engine) {
		this.activity = activity;
		gameEngine = engine;
		numBlocks = 0;
		maxSize = 0;
		minSize = 0;
	}

	public void prepareCustomStage(int selectedStage){
		
		// Opened per call and closed once every stored wall has been reserved.
		GameDatabase gdb = new GameDatabase(activity);
		ArrayList<Wall> walls = gdb.getWalls(selectedStage);
		
		for (int i = 0; i < walls.size(); i++) {
			Wall w = walls.get(i);
			
			reserverWallBlock(w.getCol(),w.getRow());
		}
		gdb.close();
	}
	
	//TODO TURN BY INFLATED (this looks ugly)
	public void prepareStage(int stageLevel){
		// Coordinates are (column, row); any level other than 1 to 5 adds no walls.
		switch (stageLevel) {
		// L shape: row 3 from column 8 to 15, then down column 15 through rows 4 to 7.
		case 1:
			reserverWallBlock(8	,3);
			reserverWallBlock(9	,3);
			reserverWallBlock(10,3);
			reserverWallBlock(11,3);
			reserverWallBlock(12,3);
			reserverWallBlock(13,3);
			reserverWallBlock(14,3);
			reserverWallBlock(15,3);
			
			reserverWallBlock(15,4);
			reserverWallBlock(15,5);
			reserverWallBlock(15,6);
			reserverWallBlock(15,7);
			break;
		case 2:
			// One straight wall along row 5 from column 8 to 16.
			reserverWallBlock(8	,5);
			reserverWallBlock(9	,5);
			reserverWallBlock(10,5);
			reserverWallBlock(11,5);
			reserverWallBlock(12,5);
			reserverWallBlock(13,5);
			reserverWallBlock(14,5);
			reserverWallBlock(15,5);
			reserverWallBlock(16,5);
			break;
		case 3:
			// Two vertical walls: column 7 rows 7 to 10, and column 17 rows 0 to 3.
			reserverWallBlock(7,7);
			reserverWallBlock(7,8);
			reserverWallBlock(7,9);
			reserverWallBlock(7,10);
			
			reserverWallBlock(17,0);
			reserverWallBlock(17,1);
			reserverWallBlock(17,2);
			reserverWallBlock(17,3);
			break;
		case 4:
			// Row 6 from column 0 to 5, plus column 17 from row 0 to 5.
			reserverWallBlock(0,6);
			reserverWallBlock(1,6);
			reserverWallBlock(2,6);
			reserverWallBlock(3,6);
			reserverWallBlock(4,6);
			reserverWallBlock(5,6);
			
			reserverWallBlock(17,0);
			reserverWallBlock(17,1);
			reserverWallBlock(17,2);
			reserverWallBlock(17,3);
			reserverWallBlock(17,4);
			reserverWallBlock(17,5);
			break;
		case 5:
			// Same layout as stage 1.
			reserverWallBlock(8	,3);
			reserverWallBlock(9	,3);
			reserverWallBlock(10,3);
			reserverWallBlock(11,3);
			reserverWallBlock(12,3);
			reserverWallBlock(13,3);
			reserverWallBlock(14,3);
			reserverWallBlock(15,3);
			
			reserverWallBlock(15,4);
			reserverWallBlock(15,5);
			reserverWallBlock(15,6);
			reserverWallBlock(15,7);
			break;
		}	
	}
	
	public void reserverWallBlock(int col, int row){
		// BlockMap is marked first, then the engine gets the wall at the same cell.
		BlockMap.reserveBlock(col, row, TYPE_WALL);
		gameEngine.addWall(col, row);
	}
}
