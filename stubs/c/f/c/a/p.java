// Stand-in for Firebase Auth's FirebaseUser (not served): a signed-in user with its uid and display name.
package c.f.c.a;

public class p {
    private final String uid;
    private final String displayName;

    public p(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    /** getUid() */
    public String o() {
        return uid;
    }

    /** getDisplayName() */
    public String c() {
        return displayName;
    }
}
