// Stand-in for Realm's RealmObject: Realm is a native database engine that doesn't run on this JVM.
package io.realm;

public abstract class RealmObject {
}
