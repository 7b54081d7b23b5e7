package com.mivorio.dev468896.app467435;

/**
 * Hands status changes of the service's own map on to the screens as STATUS_CHANGE.
 */
final class ServiceCacheListener implements CacheListener {
    private final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheStatus status) {
        // Every change is forwarded unfiltered, and the service decides how it is broadcast.
        service.broadcastStatusChange(fromUri, status);
    }
}
