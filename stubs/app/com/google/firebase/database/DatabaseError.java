// Stand-in for the Firebase realtime database DatabaseError (no Firebase here); the in-memory
// database never cancels a listener, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
}
