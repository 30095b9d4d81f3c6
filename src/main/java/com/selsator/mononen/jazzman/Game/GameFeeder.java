package com.selsator.mononen.jazzman.Game;

import android.os.Handler;
import android.util.Log;

import com.selsator.mononen.jazzman.Head.ENV;

import java.util.Map;
import java.util.TreeMap;

/*
    This class represents a 'chunk-feeder' in the game.
    It contains the operations required for feeding food
    (timed and appearing at specific cycles) into the game.
    It also contains the core logic behind the game feeds (when which kind of food will appear, etc)
*/
public class GameFeeder {
    //Different food-types for the feeder
    static final int STARTTIME = 1000;      //Define an initial delay for determining the first cycle according to gametime as +1000
    static final int FOOD = 2;
    static final int TYPE_MUSHROOM = -1;    //The value for a mushroom-item
    static final int TYPE_GIN = -2;
    static final int TYPE_MORETIME = -3;
    static final int TYPE_BOMB = -4;
    static final int TYPE_CANDY = -5;
    static final int TYPE_ONEUP_LARGE = 10; //The value for a 1UP-pattern
    static final int MARGINAL = ENV.FOOD_SIZE / 5; //Extra space around a food item when checking the player position

    private int timeGiven;              //How many milliseconds has been given for this gameplay
    private int pausedDelay;            //How long is the delay for next cycle when paused
    private int pausedBonusDelay;       //How long is the delay for next bonus item when paused
    private boolean bonusFed;           //Has the bonus item of this stage come
    private boolean feederActive;       //Is feeder active
    private long timeOnPost;            //The time the next feed message was posted (when running)
    private int viewWidth;              //What is the width of the view
    private int viewHeight;             //What is the height of the view
    private GameEngine gameEngine;      //The object gameEngine which is controlled by this feeder

    private Handler handler;                //A handler for posting the delayed feed operations
    private TreeMap<Integer, Integer> feedPlan; //Keys are the feed times, values define which kind of item

    public GameFeeder(GameEngine gameEngine) {

        feedPlan = new TreeMap<Integer, Integer>();
        handler = new Handler();

        this.gameEngine = gameEngine;

        //Keep the food-items inside the view
        viewWidth = ENV.VIEW_WIDTH - ENV.BLOCK_WIDTH;
        viewHeight = ENV.VIEW_HEIGHT - ENV.BLOCK_HEIGHT;
    }

    public void startFeedSoon() {
        //After 1 second, start the feeding loop

        feederActive = true;
        // Starts the feed loop after STARTTIME ms. initFeed subtracts the same delay from the
        // planned time span.
        handler.postDelayed(feederRunnable, STARTTIME);

        pausedBonusDelay = (int)(Math.random() * 59000 + 1000);
        // Posts one bonus item after a random 3000 to 53000 ms. The bonus runnable never re-posts
        // itself, so each call yields at most one bonus.
        handler.postDelayed(bonusFeederRunnable, (int) (Math.random() * 50000 + 3000));
    }

