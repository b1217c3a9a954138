package com.google.firebase.storage;

import registry.TaskSnapshot;

/*
 * Stand-in for Firebase Storage's component registrar (firebase-storage is not served). The real
 * registrar builds the storage component from the component container; here no storage backend
 * exists, so the component it hands back is a plain object that connects to nothing.
 */
public class StorageRegistrar {
    /** Builds the storage component for the container snapshot: one without a backend. */
    public static Object a(TaskSnapshot snapshot) {
        return new StorageRegistrar();
    }
}
