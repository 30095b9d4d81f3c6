// Stand-in for Firebase Realtime Database: a location in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Calls the listener at once with the current data here, then again after every change here
     * or below.
     */
    public void addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
    }

    /**
     * A new child with a key no other push in this process has had.
     */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + database.nextPushKey());
    }

    /**
     * Stores the value here: a bean is kept as a map of its getter properties. Null removes it.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
