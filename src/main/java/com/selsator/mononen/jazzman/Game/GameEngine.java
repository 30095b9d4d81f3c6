package com.selsator.mononen.jazzman.Game;

import android.os.Handler;
import android.util.Log;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Head.mapColRow;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;
import com.selsator.mononen.jazzman.UI.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class GameEngine {

    public static final int STAGE_POINTS_TARGET = 40;
    public static final int STAGE_CANDIES_TARGET = 5;
    public static final int STAGE_TIME = 60000;
    public static final int INIT_GAME_SCORE = 0;
    public static final int INIT_LEVEL = 0;
    public static final int INIT_GAME_CANDIES = 0;
    public static final int INIT_GAME_BONUS = 0;
    public static int gameDifficulty;
    public static final int STAGE_MAX_TRY = 3;
    public static final int INIT_GAME_ATTEMPS = 3;
    public static final int MAX_LIFES = 99;
    public static final int GAME_MODE_CAREER = 0;
    public static final int GAME_MODE_SANDBOX = 1;
    public static final int GAME_MODE_RECORDS = 0;
    public static final int GAME_MODE_TRACKS = 1;
    public static final int FOOD = 2;
    public static final int COMP = 1;
    public static final int PLAYER = 0;
    public static final int UP_LEFT = 0;
    public static final int UP_RIGHT = 1;
    public static final int DOWN_LEFT = 2;
    public static final int DOWN_RIGHT = 3;
    public static final int MIN_ANGLE = 5;
    public static final int MAX_ANGLE = 65;
    public static final double NORMAL_SPEED = 1.0;
    public static final double TURBO_SPEED = 2.0;
    public static final int GAME_DIFFICULTY_EASY = 0;
    public static final int GAME_DIFFICULTY_HARD = 1;
    public static final int GAME_DIFFICULTY_NOT_SET = -1;
    public static final int GAMEOVER_TIME = 0;
    public static final int GAMEOVER_ENERGY = 1;
    public static final int GAMEOVER_TOTAL = 2;
    public static final int LONG_OPPONENT_TIMEOUT = 5000 * 3 - 2000;
    public static final int MEDIUM_OPPONENT_TIMEOUT = 5000 * 2 - 2000;
    public static final int SHORT_OPPONENT_TIMEOUT = 5000;
    public static final int TYPE_GIN = -2;
    public static final int TYPE_BOMB = -4;
    public static final int TYPE_MUSHROOM = -1;
    public static final int TYPE_MORETIME = -3;
    public static final int TYPE_CANDY = -5;
    public static final int TYPE_ENERGY_FULL = 10;
    public static final int TYPE_ONEUP_LITTLE = 0;
    public static final int TYPE_BONUS = 999;
    public static final int LARGE_ENERGY_UP = 1;
    public static final int LITTLE_ENERGY_UP = 20;
    private ArrayList<Integer> stages;
    private OpponentGenerator opponentGenerator;
    private int stageID, stageTryCounter, playerRecords, gameScore, foodCollectedThisStage, candyCollectedThisStage, playerEnergy, gameViewWidth, gameViewHeight, playerFood, playerBonus;
    private ArrayList<Opponent> opponents;
    private ArrayList<Food> foods;
    private ArrayList<Bomb> bombs;
    private Player player;
    private GameFeeder feeder;
    private WallGenerator wallGenerator;
    private ArrayList<Wall> walls;
    private PlayerControl playerControl;
    private Handler gameHandler, gameActionHandler;
    private NoiseManager noiseManager;
    private long timeRemaining, timeAtStart, stageTime, bonusTime, timeOnPaused;
    private boolean engineOn, enginePause;
    private double turboFactor, talentUpdateCounter = 0;
    private double cornerSpeedLimitFactor;
    double diffRatios[] = new double[20];
    double diffRatios2[] = new double[20];
    double diffRatioSum = 0, diffRatioAvg = 0;
    Queue<Double> xSpeedQueue = new ArrayBlockingQueue<Double>(5);
    Queue<Double> ySpeedQueue = new ArrayBlockingQueue<Double>(5);
    private Runnable cancelTalentRunnable = new Runnable() {
        @Override
        public void run() {
            if (talentUpdateCounter > 1.0) {
                switch (player.getType()) {
                    case Player.TYPE_SAXMAN:
                        player.setImmortality(false);
                        break;
                    case Player.TYPE_DRUMMAN:
                        for (Opponent opp : opponents
                                ) {
                            opp.setGrooving(false, 0, 2);
                        }
                        break;
                    case Player.TYPE_PIANOMAN:
                        player.setFlow(false);
                    default:
                        break;
                }
            } else {
                talentUpdateCounter += 0.1;
                gameActionHandler.postDelayed(cancelTalentRunnable, 500);
                gameActivity.setTalentProgress(talentUpdateCounter);
            }
        }
    };
    private GameActivity gameActivity;
    private Runnable gameEngineThread = new Runnable() {
        int skipStepCounter = 25, lockGateCounter, pathRefineCalc = 0;

        float xVelocity = -1, yVelocity = -1, adjustedMaxAngle, adjustedMinAngle;
        float playerXAngle, playerYAngle;
        int x = -1, y = -1, playerX = -1, playerY = -1, deltaX, deltaY, tempXVelocity, tempYVelocity;
        boolean onSlideX = false, onSlideY = false;
        float xFactor = 0, yFactor = 0;
        int slideRollX = 0, slideRollY = 0, foodInSection, flyDistance, flyEndX, flyEndY;
        private ArrayList<mapColRow> optimalRoute = new ArrayList<>();
        boolean pathClear = false;
        final long EXPECTED_DIFF = 36;

        @Override
        public void run() {
            int[] wallVels;
            long timeNow;
            foodCollectedThisStage = player.getFood() - playerFood;
            timeNow = System.nanoTime();
            timeRemaining = stageTime + bonusTime + timeAtStart - timeNow;
            gameActivity.setTimeCounter(ENV.makeTimePretty(timeRemaining));
            ArrayList<Food> foodToDestroy = new ArrayList<Food>();
            ArrayList<Bomb> bombToDestroy = new ArrayList<Bomb>();
            playerX = player.getX();
            playerY = player.getY();
            if (player != null) {
                x = player.getX();
                y = player.getY();
                xVelocity = player.getxVelocity();
                yVelocity = player.getyVelocity();
                adjustedMaxAngle = (float) (6.5 + (1 - OptionsManager.getControlSensitivy()) * (58.5));
                adjustedMinAngle = (float) (0.5 + (1 - OptionsManager.getControlSensitivy()) * (4.5));
                playerXAngle = playerControl.getXAngle();
                playerYAngle = playerControl.getYAngle();
                if (playerXAngle > 0) {
                    playerXAngle = playerXAngle > adjustedMaxAngle ? adjustedMaxAngle : playerXAngle;
                    playerXAngle = playerXAngle < adjustedMinAngle ? 0 : playerXAngle;
                } else {
                    playerXAngle = -playerXAngle > adjustedMaxAngle ? -adjustedMaxAngle : playerXAngle;
                    playerXAngle = -playerXAngle < adjustedMinAngle ? 0 : playerXAngle;
                }
                if (playerYAngle > 0) {
                    playerYAngle = playerYAngle > adjustedMaxAngle ? adjustedMaxAngle : playerYAngle;
                    playerYAngle = playerYAngle < adjustedMinAngle ? 0 : playerYAngle;
                } else {
                    playerYAngle = -playerYAngle > adjustedMaxAngle ? -adjustedMaxAngle : playerYAngle;
                    playerYAngle = -playerYAngle < adjustedMinAngle ? 0 : playerYAngle;
                }

                cornerSpeedLimitFactor = (Math.abs(playerXAngle) + Math.abs(playerYAngle)) / ((adjustedMaxAngle) * 2);
                cornerSpeedLimitFactor = (cornerSpeedLimitFactor > 0.5) ? 2 * (1 - Math.pow(cornerSpeedLimitFactor, 2)) : 1;
                playerXAngle = (float) (0.2 * cornerSpeedLimitFactor * playerXAngle + 0.8 * playerXAngle);
                playerYAngle = (float) (0.2 * cornerSpeedLimitFactor * playerYAngle + 0.8 * playerYAngle);

                if (x < 0 && y < 0) {
                    x = ENV.PLAYER_INIT_X;
                    y = ENV.PLAYER_INIT_Y;
                } else if (x < 0 || y < 0 || x > ENV.VIEW_WIDTH || y > ENV.VIEW_HEIGHT) {
                    xVelocity = 0;
                    yVelocity = 0;
                } else {
                    if (player.isDrunk()) {
                        if (!onSlideX && slideRollX > 2) {
                            xVelocity = (int) ((ENV.VIEW_XY_MEASURE_MOVING * -0.02) * playerXAngle);
                            slideRollX = (int) (Math.random() * 30);
                        } else {
                            onSlideX = true;
                            if (playerXAngle < 0)
                                xVelocity = (float) (ENV.VIEW_XY_MEASURE_MOVING * Math.sin(xFactor * 2));
                            else
                                xVelocity = (float) (-ENV.VIEW_XY_MEASURE_MOVING * Math.sin(xFactor * 2));
                            xFactor += 0.01;
                            if (xFactor > 1.5) {
                                xFactor = 0;
                                onSlideX = false;
                            }
                        }
                        if (!onSlideY && slideRollY > 2) {
                            yVelocity = (int) ((ENV.VIEW_XY_MEASURE_MOVING * -0.02) * playerYAngle);
                            slideRollY = (int) (Math.random() * 30);
                        } else {
                            onSlideY = true;
                            if (playerYAngle < 0)
                                yVelocity = (float) (ENV.VIEW_XY_MEASURE_MOVING * Math.sin(yFactor * 2));
                            else
                                yVelocity = (float) (-ENV.VIEW_XY_MEASURE_MOVING * Math.sin(yFactor * 2));
                            yFactor += 0.01;
                            if (yFactor > 1.5) {
                                yFactor = 0;
                                onSlideY = false;
                            }
                        }
                    } else {
                        double xSpeedProportion = -1 * (1 - (adjustedMaxAngle - playerXAngle) / adjustedMaxAngle);
                        double ySpeedProportion = -1 * (1 - (adjustedMaxAngle - playerYAngle) / adjustedMaxAngle);
                        xVelocity = (int) (xSpeedProportion * (1 + player.getSpeed()) * ENV.VIEW_XY_MEASURE_MOVING);
                        yVelocity = (int) (ySpeedProportion * (1 + player.getSpeed()) * ENV.VIEW_XY_MEASURE_MOVING);
                    }

                    wallVels = wallCheck(x, y, ENV.getJazzmanWidth(player), ENV.getJazzmanHeight(player), (int) xVelocity, (int) yVelocity);
                    xVelocity = wallVels[0];
                    yVelocity = wallVels[1];
                }
                if (player.isOnTurbo()) {
                    wallVels = wallCheck(x, y, ENV.getJazzmanWidth(player), ENV.getJazzmanHeight(player), (int) (turboFactor * xVelocity), (int) (turboFactor * yVelocity));
                    xVelocity = wallVels[0];
                    yVelocity = wallVels[1];
                    x += xVelocity;
                    y += yVelocity;
                } else {
                    x += xVelocity;
                    y += yVelocity;
                }
                player.setX(x);
                player.setY(y);
                player.setxVelocity(xVelocity);
                player.setyVelocity(yVelocity);
            }

            for (Opponent c : opponents
                    ) {
                if (c.isGrooving()) {
                    grooveCounter = c.getGrooveCounter();
                    if (grooveCounter >= 3 * Math.PI)
                        grooveCounter = 0;
                    else
                        grooveCounter += Math.PI / 30;
                    c.setY((int) (c.getY() + 0.2 * ENV.VIEW_XY_MEASURE_STATIC * Math.sin(grooveCounter)));
                    c.setGrooveCounter(grooveCounter);
                } else {
                    //while the player is flowing, opponents slide diagonally depending on the player's quadrant
                    if (player.isOnFlow()) {
                        int direction;
                        if (player.getX() <= (ENV.VIEW_WIDTH / 2) && player.getY() <= (ENV.VIEW_HEIGHT / 2)) {
                            //up left
                            direction = 1;
                        } else if (player.getX() > (ENV.VIEW_WIDTH / 2) && player.getY() < (ENV.VIEW_HEIGHT / 2)) {
                            direction = 2;
                        } else if (player.getX() <= (ENV.VIEW_WIDTH / 2) && player.getY() >= (ENV.VIEW_HEIGHT / 2)) {
                            direction = 3;
                        } else {
                            direction = 4;
                        }
                        int faceDir = c.getFlowDir();
                        if (faceDir != direction) {
                            switch (direction) {
                                case 1:
                                    if (Math.random() > 0.5)
                                        faceDir = 1;
                                    else
                                        faceDir = 3;
                                    break;
                                case 2:
                                    if (Math.random() > 0.5)
                                        faceDir = 2;
                                    else
                                        faceDir = 1;
                                    break;
                                case 3:
                                    if (Math.random() > 0.5)
                                        faceDir = 3;
                                    else
                                        faceDir = 4;
                                    break;
                                case 4:
                                    if (Math.random() > 0.5)
                                        faceDir = 4;
                                    else
                                        faceDir = 1;
                                    break;
                            }
                            c.setFlowDir(faceDir);
                        }

                        int velX;
                        int velY;

                        int velocity = 13;
                        switch (faceDir) {
                            case 1:
                                velX = velocity;
                                velY = velocity;
                                break;
                            case 2:
                                velX = -velocity;
                                velY = velocity;
                                break;
                            case 3:
                                velX = velocity;
                                velY = -velocity;
                                break;
                            case 4:
                                velX = -velocity;
                                velY = -velocity;
                                break;
                            default:
                                velX = 0;
                                velY = 0;
                                break;
                        }

                        wallVels = wallCheck(c.getX(), c.getY(), ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), velX, velY);

                        int oppXvelocity = wallVels[0];
                        int oppYvelocity = wallVels[1];

                        if (c.getX() <= 10 || c.getX() >= ENV.VIEW_WIDTH - ENV.getMetalheadWidth(c) - 10) {
                            oppYvelocity = 0;
                        }
                        if (c.getY() <= 10 || c.getY() >= ENV.VIEW_HEIGHT - ENV.getMetalheadHeight(c) - 10) {
                            oppXvelocity = 0;
                        }

                        c.setX(c.getX() + oppXvelocity);
                        c.setY(c.getY() + oppYvelocity);
                        if (ENV.isInside(playerX, ENV.getJazzmanWidth(player) + playerX - 1, playerY, ENV.getJazzmanHeight(player) + playerY - 1, c.getX(), c.getX() + ENV.getMetalheadWidth(c) - 1, c.getY(), c.getY() + ENV.getMetalheadHeight(c) - 1)) {
                            decreaseEnergy();
                        }
                    } else {
                        x = c.getX();
                        y = c.getY();
                        xVelocity = c.getxVelocity();
                        yVelocity = c.getyVelocity();
                        double speedFactor = c.getSpeedFactor();


                        if (x < 0 && y < 0) {
                            x = (int) (gameViewWidth * Math.random());
                            y = (int) (gameViewHeight * Math.random());
                        }

                        switch (c.getType()) {
                            case Opponent.TYPE_TRASH:
                                if (c.getRevXVel()) {
                                    xVelocity = c.getInitXVelocity();
                                    c.setRevXVel(false);
                                }
                                if (c.getRevYVel()) {
                                    yVelocity = c.getInitYVelocity();
                                    c.setRevYVel(false);
                                }
                                wallVels = wallCheck(x, y, ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), (int) (xVelocity), (int) (yVelocity));
                                tempXVelocity = wallVels[0];
                                tempYVelocity = wallVels[1];
                                if (Math.abs(tempXVelocity) < Math.abs((int) (xVelocity))) {
                                    c.setRevXVel(true);
                                    c.revInitXVelocity();
                                    xVelocity = tempXVelocity;
                                }
                                if (Math.abs(tempYVelocity) < Math.abs((int) (yVelocity))) {
                                    c.setRevYVel(true);
                                    c.revInitYVelocity();
                                    yVelocity = tempYVelocity;
                                }
                                break;
                            case Opponent.TYPE_DEATH:
                                deltaX = player.getX() - x;
                                deltaY = player.getY() - y;

                                xVelocity = (float) (2 * speedFactor * (Math.log(Math.abs(deltaX) + 0.1) + Math.random() * 0.5 * ENV.VIEW_XY_MEASURE_MOVING));
                                yVelocity = (float) (2 * speedFactor * (Math.log(Math.abs(deltaY) + 0.1) + Math.random() * 0.5 * ENV.VIEW_XY_MEASURE_MOVING));

                                if (deltaX <= 0 && !(Math.random() > 0.8))
                                    xVelocity = -xVelocity;
                                if (deltaY <= 0 && !(Math.random() > 0.8))
                                    yVelocity = -yVelocity;

                                wallVels = wallCheck(x, y, ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), (int) (xVelocity), (int) (yVelocity));

                                xVelocity = wallVels[0];
                                yVelocity = wallVels[1];

                                break;
                            case Opponent.TYPE_HARD:
                                int slideFactor = c.getSlideFactor();
                                if ((slideFactor == -1) || (xVelocity == 0 && yVelocity == 0) || (slideFactor > ENV.VIEW_XY_MEASURE_STATIC * 5)) {
                                    slideFactor = 1;
                                    lockGateCounter = 1;
                                    double direction;
                                    do {
                                        direction = Math.random() * 2 * Math.PI;
                                        dX = ENV.VIEW_XY_MEASURE_MOVING * (Math.sin(direction));
                                        dY = ENV.VIEW_XY_MEASURE_MOVING * (Math.cos(direction));
                                        c.setDX(dX);
                                        c.setDY(dY);
                                        xVelocity = (float) (dX * Math.sin((double) slideFactor / (ENV.VIEW_XY_MEASURE_MOVING * 5) * Math.PI));
                                        yVelocity = (float) (dY * Math.sin((double) slideFactor / (ENV.VIEW_XY_MEASURE_MOVING * 5) * Math.PI));

                                        xVelocity = (dX > 0) ? xVelocity + 1 : xVelocity - 1;
                                        yVelocity = (dY > 0) ? yVelocity + 1 : yVelocity - 1;

                                        wallVels = wallCheck(x, y, ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), (int) (xVelocity), (int) (yVelocity));
                                        xVelocity = wallVels[0];
                                        yVelocity = wallVels[1];
                                        lockGateCounter++;
                                    } while ((lockGateCounter < 100) & ((Math.abs(xVelocity) == 0) || (Math.abs(yVelocity) == 0)));
                                } else {
                                    slideFactor++;
                                    dX = c.getDX();
                                    dY = c.getDY();
                                    xVelocity = (float) (dX * Math.sin((double) slideFactor / (ENV.VIEW_XY_MEASURE_MOVING * 5) * Math.PI));
                                    yVelocity = (float) (dY * Math.sin((double) slideFactor / (ENV.VIEW_XY_MEASURE_MOVING * 5) * Math.PI));
                                    xVelocity = (dX > 0) ? xVelocity + 1 : xVelocity - 1;
                                    yVelocity = (dY > 0) ? yVelocity + 1 : yVelocity - 1;
                                    xVelocity *= 4 * speedFactor;
                                    yVelocity *= 4 * speedFactor;
                                    wallVels = wallCheck(x, y, ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), (int) (xVelocity), (int) (yVelocity));

                                    xVelocity = wallVels[0];
                                    yVelocity = wallVels[1];
                                }
                                c.setSlideFactor(slideFactor);
                                break;
                            case Opponent.TYPE_GLAM:
                                Food prey = c.getFood();
                                if (prey == null && foods.size() > 0) {
                                    for (int i = 0; i < foods.size(); i++) {
                                        prey = foods.get(i);
                                        if (!prey.isHunted()) {
                                            c.setFood(prey);
                                            prey.setHunted(true);
                                            c.setHangingAround(false);
                                            break;
                                        }
                                    }
                                } else {
                                    xVelocity = 0;
                                    yVelocity = 0;
                                }
                                if (prey != null) {
                                    deltaX = prey.getX() - x;
                                    deltaY = prey.getY() - y;
                                    xVelocity = (float) (2 * speedFactor * (Math.log(Math.abs(deltaX) + 0.1)));
                                    yVelocity = (float) (2 * speedFactor * (Math.log(Math.abs(deltaY) + 0.1)));
                                    xVelocity = (deltaX > 0) ? xVelocity : -xVelocity;
                                    yVelocity = (deltaY > 0) ? yVelocity : -yVelocity;
                                }
                                wallVels = wallCheck(x, y, ENV.getMetalheadWidth(c), ENV.getMetalheadHeight(c), (int) (xVelocity), (int) (yVelocity));
                                xVelocity = wallVels[0];
                                yVelocity = wallVels[1];
                                if (prey != null && ((xVelocity == 0) || (yVelocity == 0))) {
                                    c.setFood(null);
                                    prey.setHunted(false);
                                }
                                break;
                            case Opponent.TYPE_SPEED:
                                if (!pathClear) {
                                    pathClear = true;
                                    int dim[] = {ENV.NUMCOLS, ENV.NUMROWS};//25 columns and 11 rows
                                    int[][] field = new int[dim[0]][dim[1]];
                                    // fill the matrix with default values
                                    for (int i = 0; i < ENV.NUMCOLS; i++) {
                                        for (int j = 0; j < ENV.NUMROWS; j++) {
                                            field[i][j] = Integer.MAX_VALUE;
                                        }
                                    }
                                    field[BlockMap.getCol(x, y)][BlockMap.getRow(x, y)] = 0;
                                    int fieldvalue = 0;
                                    ArrayList<mapColRow> frontier = new ArrayList<>();

                                    int[] current = BlockMap.getBlock(x, y);

                                    int[] next_1 = {current[0] + 1, current[1]};
                                    int[] next_2 = {current[0], current[1] - 1};
                                    int[] next_3 = {current[0] - 1, current[1]};
                                    int[] next_4 = {current[0], current[1] + 1};

                                    int temp_field_value_1, temp_field_value_2, temp_field_value_3, temp_field_value_4;

                                    //minimize next_1
                                    temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_1[0] + 1, next_1[1])) ? (field[next_1[0] + 1][next_1[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1] + 1)) ? (field[next_1[0]][next_1[1] + 1]) : Integer.MAX_VALUE;
                                    temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_1[0] - 1, next_1[1])) ? (field[next_1[0] - 1][next_1[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1] - 1)) ? (field[next_1[0]][next_1[1] - 1]) : Integer.MAX_VALUE;
                                    fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                    if (BlockMap.isFreeSlotforOpp(next_1) && (fieldvalue < field[next_1[0]][next_1[1]])) {
                                        frontier.add(new mapColRow(next_1));
                                        field[next_1[0]][next_1[1]] = fieldvalue;
                                    }
                                    //minimize next_2
                                    temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_2[0] + 1, next_2[1])) ? (field[next_2[0] + 1][next_2[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1] + 1)) ? (field[next_2[0]][next_2[1] + 1]) : Integer.MAX_VALUE;
                                    temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_2[0] - 1, next_2[1])) ? (field[next_2[0] - 1][next_2[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1] - 1)) ? (field[next_2[0]][next_2[1] - 1]) : Integer.MAX_VALUE;
                                    fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                    if (BlockMap.isFreeSlotforOpp(next_2) && (fieldvalue < field[next_2[0]][next_2[1]])) {
                                        frontier.add(new mapColRow(next_2));
                                        field[next_2[0]][next_2[1]] = fieldvalue;
                                    }
                                    //minimize next_3
                                    temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_3[0] + 1, next_3[1])) ? (field[next_3[0] + 1][next_3[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1] + 1)) ? (field[next_3[0]][next_3[1] + 1]) : Integer.MAX_VALUE;
                                    temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_3[0] - 1, next_3[1])) ? (field[next_3[0] - 1][next_3[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1] - 1)) ? (field[next_3[0]][next_3[1] - 1]) : Integer.MAX_VALUE;
                                    fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                    if (BlockMap.isFreeSlotforOpp(next_3) && (fieldvalue < field[next_3[0]][next_3[1]])) {
                                        frontier.add(new mapColRow(next_3));
                                        field[next_3[0]][next_3[1]] = fieldvalue;
                                    }
                                    //minimize next_4
                                    temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_4[0] + 1, next_4[1])) ? (field[next_4[0] + 1][next_4[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1] + 1)) ? (field[next_4[0]][next_4[1] + 1]) : Integer.MAX_VALUE;
                                    temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_4[0] - 1, next_4[1])) ? (field[next_4[0] - 1][next_4[1]]) : Integer.MAX_VALUE;
                                    temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1] - 1)) ? (field[next_4[0]][next_4[1] - 1]) : Integer.MAX_VALUE;
                                    fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                    if (BlockMap.isFreeSlotforOpp(next_4) && (fieldvalue < field[next_4[0]][next_4[1]])) {
                                        frontier.add(new mapColRow(next_4));
                                        field[next_4[0]][next_4[1]] = fieldvalue;
                                    }
                                    boolean destinationFound = false;
                                    while (!frontier.isEmpty() && !destinationFound) {
                                        ArrayList<mapColRow> nextFrontier = new ArrayList<>();
                                        for (int i = 0; i < frontier.size(); i++) {
                                            mapColRow target = frontier.get(i);

                                            //find the most suitable way using potential fields, for targets on right
                                            next_1[0] = target.col + 1;
                                            next_1[1] = target.row;
                                            //for targets above
                                            next_2[0] = target.col;
                                            next_2[1] = target.row - 1;
                                            //for targets to left
                                            next_3[0] = target.col - 1;
                                            next_3[1] = target.row;
                                            //for targets below
                                            next_4[0] = target.col;
                                            next_4[1] = target.row + 1;

                                            //minimize next_1
                                            temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_1[0] + 1, next_1[1])) ? (field[next_1[0] + 1][next_1[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1] + 1)) ? (field[next_1[0]][next_1[1] + 1]) : Integer.MAX_VALUE;
                                            temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_1[0] - 1, next_1[1])) ? (field[next_1[0] - 1][next_1[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1] - 1)) ? (field[next_1[0]][next_1[1] - 1]) : Integer.MAX_VALUE;
                                            fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                            if (BlockMap.isFreeSlotforOpp(next_1) && (fieldvalue < field[next_1[0]][next_1[1]])) {
                                                nextFrontier.add(new mapColRow(next_1));
                                                field[next_1[0]][next_1[1]] = fieldvalue;
                                            }
                                            //minimize next_2
                                            temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_2[0] + 1, next_2[1])) ? (field[next_2[0] + 1][next_2[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1] + 1)) ? (field[next_2[0]][next_2[1] + 1]) : Integer.MAX_VALUE;
                                            temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_2[0] - 1, next_2[1])) ? (field[next_2[0] - 1][next_2[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1] - 1)) ? (field[next_2[0]][next_2[1] - 1]) : Integer.MAX_VALUE;
                                            fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                            if (BlockMap.isFreeSlotforOpp(next_2) && (fieldvalue < field[next_2[0]][next_2[1]])) {
                                                nextFrontier.add(new mapColRow(next_2));
                                                field[next_2[0]][next_2[1]] = fieldvalue;
                                            }
                                            //minimize next_3
                                            temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_3[0] + 1, next_3[1])) ? (field[next_3[0] + 1][next_3[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1] + 1)) ? (field[next_3[0]][next_3[1] + 1]) : Integer.MAX_VALUE;
                                            temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_3[0] - 1, next_3[1])) ? (field[next_3[0] - 1][next_3[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1] - 1)) ? (field[next_3[0]][next_3[1] - 1]) : Integer.MAX_VALUE;
                                            fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                            if (BlockMap.isFreeSlotforOpp(next_3) && (fieldvalue < field[next_3[0]][next_3[1]])) {
                                                nextFrontier.add(new mapColRow(next_3));
                                                field[next_3[0]][next_3[1]] = fieldvalue;
                                            }
                                            //minimize next_4
                                            temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_4[0] + 1, next_4[1])) ? (field[next_4[0] + 1][next_4[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1] + 1)) ? (field[next_4[0]][next_4[1] + 1]) : Integer.MAX_VALUE;
                                            temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_4[0] - 1, next_4[1])) ? (field[next_4[0] - 1][next_4[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1] - 1)) ? (field[next_4[0]][next_4[1] - 1]) : Integer.MAX_VALUE;
                                            fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4)) + 1;
                                            if (BlockMap.isFreeSlotforOpp(next_4) && (fieldvalue < field[next_4[0]][next_4[1]])) {
                                                nextFrontier.add(new mapColRow(next_4));
                                                field[next_4[0]][next_4[1]] = fieldvalue;
                                            }

                                            int playerCol = BlockMap.getCol(player.getX(), player.getY());
                                            int playerRow = BlockMap.getRow(player.getX(), player.getY());
                                            if ((next_1[0] == playerCol && next_1[1] == playerRow) ||
                                                    (next_2[0] == playerCol && next_2[1] == playerRow) ||
                                                    (next_3[0] == playerCol && next_3[1] == playerRow) ||
                                                    (next_4[0] == playerCol && next_4[1] == playerRow)
                                                    ) {//reached the player's block
                                                destinationFound = true;
                                                break;
                                            }
                                        }//end FOR additions for each level step
                                        frontier = nextFrontier;
                                    }//end While field has exploreable areas
                                    if (destinationFound) {//we finished path finding with full success
                                        mapColRow mc = new mapColRow(new int[]{BlockMap.getCol(player.getX(), player.getY()), BlockMap.getRow(player.getX(), player.getY())});
                                        boolean pathFinished = false;
                                        while (!pathFinished) {
                                            next_1[0] = mc.col + 1;
                                            next_1[1] = mc.row;//CELL ON RIGHT
                                            //for targets above
                                            next_2[0] = mc.col;
                                            next_2[1] = mc.row - 1;//CELL ABOVE
                                            //for targets to left
                                            next_3[0] = mc.col - 1;
                                            next_3[1] = mc.row;//CELL ON LEFT
                                            //for targets below
                                            next_4[0] = mc.col;
                                            next_4[1] = mc.row + 1;//CELL BELOW
                                            temp_field_value_1 = (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1])) ? (field[next_1[0]][next_1[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_2 = (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1])) ? (field[next_2[0]][next_2[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_3 = (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1])) ? (field[next_3[0]][next_3[1]]) : Integer.MAX_VALUE;
                                            temp_field_value_4 = (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1])) ? (field[next_4[0]][next_4[1]]) : Integer.MAX_VALUE;
                                            fieldvalue = Math.min(Math.min(temp_field_value_1, temp_field_value_2), Math.min(temp_field_value_3, temp_field_value_4));
                                            if (fieldvalue != 0) {//path not finished yet
                                                if (BlockMap.isFreeOnlyBlocks(next_1[0], next_1[1]) && (field[next_1[0]][next_1[1]] == fieldvalue)) {//on right is the smallest
                                                    optimalRoute.add(new mapColRow(next_1));
                                                    mc = new mapColRow(next_1);

                                                } else if (BlockMap.isFreeOnlyBlocks(next_2[0], next_2[1]) && (field[next_2[0]][next_2[1]] == fieldvalue)) {//above is smallest
                                                    optimalRoute.add(new mapColRow(next_2));
                                                    mc = new mapColRow(next_2);

                                                } else if (BlockMap.isFreeOnlyBlocks(next_3[0], next_3[1]) && (field[next_3[0]][next_3[1]] == fieldvalue)) {//left is smallest
                                                    optimalRoute.add(new mapColRow(next_3));
                                                    mc = new mapColRow(next_3);

                                                } else if (BlockMap.isFreeOnlyBlocks(next_4[0], next_4[1]) && (field[next_4[0]][next_4[1]] == fieldvalue)) {//below is smallest
                                                    optimalRoute.add(new mapColRow(next_4));
                                                    mc = new mapColRow(next_4);
                                                }
                                            } else {
                                                pathFinished = true;
                                            }
                                        }
                                    } else {
                                        Log.e("error", "I DID NOT FIND ANYTHING");
                                    }
                                } else {//oponent is on its way to player, move it forward until perfect spot found
                                    if (optimalRoute.size() > 0) {

                                        if (skipStepCounter < (int) (speedFactor * 100)) {
                                            skipStepCounter = 25;
                                            mapColRow target = optimalRoute.remove(optimalRoute.size() - 1);
                                            if (target.col < BlockMap.getCol(x, y)) {
                                                xVelocity = -ENV.BLOCK_WIDTH;
                                                yVelocity = 0;
                                            }
                                            if (target.col > BlockMap.getCol(x, y)) {
                                                xVelocity = ENV.BLOCK_WIDTH;
                                                yVelocity = 0;
                                            }
                                            if (target.row < BlockMap.getRow(x, y)) {
                                                xVelocity = 0;
                                                yVelocity = -ENV.BLOCK_HEIGHT;
                                            }
                                            if (target.row > BlockMap.getRow(x, y)) {
                                                xVelocity = 0;
                                                yVelocity = ENV.BLOCK_HEIGHT;
                                            }
                                        } else {
                                            xVelocity = 0;
                                            yVelocity = 0;
                                        }
                                    } else {
                                        pathRefineCalc++;
                                        xVelocity = 0;
                                        yVelocity = 0;
                                    }
                                    skipStepCounter--;
                                    if (skipStepCounter == 0)
                                        skipStepCounter = 25;
                                }
                                if (pathRefineCalc > 20) {
                                    pathRefineCalc = 0;
                                    pathClear = false;
                                }
                                break;
                        }
                        if (!player.isImmortality() && !player.isWounded()) {
                            if (ENV.isInside(playerX, ENV.getJazzmanWidth(player) + playerX - 1, playerY, ENV.getJazzmanHeight(player) + playerY - 1, x, ENV.getMetalheadWidth(c) + x - 1, y, ENV.getMetalheadHeight(c) + y - 1)) {
                                decreaseEnergy();
                            }
                        }
                        x += (int) xVelocity;
                        y += (int) yVelocity;
                        if (x < 0) x = 0;

                        if (y < 0) y = 0;
                        if (x + ENV.getMetalheadWidth(c) > gameViewWidth)
                            x = gameViewWidth - ENV.getMetalheadWidth(c);
                        if (y + ENV.getMetalheadHeight(c) > gameViewHeight)
                            y = gameViewHeight - ENV.getMetalheadHeight(c);
                        c.setX(x);
                        c.setY(y);
                        c.setxVelocity(xVelocity);
                        c.setyVelocity(yVelocity);
                    }
                }
            }
            for (Food f : foods
                    ) {
                if (f.getStatus() == Food.STATUS_ACTIVE) {
                    x = f.getX();
                    y = f.getY();
                    for (Opponent c : opponents
                            ) {
                        if (!f.isOnFly() && !f.isBonusSpecial() && c.getType() == Opponent.TYPE_GLAM) {
                            if (ENV.isInside(c.getX(), c.getX() + ENV.getMetalheadWidth(c), c.getY(), c.getY() + ENV.getMetalheadHeight(c), x, x + ENV.BLOCK_WIDTH, y, y + ENV.BLOCK_HEIGHT)) {
                                flyDistance = 0;
                                flyEndX = 0;
                                flyEndY = 0;
                                foodInSection = 0;
                                if (x < ENV.VIEW_WIDTH / 2) {
                                    if (y < ENV.VIEW_HEIGHT / 2)
                                        foodInSection = UP_LEFT;
                                    else
                                        foodInSection = DOWN_LEFT;
                                } else {
                                    if (y < ENV.VIEW_HEIGHT / 2)
                                        foodInSection = UP_RIGHT;
                                    else
                                        foodInSection = DOWN_RIGHT;
                                }
                                int[] flyTarget;
                                int newCol = 0, newRow = 0;
                                flyTarget = BlockMap.getRandFreeRowCol(foodInSection);
                                newRow = flyTarget[0];
                                newCol = flyTarget[1];
                                flyEndX = BlockMap.getX(newCol);
                                flyEndY = BlockMap.getY(newRow);
                                Utils.PointF start = new Utils.PointF(x, y);
                                Utils.PointF end = new Utils.PointF(flyEndX, flyEndY);
                                flyDistance = (int) Math.sqrt(Math.pow((x - flyEndX), 2) + Math.pow((y - flyEndY), 2));
                                double fudge = ENV.VIEW_XY_MEASURE_STATIC * 2;
                                List<Utils.PointF> flyPlan = Utils.generateCurve(start, end, flyDistance, (int) fudge, true, false);
                                f.setOnFly(true);
                                f.setHunted(false);
                                f.setFlyPlan(flyPlan);
                            }
                        }
                    }
                    if (f.isBonusSpecial()) {
                        f.setX((int) (f.getX() + ENV.VIEW_XY_MEASURE_STATIC * (f.getbonusTargetCol() - f.getBonusStartCol()) / 25.0));
                        f.setY((int) (f.getY() + (ENV.VIEW_XY_MEASURE_STATIC)));
                    }
                    if (f.isOnFly()) {
                        ArrayList<Utils.PointF> curve = (ArrayList<Utils.PointF>) f.getFlyPlan();
                        if (curve.size() > 0) {
                            Utils.PointF next = curve.remove(0);
                            f.setX((int) next.x);
                            f.setY((int) next.y);
                        } else {
                            f.setOnFly(false);
                        }
                    }
                    if (x + ENV.BLOCK_WIDTH < 0 || y + ENV.BLOCK_HEIGHT < 0 || x > ENV.VIEW_WIDTH || y > ENV.VIEW_HEIGHT)
                        f.setStatus(Food.STATUS_FINALIZED);

                    if (f.isBonusSpecial()) {
                        if (ENV.isInside(playerX, playerX + ENV.getJazzmanWidth(player), playerY, playerY + ENV.getJazzmanHeight(player), x, x + ENV.FOOD_SIZE, y, y + ENV.FOOD_SIZE)) {
                            f.setStatus(Food.STATUS_FINALIZED);
                            player.increaseFood(1);
                            noiseManager.playRandomGood();
                            gameActivity.launchBonusGame();
                        }
                    } else {
                        if (ENV.isInside(playerX, playerX + ENV.getJazzmanWidth(player), playerY, playerY + ENV.getJazzmanHeight(player), x, x + ENV.FOOD_SIZE, y, y + ENV.FOOD_SIZE)) {
                            f.setStatus(Food.STATUS_COLLECTED);
                            f.triggerFinalization();
                            int value = f.getValue();
                            switch (value) {
                                case TYPE_ENERGY_FULL:
                                    player.increaseFood(1);
                                    setFullEnergy();
                                    BonusPointWatcher.triggerComboBonus();
                                    break;
                                case TYPE_CANDY:
                                    player.increaseFood(1);
                                    BonusPointWatcher.triggerComboBonus();
                                    noiseManager.playRandomGood();
                                    if (candyCollectedThisStage < STAGE_CANDIES_TARGET) {
                                        increaseCandy();
                                        if (candyCollectedThisStage == STAGE_CANDIES_TARGET) {
                                            BonusPointWatcher.addTimeBonus(ENV.getSeconds(timeRemaining));
                                        }
                                    }
                                    break;
                                case TYPE_BOMB:
                                    player.increaseFood(1);
                                    giveBomb();
                                    BonusPointWatcher.triggerComboBonus();
                                    break;
                                case TYPE_GIN:
                                    player.increaseFood(1);
                                    BonusPointWatcher.triggerComboBonus();
                                    BonusPointWatcher.addBeerBonus();
                                    player.setDrunk(true);
                                    break;
                                case TYPE_MUSHROOM:
                                    player.increaseFood(1);
                                    BonusPointWatcher.triggerComboBonus();
                                    BonusPointWatcher.addBeerBonus();
                                    player.setHigh(true);
                                    break;
                                case TYPE_MORETIME:
                                    player.increaseFood(1);
                                    increaseTime(1000000000L * 5);
                                    BonusPointWatcher.triggerComboBonus();
                                    break;
                                default:
                                    player.increaseFood(1);
                                    noiseManager.playRandomNote();
                                    BonusPointWatcher.triggerComboBonus();
                                    break;
                            }
                            gameActivity.setFood(player.getFood(), false);
                        }
                    }
                }
                if (f.getStatus() == Food.STATUS_FINALIZED)
                    foodToDestroy.add(f);
            }
            for (Food f2 : foodToDestroy
                    ) {
                foods.remove(f2);
            }
            for (Bomb b : bombs
                    ) {
                x = b.getX();
                y = b.getY();
                switch (b.getType()) {
                    case Bomb.TYPE_BOMP:
                        if (b.isJustInitialized()) {
                            deltaX = b.getTargetX() - x;
                            deltaY = b.getTargetY() - y;

                            xVelocity = (float) ((Math.log(Math.abs(deltaX) + 0.1)) + Math.random() * 0.5 * ENV.VIEW_XY_MEASURE_MOVING_ORIG);
                            yVelocity = (float) ((Math.log(Math.abs(deltaY) + 0.1)) + Math.random() * 0.5 * ENV.VIEW_XY_MEASURE_MOVING_ORIG);

                            xVelocity = (deltaX > 0) ? xVelocity : -xVelocity;
                            yVelocity = (deltaY > 0) ? yVelocity : -yVelocity;
                            b.setX((int) (x + xVelocity));
                            b.setY((int) (y + yVelocity));
                        }
                        if (!b.isFresh())
                            bombToDestroy.add(b);
                        for (Opponent opp : opponents
                                ) {
                            if (ENV.isInside(opp.getX(), opp.getX() + ENV.getMetalheadWidth(opp), opp.getY(), opp.getY() + ENV.getMetalheadHeight(opp), x, x + ENV.BLOCK_WIDTH, y, y + ENV.BLOCK_HEIGHT)) {
                                if (!b.isOppGrooving()) {
                                    b.playSong(opp);
                                    opp.setGrooving(true, b.getRemainingTime(), Opponent.GROOVE_TYPE_BOMB);
                                }
                            }
                        }
                        break;
                    case Bomb.TYPE_TRAJECTORY:
                        b.setX((int) (b.getX() + b.getXDir()));
                        b.setY((int) (b.getY() + b.getYDir()));
                        if ((b.getX() + ENV.BIG_BLOCK_WIDTH) < 0 || ((b.getY() + ENV.BIG_BLOCK_HEIGHT) < 0) || (b.getX() > ENV.VIEW_WIDTH || b.getY() > ENV.VIEW_HEIGHT)) {
                            bombToDestroy.add(b);
                        }
                        for (Opponent opp : opponents
                                ) {
                            if (ENV.isInside(opp.getX(), opp.getX() + ENV.BIG_BLOCK_WIDTH, opp.getY(), opp.getY() + ENV.BIG_BLOCK_HEIGHT, x, x + ENV.BIG_BLOCK_WIDTH, y, y + ENV.BIG_BLOCK_HEIGHT)) {
                                if (!opp.isGrooving()) {
                                    opp.setGrooving(true, 8000, Opponent.GROOVE_TYPE_TRAJECTORY);
                                }
                            }
                        }
                        break;
                }
            }
            for (Bomb b : bombToDestroy
                    ) {
                bombs.remove(b);
            }
            gameActivity.refreshGameView();
            if (player.isDead()) {
                engineOn = false;
                player.takeLife();
                GameDatabase gDB = new GameDatabase(gameActivity);
                gDB.setCurrentJazzmanLifes(OptionsManager.getActiveGame(), player.getLifes());
                gDB.close();
                if (player.getLifes() <= 0) {
                    gameActivity.setGameEnded(GAMEOVER_TOTAL);
                } else {
                    gameActivity.setGameEnded(GAMEOVER_ENERGY);
                }
            }
            if (engineOn && timeRemaining > 0) {
                gameHandler.postDelayed(gameEngineThread, 30);
            } else if (timeRemaining <= 0) {
                BonusPointWatcher.timeOutCollectBonuses();
                engineOn = false;
                if (candyCollectedThisStage >= STAGE_CANDIES_TARGET) {
                    playerBonus += BonusPointWatcher.getTotalBonus();
                    player.setBonus(playerBonus);
                    prepareNextStage();
                } else {
                    player.takeLife();
                    GameDatabase gDB = new GameDatabase(gameActivity);
                    gDB.setCurrentJazzmanLifes(OptionsManager.getActiveGame(), player.getLifes());
                    gDB.close();
                    if (player.getLifes() <= 0) {
                        gameActivity.setGameEnded(GAMEOVER_TOTAL);
                    } else {
                        gameActivity.setGameEnded(GAMEOVER_TIME);
                    }
                }
            }

            // the average frame time of the last 20 frames scales the movement unit
            diff = (System.currentTimeMillis() - lastTime);
            double diffRatio = diff * 1.0 / EXPECTED_DIFF;
            lastTime = System.currentTimeMillis();
            diffRatioSum = 0;
            diffRatioAvg = 0;
            for (int i = 1; i < diffRatios.length; i++) {
                diffRatios2[i - 1] = diffRatios[i];
                diffRatioSum += diffRatios[i];
            }
            diffRatios2[19] = diffRatio;
            diffRatioSum += diffRatio;
            diffRatioAvg = diffRatioSum / diffRatios.length;
            diffRatios = diffRatios2;
            if (diffRatioAvg < 0.5 || diffRatioAvg > 3) {
                diffRatioAvg = 1;
            }
            ENV.VIEW_XY_MEASURE_MOVING = (diffRatioAvg) * ENV.VIEW_XY_MEASURE_MOVING_ORIG;
        }

        double grooveCounter, dX, dY;
        long diff = 0, lastTime = System.currentTimeMillis();
    };

    public GameEngine(GameActivity gameActivity, PlayerControl playerControl, NoiseManager noiseManager) {
        this.gameActivity = gameActivity;
        this.playerControl = playerControl;
        this.noiseManager = noiseManager;
        gameHandler = new Handler();
        gameActionHandler = new Handler();
        feeder = new GameFeeder(this);
        wallGenerator = new WallGenerator(gameActivity, this);
        gameViewWidth = gameActivity.getGameViewWidth();
        gameViewHeight = gameActivity.getGameViewHeight();
        stageID = 1;
        stageTryCounter = 1;
        turboFactor = NORMAL_SPEED;
        for (int i = 0; i < diffRatios.length; i++) {
            diffRatios[i] = 1;
        }

    }

    public void initEngine() {
        BlockMap.initMap();
        this.gameScore = INIT_GAME_SCORE;
        foodCollectedThisStage = 0;
        candyCollectedThisStage = 0;
        opponents = new ArrayList<>();
        foods = new ArrayList<>();
        bombs = new ArrayList<>();
        walls = new ArrayList<>();
        int jazzmanType, playerLifes;
        GameDatabase gDB = new GameDatabase(gameActivity);
        playerLifes = gDB.getCurrentJazzmanLifes(OptionsManager.getActiveGame());
        int[] initCRs = gDB.getPlayerColRow(stageID);
        jazzmanType = gDB.getGamePlayerType(OptionsManager.getActiveGame());
        player = new Player(jazzmanType, initCRs[0], initCRs[1], playerLifes, 0, noiseManager);
        playerFood = gDB.getGameScore(OptionsManager.getActiveGame());
        playerRecords = gDB.getCurrentJazzmanTalents(OptionsManager.getActiveGame());
        playerBonus = gDB.getGameBonus(OptionsManager.getActiveGame());
        gameDifficulty = gDB.getGameDifficulty(OptionsManager.getActiveGame());
        playerEnergy = gameDifficulty == GAME_DIFFICULTY_EASY ? Player.MAX_ENERGY_EASY : Player.MAX_ENERGY_HARD;
        gDB.close();
        player.setEnergy(playerEnergy);
        player.setFood(playerFood);
        player.setRecords(playerRecords);
        player.setBonus(playerBonus);
        playerControl.setAveragingWindowSize(player.getAgility());
        gameActivity.shareBlocks(player, opponents, foods, bombs, walls);
        feeder.initFeed(40, 65000, gameDifficulty);
        switch (ENV.GAMEMODE) {
            case GAME_MODE_CAREER:
                wallGenerator.prepareCustomStage(stageID);
                opponentGenerator = new OpponentGenerator(gameActivity, this, OpponentGenerator.MODE_CAREER, stageID);
                break;
            case GAME_MODE_SANDBOX:
                wallGenerator.prepareCustomStage(stageID);
                opponentGenerator = new OpponentGenerator(gameActivity, this, OpponentGenerator.MODE_SANDBOX, stageID);
                break;
            default:
                break;
        }
        gameActivity.setCandyCounter(0);
        gameActivity.setFood(player.getFood(), true);
        gameActivity.setPlayerEnergy(player.getEnergy());
        gameActivity.setRecordCounter(player.getRecords());

    }

    public void playStageFromEditor(Player editorPlayer, ArrayList<Opponent> opps, ArrayList<Wall> theseWalls) {
        this.player = editorPlayer;
        this.opponents = opps;
        this.walls = theseWalls;
        BlockMap.initMap();
        for (int i = 0; i < walls.size(); i++) {
            Wall thisWall = walls.get(i);
            int thisCol = thisWall.getCol();
            int thisRow = thisWall.getRow();
            BlockMap.reserveBlock(thisCol, thisRow, BlockMap.TYPE_WALL);
            thisWall.setX(BlockMap.getX(thisCol));
            thisWall.setY(BlockMap.getY(thisRow));
        }
        foods = new ArrayList<>();
        bombs = new ArrayList<>();
        foodCollectedThisStage = 0;
        candyCollectedThisStage = 0;
        playerControl.setAveragingWindowSize(player.getAgility());
        gameActivity.shareBlocks(player, opps, foods, bombs, walls);
        feeder.initFeed(40, 60000, 0);
        timeAtStart = System.nanoTime();
        stageTime = 60000000000L;
        timeRemaining = stageTime;
        bonusTime = 0;
    }

    public boolean isPlayerEnergyFull() {
        return (player.getEnergy() == (gameDifficulty == GAME_DIFFICULTY_EASY ? Player.MAX_ENERGY_EASY : Player.MAX_ENERGY_HARD)) ? true : false;
    }

    public boolean isPlayerCandiesFull() {
        return (candyCollectedThisStage == STAGE_CANDIES_TARGET) ? true : false;
    }

    public boolean isPlayerRecordsFull() {
        return (player.getRecords() == Player.MAX_RECORDS) ? true : false;
    }

    public void prepareNextStage() {
        feeder.stopFeed();
        playerEnergy = player.getEnergy();
        playerFood = player.getFood();
        playerRecords = player.getRecords();
        playerBonus = player.getBonus();
        gameActivity.setCandyCounter(0);
        gameActivity.setPlayerEnergy(player.getEnergy());
        gameActivity.setRecordCounter(player.getRecords());
        GameDatabase gDB = new GameDatabase(gameActivity);
        gDB.setCurrentJazzmanLifes(OptionsManager.getActiveGame(), player.getLifes());
        gDB.setCurrentJazzmanTalents(OptionsManager.getActiveGame(), player.getRecords());
        gDB.setGameScore(OptionsManager.getActiveGame(), playerFood);
        gDB.setStageCompleted(stageID, true);
        gDB.setGameBonus(OptionsManager.getActiveGame(), playerBonus);
        gDB.close();
        gameActivity.finishAndReturn(BonusPointWatcher.getComboBonus(), BonusPointWatcher.getTimeBonus(), BonusPointWatcher.getBeerBonus(), BonusPointWatcher.getTotalBonus(), BonusPointWatcher.getExtraBonusScore());
        BonusPointWatcher.initBonusAfterStage();
    }

    public void setStages(ArrayList<Integer> stages) {
        this.stages = stages;
        this.stageID = stages.remove(0);
    }

    public void startEngine() {
        timeAtStart = System.nanoTime();
        stageTime = 60000000000L;
        timeRemaining = stageTime;
        bonusTime = 0;
        enginePause = false;
        feeder.startFeedSoon();
        gameHandler.post(gameEngineThread);
    }

    public void addOpponent(int col, int row, double speedFactor, int type) {
        Opponent opp = new Opponent(col, row, speedFactor, type);
        opponents.add(opp);
    }

    public void addFood(int col, int row, int value, int timeToStay) {
        Food food = new Food(this, col, row, value, timeToStay);
        foods.add(food);
        BlockMap.reserveBlock(col, row, BlockMap.TYPE_FOOD);
    }

    public void addSpecialFood(int col, int targetCol) {
        Food food = new Food(this, col, 0, TYPE_BONUS, 0);
        food.setBonusSpecial(true);
        food.setBonusStartCol(col);
        food.setbonusTargetCol(targetCol);
        foods.add(food);
        noiseManager.playSound(R.raw.efx_supercat);
    }

    public void giveBomb() {
        noiseManager.playRandomGood();
        if (player.getRecords() < Player.MAX_RECORDS) {
            player.increaseRecords();
            gameActivity.setRecordCounter(player.getRecords());
        }
    }

    public void giveImmortalityAndSpeed() {
        if (player.getRecords() > 0) {
            talentUpdateCounter = 0;
            talentUpdateCounter -= 0.1;
            player.decreseRecords();
            gameActivity.setRecordCounter(player.getRecords());
            player.setImmortality(true);
            gameActionHandler.post(cancelTalentRunnable);
        }
    }

    public void setFlow() {
        if (player.getRecords() > 0) {
            talentUpdateCounter = 0;
            talentUpdateCounter -= 0.1;
            player.decreseRecords();
            gameActivity.setRecordCounter(player.getRecords());
            gameActionHandler.post(cancelTalentRunnable);
            player.setFlow(true);
        }
    }

    public void knockOut() {
        if (player.getRecords() > 0) {
            player.decreseRecords();
            gameActivity.setRecordCounter(player.getRecords());
            talentUpdateCounter = 0;
            talentUpdateCounter -= 0.1;
            for (Opponent c : opponents
                    ) {
                c.setGrooving(true, Opponent.GROOVE_LIFETIME_SHORT, 2);
            }
            gameActionHandler.post(cancelTalentRunnable);
        }
    }

    public void shoot() {
        if (player.getRecords() > 0) {
            player.decreseRecords();
            gameActivity.setRecordCounter(player.getRecords());
            float xAngle = (float) (playerControl.getXAngle() * (0.75 + OptionsManager.getControlSensitivy()));
            float yAngle = (float) (playerControl.getYAngle() * (0.75 + OptionsManager.getControlSensitivy()));
            float xVelBomb = (-xAngle * 0.3f) * (ENV.BLOCK_WIDTH) / (Math.abs(xAngle) + Math.abs(yAngle));
            float yVelBomb = (-yAngle * 0.3f) * (ENV.BLOCK_HEIGHT) / (Math.abs(xAngle) + Math.abs(yAngle));
            Bomb newBomb = new Bomb(this, Bomb.TYPE_TRAJECTORY, (int) (player.getX() + ENV.getJazzmanWidth(player) * 0.5), (int) (player.getY() + ENV.getJazzmanHeight(player) * 0.5), -1, -1, xVelBomb, yVelBomb);
            bombs.add(newBomb);
        }
    }

    public void dropBomb() {
        if (player.getRecords() > 0) {
            player.decreseRecords();
            gameActivity.setRecordCounter(player.getRecords());
            float playerXAngle = (float) (playerControl.getXAngle() * (0.75 + OptionsManager.getControlSensitivy()));
            float playerYAngle = (float) (playerControl.getYAngle() * (0.75 + OptionsManager.getControlSensitivy()));
            if (Math.abs(playerXAngle) <= 5) {
                playerXAngle = 0;
            }
            if (Math.abs(playerYAngle) <= 5) {
                playerYAngle = 0;
            }
            int bombCol = -1, bombRow = -1;
            bombCol = BlockMap.getCol(player.getX() + ENV.getJazzmanWidth(player) / 2, player.getY() + ENV.getJazzmanHeight(player) / 2);
            bombRow = BlockMap.getRow(player.getX() + ENV.getJazzmanWidth(player) / 2, player.getY() + ENV.getJazzmanHeight(player) / 2);
            int pointingTo = 2;
            if (!(playerXAngle == 0 && playerYAngle == 0)) {
                if (playerXAngle < 0 && playerYAngle < 0) {
                    pointingTo = 1;
                } else if (playerXAngle == 0 && playerYAngle < 0) {
                    pointingTo = 2;
                } else if (playerXAngle > 0 && playerYAngle < 0) {
                    pointingTo = 3;
                } else if (playerXAngle > 0 && playerYAngle == 0) {
                    pointingTo = 4;
                } else if (playerXAngle > 0 && playerYAngle > 0) {
                    pointingTo = 5;
                } else if (playerXAngle == 0 && playerYAngle > 0) {
                    pointingTo = 6;
                } else if (playerXAngle < 0 && playerYAngle > 0) {
                    pointingTo = 7;
                } else if (playerXAngle < 0 && playerYAngle == 0) {
                    pointingTo = 8;
                } else {
                    pointingTo = 1;
                }
            } else {
                pointingTo = (int) (Math.random() * 8 + 1);
            }
            switch (pointingTo) {
                case 1:
                    bombCol -= 2;
                    bombRow -= 2;
                    break;
                case 2:
                    bombRow -= 2;
                    break;
                case 3:
                    bombCol += 2;
                    bombRow -= 2;
                    break;
                case 4:
                    bombCol += 2;
                    break;
                case 5:
                    bombCol += 2;
                    bombRow += 2;
                    break;
                case 6:
                    bombRow += 2;
                    break;
                case 7:
                    bombCol -= 2;
                    bombRow += 2;
                    break;
                case 8:
                    bombCol -= 2;
                    break;
                default:
                    break;
            }
            if (bombCol < 0) {
                bombCol = 0;
            }
            if (bombRow < 0) {
                bombRow = 0;
            }
            if (bombCol >= ENV.NUMCOLS) {
                bombCol = ENV.NUMCOLS - 1;
            }
            if (bombRow >= ENV.NUMROWS) {
                bombRow = ENV.NUMROWS - 1;
            }
            Bomb newBomb = new Bomb(this, Bomb.TYPE_BOMP, (int) (player.getX() + ENV.getJazzmanWidth(player) * 0.5), (int) (player.getY() + ENV.getJazzmanHeight(player) * 0.5), bombCol, bombRow, 0, 0);

            bombs.add(newBomb);
            BlockMap.reserveBlock(bombCol, bombRow, BlockMap.TYPE_BOMB);
        }
    }

    public void addWall(int col, int row) {
        Wall wall = new Wall(col, row);
        walls.add(wall);
    }

    public void increaseTime(long time) {
        noiseManager.playRandomGood();
        bonusTime += time;
    }

    public void increaseCandy() {
        candyCollectedThisStage++;
        gameActivity.setCandyCounter(candyCollectedThisStage);
    }

    public void setFullEnergy() {
        noiseManager.playRandomGood();
        int fullEnergy = gameDifficulty == GAME_DIFFICULTY_EASY ? Player.MAX_ENERGY_EASY : Player.MAX_ENERGY_HARD;
        player.setEnergy(fullEnergy);
        gameActivity.setPlayerEnergy(player.getEnergy());
    }

    public void decreaseEnergy() {
        if (!player.isWounded()) {
            player.setWounded(true);
            player.reduceEnergy();
            gameActivity.setPlayerEnergy(player.getEnergy());
        }
    }

    public boolean isEngineOn() {
        return engineOn;
    }

    public void pauseEngine() {
        gameHandler.removeCallbacks(gameEngineThread);
        enginePause = true;
        timeOnPaused = System.nanoTime();
        engineOn = false;
        feeder.pause();
        player.pause();
    }

    public void unpauseEngine() {
        enginePause = false;
        long timeOnPause = System.nanoTime() - timeOnPaused;
        timeAtStart += timeOnPause;
        activateEngine();
        gameHandler.post(gameEngineThread);
        for (Food f :
                foods) {
            f.activateLifecycle();
        }
        for (Bomb b :
                bombs) {
            b.activateBomb();
        }
        feeder.reActivate(timeOnPaused);
        player.reActivate(timeOnPaused);
    }

    public boolean isEnginePaused() {
        return enginePause;
    }

    public void activateEngine() {
        engineOn = true;
    }

    public int getPlayerX() {
        return player.getX();
    }

    public int getPlayerY() {
        return player.getY();
    }

    public int[] wallCheck(int x, int y, int w, int h, int dX, int dY) {
        //check if outside canvas
        if (x + dX <= 0)
            dX = -x;
        if (y + dY <= 0)
            dY = -y;
        if (x + w + dX >= ENV.VIEW_WIDTH)
            dX = ENV.VIEW_WIDTH - x - w - 1;
        if (y + h + dY >= ENV.VIEW_HEIGHT)
            dY = ENV.VIEW_HEIGHT - y - h - 1;

        //set collision defaults
        int yUpLeftDest, xLeftTopDest,
                xLeftBottomDest, xRightBottomDest,
                xRightTopDest, yDownLeftDest,
                yUpRightDest, yDownRightDest,
                yDownMidDest, yUpMidDest,
                xRightMidDest, xLeftMidDest;

        if (dX < 0) {
            xLeftTopDest = -999;
            xRightTopDest = -999;
            xLeftBottomDest = -999;
            xRightBottomDest = -999;
            xRightMidDest = -999;
            xLeftMidDest = -999;
        } else {
            xLeftTopDest = 999;
            xRightTopDest = 999;
            xLeftBottomDest = 999;
            xRightBottomDest = 999;
            xRightMidDest = 999;
            xLeftMidDest = 999;
        }
        if (dY < 0) {
            yUpLeftDest = -999;
            yDownLeftDest = -999;
            yDownRightDest = -999;
            yUpMidDest = -999;
            yDownMidDest = -999;
            yUpRightDest = -999;
        } else {
            yUpLeftDest = 999;
            yDownLeftDest = 999;
            yDownRightDest = 999;
            yUpMidDest = 999;
            yDownMidDest = 999;
            yUpRightDest = 999;
        }

        //CHECK FROM UP LEFT
        int nextX, nextY;
        nextX = x + dX;
        nextY = y + dY;
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            boolean lateralCatch = false, verticalCatch = false;
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, y)) {
                xLeftTopDest = BlockMap.distNextBlockLeft(x);
                xLeftTopDest = (dX < 0) ? xLeftTopDest * -1 : xLeftTopDest;
                lateralCatch = true;
            }
            if (!BlockMap.isFreePixelOnlyBlocks(x, nextY)) {
                yUpLeftDest = BlockMap.distNextBlockUp(y);
                yUpLeftDest = (dY < 0) ? yUpLeftDest * -1 : yUpLeftDest;
                verticalCatch = true;
            }
            if (!lateralCatch && !verticalCatch) {
                xLeftTopDest = BlockMap.distNextBlockLeft(x);
                xLeftTopDest = (dX < 0) ? xLeftTopDest * -1 : xLeftTopDest;
                yUpLeftDest = BlockMap.distNextBlockUp(y);
                yUpLeftDest = (dY < 0) ? yUpLeftDest * -1 : yUpLeftDest;
            }

        }

        //CHECK FROM UP MID
        nextX = (int) (x + (w * 0.5) + dX);
        nextY = y + dY;
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks((int) (x + (w * 0.5)), nextY)) {
                yUpMidDest = BlockMap.distNextBlockUp(y);
                yUpMidDest = (dY < 0) ? yUpMidDest * -1 : yUpMidDest;
            }
        }

        //CHECK FROM UP RIGHT
        nextX = ((x + w - 1) + dX);
        nextY = y + dY;
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            boolean lateralCatch = false, verticalCatch = false;
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, y)) {
                xRightTopDest = BlockMap.distNextBlockRight(x + w);
                xRightTopDest = (dX < 0) ? xRightTopDest * -1 : xRightTopDest;
                lateralCatch = true;
            }
            if (!BlockMap.isFreePixelOnlyBlocks(x + w - 1, nextY)) {
                yUpRightDest = BlockMap.distNextBlockUp(y);
                yUpRightDest = (dY < 0) ? yUpRightDest * -1 : yUpRightDest;
                verticalCatch = true;
            }
            if (!lateralCatch && !verticalCatch) {
                xRightTopDest = BlockMap.distNextBlockRight(x + w);
                xRightTopDest = (dX < 0) ? xRightTopDest * -1 : xRightTopDest;
                yUpRightDest = BlockMap.distNextBlockUp(y);
                yUpRightDest = (dY < 0) ? yUpRightDest * -1 : yUpRightDest;
            }

        }
        //CHECK FORM RIGHT MID
        nextX = x + w - 1 + dX;
        nextY = (int) (y + (h * 0.3) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, (int) (y + (h * 0.3)))) {
                xRightMidDest = BlockMap.distNextBlockRight(x + w);
                xRightMidDest = (dX < 0) ? xRightMidDest * -1 : xRightMidDest;
            }
        }
        nextY = (int) (y + (h * 0.6) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, (int) (y + (h * 0.6)))) {
                xRightMidDest = BlockMap.distNextBlockRight(x + w);
                xRightMidDest = (dX < 0) ? xRightMidDest * -1 : xRightMidDest;
            }
        }

        //CHECK FROM DOWN LEFT
        nextX = x + dX;
        nextY = ((y + h - 1) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            boolean lateralCatch = false, verticalCatch = false;
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, y + h - 1)) {
                xLeftBottomDest = BlockMap.distNextBlockLeft(x);
                xLeftBottomDest = (dX < 0) ? xLeftBottomDest * -1 : xLeftBottomDest;
                lateralCatch = true;
            }
            if (!BlockMap.isFreePixelOnlyBlocks(x, nextY)) {
                yDownLeftDest = BlockMap.distNextBlockDown(y + h);
                yDownLeftDest = (dY < 0) ? yDownLeftDest * -1 : yDownLeftDest;
                verticalCatch = true;
            }
            if (!lateralCatch && !verticalCatch) {
                xLeftBottomDest = BlockMap.distNextBlockLeft(x);
                xLeftBottomDest = (dX < 0) ? xLeftBottomDest * -1 : xLeftBottomDest;
                yDownLeftDest = BlockMap.distNextBlockDown(y + h);
                yDownLeftDest = (dY < 0) ? yDownLeftDest * -1 : yDownLeftDest;
            }

        }

        //CHECK FROM DOWN MID
        nextX = (int) (x + (w * 0.5) + dX);
        nextY = y + h - 1 + dY;
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks((int) (x + (w * 0.5)), nextY)) {
                yDownMidDest = BlockMap.distNextBlockDown(y + h);
                yDownMidDest = (dY < 0) ? yDownMidDest * -1 : yDownMidDest;
            }
        }

        //CHECK FROM DOWN RIGHT
        nextX = ((x + w - 1) + dX);
        nextY = ((y + h - 1) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            boolean lateralCatch = false, verticalCatch = false;
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, y + h - 1)) {
                xRightBottomDest = BlockMap.distNextBlockRight(x + w);
                xRightBottomDest = (dX < 0) ? xRightBottomDest * -1 : xRightBottomDest;
                lateralCatch = true;
            }
            if (!BlockMap.isFreePixelOnlyBlocks(x + w - 1, nextY)) {
                yDownRightDest = BlockMap.distNextBlockDown(y + h);
                yDownRightDest = (dY < 0) ? yDownRightDest * -1 : yDownRightDest;
                verticalCatch = true;
            }
            if (!lateralCatch && !verticalCatch) {
                xRightBottomDest = BlockMap.distNextBlockRight(x + w);
                xRightBottomDest = (dX < 0) ? xRightBottomDest * -1 : xRightBottomDest;
                yDownRightDest = BlockMap.distNextBlockDown(y + h);
                yDownRightDest = (dY < 0) ? yDownRightDest * -1 : yDownRightDest;
            }

        }
        //CHECK FROM LEFT MID
        nextX = x + dX;
        nextY = (int) (y + (h * 0.3) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, (int) (y + (h * 0.3)))) {
                xLeftMidDest = BlockMap.distNextBlockLeft(x);
                xLeftMidDest = (dX < 0) ? xLeftMidDest * -1 : xLeftMidDest;
            }
        }
        nextY = (int) (y + (h * 0.6) + dY);
        if (!BlockMap.isFreePixelOnlyBlocks(nextX, nextY)) {
            if (!BlockMap.isFreePixelOnlyBlocks(nextX, (int) (y + (h * 0.6)))) {
                xLeftMidDest = BlockMap.distNextBlockLeft(x);
                xLeftMidDest = (dX < 0) ? xLeftMidDest * -1 : xLeftMidDest;
            }
        }

        //NOW CHECK IF COLLISIONS
        int xCollision = 999;
        if (dX >= 0) {
            xCollision = Math.min(Math.min(Math.min(xLeftTopDest, xRightTopDest), Math.min(xLeftBottomDest, xRightBottomDest)),
                    Math.min(xRightMidDest, xLeftMidDest));
        } else {
            xCollision = Math.max(Math.max(Math.max(xLeftTopDest, xRightTopDest), Math.max(xLeftBottomDest, xRightBottomDest)),
                    Math.max(xRightMidDest, xLeftMidDest));
        }
        if ((Math.abs(xCollision) != 999) && (Math.abs(xCollision) < Math.abs(dX))) {
            dX = xCollision;
        }

        int yCollision = 999;
        if (dY >= 0) {
            yCollision = Math.min(Math.min(Math.min(yUpLeftDest, yUpRightDest), Math.min(yDownLeftDest, yDownRightDest)),
                    Math.min(yUpMidDest, yDownMidDest));
        } else {
            yCollision = Math.max(Math.max(Math.max(yUpLeftDest, yUpRightDest), Math.max(yDownLeftDest, yDownRightDest)),
                    Math.max(yUpMidDest, yDownMidDest));
        }
        if ((Math.abs(yCollision) != 999) && (Math.abs(yCollision) < Math.abs(dY))) {
            dY = yCollision;
        }

        //move according to best value of collisions
        return new int[]{dX, dY};
    }
}
