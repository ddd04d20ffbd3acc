// Stand-in for Realm's RealmProxyMediator (obfuscated name m).
package io.realm.internal;

import io.realm.ad;
import io.realm.q;

import java.util.Map;
import java.util.Set;

public abstract class m {
    public abstract ad a(q realm, ad object, boolean update, Map cache);

    public abstract ad a(Class clazz, b_2 columnInfo);

    public abstract Table a(Class clazz, e sharedRealm);

    public abstract String a(Class clazz);

    public abstract Set a();

    public abstract b_2 b(Class clazz, e sharedRealm);
}