    /*
        Initializing the feeder with specific feedpoints.
        Parameters:
        (int) itemlimit: How many items during this  stage
        (int) givenTime: Given time defines what the time range is for deploying the food-items
        (int) difficultyLevel: Not used.
    */
    public void initFeed(int itemlimit, int givenTime, int difficultyLevel) {

        // The plan covers only the time left after the STARTTIME delay. For example, givenTime
        // 60000 leaves 59000.
        timeGiven = givenTime - STARTTIME;
        int cycles = itemlimit;     //How many food-items there will be on this stage

        int type;
        boolean special1UPContinue = true; //Defines if the previous normal item was turned into a candy
        int counter = 0;
        int feedTime;
        // Only counted normal items raise counter, so the loop ends after itemlimit + 1 of them.
        // Special, rare and candy items come on top of that. itemlimit must be non-zero because it
        // divides timeGiven below.
        while(counter <= cycles) {
            //Define random
            double random = Math.random();

            // Chances: about 10% special, 80% normal and 10% rare. Within special: 40% 1UP, 30%
            // more time, 30% bomb.
            if(random > 0.9) {
                //Special item
                random = Math.random();
                if(random >= 0.6) {
                    type = TYPE_ONEUP_LARGE;
                }
                else if(random >= 0.3) {
                    type = TYPE_MORETIME;
                }
                else {
                    type = TYPE_BOMB;
                }
            }
            else if(random > 0.1) {
                //Normal type (1/2/3/4)
                random = Math.random();
                // Normal types: 4 and 3 have 20% each, 2 and 1 have 30% each.
                if (random > 0.8) {
                    type = 4;
                } else if (random > 0.6) {
                    type = 3;
                } else if (random > 0.3) {
                    type = 2;
                } else {
                    type = 1;
                }
            } else {
                //Rare item: mushroom or gin
                random = Math.random();
                if(random > 0.5) {
                    type = TYPE_MUSHROOM;
                }
                else {
                    type = TYPE_GIN;
                }
            }

            random = Math.random();

            // Each counter value owns one slot of timeGiven / cycles ms, and the item lands at a
            // random point inside the next slot. With 59000 and 10 cycles the slot is 5900, so
            // counter 2 gives 17700 to 23600. Uncounted items reuse the same slot. A repeated
            // feedTime key replaces the earlier item in the TreeMap.
            feedTime = (int)((this.timeGiven / cycles)*(counter + 1) + random * (this.timeGiven / cycles));

            //Only normal items count towards the item limit
            if(type > 0 && type != TYPE_ONEUP_LARGE) {
                //Means this is normal oponent food (and in this case can be a candy AFTER certain amount items -feeded
                if(special1UPContinue == true) {
                    // The first normal item, and any normal item right after a candy, always
                    // counts. This stops two candies in a row.
                    counter++;
                    special1UPContinue = false;
                }
                else {
                    // When counter is a non-zero multiple of 6, the next normal item becomes an
                    // uncounted candy. For example, after the 6th counted item the following
                    // normal roll turns into a candy, and the one after that counts as the 7th.
                    if(counter != 0 && counter % 6 == 0) {
                        //Change a normal item into candy for popupping the extra life on about evenly space
                        type = TYPE_CANDY;
                        special1UPContinue = true;
                    }
                    else {
                        counter++;
                        special1UPContinue = false;
                    }
                }
            }
            //Put the food into the queue
            feedPlan.put(feedTime, type);
        }
    }

    //Terminate the feed (and drop all the remaining planned foods).
    public void stopFeed() {
        feederActive = false;
        handler.removeCallbacks(feederRunnable);
        handler.removeCallbacks(bonusFeederRunnable);
        // A feederRunnable that is already running will then find no entry and stop without
        // re-posting.
        feedPlan.clear();
    }

    //Wait for a while
    public synchronized void run() {
        try {
            long waitTime = (int)(Math.random()*2000) + 2000;
            wait(waitTime);
        } catch(Exception ex) {
            Log.d("error", ex.getMessage());
        }
    }
public void pause() {
     // Removing both runnables freezes the feed. pausedDelay still holds the last posted delay for
     // reActivate.
     handler.removeCallbacks(feederRunnable);
     handler.removeCallbacks(bonusFeederRunnable);
    }

    public void reActivate(long anchorTime) {
    //Get the remaining posttime
        int timeRemaining = (pausedDelay - (int)((anchorTime - timeOnPost)/1000000L));

        handler.postDelayed(feederRunnable, timeRemaining);
        if (!bonusFed) handler.postDelayed(bonusFeederRunnable, pausedBonusDelay);
    }

