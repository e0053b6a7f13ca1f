/*
 * Function object bound to a WorkSpecDao_Impl. invoke casts its argument to HashMap and passes it
 * with the DAO to static helper b when kind is 0, otherwise to helper a, and returns that result.
 */
package androidx.work.impl.model;

import b5.l_2;

import java.util.HashMap;

public final class c implements l_2 {
    public final int kind;
    public final WorkSpecDao_Impl dao;

    public c(WorkSpecDao_Impl dao, int kind) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return WorkSpecDao_Impl.b(this.dao, (HashMap) obj);
            default:
                return WorkSpecDao_Impl.a(this.dao, (HashMap) obj);
        }
    }
}
