// Stand-in for Realm's RealmObjectProxy, the interface of the engine's managed model copies.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();

}
