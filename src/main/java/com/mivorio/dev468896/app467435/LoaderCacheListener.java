package com.mivorio.dev468896.app467435;

/**
 * Hands status changes of a loaded map on to the screens as STATUS_CHANGE.
 */
final class LoaderCacheListener implements CacheListener {
    private final AudioCacheService.AudioCacheLoaderReceiver receiver;

    LoaderCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheStatus status) {
        // Each change is forwarded as it comes, with no filtering and no thread switch.
        receiver.service.broadcastStatusChange(fromUri, status);
    }
}
