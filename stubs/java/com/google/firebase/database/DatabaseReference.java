// Stand-in for Firebase Realtime Database (firebase-database, not served): a path in the in-memory
// FirebaseDatabase; updateChildren stores each value under path/key and completes at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.values.put(path + "/" + entry.getKey(), entry.getValue());
        }
        return Tasks.forResult(null);
    }
}