    private Runnable bonusFeederRunnable = new Runnable() {
        int startCol;
        int targetCol;
        @Override
        public void run() {
                // Start and target columns are each 0 to 24.
                startCol = (int)(Math.random()*ENV.NUMCOLS);
                targetCol = (int)(Math.random()*ENV.NUMCOLS);
                gameEngine.addSpecialFood(startCol, targetCol);
                bonusFed = true;
        }

    };
    /*
    Adds the next planned food-item to the game and
    schedules the following one.
     */
    private Runnable feederRunnable = new Runnable() {
        Map.Entry<Integer, Integer> feedItem;   //The planned item (feed time, type)
        int lifetime;
        int randomX;
        int randomY;
        int randomDelay;
        int randomDelayPrev = -1;
        int randomDelayPrevTmp = -1;
        int randomRow;
        int playerX;
        int playerY;
        int value;
        int randomCol;
        int[] randPoint;    //The BlockMapPoit for random position;

        @Override
        public void run() {
            //get the current player-pos
            playerX = gameEngine.getPlayerX();
            playerY = gameEngine.getPlayerY();

            //pops the first entry
            feedItem = feedPlan.pollFirstEntry();

            // Returning without posting ends the feed loop.
            if(feedItem == null) {
                //No more items, finish feeder
                Log.d("debug", "NO MORE ITEMS!!");
                return;
            }
            randomDelay = feedItem.getKey();
            value = feedItem.getValue();

            //Turn the planned feed time into a delay from the previous item
            if(randomDelayPrev != -1) {
                randomDelayPrevTmp = randomDelay;
                randomDelay = randomDelay - randomDelayPrev;
                randomDelayPrev = randomDelayPrevTmp;
            }
            else {
                randomDelayPrev = randomDelay;
            }

            //Define a random free place in the view, away from the player
            while(true) {
                // Retries until the spot is free and away from the player. There is no exit if no
                // such spot exists.
                randomX = (int) (Math.random() * viewWidth);     //Random column for the food-item
                randomY = (int) (Math.random() * viewHeight);    //Random row for the food-item

                //If not a free block, try again.
                if(!BlockMap.isFreeBlockNoMargins(randomX, randomY)) continue;

                //Avoid touching the player
                if(ENV.isInside((randomX - MARGINAL),(randomX + ENV.FOOD_SIZE + MARGINAL),
                        (randomY - MARGINAL), (randomY + ENV.FOOD_SIZE + MARGINAL),
                        playerX, playerX + ENV.FOOD_SIZE, playerY, playerY + ENV.FOOD_SIZE)) {
                    // MARGINAL widens the food box on every side, so a spot whose widened box
                    // touches the player's box is rejected. A FOOD_SIZE of 50 gives a 10 px
                    // margin.
                    continue;
                }
                break;
            }

            //Define food-lifetime for this item! Candy has longest
            randPoint = BlockMap.getBlock(randomX, randomY);
            // getBlock gives [column, row] for the pixel position.
            randomCol = randPoint[0];
            randomRow = randPoint[1];

            if (value == TYPE_CANDY) {
                // Lifetime in ms: candy stays 8000, every other item 3500.
                lifetime = 8000;
            } else {
                lifetime = 3500;
            }

            //Post to add the food to the blockmap
            gameEngine.addFood(randomCol, randomRow, value, lifetime);

            //Time could have passed since starting the runnable, so we cannot ensure the status of
            //Active by just checking the variable
            if(gameEngine.isEngineOn() && feederActive == true) {
                // Re-posting is skipped when the plan is empty, so the last item ends the loop.
                if(!feedPlan.isEmpty()) {
                    //Reactivate the post
                    timeOnPost = System.nanoTime();
                    handler.postDelayed(feederRunnable, randomDelay);
                    pausedDelay = randomDelay;
                }
            }
            else if(!gameEngine.isEngineOn()) {
                //Add the mock pause-time so that feed will be postponed the same amount
                pausedDelay = randomDelay;
            }
        }
    };


}
