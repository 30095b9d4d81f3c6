/*
 * Keeps two online high-score tables, one under the database node "easy" and one under "hard", and
 * mirrors them into static lists that the game can query. initialize signs in anonymously. Only
 * after that succeeds does it open the two node references and attach listeners that rebuild and
 * re-sort the matching list on every change. getHighscorePosition ranks a score against those
 * lists, and pushNewHighScoreEntry adds a record to a node. Sign-in must complete before the other
 * two methods are used: until then the lists are null and the references are unset.
 */
package com.selsator.mononen.jazzman.Data;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FirebaseManager {

    /**
     * Positions past this value count as outside the top list.
     */
    public static final int HIGHSCORE_LIST_MAX_SIZE = 30;
    /**
     * Both sentinels are negative, so they can never clash with a real position, which starts at
     * 1.
     */
    public static final int HIGHSCORE_LIST_LOAD_FAILED = -2;
    public static final int HIGHSCORE_NOT_IN_TOP = -1;

    /**
     * Filled by the listeners set up in initialize and sorted highest score first; each stays null
     * until the first snapshot for its node arrives.
     */
    public static ArrayList<HighscoreEntry> easyList;
    public static ArrayList<HighscoreEntry> hardList;


    private static FirebaseAuth mAuth;
    private static FirebaseDatabase database;
    /**
     * Assigned only after anonymous sign-in succeeds.
     */
    private static DatabaseReference easyRef;
    private static DatabaseReference hardRef;


    public static void initialize( Activity activity ) {

        mAuth = FirebaseAuth.getInstance();
        // The completion listener is bound to the given activity, so the callback is delivered
        // only while that activity is active.
        mAuth.signInAnonymously()
                .addOnCompleteListener( activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete( @NonNull Task<AuthResult> task ) {
                        if (task.isSuccessful() ) {
                            mAuth.getCurrentUser();
                            database = FirebaseDatabase.getInstance();
                            easyRef = database.getReference( "easy" );
                            hardRef = database.getReference( "hard" );

                            // addValueEventListener fires once with the current data and again
                            // after every change, so the list tracks the node's latest contents,
                            // including entries this client pushes itself.
                            easyRef.addValueEventListener( new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot ) {

                                    try {

                                        // A new list is built from the whole snapshot each time,
                                        // so the previous contents are dropped rather than merged.
                                        easyList = new ArrayList<>();

                                        for ( DataSnapshot data : dataSnapshot.getChildren() ) {
                                            // Each child is one pushed record; the empty
                                            // constructor and setters of HighscoreEntry let the
                                            // database map its name and score onto a new instance.
                                            HighscoreEntry hs = data.getValue( HighscoreEntry.class );
                                            easyList.add( hs );
                                        }

                                        Collections.sort( easyList, new Comparator<HighscoreEntry>() {
                                            @Override
                                            public int compare( HighscoreEntry o1, HighscoreEntry o2 ) {
                                                // Descending order: for scores 300 and 500 the
                                                // compare returns 500 - 300 = 200, which is
                                                // positive, so 500 is placed first.
                                                return o2.getScore() - o1.getScore();
                                            }
                                        } );


                                    } catch( Exception e ) {
                                        // A mapping error leaves the list as far as the loop got,
                                        // unsorted, and is only logged.
                                        Log.d( "Error", e.getMessage() );
                                    }
                                }
                                @Override
                                public void onCancelled( DatabaseError databaseError ) {
                                    // Called when the read is refused, for example by database
                                    // rules; the list keeps its last value.
                                    Log.d( "Error", databaseError.getMessage() );
                                }
                            } );
                            // Same handling as the easy listener, for the hard table.
                            hardRef.addValueEventListener( new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot ) {

                                    try {

                                        hardList = new ArrayList<>();

                                        for ( DataSnapshot data : dataSnapshot.getChildren() ) {
                                            HighscoreEntry hs = data.getValue( HighscoreEntry.class );
                                            hardList.add( hs );
                                        }

                                        Collections.sort( hardList, new Comparator<HighscoreEntry>() {
                                            @Override
                                            public int compare( HighscoreEntry o1, HighscoreEntry o2 ) {
                                                return o2.getScore() - o1.getScore();
                                            }
                                        } );


                                    } catch( Exception e ) {
                                        Log.d( "Error", e.getMessage() );
                                    }
                                }
                                @Override
                                public void onCancelled( DatabaseError databaseError ) {
                                    Log.d( "Error", databaseError.getMessage() );
                                }
                            } );


                        } else {
                            // Without sign-in no references or listeners exist, so both lists stay
                            // null and getHighscorePosition reports a failed load.
                            Log.d( "Error", "Firebase auth failed" );
                        }
                    }
                } );


    }

    /**
     * Level 0 means easy and any other value means hard. A list not loaded yet counts as a failed load.
     * Ties rank behind stored equal scores: with 500, 300, 300, 100 a score of 300 gets position
     * 4.
     */
    public static int getHighscorePosition( int level, int score ) {
        ArrayList<HighscoreEntry> list = null;

        if( level == 0 ) {
            list = FirebaseManager.easyList;
        } else {
            list = FirebaseManager.hardList;
        }

        if( list == null ) {
            return HIGHSCORE_LIST_LOAD_FAILED;
        } else {
            int highscorePosition = 1;

            //checking where to put the new score
            for ( int i = 0; i < list.size(); i++ ) {
                // Because the list is sorted descending, the first lower score ends the scan, and
                // every stored score at or above the new one pushes it down one place.
                if( list.get( i ).getScore() >= score ) {
                    highscorePosition++;
                } else {
                    break;
                }
            }

            // Example: with 30 stored scores that are all at least the new one, the position
            // becomes 31 and is rejected.
            if( highscorePosition > HIGHSCORE_LIST_MAX_SIZE ) {
                return HIGHSCORE_NOT_IN_TOP;
            }

            return highscorePosition;
        }
    }

    /**
     * The local lists are not changed here; the new record reaches them through the value listener
     * once the database reports the change. push() gives each entry its own new child key, so
     * entries with the same name or score never overwrite each other.
     */
    public static void pushNewHighScoreEntry( int level, String name, int score ) {

        if( level == 0 ) {
            easyRef.push().setValue( new HighscoreEntry( name, score ) );
        } else {
            hardRef.push().setValue( new HighscoreEntry( name, score ) );
        }

    }

    /**
     * The database needs the no-argument constructor to create instances in getValue.
     */
    public static class HighscoreEntry {
        String name;
        int score;

        public HighscoreEntry() {
        }

        public HighscoreEntry( String name, int score ) {
            this.name = name;
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName( String name ) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore( int score ) {
            this.score = score;
        }
    }
}
