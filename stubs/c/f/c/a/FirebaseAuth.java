// Stand-in for Firebase Auth's FirebaseAuth (not served): holds the signed-in user in memory.
package c.f.c.a;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile p currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public p getCurrentUser() {
        return currentUser;
    }

    public void signIn(p user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
