/*
 * Function object bound to a RawWorkInfoDao_Impl. invoke casts its argument to HashMap and passes
 * it with the DAO to static helper b when kind is 0, otherwise to helper a, and returns that
 * result.
 */
package androidx.work.impl.model;

import b5.l_2;

import java.util.HashMap;

public final class a implements l_2 {
    public final int kind;
    public final RawWorkInfoDao_Impl dao;

    public a(RawWorkInfoDao_Impl dao, int kind) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return RawWorkInfoDao_Impl.b(this.dao, (HashMap) obj);
            default:
                return RawWorkInfoDao_Impl.a(this.dao, (HashMap) obj);
        }
    }
}
