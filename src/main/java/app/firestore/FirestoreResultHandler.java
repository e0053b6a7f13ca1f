/*
 * Callback for Firestore results, with kind choosing one of three behaviours. Kind 0 takes a user
 * document snapshot: if c.b yields a value, it is posted to the manager's userInfo. Otherwise a
 * fresh FirebaseData record is written under the user's id, and once the write succeeds a kind 1
 * handler calls queryUserInfo again. Any other kind forwards the owner list, itemType and argument
 * to AmbiguousColumnResolver.a.
 */
package app.firestore;

import androidx.room.AmbiguousColumnResolver;

import app.functions.Function1;

import com.google.firebase.firestore.DocumentSnapshot;
import com.caltabex.iap_credits_module.firestore.FirestoreManager;

import app.data.FirebaseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.lang.Unit;

import app.instrument.TaskListener;

public final class FirestoreResultHandler implements Function1 {
    public final int kind;
    public final Object owner;
    /**
     * Passed through unchanged: into the new record and queryUserInfo for kinds 0 and 1, and as
     * the int argument for the default kind.
     */
    public final int itemType;

    public FirestoreResultHandler(Object owner, int itemType, int i) {
        this.kind = i;
        this.owner = owner;
        this.itemType = itemType;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                FirestoreManager firestoreManager = (FirestoreManager) this.owner;
                Unit unit = Unit.INSTANCE;
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
                FirebaseData creditsFromMap = null;
                Map<String, Object> data = documentSnapshot.getData();
                // getData returns null for a document that doesn't exist, which leads to the
                // creation path below.
                if (data != null) {
                    creditsFromMap = com.bumptech.glide.c.b(data);
                }
                if (creditsFromMap == null) {
                    // No stored data yet: create the user's document, then query it again.
                    FirebaseData firebaseData = new FirebaseData(firestoreManager.userId, this.itemType, 1, true, true, Calendar.getInstance().getTimeInMillis() / 1000);
                    firestoreManager.firestore.collection(firestoreManager.infoDocument).document(firestoreManager.userId).set(com.bumptech.glide.c.e(firebaseData)).addOnSuccessListener(new com.google.firebase.firestore.auth.b_2(new FirestoreResultHandler(firestoreManager, this.itemType, 1), 17)).addOnFailureListener(new TaskListener(6));
                } else {
                    firestoreManager.userInfo.postValue(creditsFromMap);
                }
                return unit;
            case 1:
                Unit unit2 = Unit.INSTANCE;
                ((FirestoreManager) this.owner).queryUserInfo(this.itemType);
                return unit2;
            default:
                return AmbiguousColumnResolver.a((ArrayList) this.owner, this.itemType, (List) obj);
        }
    }
}
