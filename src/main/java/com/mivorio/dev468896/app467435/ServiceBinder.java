package com.mivorio.dev468896.app467435;

import android.os.Binder;

/**
 * Binder returned by the app's services; bound clients get the service itself from it.
 */
public class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        // This returns the instance given at construction. Clients cast it to the concrete service
        // type.
        return service;
    }
}
